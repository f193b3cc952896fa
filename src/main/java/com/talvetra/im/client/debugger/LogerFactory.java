package com.talvetra.im.client.debugger;

/**
 * Hands out Loger objects, either with a default tag or with one the caller chooses.
 */
public interface LogerFactory
{
    /**
     * 
     * 功能描述:获取日志操作对象（一个默认tag)
     * 
     * @return
     */
    public Loger createLoger();

    /**
     * 
     * 功能描述: 自定义一个tag的日志对象
     * 
     * @param tag
     * @return
     */
    public Loger createLoger(String tag);
}
