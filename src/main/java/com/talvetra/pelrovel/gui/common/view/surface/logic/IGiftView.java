package com.talvetra.pelrovel.gui.common.view.surface.logic;

import android.graphics.Point;

import com.talvetra.pelrovel.gui.common.view.surface.entity.GiftEntity;

/**
 * A screen that gifts fly across, from its origin or from a given point.
 */
public interface IGiftView {

    void addGift(GiftEntity gift);

    void addGiftAt(GiftEntity gift, Point pos);

    void setOrigin(int x, int y);
}
