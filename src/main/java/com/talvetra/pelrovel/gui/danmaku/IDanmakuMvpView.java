package com.talvetra.pelrovel.gui.danmaku;

import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

/**
 * The view that shows the room's bullet comments.
 */
public interface IDanmakuMvpView {

    void showDanmaku(ILiveActivity.Mode mode, boolean isLand, DanmakusFactory.DanmakuEntity danmakuEntity);

    void pause();

    void resume();

    void hide();

    void release();

    void refresh();
}
