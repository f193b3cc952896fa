package com.talvetra.liveaid.module.photolist;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Scale, zoom, rotation and listener contract of a photo view. DefaultOnDoubleTapListener cycles
 * through minimum, medium and maximum scale. It compares them in that order, so the cycle depends
 * on minimum < medium < maximum.
 */
public interface IPhotoView {

    /**
     * Default minimum scale.
     */
    float DEFAULT_MIN_SCALE = 1.0f;

    /**
     * Default medium scale.
     */
    float DEFAULT_MID_SCALE = 1.75f;

    /**
     * Default maximum scale.
     */
    float DEFAULT_MAX_SCALE = 3.0f;

    /**
     * Default duration of a zoom transition.
     */
    int DEFAULT_ZOOM_DURATION = 200;

    /**
     * The minimum scale is the level a double tap returns to after the maximum.
     */
    void setMinimumScale(float minimumScale);

    /**
     * Zoom to the given scale centered on the provided coordinates
     * @param scale the target scale
     * @param focalX x coordinate of the focal point
     * @param focalY y coordinate of the focal point
     */
    void zoomTo(float scale, float focalX, float focalY);

    /**
     * Zoom to the given scale centered on the provided coordinates
     * @param scale the target scale
     * @param focalX x coordinate of the focal point
     * @param focalY y coordinate of the focal point
     * @param animate whether to animate the transition
     */
    void zoomToAnimated(float scale, float focalX, float focalY, boolean animate);

    /**
     * Applies the scale without a focal point. animate selects a transition instead of an
     * immediate jump.
     */
    void setScaleAnimated(float scale, boolean animate);

    /**
     * Length of the zoomToAnimated transitions; it defaults to DEFAULT_ZOOM_DURATION.
     */
    void setZoomTransitionDuration(int zoomTransitionDuration);

    /**
     * Replaces the double tap handling, for example with a DefaultOnDoubleTapListener.
     */
    void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener);

    void setOnLongClickListener(View.OnLongClickListener onLongClickListener);

    void setScaleType(ImageView.ScaleType scaleType);

    void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener);

    void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener);

    void setOnScaleChangeListener(PhotoViewAttacher.OnScaleChangeListener onScaleChangeListener);

    void setOnSingleFlingListener(PhotoViewAttacher.OnSingleFlingListener onSingleFlingListener);

    void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener);

    void setZoomable(boolean zoomable);

    boolean isZoomable();

    boolean setDisplayMatrix(Matrix finalMatrix);

    Bitmap getImageBitmap();

    android.widget.ImageView.ScaleType getScaleType();

    RectF getDisplayRect();

    void setMediumScale(float mediumScale);

    void setSuppMatrix(Matrix matrix);

    void setAllowParentInterceptOnEdge(boolean allow);

    float getMinimumScale();

    void setMaximumScale(float maximumScale);

    float getMediumScale();

    void setRotationTo(float angle);

    float getMaximumScale();

    void setRotationBy(float angle);

    float getScale();

    void setScale(float scale);

    /**
     * The attacher is itself an IPhotoView.
     */
    IPhotoView getAttacher();
}
