/*
 * Declares calls that load a url into an ImageView with size, corner radius and border, reporting
 * through PelrovelImageView.ImageLoadListener. The variants differ in whether a default resource
 * id is given.
 */
package com.talvetra.pelrovel.bridge;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;

public interface PelrovelImageViewBridger {

    void loadImageNoDefault(String url, ImageView imageView, int width, int height, int cornerRadius, int borderWidth, PelrovelImageView.ImageLoadListener imageLoadListener);

    void loadImageWithLocalReset(String url, ImageView imageView, int defaultResId, int width, int height, int cornerRadius, int borderWidth, PelrovelImageView.ImageLoadListener imageLoadListener);

    void loadImageWithReset(String url, ImageView imageView, int defaultResId, int width, int height, int cornerRadius, int borderWidth, PelrovelImageView.ImageLoadListener imageLoadListener);

    void loadRoundImageWithReset(String url, ImageView imageView, int radius, @DrawableRes int defaultResId);

}
