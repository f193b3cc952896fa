package com.talvetra.pelrovel.gui.common.view;

/**
 * Callbacks of EndShowIntroVideoView.
 */
public interface IEndShowIntroVideoViewListener {

    /**
     * 准备完成，开始播放
     */
    void start();

    void error();

    void completion();

    /**
     * 开始缓冲
     */
    void loading();

    /**
     * 缓冲结束，画面在播
     */
    void play();
}
