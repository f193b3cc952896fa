/*
 * Runs an odometer-style count from currentNumber to newNumber by sliding two stacked
 * PelrovelThreeDNumTextView children vertically, one step at a time. Callers set the start with
 * setCurrentNumber, then the target with setNewNumber, which picks the direction and the per-step
 * duration, then call startScroll. In each step firstView slides out by its own height while
 * nextView slides in showing the next value. When the front animation ends, firstView takes that
 * value and either the next step starts or, once the target is reached, the
 * NumberAnimationListener's onScrollEnd runs. With computeDiff set, each step moves numberDiff;
 * otherwise it moves 1.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.sdk.R;

public class PelrovelThreeDNumberPageView extends RelativeLayout {
    com.talvetra.pelrovel.gui.common.view.layout.RoundRelativeLayout rootLayout;
    Context context;
    PelrovelThreeDNumTextView firstView;
    PelrovelThreeDNumTextView nextView;

    int itemHeight;
    int itemWidth;
    int duration;
    /**
     * Total time in ms that setNewNumber splits across the steps, and the delay before onScrollEnd
     * when the number does not change.
     */
    int holdDuration = 2000;
    int currentNumber = -1;
    int newNumber = -1;
    ScrollDirection scrollDirection = ScrollDirection.SCROLLNONE;
    NumberAnimationListener numberListener;
    /**
     * Step size, used only when computeDiff is true. The last step overwrites it with the
     * remaining distance.
     */
    int numberDiff = 1;
    boolean computeDiff = false;

    /**
     * Bound to the main looper, so the delayed no-change callback runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    AnimationSet scrollDownSet = new AnimationSet(true);
    AnimationSet scrollUpSet = new AnimationSet(true);


    enum ScrollDirection {
        SCROLLNONE,
        SCROLLTOUP,
        SCROLLDOWN,
    }

    public PelrovelThreeDNumberPageView(Context context) {
        super(context);
        init(context, null);
    }

    public PelrovelThreeDNumberPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PelrovelThreeDNumberPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PelrovelThreeDNumberPageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_number_pager, this);
        this.context = context;
        rootLayout = (com.talvetra.pelrovel.gui.common.view.layout.RoundRelativeLayout) findViewById(R.id.root);

        firstView = (PelrovelThreeDNumTextView) findViewById(R.id.first_view);
        nextView = (PelrovelThreeDNumTextView) findViewById(R.id.next_view);

        itemWidth = dpToPx(52);
        itemHeight = dpToPx(52);
    }

    public void applyScale(float scale) {
        firstView.applyScale(scale);
        nextView.applyScale(scale);
    }

    private int dpToPx(float f) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, getDisplayMetrics()));
    }

    private DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Puts stepping back to one unit at a time.
     */
    public void reset() {
        computeDiff = false;
        numberDiff = 1;
    }

    public void setNumberDiff(int numberDiff) {
        this.numberDiff = numberDiff;
    }

    public void setComputeDiff(boolean computeDiff) {
        this.computeDiff = computeDiff;
    }

    /**
     * setNewNumber overwrites duration, so a value set here survives only if this is called after
     * setNewNumber.
     */
    public void setEachDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Both children show the start value, so the first step does not show a jump.
     */
    public void setCurrentNumber(int number) {
        this.currentNumber = number;
        firstView.setNumber(currentNumber);
        nextView.setNumber(currentNumber);
    }

    /**
     * Call after setCurrentNumber, because direction and duration depend on it. The per-step time
     * is holdDuration divided by the full distance, using integer division. For example, 5 to 9
     * gives SCROLLDOWN at 2000 / 4 = 500 ms. With computeDiff and numberDiff 5, the steps 0 to 10
     * get 200 ms each, and only two steps run.
     */
    public void setNewNumber(int number) {
        this.newNumber = number;
        if (this.newNumber > this.currentNumber) {
            this.scrollDirection = ScrollDirection.SCROLLDOWN;
            duration = holdDuration / (newNumber - currentNumber);
        } else if (this.newNumber < this.currentNumber) {
            this.scrollDirection = ScrollDirection.SCROLLTOUP;
            duration = holdDuration / (currentNumber - newNumber);

        } else {
            this.scrollDirection = ScrollDirection.SCROLLNONE;
            duration = holdDuration;
        }
    }

    /**
     * An equal target does not animate: onScrollEnd is posted after holdDuration, 2000 ms by
     * default.
     */
    public void startScroll() {
        if (scrollDirection == ScrollDirection.SCROLLDOWN) {
            scrollDown();
        } else if (scrollDirection == ScrollDirection.SCROLLTOUP) {
            scrollUp();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (numberListener != null) {
                        numberListener.onScrollEnd();
                    }
                }
            }, holdDuration);
        }
    }

    private void scrollDown() {
        // The height is read on every step, so the view must be laid out before scrolling starts.
        int oneRange = firstView.getHeight();
        // Rising values move the current number up and out (0 to -height) while the incoming one
        // rises from below (+height to 0).
        TranslateAnimation frontAnimation = new TranslateAnimation(0, 0, 0, 0 - oneRange);
        TranslateAnimation nextAnimation = new TranslateAnimation(0, 0, oneRange, 0);

        frontAnimation.setDuration(duration);
        nextAnimation.setDuration(duration);

        // The remaining distance is re-checked on every step. Going from 5 to 9, the steps 5-6,
        // 6-7 and 7-8 accelerate and only the final 8-9 step decelerates. A last computeDiff step
        // larger than 1 also accelerates.
        if (Math.abs(currentNumber - newNumber) == 1) {
            frontAnimation.setInterpolator(new DecelerateInterpolator());
            nextAnimation.setInterpolator(new DecelerateInterpolator());
        } else {
            frontAnimation.setInterpolator(new AccelerateInterpolator());
            nextAnimation.setInterpolator(new AccelerateInterpolator());
        }

        scrollDownSet.addAnimation(frontAnimation);
        scrollDownSet.addAnimation(nextAnimation);
        firstView.startAnimation(frontAnimation);
        nextView.startAnimation(nextAnimation);
        scrollDownSet.start();

        frontAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With computeDiff, a remaining distance within numberDiff jumps straight to the
                // target and stores that distance in numberDiff; otherwise the value advances by
                // numberDiff. For example, 0 to 12 with numberDiff 5 goes 0 to 5, then 10, then
                // 12, leaving numberDiff at 2.
                if (computeDiff) {
                    if (Math.abs(newNumber - currentNumber) <= numberDiff) {
                        numberDiff = Math.abs(newNumber - currentNumber);
                        currentNumber = newNumber;
                    } else {
                        currentNumber += numberDiff;
                    }
                } else {
                    currentNumber = (currentNumber + 1);
                }

                firstView.setNumber(currentNumber);
                firstView.requestLayout();

                // Each further step is started from the end of the previous one, using the updated
                // currentNumber.
                if (currentNumber != newNumber) {
                    scrollDown();
                } else {
                    if (numberListener != null) {
                        numberListener.onScrollEnd();
                    }
                }
            }
        });
        nextAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Works out the same next value as the front end handler, so nextView shows the
                // number that firstView will take when the step ends; the two calculations must
                // stay in step.
                int nextNumber = 0;
                if (computeDiff) {
                    if (Math.abs(newNumber - currentNumber) <= numberDiff) {
                        nextNumber = newNumber;
                    } else {
                        nextNumber = currentNumber + numberDiff;
                    }
                } else {
                    nextNumber = currentNumber + 1;
                }
                nextView.setNumber(nextNumber);
                nextView.requestLayout();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The mirror of scrollDown for falling values: the current number slides down and out (0 to
     * +height) and the incoming one drops in from above.
     */
    private void scrollUp() {
        int oneRange = firstView.getHeight();
        TranslateAnimation frontAnimation = new TranslateAnimation(0, 0, 0, oneRange);
        TranslateAnimation nextAnimation = new TranslateAnimation(0, 0, 0 - oneRange, 0);

        frontAnimation.setDuration(duration);
        nextAnimation.setDuration(duration);
        if (Math.abs(currentNumber - newNumber) == 1) {
            frontAnimation.setInterpolator(new DecelerateInterpolator());
            nextAnimation.setInterpolator(new DecelerateInterpolator());
        } else {
            frontAnimation.setInterpolator(new AccelerateInterpolator());
            nextAnimation.setInterpolator(new AccelerateInterpolator());
        }

        scrollUpSet.addAnimation(frontAnimation);
        scrollUpSet.addAnimation(nextAnimation);
        firstView.startAnimation(frontAnimation);
        nextView.startAnimation(nextAnimation);
        scrollUpSet.start();

        frontAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Same clipping rule as in scrollDown, moving downward: a remaining distance
                // within numberDiff lands on the target, and otherwise the value drops by
                // numberDiff.
                if (computeDiff) {
                    if (Math.abs(currentNumber - newNumber) <= numberDiff) {
                        numberDiff = Math.abs(currentNumber - newNumber);
                        currentNumber = newNumber;
                    } else {
                        currentNumber -= numberDiff;
                    }
                } else {
                    currentNumber = (currentNumber - 1);
                }

                firstView.setNumber(currentNumber);
                firstView.requestLayout();

                if (currentNumber != newNumber) {
                    scrollUp();
                } else {
                    if (numberListener != null) {
                        numberListener.onScrollEnd();
                    }
                }
            }
        });
        nextAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Works out the same smaller value that the front end handler will assign, so both
                // views agree when the step ends.
                int nextNumber = 0;
                if (computeDiff) {
                    if (Math.abs(currentNumber - newNumber) <= numberDiff) {
                        nextNumber = newNumber;
                    } else {
                        nextNumber = currentNumber - numberDiff;
                    }
                } else {
                    nextNumber = currentNumber - 1;
                }
                nextView.setNumber(nextNumber);
                nextView.requestLayout();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * onScrollEnd runs once the target has been reached, or after holdDuration when the target
     * equals the current number.
     */
    public interface NumberAnimationListener {
        void onScrollEnd();
    }

    public void setNumberAnimationListener(NumberAnimationListener numberAnimationListener) {
        this.numberListener = numberAnimationListener;
    }
}
