package com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model;

import java.util.List;

/**
 * A set of danmaku, e.g. what a parser produced.
 */
public interface IDanmakus {
    void addItem(BaseDanmaku item);

    List<BaseDanmaku> getItems();
}
