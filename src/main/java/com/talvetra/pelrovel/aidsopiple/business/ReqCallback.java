/*
 * Base for the callback passed with a request; every hook does nothing by default, and
 * ReqDispatcher calls only onSuccess.
 */
package com.talvetra.pelrovel.aidsopiple.business;

public abstract class ReqCallback<T> {

    public void onSuccess(T result) {}

    public void onFail() {}

    public void onCancel() {}
}
