package com.talvetra.pelrovel.gui.common.view.surface.lottie;

import android.graphics.Canvas;
import android.view.View;

import com.airbnb.lottie.LottieComposition;
import com.talvetra.pelrovel.gui.common.view.surface.layer.base.AbsLayer;

/**
 * A layer that plays a Lottie animation from the assets, scaled to the width of its view, over
 * its duration. Subclasses name the file and set the timing; they may move the canvas in
 * draw(Canvas, SurfaceLottieDrawable) before the frame is drawn.
 */
public abstract class LottieAnimationLayer extends AbsLayer {

    protected View view;
    protected SurfaceLottieDrawable lottieDrawable;
    private float scale = 1f;

    public LottieAnimationLayer(View view) {
        this(null, view);
    }

    public LottieAnimationLayer(String imageAssetsFolder, View view) {
        this.view = view;
        initTiming();
        LottieComposition composition = LottieCompositionManager.getInstance().get(view.getContext(), getAssetName());
        if (composition != null) {
            lottieDrawable = new SurfaceLottieDrawable(composition, imageAssetsFolder);
            int width = composition.getBounds().width();
            if (width > 0 && view.getWidth() > 0) {
                scale = view.getWidth() / (float) width;
            }
        }
    }

    /**
     * Sets duration and startDelay.
     */
    public abstract void initTiming();

    /**
     * The animation's file in the assets.
     */
    public abstract String getAssetName();

    /**
     * The animation's height on screen.
     */
    public float getContentHeight() {
        return lottieDrawable == null ? 0 : lottieDrawable.getIntrinsicHeight() * scale;
    }

    /**
     * Called on each update with the time it is for.
     */
    public void onFrame(long elapsed) {
    }

    @Override
    public boolean update(long elapsed) {
        onFrame(elapsed);
        if (lottieDrawable == null) {
            return false;
        }
        lottieDrawable.setProgress(getProgress(elapsed));
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (lottieDrawable == null) {
            return;
        }
        canvas.save();
        canvas.scale(scale, scale);
        draw(canvas, lottieDrawable);
        lottieDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Prepares the canvas for this frame; the frame is drawn right after.
     */
    public void draw(Canvas canvas, SurfaceLottieDrawable drawable) {
    }

    @Override
    public void release() {
        if (lottieDrawable != null) {
            lottieDrawable.recycleBitmaps();
            lottieDrawable = null;
        }
    }
}
