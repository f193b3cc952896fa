package com.talvetra.pelrovel.gui.danmaku;

import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.mvp.MvpView;

/**
 * The view that shows the room's bullet comments.
 */
public interface IDanmakuMvpView extends MvpView {

    void showDanmaku(ILiveActivity.Mode mode, boolean isLand, DanmakusFactory.DanmakuEntity danmakuEntity);

    void pause();

    void resume();

    void hide();

    void release();

    void refresh();
}
