/*
 * Loads images into ImageViews with Glide. The plain loaders show a placeholder until the file or
 * URL arrives. The adjusted loaders first decode the bitmap into a target, size the view so the
 * image fits the screen at its aspect ratio, and set a flag on the given UrlImage or AlbumImage
 * when the image is at least 172 pixels wide.
 */
package com.talvetra.liveaid.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talvetra.framework.glide.GlideApp;
import com.talvetra.liveaid.R;
import com.talvetra.liveaid.module.photolist.AlbumImage;
import com.talvetra.liveaid.module.photolist.UrlImage;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.io.File;

public class GlideUtil {

    public static void loadFile(ImageView image, String filePath) {


        // Crops to fill the view rather than fitting inside it.
        GlideApp.with(PelrovelKit.getContext())
                .load(new File(filePath))
                .centerCrop()
                .placeholder(R.drawable.hani_home_iv_bg)
                .into(image);
    }

    public static void loadUrl(ImageView imageView, String url) {
        GlideApp.with(PelrovelKit.getContext())
                .load(url)
                .placeholder(R.drawable.hani_home_iv_bg).into(imageView);
    }

    public static void loadAdjustedUrl(ImageView imageView, String url, UrlImage urlImage){
        // This first load only measures the image; its bitmap is not shown, and the URL is loaded
        // again into the view after the view is resized.
        GlideApp.with(AppManager.getInstance().getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int w = resource.getWidth();
                int h = resource.getHeight();

                // Only ever sets the flag to true; a narrower image leaves an earlier true value
                // in place.
                if (w >= 172) {
                    urlImage.setLargeImage(true);
                }

                int bh = 0;
                int bw = 0;

                // Fit the image inside the screen bounds, keeping its aspect ratio
                if ((w / (float) h) > (PelrovelKit.getScreenWidth() / (float) PelrovelKit.getScreenHeight())) {
                    // Wider in proportion than the screen, so width limits; e.g. a 2000×1000 image
                    // on a 1080×1920 screen gives 1080×540.
                    bh = h * PelrovelKit.getScreenWidth() / w;
                    bw = PelrovelKit.getScreenWidth();
                } else {
                    // Otherwise height limits, with integer math truncating; e.g. 1000×2000 on
                    // 1080×1920 gives 960×1920. Small images are scaled up too.
                    bw = w * PelrovelKit.getScreenHeight() / h;
                    bh = PelrovelKit.getScreenHeight();
                }

                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.height = bh;
                layoutParams.width = bw;
                imageView.setLayoutParams(layoutParams);

                GlideApp.with(PelrovelKit.getContext())
                        .asBitmap()
                        .load(url)
                        .into(imageView);
            }
        });
    }

    /**
     * Like loadAdjustedUrl for a photo on the phone: the view is sized to fit the screen, and the
     * photo can be cast (valid) when it is at least 172 pixels wide.
     */
    public static void loadAlbumImage(final ImageView imageView, final String url, final AlbumImage albumImage){
        // Sizes the view the same way as loadAdjustedUrl but shows the decoded bitmap directly, so
        // the file is decoded only once.
        GlideApp.with(AppManager.getInstance().getContext()).asBitmap().load(new File(url)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int w = resource.getWidth();
                int h = resource.getHeight();
                // Set on every load, so a narrow image clears an earlier true, unlike the large
                // flag above.
                albumImage.setValid(w >= 172);

                int bh;
                int bw;
                if ((w / (float) h) > (PelrovelKit.getScreenWidth() / (float) PelrovelKit.getScreenHeight())) {
                    bh = h * PelrovelKit.getScreenWidth() / w;
                    bw = PelrovelKit.getScreenWidth();
                } else {
                    bw = w * PelrovelKit.getScreenHeight() / h;
                    bh = PelrovelKit.getScreenHeight();
                }

                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.height = bh;
                layoutParams.width = bw;
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(resource);
            }
        });
    }
}
