/*
 * Shows the online viewer count as formatted text, with an extra icon beside it while the count is
 * below 10. updateOnlines passes each count to an UpdateDataTimerHelper built on first use, whose
 * pushData hands it to updateOnlinesAtTime. That method can also be called directly, which skips
 * the helper. The helper is reset on detach and by reset().
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.updatetimer.UpdateDataTimerHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

public class OnlineNumberView extends FrameLayout {

    public final static String Qian = "千";
    public final static String Wan = "万";

    TextView mTvOnlines;
    UpdateDataTimerHelper mUpdateDataTimerHelper;
    PelrovelImageView mSingleDitIcon;

    public OnlineNumberView(Context context) {
        super(context);
        init(context, null);
    }

    public OnlineNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OnlineNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OnlineNumberView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_start_base_online_number, this);
        mTvOnlines = (TextView) findViewById(R.id.live_tv_onlines);
        mSingleDitIcon = (PelrovelImageView) findViewById(R.id.single_digt_icon);
    }

    public void setOnlinesClickListener(PelrovelOnClickListener clickListener) {
        setOnClickListener(clickListener);
    }

    /**
     * The helper is built once, with 20000 as its argument; later calls only add data to it.
     */
    public void updateOnlines(int num) {
        if (mUpdateDataTimerHelper == null) {
            mUpdateDataTimerHelper = new UpdateDataTimerHelper<Integer>(20000) {
                @Override
                public void pushData(Integer dataQueue) {
                    updateOnlinesAtTime(dataQueue);
                }
            };
        }
        mUpdateDataTimerHelper.addData(num);
    }

    /**
     * 更新在线人数
     *
     */
    public void updateOnlinesAtTime(int value) {
        long num = value;
        String realNum = PelrovelKit.formatNumber(num);

        // Returns when the formatted value already matches the shown text, so neither the icon nor
        // the text changes.
        if (mTvOnlines.getText().equals(realNum)) {
            return;
        }

        // For example, 7 shows the icon while 10 or 1200 hide it; the check uses the raw count,
        // not the formatted text.
        if (num < 10) {
            mSingleDitIcon.setVisibility(VISIBLE);
        } else {
            mSingleDitIcon.setVisibility(GONE);
        }

        mTvOnlines.setText(PelrovelKit.formatNumber(num));
    }

    /**
     * Resets the helper when the view leaves the window, through the same call that reset() makes.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mUpdateDataTimerHelper != null) {
            mUpdateDataTimerHelper.reset();
        }
    }

    public void reset() {
        if (mUpdateDataTimerHelper != null) {
            mUpdateDataTimerHelper.reset();
        }
    }

}
