package com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.parser;

import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.controller.IDanmakuView;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.IDanmakus;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android.DanmakuContext;

/**
 * Supplies the danmaku a view starts with. The view that prepares with it becomes its displayer.
 */
public abstract class BaseDanmakuParser {

    private IDanmakuView displayer;
    private DanmakuContext config;
    private IDanmakus danmakus;

    protected abstract IDanmakus parse();

    public IDanmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
        }
        return danmakus;
    }

    public BaseDanmakuParser setDisplayer(IDanmakuView displayer) {
        this.displayer = displayer;
        return this;
    }

    public IDanmakuView getDisplayer() {
        return displayer;
    }

    public BaseDanmakuParser setConfig(DanmakuContext config) {
        this.config = config;
        return this;
    }

    public DanmakuContext getConfig() {
        return config;
    }

    public void release() {
        displayer = null;
        danmakus = null;
    }
}
