/*
 * Callbacks from the intro video view: prepared and playing, error, completion, and buffering
 * start and end; the first rendered frame also counts as buffering end.
 */
package com.talvetra.liveaid.view;

public interface IEndShowIntroVideoViewListener {

    /**
     * 准备完成，开始播放
     */
    public void onPrepared();

    /**
     * 错误监听器
     */
    void onError();

    /**
     * 完成监听器
     */
    public void onCompletion();

    /**
     * 开始缓冲
     */
    public void onBufferingStart();

    /**
     * 缓冲结束
     */
    public void onBufferingEnd();
}
