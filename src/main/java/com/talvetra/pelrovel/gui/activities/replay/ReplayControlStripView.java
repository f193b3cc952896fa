/*
 * Play/pause button, seek bar and elapsed/total time labels for a CommMediaPlayer handed over
 * through bindPlayer; presses are forwarded to an OnControlListener. While startProgressUpdates is
 * in effect, a Handler message refreshes the labels and the bar every UPDATE_INTERVAL_MS.
 * stopProgressUpdates or releaseProgress ends that loop. The button action and the button icon
 * both split player states into -1, 0, 5 and 6 (play) versus all others (pause). Each press
 * records pausedByUser for the host activity.
 */
package com.talvetra.pelrovel.gui.activities.replay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvetra.pelrovel.media.player.CommMediaPlayer;
import com.talvetra.pelrovel.media.player.IMediaPlayer;
import com.talvetra.pelrovel.sdk.R;

public class ReplayControlStripView extends FrameLayout {
    ImageView playButton;
    TextView currentTimeView;
    TextView totalTimeView;
    SeekBar seekBar;

    boolean isProgressUpdating;
    static int UPDATE_INTERVAL_MS = 1000;
    /**
     * It has no initializer, so it is 0, and the handler matches on what == 0.
     */
    static int MSG_UPDATE_PROGRESS;

    CommMediaPlayer mediaPlayer;

    /**
     * Updated on every button press: false when play is requested, true when pause is. Seeking and
     * completion leave it unchanged.
     */
    boolean pausedByUser;

    public ReplayControlStripView(Context context) {
        super(context);
        initViews();
    }

    public ReplayControlStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ReplayControlStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected void initViews() {
        inflate(getContext(), R.layout.hani_view_replay_control_strip, this);
        playButton = (ImageView) findViewById(R.id.replay_control_strip_iv_play);
        seekBar = (SeekBar) findViewById(R.id.replay_control_strip_seekbar);
        currentTimeView = (TextView) findViewById(R.id.replay_control_strip_tv_current_time);
        totalTimeView = (TextView) findViewById(R.id.replay_control_strip_tv_total_time);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Ticks stop while the thumb is dragged, so a refresh cannot snap it back to the
                // playing position.
                progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Ticking resumes only if updates were running before the drag.
                if (isProgressUpdating) {
                    progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, UPDATE_INTERVAL_MS);
                }
                if (mediaPlayer != null && mediaPlayer.getDuration() > 0) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
                updateProgress();
                // After a drag the player is started whenever it is active, so seeking also
                // resumes a paused player.
                if (mediaPlayer != null && mediaPlayer.isActive()) {
                    mediaPlayer.start();
                }
            }
        });

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    return;
                }
                switch (mediaPlayer.getState()) {
                    case -1:
                    case 0:
                    case 5:
                    case 6:
                        pausedByUser = false;
                        if (controlListener != null) {
                            controlListener.onPlay();
                        }
                        break;
                    default:
                        pausedByUser = true;
                        if (controlListener != null) {
                            controlListener.onPause();
                        }
                        break;
                }
            }
        });
        updateProgress();
    }

    public boolean isPausedByUser() {
        return pausedByUser;
    }

    /**
     * Pending ticks are removed before scheduling, so repeated calls still leave a single
     * one-second loop.
     */
    public void startProgressUpdates() {
        isProgressUpdating = true;
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, UPDATE_INTERVAL_MS);
        updateProgress();
    }

    public void stopProgressUpdates() {
        isProgressUpdating = false;
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);

    }

    public void releaseProgress() {
        stopProgressUpdates();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Each tick
     * reschedules itself until its messages are removed.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_PROGRESS) {
                updateProgress();
                progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, UPDATE_INTERVAL_MS);
            }
        }
    };

    /**
     * 会间隔一定时间，主动调用此方法
     */
    public void updateProgress() {
        // With no player, or a duration of 0 or less, both labels read 00:00 and the bar is
        // emptied.
        if (mediaPlayer == null || mediaPlayer.getDuration() <= 0) {
            currentTimeView.setText("00:00");
            totalTimeView.setText("00:00");
            seekBar.setMax(0);
            seekBar.setProgress(0);
            return;
        }
        // Bar and labels work in milliseconds. Using the max keeps the bar's max at or above the
        // position: a position of 61000 with a duration of 60000 gives a max of 61000 and a total
        // label of 01:01.
        int total = Math.max(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        currentTimeView.setText(formatTime(mediaPlayer.getCurrentPosition()));
        totalTimeView.setText(formatTime(total));
        seekBar.setMax(total);
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
    }

    /**
     * One hour or more gives h:m:s, e.g. 3725000 becomes 01:02:05; otherwise m:s, e.g. 125000
     * becomes 02:05.
     */
    private String formatTime(long millis) {
        if (millis >= 60 * 60 * 1000) {
            return String.format("%02d:%02d:%02d", millis / (60 * 60 * 1000),
                    (millis % (60 * 60 * 1000)) / (60 * 1000),
                    (millis % (60 * 1000)) / 1000);
        } else {
            return String.format("%02d:%02d", (millis % (60 * 60 * 1000)) / (60 * 1000),
                    (millis % (60 * 1000)) / 1000);
        }
    }

    /**
     * Registers the icon listener on the player; it must be called before the button can act,
     * because a click with no player returns.
     */
    public void bindPlayer(CommMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        this.mediaPlayer.addStateListener(playerStateListener);
    }

    IMediaPlayer.StateListener playerStateListener = new IMediaPlayer.StateListener() {
        @Override
        public void onStateChanged(int oldState, int newState) {
            switch (newState) {
                case -1:
                case 0:
                case 5:
                case 6:
                    playButton.setImageResource(R.drawable.hani_replay_icon_play);
                    break;
                default:
                    playButton.setImageResource(R.drawable.hani_replay_icon_pluse);
                    break;
            }
        }
    };

    OnControlListener controlListener;

    public void setControlListener(OnControlListener controlListener) {
        this.controlListener = controlListener;
    }

    public interface OnControlListener {
        void onPlay();

        void onPause();
    }
}
