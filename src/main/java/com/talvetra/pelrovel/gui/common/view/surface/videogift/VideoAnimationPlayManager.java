/*
 * Plays a gift video on a SurfaceView through a VideoAnimationManager and, for gifts with
 * videoEffect 1, overlays the sender's avatar and nick as stickers. play checks the playing flag,
 * the surface and the enabled switch, then posts the work to the main thread. There it either
 * starts the video directly or first loads the avatar bitmap. startPlayer makes a new manager,
 * shows the surface and registers a completion listener. That listener resets the state and
 * reports the finished gift id to LiveGiftTrayLiveController. stop and setEnabled hide the surface
 * and release the current manager.
 */
package com.talvetra.pelrovel.gui.common.view.surface.videogift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.VideoResourceLoader;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.gifttray.LiveGiftTrayLiveController;
import com.dorviria.mcamera.mask.Sticker;
import com.dorviria.mcamera.mask.bean.AbsolutePosition;
import com.dorviria.mcamera.mask.bean.ObjectRegion;
import com.dorviria.mcamera.mask.delegate.ImageDelegateProvider;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放礼物视频，外部接口控制
 */
public class VideoAnimationPlayManager {

    /**
     * Replaced by a new instance on every startPlayer call and set to null on completion; the
     * sticker methods add to it, so they may only run after startPlayer.
     */
    VideoAnimationManager animationManager;

    /**
     * Set true only inside startPlayer, which runs later on the main thread, and cleared by
     * completion or stop.
     */
    private boolean playing = false;
    /**
     * Kept so the completion listener can report which gift finished.
     */
    private String giftId = "";

    private View parentView;
    private SurfaceView surfaceView;
    private boolean enabled = true;
    private UfoNickGenerator nickGenerator;

    public VideoAnimationPlayManager(SurfaceView surfaceView, View parentView) {
        this.surfaceView = surfaceView;
        this.parentView = parentView;
    }

    /**
     * 播放礼物视频,设置头像、用户昵称等
     *
     * @param context
     * @param productItem
     * @param loop
     */
    public void play(final Context context, String giftId, final ProductListItem.ProductItem productItem, final String avatarUrl, final String nick, final boolean loop) {

        if (playing) {
            return;
        }
        //检测能否播放
        if (surfaceView == null
                || !enabled) {
            return;
        }

        // The id is stored before the video URL check, so a call that then returns for an empty
        // URL still replaces the previous id.
        this.giftId = giftId;
        //视频地址
        if (TextUtils.isEmpty(productItem.getVideoUrl())) {
            return;
        }
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                // Any videoEffect other than 1 plays the bare video; 1 tries to add the avatar and
                // nick overlays.
                if (productItem.getVideoEffect() != 1) {
                    //纯视频播放
                    startPlayer(context, new VideoResourceLoader().getVideoPath(productItem.getVideoUrl()));
                } else {
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        CacheImageHelper.asyncLoadImage2(PelrovelKit.getImageUrl(avatarUrl), new CacheImageHelper.ImageCallBack() {
                            @Override
                            public void onNewResultImpl(Bitmap loadedImage) {
                                // startPlayer must come first because it creates the
                                // animationManager that both sticker methods add to.
                                startPlayer(context, new VideoResourceLoader().getVideoPath(productItem.getVideoUrl()));
                                addAvatarSticker(loadedImage);
                                addNickSticker(nick);
                            }

                            @Override
                            public void onFailureImpl() {
                                // If the avatar fails to load, the video still plays, but with
                                // neither the avatar nor the nick sticker.
                                startPlayer(context, new VideoResourceLoader().getVideoPath(productItem.getVideoUrl()));

                            }
                        });
                    } else {
                        //用户头像为空，只播放视频
                        startPlayer(context, new VideoResourceLoader().getVideoPath(productItem.getVideoUrl()));
                    }
                }

            }
        });

    }

    /**
     * 添加用户头像
     *
     * @param loadedImage
     */
    private void addAvatarSticker(final Bitmap loadedImage) {
        // Region x and y are normalized offsets (0.5 centres horizontally, 0.795 sits low on the
        // frame), while w and h of 80 serve as both region size and image size.
        Sticker userheadPortrait = new Sticker();
        userheadPortrait.setModelType(6);
        userheadPortrait.setAlwaysShow(true);
        userheadPortrait.setStickerType("avatar");
        userheadPortrait.setType(5);

        AbsolutePosition absolutePosition = new AbsolutePosition();
        ObjectRegion location = new ObjectRegion();
        float h = 80;
        float w = 80;
        float x = 0.5f;
        float y = 0.795f;
        location.h = h;//缩放
        location.w = w;
        location.x = x;//偏移
        location.y = y;
        absolutePosition.setCenter(location);
        userheadPortrait.setAbsolutePos(absolutePosition);

        userheadPortrait.setDuration(5000);//持续时间设置
        userheadPortrait.setFrameNumber(1);
        userheadPortrait.setImageWidth((int) w);
        userheadPortrait.setImageHeight((int) h);
        // The provider hands back the same loaded bitmap on every call, and caching is off so the
        // sticker reads it from here.
        userheadPortrait.setUseImageCache(false);
        userheadPortrait.setImageProvider(new ImageDelegateProvider() {
            @Override
            public Bitmap getRealBitmap() {

                return loadedImage;
            }
        });
        animationManager.addSticker(userheadPortrait);
    }

    private void addNickSticker(final String nick) {
        // A null or empty nick adds no sticker, so only the avatar shows.
        if (TextUtils.isEmpty(nick)) {
            return;
        }
        if (nickGenerator == null) {
            nickGenerator = new UfoNickGenerator();
        }
        final Bitmap bitmap = nickGenerator.createNickBitmap(nick);

        Sticker sticker = new Sticker();
        sticker.setModelType(6);
        sticker.setAlwaysShow(true);
        sticker.setStickerType("nick");
        sticker.setType(5);
        //设置Sticker显示持续时间
        sticker.setDuration(5000);//持续时间设置
        sticker.setFrameNumber(1);

        //设置贴纸的位置(坐标是归一化后的)
        AbsolutePosition absolutePosition = new AbsolutePosition();
        ObjectRegion location = new ObjectRegion();
        // The 80x20 strip at y 0.91 places the nick just below the avatar centred at 0.795, with
        // the same width.
        float h = 20;
        float w = 80;
        float x = 0.5f;
        float y = 0.91f;
        location.h = h;//缩放
        location.w = w;
        location.x = x;//偏移
        location.y = y;
        absolutePosition.setCenter(location);
        sticker.setAbsolutePos(absolutePosition);

        //设置贴纸的大小
        sticker.setImageWidth((int) w);
        sticker.setImageHeight((int) h);
        sticker.setUseImageCache(false);

        //传入贴纸的Bitmap
        sticker.setImageProvider(new ImageDelegateProvider() {
            @Override
            public Bitmap getRealBitmap() {
                return bitmap;
            }
        });
        animationManager.addSticker(sticker);

    }

    private void startPlayer(Context context, String resourcePath) {
        // A top z-order with a transparent pixel format lets the video's transparent areas show
        // the window content beneath the surface.
        surfaceView.setZOrderOnTop(true);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        animationManager = new VideoAnimationManager(context, resourcePath, "");
        // The buffer stays 720x1280 whatever the view size, and the surface scales it to fit the
        // view.
        surfaceView.getHolder().setFixedSize(720, 1280);
        setSurfaceVisible(true);

        animationManager.setVideoSizeListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {

            }
        });
        animationManager.setCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Clearing playing here lets the next play call pass its guard.
                playing = false;
                animationManager = null;
                setSurfaceVisible(false);
                //通知礼物动画结束
                LiveGiftTrayLiveController.completeGiftSmash(giftId);
            }
        });
        playing = true;
        animationManager.addInput(surfaceView);

    }

    /**
     * Unlike completion, stop does not report the gift to the tray controller and leaves the
     * released manager in the field.
     */
    public void stop() {
        setSurfaceVisible(false);
        if (animationManager != null) {
            animationManager.release();
        }
        playing = false;
    }

    /**
     * surface禁用
     *
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        // stop runs even when enabling, so any running video ends in both cases.
        this.enabled = enabled;
        stop();
    }


    private void setSurfaceVisible(boolean visible) {
        // GONE rather than INVISIBLE also removes the surface from layout.
        surfaceView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
