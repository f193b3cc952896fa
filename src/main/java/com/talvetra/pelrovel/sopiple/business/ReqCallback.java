/*
 * Request callback whose hooks all do nothing, so a subclass overrides only the ones it needs.
 */
package com.talvetra.pelrovel.sopiple.business;

public abstract class ReqCallback<T>
{

    public void onStart()
    {
    }

    public void onSuccess(T data)
    {

    }

    public void onFinish()
    {
    }

    public void onFailed()
    {
    }

    ;
}
