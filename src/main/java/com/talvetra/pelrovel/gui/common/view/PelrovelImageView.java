/*
 * Shows an image from a Uri or a drawable resource, routing each request to a CacheImageHelper
 * call picked by this view's rounding settings. The rounding fields start from XML attributes read
 * in loadStyledAttributes and can be changed later through setters. setImageURI checks that the
 * hosting Activity is still alive, falls back to a placeholder when the Uri is null, and only then
 * picks a display method. The last dispatched Uri is kept so reloadImage can repeat the request.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.sdk.R;

public class PelrovelImageView extends ImageView {

    /**
     * Both hooks are empty rather than abstract, so a subclass overrides only the ones it needs;
     * the instance is held in imageLoadListener.
     */
    public abstract static class ImageLoadListener {
        public void onLoadStart(){

        }
        public void onLoadEnd(){

        }
    }

    /**
     * Written only at the end of setImageURI, after a helper call has been made. A null Uri or a
     * destroyed host Activity leaves the previous value here.
     */
    public Uri uri;
    boolean roundAsCircle = false;
    /**
     * Zero means no placeholder was set; setImageURI then uses a default drawable, but only on its
     * null-Uri path.
     */
    int placeholderImage = 0;
    int roundedCornerRadius = 0;
    boolean roundTopLeft = false;
    boolean roundTopRight = false;
    boolean roundBottomRight = false;
    boolean roundBottomLeft = false;

    /**
     * Per-corner radii in pixels, used only by the per-corner branch of setImageURI, which is
     * reached when one of the four corner flags is true.
     */
    int roundTopLeftRadius = 0;
    int roundTopRightRadius = 0;
    int roundBottomRightRadius = 0;
    int roundBottomLeftRadius = 0;

    ImageLoadListener imageLoadListener;

    public PelrovelImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadStyledAttributes(context, attrs, defStyle, 0);
    }

    @TargetApi(21)
    public PelrovelImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        loadStyledAttributes(context, attrs, defStyle, defStyleRes);
    }

    public PelrovelImageView(Context context) {
        this(context, null);
    }

    public PelrovelImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor reaches this, so the rounding fields reflect XML attributes before any
     * image is set. Missing attributes keep false or 0, and dimensions are truncated to whole
     * pixels by getDimensionPixelOffset.
     */
    public void loadStyledAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GenericDraweeView, defStyle, defStyleRes);
        if (null != a) {
            roundAsCircle = a.getBoolean(R.styleable.GenericDraweeView_roundAsCircle, false);
            roundTopLeft = a.getBoolean(R.styleable.GenericDraweeView_roundTopLeft, false);
            roundTopRight = a.getBoolean(R.styleable.GenericDraweeView_roundTopRight, false);
            roundBottomRight = a.getBoolean(R.styleable.GenericDraweeView_roundBottomRight, false);
            roundBottomLeft = a.getBoolean(R.styleable.GenericDraweeView_roundBottomLeft, false);
            placeholderImage = a.getResourceId(R.styleable.GenericDraweeView_placeholderImage, 0);
            roundedCornerRadius = a.getDimensionPixelOffset(R.styleable.GenericDraweeView_roundedCornerRadius, 0);
            roundTopLeftRadius = a.getDimensionPixelOffset(R.styleable.GenericDraweeView_roundTopLeftRadius, 0);
            roundTopRightRadius = a.getDimensionPixelOffset(R.styleable.GenericDraweeView_roundTopRightRadius, 0);
            roundBottomRightRadius = a.getDimensionPixelOffset(R.styleable.GenericDraweeView_roundBottomRightRadius, 0);
            roundBottomLeftRadius = a.getDimensionPixelOffset(R.styleable.GenericDraweeView_roundBottomLeftRadius, 0);
            // The TypedArray must be recycled once it has been read. After this call its values
            // can no longer be read.
            a.recycle();
        }
    }


    /**
     * The new shape only affects the next setImageURI or setImageResource. invalidate() redraws
     * the current content but does not load it again.
     */
    public void setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
        invalidate();
    }

    public void setPlaceholderImage(@DrawableRes int placeholderImage) {
        this.placeholderImage = placeholderImage;
    }

    /**
     * Sends the stored uri through the full setImageURI path again, so the current rounding
     * settings and Activity checks apply. If no Uri was ever shown, it sets the placeholder
     * instead.
     */
    public void reloadImage(){
        setImageURI(uri);
    }

    public void setImageLoadListener(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    @Override
    public void setImageURI(final Uri uri) {
        // Returns early when the hosting Activity is gone. Activity.isDestroyed exists only from
        // API 17 (JELLY_BEAN_MR1), so older versions test isFinishing instead.
        if(getContext() instanceof Activity){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if(((Activity) getContext()).isDestroyed()){
                    return;
                }
            }else{
                if(((Activity) getContext()).isFinishing()){
                    return;
                }
            }
        }

        int placeholderImageId = placeholderImage ==0 ? R.drawable.hani_null_placeholder_image : placeholderImage;
        if(uri==null){
            setImageResource(placeholderImageId);
            return;
        }
        // The branches are checked in priority order: circle, then a uniform radius, then any
        // corner flag, then a plain image. For example, with roundAsCircle false,
        // roundedCornerRadius 8 and roundTopLeft true, the uniform-radius branch runs and the
        // corner settings are ignored.
        if (roundAsCircle) {
            CacheImageHelper.displayRoundImage2(getContext(),this, uri.toString(),placeholderImage);
        } else if (roundedCornerRadius > 0) {
            // With a uniform radius, a FIT_XY scale type gets its own helper call. Any other scale
            // type goes through the corner variant.
            if(getScaleType()==ScaleType.FIT_XY){
                CacheImageHelper.displayFitxyRoundImage(this, uri.toString(), roundedCornerRadius, placeholderImage);
            }else {
                CacheImageHelper.displayRoundImageWithCorners(getContext(), this, uri.toString(), roundedCornerRadius, placeholderImage);
            }
        } else if (roundTopLeft || roundTopRight || roundBottomLeft || roundBottomRight) {
            CacheImageHelper.displayRoundImageWithMargins(this, uri.toString(), roundTopLeftRadius, roundBottomLeftRadius, roundTopRightRadius, roundBottomRightRadius, placeholderImage);
        } else {
            CacheImageHelper.displayImage5(getContext(), this, uri.toString(),placeholderImage);
        }
        this.uri = uri;
    }

    public void setRoundedCornerRadius(int roundedCornerRadius) {
        this.roundedCornerRadius = roundedCornerRadius;
    }

    public boolean isRoundTopLeft() {
        return roundTopLeft;
    }

    /**
     * Each corner setter clears roundedCornerRadius and roundAsCircle, because either would
     * otherwise win over the per-corner branch in setImageURI. None of these setters reloads the
     * image.
     */
    public void setRoundTopLeft(boolean roundTopLeft) {
        roundedCornerRadius = 0;
        roundAsCircle = false;
        this.roundTopLeft = roundTopLeft;
    }

    public boolean isRoundTopRight() {
        return roundTopRight;
    }

    public void setRoundTopRight(boolean roundTopRight) {
        roundedCornerRadius = 0;
        roundAsCircle = false;
        this.roundTopRight = roundTopRight;
    }

    public boolean isRoundBottomRight() {
        return roundBottomRight;
    }

    public void setRoundBottomRight(boolean roundBottomRight) {
        roundedCornerRadius = 0;
        roundAsCircle = false;
        this.roundBottomRight = roundBottomRight;
    }

    public boolean isRoundBottomLeft() {
        return roundBottomLeft;
    }

    public void setRoundBottomLeft(boolean roundBottomLeft) {
        roundedCornerRadius = 0;
        roundAsCircle = false;
        this.roundBottomLeft = roundBottomLeft;
    }

    public int getRoundTopLeftRadius() {
        return roundTopLeftRadius;
    }

    public void setRoundTopLeftRadius(int roundTopLeftRadius) {
        roundedCornerRadius = 0;
        roundAsCircle = false;
        this.roundTopLeftRadius = roundTopLeftRadius;
    }

    public int getRoundTopRightRadius() {
        return roundTopRightRadius;
    }

    public void setRoundTopRightRadius(int roundTopRightRadius) {
        roundedCornerRadius = 0;
        roundAsCircle = false;
        this.roundTopRightRadius = roundTopRightRadius;
    }

    public int getRoundBottomRightRadius() {
        return roundBottomRightRadius;
    }

    public void setRoundBottomRightRadius(int roundBottomRightRadius) {
        roundedCornerRadius = 0;
        roundAsCircle = false;
        this.roundBottomRightRadius = roundBottomRightRadius;
    }

    public int getRoundBottomLeftRadius() {
        return roundBottomLeftRadius;
    }

    public void setRoundBottomLeftRadius(int roundBottomLeftRadius) {
        roundedCornerRadius = 0;
        roundAsCircle = false;
        this.roundBottomLeftRadius = roundBottomLeftRadius;
    }

    /**
     * Resources follow the same circle-then-radius order as setImageURI, but per-corner settings
     * are not checked here. A view set up only with corner flags therefore gets the plain resource
     * display.
     */
    @Override
    public void setImageResource(int resId) {
        if (roundAsCircle) {
            CacheImageHelper.displayRoundResImage(getContext(), this, resId);
        } else if (roundedCornerRadius > 0) {
            CacheImageHelper.displayRoundResImageWithRadius(getContext(), this, resId, roundedCornerRadius);
        } else {
            CacheImageHelper.displayResImage(getContext(), this, resId);
        }
    }

    /**
     * Calls ImageView's own setImageResource directly and skips the helper-based display in the
     * override.
     */
    public void setImageResourceSuper(int resId) {
        super.setImageResource(resId);
    }


    public void setSize(int width, int height) {

    }

    public void setLocalPath(String s) {
    }

}
