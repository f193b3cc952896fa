/*
 * Plays back a recorded session through an ijk media player, and holds the video back while the IM
 * messages for the current stretch are still downloading. The constructor links the video view,
 * the IM controller and the player, then registers listeners and builds a polling thread that the
 * first prepare starts. The IM download callbacks set the shared volatile flag imDownloadDone; on
 * each tick the polling thread reads it to pause or restart the player and to post progress to the
 * main thread. bindProfile is the entry point: it loads the IM data, plays the URL now or after a
 * non-Wi-Fi confirmation, and sizes the video view by room type.
 */
package com.talvetra.pelrovel.gui.activities.playback;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.beans.PlaybackProfile;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.VersionUtils;
import com.talvetra.pelrovel.gui.activities.playback.im.IMPlaybackController;
import com.talvetra.pelrovel.gui.activities.playback.thread.WidgetMaker;
import com.talvetra.pelrovel.gui.activities.playback.view.IPlaybackMediaPlayer;
import com.talvetra.pelrovel.gui.activities.playback.view.PlaybackControlStripView;
import com.talvetra.pelrovel.gui.activities.playback.view.PlaybackMedia;
import com.talvetra.pelrovel.gui.activities.playback.view.PlaybackVideoView;
import com.talvetra.pelrovel.gui.common.view.LiveLoadingView;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.sdk.R;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放辅助类
 */
public class PlaybackHelper {

    /**
     * Kept so bindProfile won't build a second dialog while one is showing; either button clears
     * it to null.
     */
    private com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog unwifiDialog;
    private Log4Android logger = new Log4Android("llc");
    /**
     * Written by the IM download callbacks and read by the polling thread on every tick, hence
     * volatile. False makes the thread pause a playing player, and true lets it restart one;
     * hideLoading also needs it true.
     */
    private volatile boolean imDownloadDone = false;
    /**
     * True after rendering start or buffering end and false after buffering start; the loading
     * view hides only when this and imDownloadDone are both true.
     */
    private boolean bufferReady = false;
    /**
     * Set when the user pauses through the play button or pause(), so suspend() won't restart
     * playback the user stopped.
     */
    private boolean userPaused = false;
    private Activity activity;
    private PlaybackMedia media;
    private PlaybackVideoView videoView;
    private IMPlaybackController imController;
    private IjkMediaPlayer player;
    private LiveLoadingView loadingView;
    private PlaybackControlStripView controlStrip;
    private Thread playbackThread;
    /**
     * Starts at -1, so the first tick after the download is done normally posts a progress update.
     */
    private long lastPosition = -1;
    private PlaybackProfile profile;
    private String playbackUrl;

    /**
     * The activity layout must contain R.id.vi_video as a PlaybackVideoView. controlStrip must not
     * be null, because setupListeners calls it without a check.
     */
    public PlaybackHelper(Activity activityContext, String userId, String liveId,
                          LiveLoadingView loadingView, PlaybackControlStripView controlStrip) {

        activity = activityContext;
        media = new PlaybackMedia(activity);
        videoView = (PlaybackVideoView) activity.findViewById(R.id.vi_video);
        videoView.attachPlayer(media);

        imController = new IMPlaybackController(userId, liveId);

        // These properties go to the underlying ijk player right after the wrapper creates it,
        // before any data source is set.
        player = media.getPlayer();
        player.setPropertyLong(20024, 44100L);
        player.setPropertyLong(20022, 2L);
        player.setPropertyLong(20023, 3L);
        this.loadingView = loadingView;
        this.controlStrip = controlStrip;

        // Runs last because the listeners and the thread capture media, player, controlStrip and
        // imController, which must already be assigned.
        init();

    }

    /**
     * Only builds the polling thread; onPrepared starts it later.
     */
    private void init() {
        setupListeners();
        initThread();

    }

    private void setupListeners() {
        media.addStateListener(new IPlaybackMediaPlayer.StateListener() {
            @Override
            public void onStateChanged(int from, int to) {

                // States -1, 0, 5 and 6 show the strip as not playing, and every other state shows
                // it as playing.
                switch (to) {
                    case -1:
                    case 0:
                    case 5:
                    case 6:
                        if (controlStrip != null) {
                            controlStrip.setPlayState(false);
                        }
                        break;
                    default:
                        if (controlStrip != null) {
                            controlStrip.setPlayState(true);
                        }
                        break;
                }
            }

        });

        media.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // The first prepare starts the polling thread, and the isAlive check keeps a later
                // prepare from starting it a second time.
                if (!playbackThread.isAlive()) {
                    playbackThread.start();
                }
                // State 3 is the value the polling thread and the IM callbacks test before they
                // start or pause the player.
                media.setState(3);

            }
        });

        media.addSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                // Posted to the main thread because updateProgress changes control strip views.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                        imController.onTimeUpdate(media.getCurrentPosition());
                    }
                });
            }
        });

        media.setInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                // Rendering start and buffering end both mark the buffer as ready. Returning true
                // marks these three codes as handled; any other code returns false.
                switch (i) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        bufferReady = true;
                        hideLoading();
                        return true;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        bufferReady = false;
                        showLoading();
                        return true;
                }
                return false;
            }
        });

        controlStrip.setControlListener(new PlaybackControlStripView.OnControlListener() {

            @Override
            public void onPlayClicked() {
                // State 6 seeks to 0 and starts again, so playback replays from the beginning.
                // State 0 is ignored. States -1 and 5 clear userPaused and start. Any other state
                // sets userPaused and pauses.
                switch (media.getState()) {
                    case -1:
                    case 5:
                        userPaused = false;
                        media.start();
                        break;
                    case 0:
                        break;
                    case 6:
                        media.seekTo(0L);
                        media.start();
                        break;
                    default:
                        userPaused = true;
                        media.pause();
                        break;
                }
            }

            @Override
            public void onSeekStart(int progress) {

            }

            @Override
            public void onSeekStop(int progress) {
                // The strip's progress value is the seek position itself. This works because
                // updateProgress fills the strip with media positions and durations.
                media.seekTo((long) progress);
            }
        });

        media.setErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                logger.debug((Object) ("onError:" + i + "<>" + i1));
                // Only logs, and returning false reports the error as not handled.
                return false;
            }
        });

        imController.setDownloadListener(new IMPlaybackController.OnIMDownloadListener() {

            @Override
            public void onDownloadStart(long start, long end) {

                logger.debug((Object) ("imDownloadStart:" + start + "<>" + end));

                // With the flag false, the polling thread pauses the player on its next tick if
                // the state is 3 and it is playing.
                imDownloadDone = false;

                showLoading();

                long playPos = media.getCurrentPosition();

                // Pauses right away only when the position lies in the inclusive range from start
                // to end. For example, 5000 in 4000 to 9000 pauses, but 9500 does not.
                if (playPos >= start && playPos <= end) {
                    if (media.getState() == 3) {
                        media.pause();
                    }
                }

            }

            @Override
            public void onDecodeComplete(long start, long end) {

                logger.debug((Object) ("imDownloadSuccess:" + start + "<>" + end));

                // Set before hideLoading posts its check, so that check sees the download as done.
                imDownloadDone = true;

                hideLoading();

                long playPos = media.getCurrentPosition();

                // Same inclusive range check; only media in state 3 are started again.
                if (playPos >= start && playPos <= end) {
                    if (media.getState() == 3) {
                        media.start();
                    }
                }

            }

            @Override
            public void onDownloadFailed(long start, long end) {
                logger.debug((Object) ("imDownloadFail:" + start + "<>" + end));

                // A failed download also sets the flag true, so playback goes on just as it would
                // after a successful decode.
                imDownloadDone = true;

                hideLoading();

                long playPos = media.getCurrentPosition();

                if (playPos >= start && playPos <= end) {
                    if (media.getState() == 3) {
                        media.start();
                    }
                }

            }
        });
    }

    // 轮询线程：根据 IM 下载状态控制 ijk 的播放与暂停，并刷新进度
    private void initThread() {
        // Loops until the thread is interrupted, which release() does. Each pass first waits on
        // WidgetMaker's tick.
        playbackThread = new Thread(new Runnable() {
            @Override
            public void run() {

                while (!playbackThread.isInterrupted()) {

                    WidgetMaker.getInstance().waitForTick();

                    // While the download is done, a state-3 player that isn't playing is started.
                    // Otherwise a state-3 player that is playing is paused.
                    if (imDownloadDone) {
                        if (media.getState() == 3 &&
                                !player.isPlaying()) {
                            player.start();
                        }

                        // Posts progress only when the position has changed since the last post,
                        // so a stalled or paused player does not keep posting to the main thread.
                        if (lastPosition != media.getCurrentPosition()) {
                            lastPosition = media.getCurrentPosition();
                            MainThreadExecutor.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateProgress();
                                }
                            });
                        }
                    } else {
                        if (media.getState() == 3 &&
                                player.isPlaying()) {
                            player.pause();
                        }
                    }

                }

            }
        }, "PlayBackHelper");
    }

    /**
     * Runs on the main thread. It passes position and duration to the strip and the IM controller,
     * then sets highlights from the profile, so bindProfile must have run first.
     */
    private void updateProgress() {
        int currentPosition = media.getCurrentPosition();
        int duration = media.getDuration();
        controlStrip.updateProgress(currentPosition, duration);
        imController.onTimeUpdate(currentPosition);
        controlStrip.setHighlights(media.getDuration(), profile.getData().getHighlight());
    }


    /**
     * 播放 url
     *
     * @param urlStr url 字符串
     */
    public void playUrl(String urlStr) {

        playbackUrl = urlStr;
        // Reset comes before setDataSource so the media can take a new URL; an IOException is only
        // printed, and prepareAsync still runs.
        media.reset();
        try {
            media.setDataSource(playbackUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Preparation is asynchronous; onPrepared later sets state 3 and starts the polling
        // thread.
        media.prepareAsync();

    }

    public void bindProfile(PlaybackProfile playbackProfile) {
        this.profile = playbackProfile;

        // Runs in this order: load the IM data, set the strip's video type, give the media the
        // profile, then play.
        imController.load(this.profile);
        controlStrip.setVideoType(profile.getData().getVideo().getVideoType());

        media.setProfile(profile);

        final String urlStr = profile.getData().getVideo().getUrl();

        logger.debug((Object) ("llc-播放地址：" + urlStr));


        // On Wi-Fi it plays at once; otherwise it waits for the user to confirm in the dialog.
        if (PelrovelKit.isWifiConnected()) {
            playUrl(urlStr);
        } else {
            // 防止多次弹出
            if (unwifiDialog != null && unwifiDialog.isShowing()) {
                // Returning here also skips adjustVideoLayout for this call.
                return;
            }

            unwifiDialog = MAlertDialog.createTwoButtonDialog(activity, activity.getString(R
                            .string.unwifi_notify),
                    activity.getString(R.string.unwifi_cancel_btn),
                    activity.getString(R.string.unwifi_ok_btn),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // The cancel button finishes the activity without playing.
                            activity.finish();
                            if (unwifiDialog != null) unwifiDialog.dismiss();
                            unwifiDialog = null;

                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The confirm button plays the URL captured before the dialog was
                            // built.
                            playUrl(urlStr);
                            if (unwifiDialog != null) unwifiDialog.dismiss();
                            unwifiDialog = null;
                        }
                    });

            unwifiDialog.setCanceledOnTouchOutside(false);
            // Neither back nor an outside touch closes the dialog, so only its two buttons do.
            unwifiDialog.setCancelable(false);
            unwifiDialog.show();
        }

        // Runs right after the dialog is shown, so the layout changes before the user confirms.
        adjustVideoLayout(this.profile.getData().getRtype());
    }

    // 视频顶部预留 星星 icon 的位置
    static final int starViewTopMargin = AppManager.getInstance().getApplication().getResources().getDimensionPixelSize(R.dimen.obs_live_star_view_height)
            + (VersionUtils.supportsTranslucentStatusBar() ? PelrovelKit.getStatusBarHeight() : 0);
    /**
     * A 16:9 height from the screen width, computed once when the class loads; for example, a
     * width of 1080 gives 1080 / 16 * 9 = 607.5, cast to 607.
     */
    static final int videoHeight = (int) (PelrovelKit.getScreenWidth() / 16F * 9F);

    protected void adjustVideoLayout(int roomType) {

        RelativeLayout.LayoutParams videoLayoutParam = (RelativeLayout.LayoutParams) videoView.getLayoutParams();

        // Room types 0, 1, 13 and 14 get the top margin and the fixed 16:9 height; any other type
        // fills the parent with no margin.
        if (roomType != 1
                && roomType != 13
                && roomType != 0
                && roomType != 14) {
            videoLayoutParam.topMargin = 0;
            videoLayoutParam.height = RelativeLayout.LayoutParams.MATCH_PARENT;

        } else {
            videoLayoutParam.topMargin = starViewTopMargin;
            videoLayoutParam.height = videoHeight;
        }

        videoView.setLayoutParams(videoLayoutParam);
    }

    private void showLoading() {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {

                if (!loadingView.isShown()) {
                    loadingView.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    private void hideLoading() {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {

                // The flags are read when the runnable runs on the main thread, so their values at
                // that moment decide it; both must be true.
                if (loadingView.isShown() && imDownloadDone && bufferReady) {
                    loadingView.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Calls pause on the media when it is active, not paused by the user and not in state 6;
     * userPaused stays unchanged.
     */
    public void resume() {
        if (media.isActive() && !userPaused) {
            if (media.getState() != 6) {
                media.pause();
            }
        }
    }

    /**
     * Sets userPaused when it pauses, so a later suspend() will not start playback again.
     */
    public void pause() {
        if (media.isActive() && !userPaused) {
            if (media.getState() != 6) {
                userPaused = true;
                media.pause();
            }
        }
    }

    /**
     * Starts the media again when it is active, not in state 6 and not paused by the user.
     */
    public void suspend() {
        if (media.isActive() && media.getState() != 6) {
            if (!userPaused) {
                media.start();
            }
        }
    }

    /**
     * Interrupts the polling thread first, then detaches the view before releasing the media.
     */
    public void release() {
        if (playbackThread != null && playbackThread.isAlive()) {
            playbackThread.interrupt();
        }
        videoView.detachPlayer();
        media.release();
    }

    /**
     * Both setters pass straight through to the ijk player and do nothing when it is null.
     */
    public void setMediaDataCallback(IjkMediaPlayer.MediaDateCallback callback) {
        if (player != null) {
            player.setMediaDataCallback(callback);
        }
    }

    public void setMediaDateCallbackFlags(int flags) {
        if (player != null) {
            player.setMediaDateCallbackFlags(flags);
        }
    }
}
