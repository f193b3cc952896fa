/*
 * Shows a floating, draggable strip of song lyrics over the live room and keeps it in step with
 * the music player. The play-state subscriber calls tryShowMusicLyric when music plays. That
 * method either shows a built-in "no lyrics" lyric or parses the lyric file on a background task.
 * showMusicLyric then opens the window and starts an 80 ms handler tick that pushes the playing
 * position into MusicLyricView. A counter, raised on every show request and every hide, lets late
 * parse results be dropped. prepareMonitorAndTryShowLyric must run before the first show, since it
 * sets the parent view and bottom margin used for placement; release removes the headset listener
 * it installs.
 */
package com.talvetra.pelrovel.gui.activities.live.music.lyric.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talvetra.pelrovel.foundation.eventcenter.event.MusicPlayStateChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MusicPlayStateChangedSubscriber;
import com.talvetra.pelrovel.foundation.util.PelroVelUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.PhoneLiveActivity;
import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicInfo;
import com.talvetra.pelrovel.gui.activities.live.music.LiveMusicManager;
import com.talvetra.pelrovel.gui.activities.live.music.MusicPlayHelper;
import com.talvetra.pelrovel.gui.activities.live.music.lyric.PelrovelParser;
import com.talvetra.pelrovel.gui.activities.live.music.lyric.bean.Lyric;
import com.talvetra.pelrovel.gui.activities.live.music.lyric.bean.Sentence;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.media.publish.PublishManager;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class MusicLyricPopupWindow extends CommonPopupWindow {
    private static final String EXTRA_KEY_EARPHONE_GUIDE_LAST_SHOW_TIME = "EXTRA_KEY_EARPHONE_GUIDE_LAST_SHOW_TIME";
    /**
     * 24 h in milliseconds, 86,400,000; the product fits in an int before being widened to long.
     */
    private static final long SHOW_EARPHONE_GUIDE_INTERVAL = 24 * 60 * 60 * 1000;

    /**
     * Delay before the window hides after playback stops; resuming within it cancels the hide.
     */
    private static final int HIDE_ON_NULL_TASK_DURATION = 1500;
    private static final int MSG_HIDE_ON_NULL_TASK = 1;
    private static final int MSG_TICK = 0;
    private static final int TICK_INTERNAL = 80;
    MusicLyricView mMusicLyricView;
    View mParent;
    int mMarginBottom;
    LiveMusicInfo mCurrentPlayMusicInfo;
    String mRoomId;
    private ImageView mClose;
    private ImageView mEffect;
    private MusicLyricEffectPopupWindow mMusicEffectPopupWindow;
    /**
     * On every play-state change, playing music shows its lyrics. Anything else schedules a hide
     * 1.5 s later, which tryShowMusicLyric and showMusicLyric remove if playback comes back first.
     */
    MusicPlayStateChangedSubscriber mMusicPlayStateChangedsubscriber = new MusicPlayStateChangedSubscriber() {

        @Override
        public void onEventMainThread(MusicPlayStateChangedEvent event) {
            MusicPlayHelper musicPlayHelper = LiveMusicManager.getInstance().getMusicPlayHelper();
            LiveMusicInfo playingMusicInfo = musicPlayHelper.getPlayingMusicInfo();
            if (musicPlayHelper.isPlaying(playingMusicInfo)) {
                tryShowMusicLyric(playingMusicInfo);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_ON_NULL_TASK, HIDE_ON_NULL_TASK_DURATION);
            }
        }
    };

    public MusicLyricPopupWindow(Context context) {
        super(context);
        View popView = LayoutInflater.from(context).inflate(R.layout.hani_popup_layer_music_lyric, null);
        setContentView(popView);
        setType(1);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        init();
    }

    private void init() {
        mMusicLyricView = (MusicLyricView) findViewById(R.id.popup_layer_music_lyric_music_lyric_view);
        mMusicLyricView.setEnabled(false);
        mClose = ((ImageView) findViewById(R.id.popup_layer_music_lyric_iv_close));
        mEffect = (ImageView) findViewById(R.id.popup_layer_music_lyric_iv_size);

        // Closing both hides the window and stops the current music; the statistics map gets room
        // and song ids only when a music is current.
        mClose.setOnClickListener(new PelrovelOnClickListener("ml_live_21_song_words_close") {
            @Override
            public void doClick(View view, HashMap<String, String> map) {
                hideMusicLyric();
                LiveMusicManager.getInstance().getMusicPlayHelper().stopMusic(mCurrentPlayMusicInfo);
                if(mCurrentPlayMusicInfo != null) {
                    map.put("roomid", mRoomId);
                    map.put("songid",LiveMusicManager.getInstance().getStatSongId(mCurrentPlayMusicInfo));
                }
            }
        });
        mEffect.setOnClickListener(mEffectClickLis);

        // Fallback lyric of one sentence at timestamp 0, shown directly when the music has no
        // lyric URL and copied when parsing fails.
        mNullLyric = new Lyric();

        mNullLyric.setType(2);
        Sentence nosenntence = new Sentence();
        nosenntence.setContent("暂无歌词");
        nosenntence.setTimestamp(0);
        ArrayList<Sentence> sentences = new ArrayList<>();
        sentences.add(nosenntence);
        mNullLyric.setSentences(sentences);

        // The first MOVE of a gesture only records the start Y, the start margin and the limits.
        // Later MOVEs set margin = start margin + (start Y - current Y), so moving the finger up
        // 50 px raises the window by 50 px. The margin is clamped between 10dp and screen height
        // minus 10dp, status bar and window height. Returning the dragging flag lets DOWN, taps
        // and UP reach the views below.
        setTouchInterceptor(new View.OnTouchListener() {
            int draggMarginBottom;
            float beginDraggY;
            boolean dragging;
            int maxMarginBottom;
            int minMarginBottom;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!dragging) {
                        dragging = true;
                        beginDraggY = event.getRawY();
                        draggMarginBottom = mMarginBottom;
                        minMarginBottom = PelrovelKit.dpToPx(10);
                        maxMarginBottom = PelrovelKit.getScreenHeight() - PelrovelKit.dpToPx(10) - PelrovelKit.getStatusBarHeight() - getHeight();
                    } else {
                        mMarginBottom = draggMarginBottom + (int) (beginDraggY - event.getRawY());
                        mMarginBottom = Math.min(maxMarginBottom, Math.max(minMarginBottom, mMarginBottom));
                        // On N and above the window is placed from the top, y = display height -
                        // margin - 60dp at left offset 10dp. Below N the margin is passed as is,
                        // matching the bottom-gravity placement in showMusicLyric.
                        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.N) {
                            update(POP_MARFING_LEFT, PelrovelKit.getDisplayHeight() - mMarginBottom - POP_HEIGHT, getWidth(), getHeight());
                        } else {
                            update(0, mMarginBottom, getWidth(), getHeight());
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    dragging = false;
                }
                return dragging;
            }
        });

    }

    /**
     * The effect popup is created once and reused, and a click while it is showing does nothing;
     * the context must be an Activity for the cast to the decor view.
     */
    View.OnClickListener mEffectClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mMusicEffectPopupWindow != null && mMusicEffectPopupWindow.isShowing()) {
                return;
            }
            if (mMusicEffectPopupWindow == null) {
                mMusicEffectPopupWindow = new MusicLyricEffectPopupWindow(getContext());
            }
            mMusicEffectPopupWindow.show(((Activity)getContext()).getWindow().getDecorView());
        }
    };

    /**
     * The guide dialog needs PhoneLiveActivity on top, the current music playing, a publish view,
     * and neither a wired nor a Bluetooth headset. It appears at most once per 24 h, with the show
     * time saved in preferences. For example, a call 23 h after the last show does nothing.
     */
    public void tryShowEarphoneGuide() {
        String topActivityClassName = PelrovelKit.getTopActivityClassName(getContext());
        if(!topActivityClassName.equals(PhoneLiveActivity.class.getName())) return;
        MusicPlayHelper musicPlayHelper = LiveMusicManager.getInstance().getMusicPlayHelper();
        boolean playing = musicPlayHelper.isPlaying(mCurrentPlayMusicInfo);
        if( playing && PublishManager.getInstance().getPublishView() != null
                && ! PublishManager.getInstance().getPublishView().isWiredHeadsetOn() && !PelrovelKit.isBluetoothHeadsetConnected()) {
            long earphoneGuideLastShowTime = PrivatePreference.getLong(EXTRA_KEY_EARPHONE_GUIDE_LAST_SHOW_TIME, 0);
            long currentTimeMillis = System.currentTimeMillis();
            if(currentTimeMillis - earphoneGuideLastShowTime > SHOW_EARPHONE_GUIDE_INTERVAL) {
                MAlertDialog dialog = MAlertDialog.createSingleButtonDialogRes(getContext(), R.string.earphone_guide, null);
                PelroVelUtils.showDialog(getContext(), dialog);
                PrivatePreference.putLong(EXTRA_KEY_EARPHONE_GUIDE_LAST_SHOW_TIME, currentTimeMillis);
            }
        }
    }

    /**
     * Each tick queues the next one before reading the position, so ticking continues every 80 ms
     * until MSG_TICK is removed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TICK) {
                mHandler.sendEmptyMessageDelayed(MSG_TICK, TICK_INTERNAL);
                mMusicLyricView.setPosition(LiveMusicManager.getInstance().getMusicPlayHelper().getPlayingPosition());
            }else if(msg.what == MSG_HIDE_ON_NULL_TASK){
                hideMusicLyric();
            }
            super.handleMessage(msg);

        }
    };

    /**
     * Raising the counter makes any parse still running for the previous music discard its result.
     */
    public void tryShowMusicLyric(LiveMusicInfo playoutMusic) {
         if(playoutMusic == null){
             hideMusicLyric();
             return;
         }
        // Ticking pauses while a lyric loads; showMusicLyric restarts it.
        mHandler.removeMessages(MSG_TICK);
        mHandler.removeMessages(MSG_HIDE_ON_NULL_TASK);
        mLyricTaskSeq++;
        mCurrentPlayMusicInfo = playoutMusic;
        if(mCurrentPlayMusicInfo.getLyricUrl() == null || mCurrentPlayMusicInfo.getLyricUrl().isEmpty()) {
            showMusicLyric(mNullLyric);
        }else {
            executeParseLyricTask(mCurrentPlayMusicInfo.getLyricUrl());
        }
    }

    /**
     * Size and position are set only on the first show; later calls only swap the lyric. Every
     * call also queues the earphone guide check 1 s later.
     */
    private void showMusicLyric(Lyric lyric) {
        mMusicLyricView.setLyric(lyric);
        mHandler.sendEmptyMessage(MSG_TICK);
        mHandler.removeMessages(MSG_HIDE_ON_NULL_TASK);
        if (!isShowing()) {
            int width = PelrovelKit.getScreenWidth() - PelroVelUtils.dp2px(20);
            setWidth(width);
            setHeight(POP_HEIGHT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                showAtLocation(mParent, Gravity.NO_GRAVITY, POP_MARFING_LEFT, PelrovelKit.getDisplayHeight() - mMarginBottom - POP_HEIGHT);
            } else {
                showAtLocation(mParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, mMarginBottom);
            }
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tryShowEarphoneGuide();
            }
        }, 1000);
    }

    /**
     * Raising the counter here keeps an unfinished parse from reopening the window after it was
     * hidden.
     */
    public void hideMusicLyric() {
        mLyricTaskSeq++;
        mHandler.removeMessages(MSG_TICK);
        mHandler.removeMessages(MSG_HIDE_ON_NULL_TASK);
        dismiss();
    }

    private Lyric mNullLyric;
    private int POP_HEIGHT = PelroVelUtils.dp2px(60);
    private int POP_MARFING_LEFT = PelroVelUtils.dp2px(10);
    /**
     * Counter compared in onPostExecute to tell whether a parse result still belongs to the latest
     * request.
     */
    private int mLyricTaskSeq;

    private void executeParseLyricTask(final String lyricUrl) {
        // The counter value at start is captured so the result can be matched against the counter
        // when it arrives.
        final int seq = mLyricTaskSeq;
        new AsyncTask<Object, Object, Lyric>() {
            @Override
            protected Lyric doInBackground(Object... params) {
                PelrovelParser mLrcParser = new PelrovelParser();
                String lrcPath = lyricUrl;
                try {
                    // Only the file name part of the URL is encoded
                    lrcPath = lyricUrl.substring(0, lyricUrl.lastIndexOf('/') + 1) + URLEncoder.encode(lyricUrl.substring(lyricUrl.lastIndexOf('/') + 1, lyricUrl.length()), "UTF-8").replace("+", "%20");
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null result makes onPostExecute fall back to the no-lyrics text.
                    return null;
                }

                return mLrcParser.paraLyricFile(lrcPath, 2);
            }

            @Override
            protected void onPostExecute(Lyric lyric) {
                super.onPostExecute(lyric);
                // A newer show request or a hide happened meanwhile, so this result is stale.
                if (seq != mLyricTaskSeq) {
                    return;
                }
                if(lyric == null) {
                    lyric = new Lyric();
                    lyric.setType(2);
                    // A new list is made so the blank line added below does not change the shared
                    // fallback lyric.
                    lyric.setSentences(new ArrayList<Sentence>(mNullLyric.getSentences()));
                }
                // A blank sentence at timestamp -1 goes at index 0, moving every parsed line down
                // one row.
                Sentence emptySentence = new Sentence();
                emptySentence.setTimestamp(-1);
                lyric.getSentences().add(0, emptySentence);
                showMusicLyric(lyric);
            }
        }.execute();
    }

    /**
     * Stores what showMusicLyric needs for placement and shows the effect button only while a
     * wired headset is on. The listener treats a third argument of 1 as plugged in. Any other
     * value dismisses an open effect popup and hides the button.
     */
    public void prepareMonitorAndTryShowLyric(View parentView, String roomId, int marginBottom) {
        mParent = parentView;
        mRoomId = roomId;
        mMarginBottom = marginBottom;
        final PublishView publishView = PublishManager.getInstance().getPublishView();
        if(publishView != null) {
            mEffect.setVisibility(publishView.isWiredHeadsetOn() ? View.VISIBLE : View.GONE);
            publishView.setOnWiredHeadsetStatusListener(new ijkMediaStreamer.OnWiredHeadsetStatusListener() {
                @Override
                public void OnWiredHeadsetStatus(ijkMediaStreamer ijkMediaStreamer, int i, int i1) {
                    if (i1 == 1) {
                        mEffect.setVisibility(View.VISIBLE);
                    } else {
                        if (mMusicEffectPopupWindow != null && mMusicEffectPopupWindow.isShowing()) {
                            mMusicEffectPopupWindow.dismiss();
                        }
                        mEffect.setVisibility(View.GONE);

                    }
                }
            });
        }else {
            mEffect.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the headset listener so the publish view no longer calls back into this window.
     */
    public void release(){
        PublishView publishView = PublishManager.getInstance().getPublishView();
        if(publishView != null) {
            publishView.setOnWiredHeadsetStatusListener(null);
        }
    }
}
