package com.talvetra.liveaid.module.photolist;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Double tap listener for a {@link PhotoViewAttacher}: a double tap steps the scale from the minimum
 * to the medium and the maximum scale and back, single taps are passed on to the attacher's photo
 * and view tap listeners.
 */
public class DefaultOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    /**
     * Cleared or replaced only through setAttacher; every callback returns early while it is null.
     */
    private PhotoViewAttacher attacher;

    /**
     * Default constructor
     *
     * @param attacher PhotoViewAttacher to bind to
     */
    public DefaultOnDoubleTapListener(PhotoViewAttacher attacher) {
        setAttacher(attacher);
    }

    /**
     * Changes the attacher this listener works on.
     *
     * @param newAttacher new PhotoViewAttacher to bind to
     */
    public void setAttacher(PhotoViewAttacher newAttacher) {
        attacher = newAttacher;
    }

    /**
     * Returns true only when the tap lands inside the photo's display rect. Taps outside it, or
     * with no photo tap listener or no display rect, fall through to the view tap listener and
     * return false.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (attacher == null) {
            return false;
        }
        ImageView imageView = attacher.getImageView();
        if (null != attacher.getOnPhotoTapListener()) {
            RectF displayRect = attacher.getDisplayRect();
            if (null != displayRect) {
                final float x = e.getX(), y = e.getY();
                // Check to see if the user tapped on the photo
                if (displayRect.contains(x, y)) {
                    // Tap position as a fraction of the displayed photo: with left 100, width 400
                    // and x 300, xResult is 0.5.
                    float xResult = (x - displayRect.left)
                            / displayRect.width();
                    float yResult = (y - displayRect.top)
                            / displayRect.height();
                    attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                    return true;
                } else {
                    // An outside tap is reported and then still passed to the view tap listener.
                    attacher.getOnPhotoTapListener().onOutsidePhotoTap();
                }
            }
        }
        if (attacher.getOnViewTapListener() != null) {
            attacher.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        try {
            if (attacher == null) {
                return false;
            }
            // Steps minimum to medium to maximum and back to minimum. With the defaults: 1.0 to
            // 1.75, 1.75 to 3.0, and 3.0 to 1.0. The focal point is the tap position.
            float scale = attacher.getScale();
            float x = ev.getX();
            float y = ev.getY();
            if (scale < attacher.getMediumScale()) {
                attacher.zoomToAnimated(attacher.getMediumScale(), x, y, true);
            } else if (scale >= attacher.getMediumScale() && scale < attacher.getMaximumScale()) {
                attacher.zoomToAnimated(attacher.getMaximumScale(), x, y, true);
            } else {
                attacher.zoomToAnimated(attacher.getMinimumScale(), x, y, true);
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            // ignored
        }
        // The double tap counts as consumed even when the attacher throws
        // ArrayIndexOutOfBoundsException.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Wait for the confirmed onDoubleTap() instead
        return false;
    }

}
