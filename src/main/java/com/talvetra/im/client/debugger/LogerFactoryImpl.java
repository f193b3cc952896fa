/*
 * Returns a new LogerImpl on every call, with the given tag or with that class's default tag.
 */
package com.talvetra.im.client.debugger;

/**
 * 日志工厂对象
 * 
 */
public class LogerFactoryImpl implements LogerFactory
{
    @Override
    public Loger createLoger(String tag)
    {
        return new LogerImpl(tag);
    }

    @Override
    public Loger createLoger()
    {
        return new LogerImpl();
    }


}
