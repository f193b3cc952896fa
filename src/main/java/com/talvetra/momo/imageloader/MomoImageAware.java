package com.talvetra.momo.imageloader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Image target whose reported size can be fixed by the caller. A positive width or height passed
 * to the constructor overrides the view's own value, while zero or a negative value falls back to
 * the ImageViewAware measurement.
 */
public class MomoImageAware extends ImageViewAware {
    private int width,height;
    public MomoImageAware(ImageView imageView, boolean checkActualViewSize, int width, int height) {
        super(imageView, checkActualViewSize);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        // For example, a width of 200 is reported as 200, and a width of 0 defers to
        // super.getWidth().
        if (width > 0) {
            return width;
        }
        return super.getWidth();
    }

    @Override
    public int getHeight() {
        if (height > 0) {
            return height;
        }
        return super.getHeight();
    }
}
