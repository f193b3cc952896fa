/*
 * Lets the user set two voice levels, timbre and tone, on TwoWaySeekBar sliders that run either
 * side of zero. Raw progress becomes a whole level by dividing by a unit, 25 for timbre and 20 for
 * tone. init inflates the layout, sets the units, restores the saved levels from PrivatePreference
 * and only then attaches the handlers. While a bar moves, its handler shows a level label above
 * the thumb and sends the level to the registered TunningChangeListener; when the touch ends, the
 * level is saved.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.ISoundEffectView;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;

public class LiveTuningView extends FrameLayout implements ISoundEffectView {

    /**
     * Progress per timbre level: a saved level is multiplied by it to restore the bar, and
     * progress is divided by it to read a level.
     */
    public static final int TIMBRE_UNIT = 25;
    public static final int TONES_UNIT = 20;
    TwoWaySeekBar mTimbreBar;
    TwoWaySeekBar mToneBar;

    TextView mTimbreStrenthTv;
    TextView mToneStrenthTv;

    TunningChangeListener mTunningChangeListener;


    public LiveTuningView(@NonNull Context context) {
        super(context);
        init();
    }

    public LiveTuningView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public LiveTuningView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveTuningView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.hani_view_live_tunning, this);
        mTimbreStrenthTv = findViewById(R.id.tv_tone_colour_strenth);
        mToneStrenthTv = findViewById(R.id.tv_tones_strenth);
        mTimbreBar = findViewById(R.id.seek_bar_tone_colour);
        mTimbreBar.setUnit(TIMBRE_UNIT);
        mToneBar = findViewById(R.id.seek_bar_tones);
        mToneBar.setUnit(TONES_UNIT);
        loadData();
        initEvent();
    }

    /**
     * Runs before initEvent, so progress is restored before the change handlers are attached.
     * Example: a saved timbre level of 2 sets progress 50, and a saved tone level of -3 sets -60.
     */
    private void loadData() {
        int timbreIndex = PrivatePreference.getInt("key_audio_timbre_level", 0);
        mTimbreBar.setProgress(timbreIndex * TIMBRE_UNIT);

        int toneIndex = PrivatePreference.getInt("key_audio_tone_level", 0);
        mToneBar.setProgress(toneIndex * TONES_UNIT);
    }

    private void initEvent() {
        mTimbreBar.setOnSeekBarChangeListener(new TwoWaySeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(TwoWaySeekBar seekBar, int x, int progress, boolean fromUser) {

                Log4Android.debug("mao---", "xx = " + x);
                // The division in double followed by the int cast truncates toward zero: progress
                // 49 gives level 1, and -24 gives level 0, which hides the label.
                int timbreLevel = (int) (progress / (double) TIMBRE_UNIT);
                //timbre  负数 Hani_live_deep_voiced_strenth 深沉    正数 Hani_live_limpid_strenth 清亮
                String timbreStr = null;
                // At level 0 the label is cleared and hidden and the listener still receives 0,
                // then the method returns before any text or position work.
                if (timbreLevel == 0) {
                    mTimbreStrenthTv.setText("");
                    mTimbreStrenthTv.setVisibility(INVISIBLE);




                    if (mTunningChangeListener != null) {
                        mTunningChangeListener.onTimbreChange(timbreLevel);
                    }

                    return;
                } else if (timbreLevel > 0) {
                    timbreStr = String.format(getResources().getString(R.string.hani_live_limpid_strenth), Math.abs(timbreLevel));

                } else {
                    timbreStr = String.format(getResources().getString(R.string.hani_live_deep_voiced_strenth), Math.abs(timbreLevel));

                }

                mTimbreStrenthTv.setText(timbreStr);
                mTimbreStrenthTv.setVisibility(VISIBLE);

                RelativeLayout.LayoutParams timbreParams = (RelativeLayout.LayoutParams) mTimbreStrenthTv.getLayoutParams();

                // Centres the label over the thumb: left margin is the bar's window x plus the
                // thumb offset x minus half the label width. Example: bar at 40, x of 200, label
                // 60 wide gives 210. The top margin puts the label 3 dp above the top of the bar's
                // parent.
                int[] xy = new int[2];
                seekBar.getLocationInWindow(xy);
                timbreParams.leftMargin = xy[0] + x - mTimbreStrenthTv.getWidth() / 2;
                timbreParams.topMargin = ((ViewGroup) mTimbreBar.getParent()).getTop() - mTimbreStrenthTv.getHeight() - PelrovelKit.dpToPx(3.0F);
                mTimbreStrenthTv.setLayoutParams(timbreParams);


                if (mTunningChangeListener != null) {
                    mTunningChangeListener.onTimbreChange(timbreLevel);
                }

            }

            @Override
            public void onStartTrackingTouch(TwoWaySeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TwoWaySeekBar seekBar) {
                // Progress of exactly 0 hides the label here as well; other level-0 positions were
                // already hidden while dragging.
                if (seekBar.getProgress() == 0) {
                    mTimbreStrenthTv.setVisibility(INVISIBLE);
                }

                // The saved level truncates toward zero, like the shown level. Progress 30 stores 1, and -30 stores -1.
                PrivatePreference.putInt("key_audio_timbre_level", seekBar.getProgress() / TIMBRE_UNIT);

            }
        });

        mToneBar.setOnSeekBarChangeListener(new TwoWaySeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(TwoWaySeekBar seekBar, int x, int progress, boolean fromUser) {
                // Same steps as the timbre handler with a unit of 20: progress 45 is level 2, and
                // -19 is level 0.
                int toneLevel = (int) (progress / (double) TONES_UNIT);

                String toneStr = null;
                if (toneLevel == 0) {
                    mToneStrenthTv.setText("");
                    mToneStrenthTv.setVisibility(INVISIBLE);

                    if (mTunningChangeListener != null) {
                        mTunningChangeListener.onToneChange(toneLevel);
                    }

                    return;
                } else if (toneLevel > 0) {
                    // Positive levels use the plus string and negative levels the minus string,
                    // each with the magnitude.
                    toneStr = String.format(getResources().getString(R.string.hani_live_tones_plus_strenth), Math.abs(toneLevel));
                } else {
                    toneStr = String.format(getResources().getString(R.string.hani_live_tones_minus_strenth), Math.abs(toneLevel));

                }

                mToneStrenthTv.setText(toneStr);

                mToneStrenthTv.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams timbreParams = (RelativeLayout.LayoutParams) mToneStrenthTv.getLayoutParams();
                int[] xy = new int[2];
                seekBar.getLocationInWindow(xy);
                timbreParams.leftMargin = xy[0] + x - mToneStrenthTv.getWidth() / 2;
                timbreParams.topMargin = ((ViewGroup) mToneBar.getParent()).getTop() - mToneStrenthTv.getHeight() - PelrovelKit.dpToPx(3.0F);
                mToneStrenthTv.setLayoutParams(timbreParams);

                if (mTunningChangeListener != null) {
                    mTunningChangeListener.onToneChange(toneLevel);
                }


            }

            @Override
            public void onStartTrackingTouch(TwoWaySeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(TwoWaySeekBar seekBar) {

                if (seekBar.getProgress() == 0) {
                    mToneStrenthTv.setVisibility(INVISIBLE);
                }
                // Integer division truncates toward zero like the shown level, so progress -45
                // stores -2.
                PrivatePreference.putInt("key_audio_tone_level", seekBar.getProgress() / TONES_UNIT);


            }
        });

    }

    private void tuningStrenthChange(TextView tv, TwoWaySeekBar seekBar,int seekBarX, String tip) {

    }


    @Override
    public String getTitle() {
        return getResources().getString(R.string.hani_live_tuning);
    }


    /**
     * Receives levels, not raw progress; level 0 is reported whenever a bar enters the band around
     * the centre.
     */
    public interface TunningChangeListener {
        void onTimbreChange(int value);

        void onToneChange(int value);
    }

    /**
     * Only one listener is held; a new call replaces it, and null stops notifications because
     * every call site checks for null.
     */
    public void setTunningChangeListener(TunningChangeListener tunningChangeListener) {
        mTunningChangeListener = tunningChangeListener;
    }

}
