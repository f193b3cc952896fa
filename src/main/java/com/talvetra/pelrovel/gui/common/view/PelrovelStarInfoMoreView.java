/*
 * Fetches a two-line info banner from a server request and plays it as a timed animation.
 * requestInfo sends the request. When the reply has both a non-empty description and a non-empty
 * address, it hands them to showInfo; otherwise it goes straight to the end listener. showInfo
 * chains seven animators into one AnimatorSet that moves the view sideways through setTranslationX
 * and changes clipScale, and draw reads clipScale to clip the content to a centred horizontal
 * band. The end listener runs after the slide-out step ends or when the request fails;
 * cancelAnimation stops the sequence and resets the view.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UserCardRoomOpenInfoRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.UserCardRoomOpenInfo;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.sdk.R;

public class PelrovelStarInfoMoreView extends FrameLayout {
    /**
     * 进入屏幕动画时长
     */
    private static final int SLIDE_IN_DURATION = 100;
    /**
     * 直接进入展开动画时长
     */
    private static final int FADE_IN_DURATION = 100;

    /**
     * Used by the slide-back step, which brings the view from -1000 back to 0 after the thin band
     * opens; the final exit uses EXIT_DURATION instead.
     */
    private static final int SLIDE_OUT_DURATION = 200;
    /**
     * 缩放动画时长
     */
    private static final int SCALE_IN_DURATION = 200;
    /**
     * 停留时长
     */
    private static final int HOLD_DURATION = 5000;
    /**
     * 缩放动画时长
     */
    private static final int SCALE_OUT_DURATION = 200;
    /**
     * 退出动画时长
     */
    private static final int EXIT_DURATION = 200;

    private EmoteTextView mainTextView;
    private EmoteTextView subTextView;

    private Context context;
    /**
     * 裁剪控制量范围在[0,1]之间
     */
    private float clipScale = 1;
    /**
     * Holds the running sequence so that showInfo and cancelAnimation can cancel it before
     * starting another one or tearing it down.
     */
    private AnimatorSet animatorSet;

    private int offsetPx;//上下要显示的距离
    /**
     * offsetPx divided by the view height: the fraction of the height the clip band keeps while
     * the view slides. For example, a 100 px tall view at density 2 gives 10 / 100 = 0.1, a 10 px
     * band.
     */
    private float offsetRatio;

    public PelrovelStarInfoMoreView(Context context) {
        super(context);
        init(context, null);
    }

    public PelrovelStarInfoMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PelrovelStarInfoMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PelrovelStarInfoMoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Starts INVISIBLE, so nothing shows until the first slide step ends. Clearing willNotDraw
     * makes sure the overridden draw, and so the clip, runs for this layout.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_starinfo_more, this);
        setVisibility(INVISIBLE);
        setWillNotDraw(false);
        this.context = context;
        // dpToPx reads the display metrics through the context field, so the field must be
        // assigned before this call.
        offsetPx = dpToPx(5);
        mainTextView = (EmoteTextView) findViewById(R.id.tv_info_more_main);
        subTextView = (EmoteTextView) findViewById(R.id.tv_info_more_sub);
    }

    /**
     * Keeps only a horizontal band centred on the middle, clipScale * height tall. With height
     * 100: clipScale 0.1 gives top 45 and bottom 55, and clipScale 1 gives the full 0 to 100. save
     * and restore keep the clip from reaching later drawing.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(new RectF(0, getHeight() / 2.0F - clipScale * getHeight() / 2.0F, getWidth(),
                getHeight() / 2.0F + clipScale * getHeight() / 2.0F));
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * The result arrives only through the callback. A null bean, null data, or an empty address or
     * description ends the flow through notifyEnd without showing anything. onCancel does nothing,
     * so the end listener is not called in that case.
     */
    public void requestInfo(String starid, String momoId) {
        new UserCardRoomOpenInfoRequest(starid, momoId, new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean baseApiBean) {
                handleInfo((UserCardRoomOpenInfo) baseApiBean);
            }

            public void handleInfo(UserCardRoomOpenInfo baseApiBean) {
                if (baseApiBean == null || baseApiBean.getData() == null) {
                    notifyEnd();
                    return;
                }

                if (StringUtils.isEmpty((CharSequence) baseApiBean.getData().getTitle_addr())
                        || StringUtils.isEmpty((CharSequence) baseApiBean.getData().getTitle_desc())) {
                    notifyEnd();
                    return;
                }

                // The description becomes the main line and the address the sub line.
                showInfo(baseApiBean.getData().getTitle_desc(), baseApiBean.getData().getTitle_addr());
            }

            @Override
            public void onError(int responseCode, String msg) {
                notifyEnd();
            }

            @Override
            public void onCancel() {

            }
        }).headSafeRequest();
    }

    private void notifyEnd() {
        if (endListener != null) {
            endListener.onEnd();
        }
    }

    /**
     * Acts only while the set is running. The set's cancel listener still runs during cancel(),
     * and it is removed afterwards.
     */
    public void cancelAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
        }
    }

    /**
     * The running set is cancelled before the new texts are set, because its cancel listener
     * clears both text views and would otherwise wipe out the new texts.
     */
    private void showInfo(String mainText, String subText) {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        mainTextView.setText(mainText);
        subTextView.setText(subText);
        // Uses the current height, so the view must already be laid out for the band size to mean
        // anything.
        offsetRatio = (float) offsetPx / getHeight();
        animatorSet = new AnimatorSet();
        // The view is still invisible while it moves 1000 px to the left. It becomes visible only
        // at the end of this step, off to the side, and the band then opens there before the view
        // slides back.
        ValueAnimator slideInAnimator = ValueAnimator.ofInt(0, -1000);
        slideInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                setTranslationX(h);
            }
        });
        slideInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(VISIBLE);
            }
        });
        slideInAnimator.setDuration(SLIDE_IN_DURATION);
        slideInAnimator.setInterpolator(new DecelerateInterpolator());

        ValueAnimator clipInAnimator = ValueAnimator.ofFloat(0, offsetRatio);
        clipInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                clipScale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        clipInAnimator.setDuration(FADE_IN_DURATION);
        clipInAnimator.setInterpolator(new DecelerateInterpolator());

        ValueAnimator slideBackAnimator = ValueAnimator.ofInt(-1000, 0);

        slideBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                setTranslationX(h);
            }
        });

        slideBackAnimator.setDuration(SLIDE_OUT_DURATION);
        slideBackAnimator.setInterpolator(new DecelerateInterpolator());


        ValueAnimator clipfullAnimator = ValueAnimator.ofFloat(offsetRatio, 1);
        clipfullAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                clipScale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        clipfullAnimator.setDuration(SCALE_IN_DURATION);
        clipfullAnimator.setInterpolator(new DecelerateInterpolator());

        // Has no listeners and serves only as the five-second pause in the sequence, while the
        // view is fully unclipped.
        ValueAnimator holdAnimator = ValueAnimator.ofFloat(0, 1);
        holdAnimator.setDuration(HOLD_DURATION);

        ValueAnimator clipOutAnimator = ValueAnimator.ofFloat(1, offsetRatio);
        clipOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                clipScale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        clipOutAnimator.setDuration(SCALE_OUT_DURATION);
        clipOutAnimator.setInterpolator(new DecelerateInterpolator());


        ValueAnimator slideOutAnimator = ValueAnimator.ofInt(0, -1000);

        slideOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                setTranslationX(h);
            }
        });
        slideOutAnimator.setDuration(EXIT_DURATION);
        // After a normal finish the view is hidden and the caller is told the banner is done.
        // Translation stays at -1000 and clipScale at offsetRatio until the next run.
        slideOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(INVISIBLE);
                notifyEnd();
            }
        });
        slideOutAnimator.setInterpolator(new DecelerateInterpolator());

        // Total run time is 100 + 100 + 200 + 200 + 5000 + 200 + 200 = 6000 ms.
        animatorSet.playSequentially(slideInAnimator, clipInAnimator, slideBackAnimator, clipfullAnimator,
                holdAnimator, clipOutAnimator, slideOutAnimator);
        animatorSet.start();
        // Undoes what the sequence changed on cancel: clears the texts, hides the view and sets
        // the horizontal offset back to 0. clipScale is left as it was.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mainTextView.setText("");
                subTextView.setText("");
                setVisibility(INVISIBLE);
                setTranslationX(0);//重置
            }
        });
    }

    private int dpToPx(float f) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, getDisplayMetrics()));
    }

    private DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Called on an empty or failed response and after the slide-out step ends.
     */
    public interface OnEndListener {
        void onEnd();
    }

    private OnEndListener endListener;

    public void setOnEndListener(OnEndListener onEndListener) {
        this.endListener = onEndListener;
    }
}
