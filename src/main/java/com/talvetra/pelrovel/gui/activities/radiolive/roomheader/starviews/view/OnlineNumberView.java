/*
 * Shows the number of viewers online as formatted text. Values arrive on one of two paths.
 * setOnlineNumber writes the text at once. addOnlineNumber queues the value in an
 * UpdateDataTimerHelper, whose pushData calls back into setOnlineNumber. The helper is created on
 * the first addOnlineNumber and reset when the view is detached or when resetTimer is called.
 * Clicks are handled on the whole view, not only on the text.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.roomheader.starviews.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.updatetimer.UpdateDataTimerHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;

/**
 * 在线人数
 *
 */
public class OnlineNumberView extends FrameLayout {
    /**
     * The TextView from the inflated layout that shows the formatted count.
     */
    TextView onlineNumberText;
    /**
     * Null until the first addOnlineNumber call, and reused afterwards.
     */
    UpdateDataTimerHelper updateTimer;

    public OnlineNumberView(Context context) {
        super(context);
        initView(context, null);
    }

    public OnlineNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public OnlineNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OnlineNumberView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_start_radio_online_number, this);
        onlineNumberText = (TextView) findViewById(R.id.live_tv_onlines);
    }


    public void setOnlinesClickListener(PelrovelOnClickListener listener) {
        // The listener goes on this frame itself, so a tap anywhere inside it fires it.
        this.setOnClickListener(listener);
    }

    public void addOnlineNumber(int onlineNumber) {
        if (updateTimer == null) {
            // Built once with 20000L. pushData gets the objects passed to addData, so the cast to
            // Integer matches the boxed int queued below.
            updateTimer = new UpdateDataTimerHelper(20000L) {
                @Override
                public void pushData(Object object) {
                    applyOnlineNumber((Integer) object);
                }

                public void applyOnlineNumber(Integer num) {
                    OnlineNumberView.this.setOnlineNumber(num);
                }
            };
        }
        // The int is autoboxed to Integer here, which the pushData cast relies on.
        updateTimer.addData(onlineNumber);
    }

    public void setOnlineNumber(int onlineNumber) {
        // Widened to long for PelrovelKit.formatCount.
        long count = onlineNumber;
        String formatNumber = PelrovelKit.formatCount(count);
        // Skips setText when the shown text already equals the new formatted string, so an
        // unchanged count does not touch the TextView.
        if (onlineNumberText.getText().equals(formatNumber)) {
            return;
        }
        onlineNumberText.setText(PelrovelKit.formatCount(count));
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets the helper when the view leaves the window. The helper object is kept, so a later
        // addOnlineNumber reuses it.
        if (updateTimer != null) {
            updateTimer.reset();
        }
    }

    /**
     * Same reset as on detach, for callers that clear the header while it is still attached.
     */
    public void resetTimer() {
        if (updateTimer != null) {
            updateTimer.reset();
        }
    }
}
