/*
 * Wraps a single layer: draw and update delegate to it, and running mirrors whether the layer is
 * active at the given time.
 */
package com.talvetra.pelrovel.gui.common.view.surface.screen;

import android.graphics.Canvas;

import com.talvetra.pelrovel.gui.common.view.surface.layer.base.AbsLayer;
import com.talvetra.pelrovel.gui.common.view.surface.screen.base.AbsScreen;

public class SingleLayerScreen extends AbsScreen {

    private AbsLayer layer;

    public void setLayer(AbsLayer layer) {
        this.layer = layer;
    }

    public AbsLayer getLayer() {
        return layer;
    }

    @Override
    protected void init() {

    }

    @Override
    public void draw(Canvas canvas) {
        // setLayer must be called before the first draw or update; neither method checks for null.
        layer.draw(canvas);
    }

    @Override
    public void update(long now) {
        if (layer.isActive(now)) {
            running = true;
            layer.update(now);
        } else {
            running = false;
        }
    }
}
