/*
 * Overlays a watermark on live content: an id text, a clock text and an image, inflated from one
 * layout. setLiveId shows the id only in secondary mode 1 and builds the clock from the
 * primary-mode number. Each decimal digit of that number switches on one field of timeFormats, and
 * a Timer refreshes the clock every 6 seconds by posting to the main thread. stopAndHideImage
 * stops that timer.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class WaterMarkView extends FrameLayout {

    RelativeLayout watermarkBg;
    RelativeLayout timeWatermarkBg;
    EmoteTextView liveIdText;
    EmoteTextView liveTimeText;
    PelrovelImageView liveImage;

    /**
     * Replaced on every startTimer call; it runs on its own thread, which is why updates are
     * posted to mainHandler.
     */
    Timer timer;

    /**
     * Built by setTimeMarkOn before the timer starts; updateTime relies on it being set.
     */
    SimpleDateFormat dateFormat;
    Log4Android log = new Log4Android(WaterMarkView.class.getSimpleName());

    /**
     * Fields ordered from year to minute; the digits of the mark are matched against the right end
     * of this array.
     */
    String[] timeFormats = new String[]{
            "yyyy.", "MM.", "dd  ", "HH:", "mm"
    };

    Handler mainHandler = new Handler(Looper.getMainLooper());

    public WaterMarkView(Context context) {
        super(context);
        initViews(context);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WaterMarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {

        View view = inflate(context, R.layout.hani_view_water_mark, this);
        watermarkBg = (RelativeLayout) view.findViewById(R.id.id_watermark_bg);
        timeWatermarkBg = (RelativeLayout) view.findViewById(R.id.time_watermark_bg);
        liveIdText = (EmoteTextView) view.findViewById(R.id.phone_live_id_water_mark);
        liveTimeText = (EmoteTextView) view.findViewById(R.id.phone_live_time_water_mark);
        liveImage = (PelrovelImageView) view.findViewById(R.id.hani_live_img);
    }

    private void updateTime() {
        liveTimeText.setText(dateFormat.format(new Date()));
    }

    /**
     * Any earlier timer is cancelled so two never tick at once; the first tick runs at once (delay
     * 0) and then every 6000 ms.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer("LiveTimer-WaterMarkView");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs off the UI thread, so the text update is moved to the main
                // looper.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateTime();
                    }
                });
            }
        }, 0, 6000);
    }


    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * 每一位为 '1' 时启用 timeFormats 中对应（右对齐）的时间字段
     */
    private void setTimeMarkOn(int timeMark) {
        // A mark of 0 hides the clock and cancels any running timer.
        if (timeMark == 0) {
            timeWatermarkBg.setVisibility(View.GONE);
            if (timer != null) {
                timer.cancel();
            }
            return;
        }

        char[] marks = String.valueOf(timeMark).toCharArray();
        if (marks == null) {
            timeWatermarkBg.setVisibility(View.GONE);
            if (timer != null) {
                timer.cancel();
            }
            return;
        }

        StringBuffer formatBuffer = new StringBuffer();
        // Example: 111 has 3 digits, so the offset is 5 - 3 = 2 and the pattern is "dd  HH:mm";
        // 11011 selects fields 0, 1, 3 and 4, giving "yyyy.MM.HH:mm". A digit other than '1'
        // leaves its field out.
        for (int i = 0; i < marks.length; i++) {
            boolean on = marks[i] == '1';
            if (on) {
                formatBuffer.append(timeFormats[timeFormats.length - marks.length + i]);
            }
        }

        dateFormat = new SimpleDateFormat(formatBuffer.toString());

        timeWatermarkBg.setVisibility(View.VISIBLE);
        startTimer();
    }

    /**
     * Always hides the live image. The id is shown only when it is non-empty and secondary mode is
     * 1, and the clock is then set up again from the primary mode.
     */
    public void setLiveId(final String id) {
        liveImage.setVisibility(View.GONE);

        if (StringUtils.isEmpty((CharSequence) id)) {
            liveIdText.setText("");
            watermarkBg.setVisibility(View.GONE);
        } else if (PelroVelConfigs.getSecondaryMode() == 1) {
            liveIdText.setText(id);
            watermarkBg.setVisibility(View.VISIBLE);
        } else {
            liveIdText.setText("");
            watermarkBg.setVisibility(View.GONE);
        }

        if(liveTimeText != null && timeWatermarkBg != null){
            setTimeMarkOn(PelroVelConfigs.getPrimaryMode());
        }

    }

    /**
     * Hides the id and clock views but leaves any timer running; stopAndHideImage is what cancels
     * it.
     */
    public void showLiveImage() {
        liveImage.setVisibility(View.VISIBLE);
        liveIdText.setText("");
        watermarkBg.setVisibility(View.GONE);
        timeWatermarkBg.setVisibility(View.GONE);
    }

    public void stopAndHideImage() {
        stopTimer();
        liveImage.setVisibility(View.GONE);
    }

    public void clearBackground() {
        watermarkBg.setBackgroundColor(Color.TRANSPARENT);
    }


}
