package com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android;

import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Makes danmaku with the screen time of their type under the context's speed.
 */
public class DanmakuFactory {
    public static final long SCROLL_DURATION = 3800L;
    public static final long FIX_DURATION = 3800L;

    private final DanmakuContext context;

    DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    /**
     * A new danmaku of the type, shown or kept hidden per visible.
     */
    public BaseDanmaku a(int type, boolean visible) {
        BaseDanmaku danmaku = new BaseDanmaku(type);
        danmaku.visible = visible;
        if (type == BaseDanmaku.TYPE_SCROLL_RL) {
            danmaku.duration = (long) (SCROLL_DURATION * context.getScrollSpeedFactor());
        } else {
            danmaku.duration = FIX_DURATION;
        }
        return danmaku;
    }
}
