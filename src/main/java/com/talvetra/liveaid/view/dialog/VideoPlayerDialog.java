/*
 * A preview dialog that plays one community entry's video, sizes the player and its cover image to
 * fit the screen, and supports casting through BaseCastDialog. The constructor stores the entity
 * and URLs before initViews, because initViews hands videoUrl to the VideoView, and bindCastButton
 * must come after initViews because it attaches listeners to those views. While casting, taps on
 * the video are ignored and a tip is shown, and a socket-disconnect event shows a toast and stops
 * casting. Dismissing stops and releases the player, empties the container and unregisters the
 * disconnect subscriber.
 */
package com.talvetra.liveaid.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.module.community.CommunityEntity;
import com.talvetra.liveaid.utils.GlideUtil;
import com.talvetra.liveaid.utils.base.ToastUtils;
import com.talvetra.liveaid.view.VideoView;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.SocketDisconnectEvent;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber;

public class VideoPlayerDialog extends BaseCastDialog {

    private CommunityEntity entity;
    private String videoUrl;
    private final String coverUrl;
    private VideoView videoView;
    private ImageView coverImage;
    private FrameLayout videoContainer;
    private TextView tipsView;

    /**
     * Read once when the dialog is created; screen size changes after that are not picked up by
     * the fit calculation.
     */
    private int screenWidth = AidKit.getScreenWidth();
    private int screenHeight = AidKit.getScreenHeight();

    /**
     * Registered in bindCastButton and unregistered in the dismiss listener, so it only receives
     * events while the dialog is open.
     */
    MainThreadSubscriber<SocketDisconnectEvent> reconnectSubscriber = new MainThreadSubscriber<SocketDisconnectEvent>() {
        @Override
        public void onEventMainThread(SocketDisconnectEvent e) {
            ToastUtils.show(R.string.recoonect_tip);
            stopCasting();
        }
    };

    public VideoPlayerDialog(Context context, CommunityEntity entity) {
        super(context, R.style.AlbumDialogStyle_Preview);
        setContentView(R.layout.hani_dialog_video_player);
        this.entity = entity;
        videoUrl = entity.getVideoUrl();
        coverUrl = entity.getCoverUrl();
        initViews();
        bindCastButton();
    }

    @Override
    public void initViews() {
        super.initViews();
        tipsView = (TextView) findViewById(R.id.cast_tips);
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        coverImage = (ImageView) findViewById(R.id.imageview);
        videoView = (VideoView) findViewById(R.id.videoview);
        videoView.setVideoURI(Uri.parse(videoUrl));
    }

    @Override
    public void bindCastButton() {
        super.bindCastButton();
        reconnectSubscriber.register();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int vHeight = mp.getVideoHeight();
                int vWidth = mp.getVideoWidth();
                int cHeight;
                int cWidth;

                // Fits the video inside the screen while keeping its aspect ratio. On a 1080x1920
                // screen (ratio 0.5625), a 1920x1080 video has ratio 1.778, which is greater, so
                // it is width-limited: cWidth = 1080 and cHeight = (int)(1080 / 1.778) = 607. A
                // 720x1280 video matches the screen ratio, so it takes the height branch and gets
                // 1080x1920.
                float screenRatio = screenWidth / (float) screenHeight;
                float contentRatio = vWidth / (float) vHeight;
                if (contentRatio > screenRatio) {                    // width limit
                    cWidth = screenWidth;
                    cHeight = (int) (cWidth / contentRatio);
                } else {                                            // height limit
                    cHeight = screenHeight;
                    cWidth = (int) (cHeight * contentRatio);
                }
                //设置播放器view的size
                FrameLayout.LayoutParams vlp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
                vlp.width = cWidth;
                vlp.height = cHeight;
                vlp.gravity = Gravity.CENTER;
                videoView.setLayoutParams(vlp);
                // 设置cover的size
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
                lp.width = cWidth;
                lp.height = cHeight;
                lp.gravity = Gravity.CENTER;
                coverImage.setLayoutParams(lp);
                if (!TextUtils.isEmpty(coverUrl)) {
                    GlideUtil.loadUrl(coverImage, coverUrl);
                }
            }
        });

        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (casting) return;                // 投屏时不允许控制

                // The cover is hidden on the first tap and never shown again; each tap then
                // toggles between pause and play.
                coverImage.setVisibility(View.GONE);
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    } else {
                        videoView.start();
                    }
                }
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal: it stops and releases the player, empties and hides the
                // container, clears keep-screen-on and unregisters the subscriber, so reusing the
                // dialog after it has been dismissed finds no video view.
                if (videoView != null) {
                    videoView.stopPlayback();
                    videoView.release();
                }
                if (videoContainer != null) {
                    videoContainer.removeAllViews();
                    videoContainer.setVisibility(View.GONE);
                    videoContainer.setKeepScreenOn(false);
                }
                reconnectSubscriber.unregister();
            }
        });
    }

    @Override
    public void stopCasting() {
        // The tip is hidden before the base class stops casting.
        tipsView.setVisibility(View.GONE);
        super.stopCasting();
    }

    @Override
    public void startCasting() {
        // Local playback is paused before casting starts, so the video does not play on the device
        // and on the cast target at the same time.
        tipsView.setVisibility(View.VISIBLE);
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        super.startCasting();
    }

    @Override
    public void loadLayout() {
        // Fills the cast configuration with this entry's mode, image, nickname and momoid.
        communityConfig.setMode(3);
        communityConfig.setCover(entity.getImg());
        communityConfig.setName(entity.getNickname());
        communityConfig.setMomoid(entity.getMomoid());
    }

    @Override
    public void setCastingUi(boolean isCasting) {
        // Ignores isCasting and only sets the video URL on the cast configuration.
        communityConfig.setUrl(videoUrl);
    }
}
