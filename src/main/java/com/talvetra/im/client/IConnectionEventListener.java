package com.talvetra.im.client;

/**
 * Connection的事件监听
 */
public interface IConnectionEventListener {
    /**
     * 连接成功事件
     */
    public void onConnected();

    /**
     * 被踢出事件
     */
    public void onKicked(int code, String reason);

    /**
     * 异常事件
     */
    public void onException(String error, Throwable throwable);

    /**
     * 连接断开
     */
    public void onDisconnected();
}
