/*
 * Sets the live-room backdrop: a blurred cover image for video rooms and a ConnectBackGroundView
 * for radio rooms. initView must run first, since it binds the cover ImageView and, for radio
 * rooms, inserts the radio view. setVideoBackground loads the cover through CacheImageHelper,
 * passes it to BlurBitmapHelper.blurAsync and puts the result in the cover view.
 * setRadioBackground restyles the radio view from the current room settings.
 */
package com.talvetra.pelrovel.gui.activities.live.base;

import android.graphics.Bitmap;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.foundation.image.BlurBitmapHelper;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.radioconnect.normal.view.ConnectBackGroundView;
import com.talvetra.pelrovel.sdk.R;

public class BackgroundHelper {

    private ConnectBackGroundView radioBg;
    private ImageView bgImageView;

    public  BackgroundHelper() {

    }


    /**
     * The video background is the room's cover view under root. Only radio rooms get the
     * ConnectBackGroundView. It goes in at child index 1, above root's first child and below the
     * rest. Without it, setRadioBackground does nothing.
     */
    public void initView(FrameLayout root, boolean isRadio) {
        // Every later call writes into this view, including the blur callback.
        bgImageView = (ImageView) root.findViewById(R.id.phone_live_iv_cover);
        if (isRadio) {
            // Built with PelrovelKit's context rather than root's own context, and sized to fill
            // root.
            radioBg = new ConnectBackGroundView(PelrovelKit.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            root.addView(radioBg, 1, params);
        }
    }

    /**
     * 用模糊后的封面图设置视频背景
     */
    public void setVideoBackground(RoomPProfile profile) {
        // Any missing level of the profile, or an empty cover URL, leaves the background
        // unchanged.
        if (profile == null
                || profile.getData() == null
                || TextUtils.isEmpty(profile.getData().getCover()))
            return;
        String url = profile.getData().getCover();

        if (TextUtils.isEmpty(url)) {
            return;
        }
        CacheImageHelper.loadImage4(url, new CacheImageHelper.ImageCallBack() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                super.onNewResultImpl(bitmap);

                // The blurred bitmap replaces the image and clears the view's background drawable.
                // The fade-in runs only if the view is already visible, so a hidden cover gets the
                // image without being shown.
                BlurBitmapHelper.blurAsync(PelrovelKit.getContext(), bitmap, 25.0F, new BlurBitmapHelper.BlurBitmapCallback() {
                    @Override
                    public void onFinish(Bitmap blurBitmap) {
                        bgImageView.setImageBitmap(blurBitmap);
                        ViewCompat.setBackground(bgImageView, null);
                        if (bgImageView.getVisibility() == View.VISIBLE) {
                            showCover(bgImageView);
                        }
                    }
                });
            }
        });
    }

    /**
     * 更换语音房背景
     */
    public void setRadioBackground(RoomSettings roomSettings) {
        // Returns early when no radio view exists, meaning a non-radio room or initView not yet
        // called, or when any settings level is null.
        if (radioBg == null || roomSettings == null
                || roomSettings.getData() == null
                || roomSettings.getData().getRadio_style_list() == null
                || roomSettings.getData().getRadio_style_list().getCurrent() == null)
            return;
        // Pauses the current playback before the new style is applied.
        radioBg.pauseVideo();
        RoomSettings.DataEntity.RadioBackGroundItemEntity data = roomSettings.getData().getRadio_style_list().getCurrent();
        radioBg.showBackground(data.getColor_gradient(), data.getAnim_path(), data.isNeedImg(), "", false);
    }


    /**
     * clearAnimation cancels any running fade, so each call restarts from fully transparent. The
     * fade to opaque takes 800 ms and accelerates toward the end.
     */
    public void showCover(ImageView coverView) {
        coverView.setVisibility(View.VISIBLE);
        coverView.clearAnimation();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setDuration(800);
        coverView.startAnimation(alphaAnimation);
    }

}
