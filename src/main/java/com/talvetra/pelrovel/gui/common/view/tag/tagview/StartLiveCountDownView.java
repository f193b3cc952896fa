/*
 * Plays the pre-live countdown using a handler message loop. Each message shows the next image
 * with a circle animation, and the end of that animation schedules the next message 800 ms later.
 * When no images remain, the view hides, notifies the listener once and asks the owning tag view
 * to play its exit animation. start begins the loop. finish ends it immediately without touching
 * pending messages.
 */
package com.talvetra.pelrovel.gui.common.view.tag.tagview;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.pelrovel.foundation.util.NoLeakHandler;
import com.talvetra.pelrovel.foundation.util.NoLeakHandlerInterface;
import com.talvetra.pelrovel.gui.common.view.tag.StartPublishAnimation;
import com.talvetra.pelrovel.sdk.R;

public class StartLiveCountDownView extends FrameLayout implements NoLeakHandlerInterface {
    /**
     * Shown from the last index to the first, because the index is remaining after it has been
     * decremented.
     */
    private final int[] countdownDrawables = {
            R.drawable.hani_start_countdown_1, R.drawable.hani_start_countdown_2, R.drawable.hani_start_countdown_3
    };
    private static final int msgCountdown = 1;
    private static final int countdownDelayMs = 800;


    /**
     * Images still to show. It equals the next index plus one and is set only in initView, never
     * by start.
     */
    private int remaining;
    private ImageView countdownImage;
    private OnTagViewClickListener listener;
    private BaseTagView tagView;
    Handler handler = new NoLeakHandler(this).getHandler();

    public StartLiveCountDownView(@NonNull Context context, BaseTagView tagView) {
        super(context);
        this.tagView = tagView;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hani_countdown, this, true);
        countdownImage = (ImageView) findViewById(R.id.countdown);
        remaining = countdownDrawables.length;
    }

    public void start() {
        // Clears any pending step first, so repeated start calls do not run parallel loops.
        handler.removeMessages(msgCountdown);
        handler.sendEmptyMessage(msgCountdown);
    }

    public void finish() {
        setVisibility(INVISIBLE);
        if (listener != null) {
            listener.onAnimationEnded();
        }
        tagView.playExitAnimation();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (countdownImage != null) {
            countdownImage.clearAnimation();
        }
    }

    /**
     * Makes the end handling run once per instance. It is never reset, so a start after completion
     * only hides the view.
     */
    private boolean endNotified = false;

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == msgCountdown) {
            // Trace: remaining 3 shows index 2, then 2 shows index 1, then 1 shows index 0, and 0
            // takes this branch.
            if (remaining <= 0) {
                setVisibility(INVISIBLE);
                if (endNotified) {
                    return;
                }
                endNotified = true;
                if (listener != null) {
                    listener.onAnimationEnded();
                }
                tagView.playExitAnimation();
                return;
            }

            --remaining;
            countdownImage.setImageResource(countdownDrawables[remaining]);
            new StartPublishAnimation().playShowCircle(countdownImage, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Removing pending messages before the delayed send keeps at most one
                            // step queued, even if animations overlap.
                            handler.removeMessages(msgCountdown);
                            handler.sendEmptyMessageDelayed(msgCountdown, countdownDelayMs);
                        }
                    });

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

    public void setListener(OnTagViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
