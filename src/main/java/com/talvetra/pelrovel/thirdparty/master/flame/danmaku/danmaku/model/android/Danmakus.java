package com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android;

import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;
import java.util.List;

public class Danmakus implements IDanmakus {

    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public void addItem(BaseDanmaku item) {
        if (item != null) {
            items.add(item);
        }
    }

    @Override
    public List<BaseDanmaku> getItems() {
        return items;
    }
}
