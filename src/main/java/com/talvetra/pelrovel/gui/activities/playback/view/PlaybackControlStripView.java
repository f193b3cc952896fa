/*
 * A playback control strip that inflates its layout and turns user input into listener calls. Seek
 * bar drags report a seek start and stop, the play and record buttons report clicks, and a
 * highlight click reports an instant seek to its start and records a stat event. The owner pushes
 * state back through updateProgress, setPlayState, setVideoType and setHighlights. Both listeners
 * are optional, and input that arrives before one is set is dropped.
 */
package com.talvetra.pelrovel.gui.activities.playback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.PlaybackProfile;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.List;

/**
 * playback控制条view
 */
public class PlaybackControlStripView extends FrameLayout {

    private OnScreenRecordListener screenRecordListener;
    Log4Android logger = new Log4Android("llc");
    SeekBar progressBar;
    ImageView recordButton;
    TextView timeText, highlightTipText;
    ImageView playButton;
    PlaybackHighlightView highlightView;

    public PlaybackControlStripView(Context context) {
        super(context);
        init();
    }

    public PlaybackControlStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlaybackControlStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this. initViews must run first, because setupListeners and
     * updateProgress dereference the views it finds.
     */
    protected void init() {
        initViews();
        setupListeners();
        updateProgress(0, 0);
    }

    private void initViews() {
        inflate(getContext(), R.layout.hani_view_playback_control_strip, this);
        playButton = (ImageView) findViewById(R.id.iv_play);
        progressBar = (SeekBar) findViewById(R.id.sk_progress);
        timeText = (TextView) findViewById(R.id.tv_time);
        highlightTipText = (TextView) findViewById(R.id.tv_highlight_tip);
        highlightView = (PlaybackHighlightView) findViewById(R.id.vi_playback_highlight);
        recordButton = (ImageView) findViewById(R.id.btn_screenrecoder);
    }

    private void setupListeners() {
        // Progress changes are ignored. Only the start and end of a touch are reported, each with
        // the bar's position at that moment, so one drag yields one seek.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (controlListener != null) {
                    controlListener.onSeekStart(seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (controlListener != null) {
                    controlListener.onSeekStop(seekBar.getProgress());
                }
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controlListener != null) {
                    controlListener.onPlayClicked();
                }
            }
        });
        highlightView.setOnHighlightItemClickListener(new PlaybackHighlightView.OnHighlightItemClickListener() {
            @Override
            public void onHighlightClick(View v, long seek) {
                if (controlListener != null) {
                    logger.debug("mSeekBar:w:" + progressBar.getMeasuredWidth());
                    logger.debug("seek----->" + formatTime(seek));
                    // A start followed at once by a stop at the same position makes a highlight
                    // tap look to the listener like an instant drag of the bar.
                    controlListener.onSeekStart((int)seek);
                    controlListener.onSeekStop((int)seek);

                    // The stat event carries the seek position as a decimal string.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("time_interval", String.valueOf(seek));
                    StatManager.getManager().trackEvent("replay_3_2_highlight_click", map);
                }
            }
        });
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (screenRecordListener != null) {
                    screenRecordListener.onScreenRecordClicked();
                }
            }
        });
    }

    public void setVideoType(String type) {
        // The constant is compared first, so a null type hides the tip.
        if ("HIGH_LIGHT".equals(type)) {
            highlightTipText.setVisibility(VISIBLE);
        } else {
            highlightTipText.setVisibility(GONE);
        }
    }

    /**
     * Positions are in milliseconds. For example, start 75000 and end 3725000 show
     * "01:15/01:02:05", set the bar's maximum to 3725000 and its progress to 75000.
     */
    public void updateProgress(int start, int end) {
        if (end > 0) {
            logger.debug(start + "<>" + end);
            // Clamps end to at least start so progress never exceeds the maximum; start 5000 with
            // end 3000 gives a full bar.
            end = Math.max(start, end);
            timeText.setText(formatTime(start) + "/" + formatTime(end));
            progressBar.setMax(end);
            progressBar.setProgress(start);
            refreshHighlights();
        } else {
            // An end of zero or less means no known duration, so the text and the bar reset to
            // zero.
            timeText.setText("00:00/00:00");
            progressBar.setMax(0);
            progressBar.setProgress(0);
        }
    }

    public void setHighlights(long duration, List<PlaybackProfile.HighlightEntity> entities) {
        highlightView.populate(duration, entities);
    }

    public void refreshHighlights() {
        highlightView.reset();
    }

    public void setPlayState(boolean playing) {
        // While playing, the stop icon is shown; otherwise the start icon is shown.
        playButton.setImageResource(playing ? R.drawable.hani_playback_icon_stop
                : R.drawable.hani_playback_icon_start);
    }

    /**
     * Hours appear only from one hour up, and leftover milliseconds are truncated. For example,
     * 59999 gives "00:59" and 3600000 gives "01:00:00".
     */
    private String formatTime(long timestamp) {
        if (timestamp >= 1 * 60 * 60 * 1000) {
            return String.format("%02d:%02d:%02d", timestamp / 3600000,
                    (timestamp % 3600000) / 60000, (timestamp % 60000) / 1000);
        }
        return String.format("%02d:%02d", (timestamp % 3600000) / 60000, (timestamp % 60000) / 1000);
    }

    /**
     * Null until setControlListener is called; every control callback checks it first.
     */
    private OnControlListener controlListener;

    public void setControlListener(OnControlListener listener) {
        this.controlListener = listener;
    }


    /**
     * Seek values are bar positions, in the same milliseconds that updateProgress receives.
     */
    public interface OnControlListener {
        void onSeekStart(int seek);

        void onSeekStop(int seek);

        void onPlayClicked();
    }

    public void setOnScreenRecordListener(OnScreenRecordListener listener) {
        this.screenRecordListener = listener;
    }

    public interface OnScreenRecordListener {
        void onScreenRecordClicked();
    }
}
