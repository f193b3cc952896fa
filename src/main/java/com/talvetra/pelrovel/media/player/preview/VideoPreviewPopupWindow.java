/*
 * Square popup that previews a live room, either as a video player or, in radio mode, as a cover
 * image over a gradient with a looping wave animation. The constructor picks the layout.
 * showPreview starts playback from a LivePlayerInfo and shows the window at absolute screen
 * coordinates. dismiss stops the animation and releases the player.
 */
package com.talvetra.pelrovel.media.player.preview;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.gui.view.radio.RadioBgHelper;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.PlayerManager;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.sdk.R;

public class VideoPreviewPopupWindow extends CommonPopupWindow {

    /**
     * Side length is half of the screen width less 15dp, plus 10dp. With a 1080 px screen at 3 px
     * per dp, (1080 - 45) / 2 + 30 = 517 + 30 = 547 px.
     */
    private static final int POPUP_SIZE = (PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(15)) / 2 + PelrovelKit.dpToPx(10);

    private PelrovelImageView avatarView;
    private FrameLayout previewLayout;
    private View contentLayout;
    ILivePlayer player;
    private LottieAnimationView waveView;
    /**
     * Set on dismiss, so an animation that finishes loading afterwards is not started.
     */
    private boolean dismissed;


    @SuppressWarnings("deprecation")
    public VideoPreviewPopupWindow(Context context, boolean enableFlag, String url, int styleId) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.hani_popup_video_preview, null);
        setContentView(view);
        setWidth(POPUP_SIZE);
        setHeight(POPUP_SIZE);
        setAnimationStyle(R.style.PopupAnimation);
        setType(0);
        player = (ILivePlayer) findViewById(R.id.hani_popup_video_preview_player);
        contentLayout = findViewById(R.id.hani_popup_video_preview_layout);
        avatarView = (PelrovelImageView) findViewById(R.id.hani_popup_radio_avator);
        previewLayout = (FrameLayout) findViewById(R.id.hani_popup_radio_preview_layout);
        waveView = (LottieAnimationView) findViewById(R.id.hani_popup_radio_wave);
        if (enableFlag) {
            // Style ids map onto five gradients through Math.abs(styleId - 1) % 5: id 1 gives 0,
            // id 6 gives 0 and id 0 gives 1. A null entry leaves the background unchanged.
            if (RadioBgHelper.GRADIENT_COLORS != null && RadioBgHelper.GRADIENT_COLORS[Math.abs(styleId - 1) % 5] != null) {
                view.setBackgroundDrawable(RadioBgHelper.createRoundedGradient(RadioBgHelper.GRADIENT_COLORS[Math.abs(styleId - 1) % 5], PelrovelKit.dpToPx(3)));
            }
            contentLayout.setVisibility(View.GONE);
            // In radio mode the url argument is shown as the avatar image and the video content
            // layout is hidden.
            avatarView.setImageURI(Uri.parse(url));
            LottieComposition.Factory.fromAssetFileName(getContext(), "radio_wave.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    if (dismissed) {
                        return;
                    }
                    waveView.setComposition(composition);
                    waveView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    waveView.playAnimation();
                    waveView.loop(true);
                }
            });
        } else {
            view.setBackgroundDrawable(null);
            contentLayout.setVisibility(View.VISIBLE);
            previewLayout.setVisibility(View.GONE);
        }

    }

    public void showPreview(View parent, LivePlayerInfo info, int x, int y) {
        player.startPlay(info);
        player.setRenderMode(ILivePlayer.RenderMode.TextureView);
        // The preview plays silently whenever PlayerManager reports its float as visible.
        if (PlayerManager.getInstance().isFloatVisible()) {
            player.setVolume(0, 0);
        }
        showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dismissed = true;
        if (waveView != null) {
            waveView.cancelAnimation();
        }
        // dismissed is set before this release, so a late animation callback sees it and does
        // nothing.
        player.release();
    }
}
