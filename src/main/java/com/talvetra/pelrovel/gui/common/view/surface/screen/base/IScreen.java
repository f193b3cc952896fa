/*
 * Interface through which a surface drives a screen: update advances it, draw renders it, and the
 * remaining calls control its lifecycle or report its state.
 */
package com.talvetra.pelrovel.gui.common.view.surface.screen.base;

import android.graphics.Canvas;

public interface IScreen {
   
    public void update(long elapsedTime);
    public void draw(Canvas canvas);
    public void reset();
    public void stop();
    public void finish();
    public boolean isPlaying();
    public boolean isIdle();
    public void release();
}
