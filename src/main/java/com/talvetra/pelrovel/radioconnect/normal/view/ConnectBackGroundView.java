/*
 * Fills its parent with a room background, either a static image over a gradient or a looping
 * video fetched by VideoResourceLoader. Every showBackground call takes a new value from
 * loadRequestId, and a video that finishes loading is played only if that value is still current,
 * so a late download cannot cover a newer background. A gradient built from the given colours is
 * always placed under the image or video. onDetachedFromWindow moves the counter on, stops the
 * player and releases it.
 */
package com.talvetra.pelrovel.radioconnect.normal.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.foundation.VideoResourceLoader;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.VideoPlayer;
import com.talvetra.pelrovel.gui.view.radio.RadioBgHelper;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.sdk.R;

public class ConnectBackGroundView extends AbsWindowView implements MvpView {

    private static final String TAG = "ConnectBackGroundView";
    private View contentView;
    private VideoPlayer videoPlayer;
    private LinearLayout bgLayout;
    private PelrovelImageView bgImage;
    private VideoResourceLoader resourceLoader;
    private String videoPath;
    private View maskView;
    /**
     * Increases by one per showBackground and once more on detach; each pending video callback
     * compares its own copy against it.
     */
    private int loadRequestId;
    public static final int[][] DEFAULT_BG_COLORS = new int[][]{{7564534, -9212682}, {14066191, -2711025}, {177829, -16599387}, {9839607, -6937609}
            , {1543136, -15234080}, {0, -1728053248}};

    public ConnectBackGroundView(Context context) {
        super(context);
    }

    public ConnectBackGroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectBackGroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ConnectBackGroundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        // -1 is MATCH_PARENT for both width and height, so the view covers its FrameLayout parent.
        setLayoutParams(new FrameLayout.LayoutParams(
                -1, -1));

        contentView = inflate(getContext(), R.layout.hani_view_window_audio_connect_background_radio_view, this);
        videoPlayer = (VideoPlayer) findViewById(R.id.videoview);
        bgLayout = (LinearLayout) findViewById(R.id.ll_layout);
        bgImage = (PelrovelImageView) findViewById(R.id.img_bg);
        maskView = findViewById(R.id.bg_layout);

        resourceLoader = new VideoResourceLoader();
    }


    public void showBackground(int[] bgColors, String url, boolean isStatic, String profileExtra, boolean bgLogoValue) {

        Log.d(TAG, "onSuccess: url = " + url);
        // Say call A gets id 1 and starts a download, then call B gets id 2. When A's video
        // arrives, 1 != 2 and it is dropped.
        final int requestId = ++loadRequestId;
        if (isStatic) {
            // The static path stops any running video, but it does not change the player's
            // visibility.
            videoPlayer.stopPlayback();
            setDefaultBg(bgColors);
            // When bgLogoValue is true, the image is cropped to fill and the mask is shown over
            // it. When it is false, the image is stretched with FIT_XY and there is no mask. The
            // URL goes through getLiveImageUrlWithExt together with profileExtra.
            bgImage.setScaleType(bgLogoValue ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
            bgImage.setImageURI(Uri.parse(PelrovelKit.getLiveImageUrlWithExt(url, profileExtra)));
            maskView.setVisibility(bgLogoValue ? View.VISIBLE : View.GONE);
            PelrovelKit.showView(bgLayout);
        } else {
            // The gradient is set first, so it shows behind the video until the file is ready, and
            // it stays if loading never calls back.
            setDefaultBg(bgColors);
            if (!PelrovelKit.isEmptyString(url)) {
                resourceLoader.loadVideo(url, new VideoResourceLoader.VideoLoaderListener() {
                    @Override
                    public void onVideoReady(String filePath) {
                        if (requestId != loadRequestId) {
                            return;
                        }
                        playVideo(filePath);
                    }
                });
            } else {
                // With no video URL, only the gradient layer shows.
                PelrovelKit.hideView(videoPlayer);
                PelrovelKit.showView(bgLayout);
            }

            // The mask is hidden on every video path, whether or not a URL was given.
            maskView.setVisibility(View.GONE);
        }


    }


    /**
     * Null or empty colours fall back to RadioBgHelper.createRandomGradient("0"). Any non-empty
     * array, even one with a single value, is passed to createGradient.
     */
    private void setDefaultBg(int[] bgColors) {

        bgLayout.setBackgroundResource(R.color.transparent);
        GradientDrawable gdrawable = null;

        if (bgColors != null && bgColors.length > 0) {
            gdrawable = RadioBgHelper.createGradient(bgColors);
        } else {
            gdrawable = RadioBgHelper.createRandomGradient("0");
        }
        bgLayout.setBackgroundDrawable(gdrawable);

    }

    public void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.attachSurface();
        }
    }

    public void releaseVideo() {
        // Pauses and hides the player but keeps it; destroyVideo is the call that releases it.
        videoPlayer.pausePlayback();
        PelrovelKit.hideView(videoPlayer);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Moving the counter on makes any download still in flight fail its id check, so nothing
        // plays after detach.
        loadRequestId++;
        // Playback is stopped first and the player is released afterwards.
        stopVideo();
        destroyVideo();


    }


    public void stopVideo() {
        videoPlayer.setVisibility(View.GONE);
        videoPlayer.stopPlayback();
    }

    public void destroyVideo() {
        videoPlayer.releasePlayer();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    private synchronized void playVideo(String filePath) {
        this.videoPath = filePath;

        videoPlayer.setVideoURI(Uri.parse("file://" + videoPath));
        videoPlayer.setLooping(true);
        PelrovelKit.hideView(bgLayout);
        PelrovelKit.showView(videoPlayer);
        videoPlayer.resumePlayback();
        videoPlayer.setVideoListener(new VideoPlayer.VideoViewListener() {
            @Override
            public void onError4(int error) {
                // If playback fails, the gradient layer is shown again. A random gradient is built
                // only when the layer has no background, so colours from showBackground are kept.
                if (bgLayout.getBackground() == null) {
                    GradientDrawable gradientDrawable = RadioBgHelper.createRandomGradient("0");
                    bgLayout.setBackgroundDrawable(gradientDrawable);
                }
                PelrovelKit.showView(bgLayout);
            }

            @Override
            public void onSurfaceAvailable() {

            }

            @Override
            public void onSurfaceDestroyed() {

            }
        });

    }

    @Override
    public int getWindowType() {
        // Returns 20, the same value as NomalConnectBackGroundView.
        return 20;
    }
}
