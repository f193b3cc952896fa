/*
 * Countdown overlay that shows one number per tick in a TextView and reports the end through a
 * CountDownListener. start() shows the current count and posts a tick one second later. Each tick
 * in CountDownHandler decrements the count. At zero it clears the queue, calls onFinish and hides
 * the text; otherwise it shows the new number and plays a circle animation whose end posts the
 * next tick. remainingSeconds is shared by the view and the handler. The handler reaches the view
 * only through a WeakReference, so once the view is collected, ticks do nothing.
 */
package com.talvetra.pelrovel.connect.baseconnect;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.gui.common.view.tag.StartPublishAnimation;
import com.talvetra.pelrovel.sdk.R;

import java.lang.ref.WeakReference;

public class ConnectCountDownView extends RelativeLayout {

    private Context context;

    View countDownView;

    TextView numberText;
    private CountDownListener countDownListener;

    private CountDownHandler handler;
    /**
     * Set by setCountDownStartNumber; when it is 0 or less, start() falls back to DEFAULT_COUNT.
     */
    private int remainingSeconds;
    private static final int MSG_TICK = 10001;
    private static final int DEFAULT_COUNT = 5;
    private static final int TICK_INTERVAL = 1000;

    public ConnectCountDownView(Context context) {
        super(context);
        initView(context);
    }
    public ConnectCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public ConnectCountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    private void initView(Context context) {
        this.context = context;
        handler = new CountDownHandler(this);
        countDownView = View.inflate(this.context, R.layout.hani_connect_count_down, this);
        findViews();
        initListeners();
    }

    private void initListeners() {
    }

    private void findViews() {
        numberText = (TextView) countDownView.findViewById(R.id.number_countdown);
    }

    public void start() {
        // With no start number set, the count is 5: start shows 5, the ticks show 4, 3, 2 and 1,
        // and the fifth tick reaches 0 and finishes.
        if (remainingSeconds <= 0) {
            remainingSeconds = DEFAULT_COUNT;
        }
        numberText.setText(remainingSeconds + "");
        numberText.setVisibility(VISIBLE);
        // Drops any tick already queued before posting a new one.
        handler.removeMessages(MSG_TICK);
        handler.sendEmptyMessageDelayed(MSG_TICK,TICK_INTERVAL);
    }

    public void setCountDownStartNumber(int startNumber) {
        remainingSeconds = startNumber;
    }

    static class CountDownHandler extends Handler {
        private WeakReference<ConnectCountDownView> viewRef;

        public CountDownHandler(ConnectCountDownView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ConnectCountDownView view = viewRef.get();
            if (MSG_TICK == msg.what && view != null) {
                view.remainingSeconds--;
                if (view.remainingSeconds <= 0) {
                    // Clears every pending message and callback on this handler, not only
                    // MSG_TICK.
                    removeCallbacksAndMessages(null);
                    if (view.countDownListener != null) {
                        view.countDownListener.onFinish();
                    }
                    view.numberText.setVisibility(GONE);
                    return;
                }
                view.numberText.setText(view.remainingSeconds + "");

                // The next tick is posted only when the animation ends, so the gap between numbers
                // is the animation's length plus one second.
                new StartPublishAnimation().playShowCircle(view.numberText, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeMessages(MSG_TICK);
                        sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        }
    }

    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    public interface CountDownListener {
        void onStart();
        void onFinish();
    }

    /**
     * Stops further ticks but leaves the text visible and remainingSeconds unchanged, so a later
     * start() resumes from that value unless it has reached 0.
     */
    public void cancel() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
