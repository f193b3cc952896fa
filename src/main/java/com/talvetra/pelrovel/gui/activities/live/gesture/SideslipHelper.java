/*
 * Drives a three-position horizontal slide of registered views: Normal at translation 0,
 * FullScreen at plus the screen width and Rank at minus the screen width. A touch owner calls
 * onDragBegin, onDragProcess and onDragEnd in that order. The drag moves the views live, and the
 * end picks a target position from fling velocity or final position and animates to it. Every
 * movement, dragged or animated, passes through showAtTranslationX, which records
 * mCurrentTranslationX, applies translation and fades, and reports exact arrivals to the
 * PageChangeListener. While the one shared ValueAnimator runs, it blocks new drags and new
 * animations.
 */
package com.talvetra.pelrovel.gui.activities.live.gesture;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 将侧滑功能封装起来
 */
public class SideslipHelper {

    /**
     * Views shifted by the current translation when it is zero or positive.
     */
    private ArrayList<View> mRightTransViews = new ArrayList<>();

    /**
     * Views faded out as translation grows toward the screen width and made invisible when it
     * reaches it.
     */
    private ArrayList<View> mRightHideViews = new ArrayList<>();
    /**
     * Views faded in once the hide views reach zero alpha, and faded out again as soon as
     * translation leaves the full-screen end.
     */
    private ArrayList<View> mRightVisibleViews = new ArrayList<>();
    private ArrayList<View> mLeftTransViews = new ArrayList<>();

    private static final int ANIMATION_DURATION = 250;
    public static final int SWIPE_LEFT_THRESHOLD = 100;
    /**
     * Translation at drag start; both the live drag offset and the end decision are measured from
     * it.
     */
    private float mBeginDragTranslationX;
    /**
     * Last translation passed to showAtTranslationX, in pixels; drags clamp it to the range from
     * minus to plus screen width.
     */
    private float mCurrentTranslationX;

    private boolean mDragging = false;
    private ValueAnimator mAnimator;

    /**
     * Set once the visible views start fading out, so that fade runs once per departure from full
     * screen rather than on every drag frame; cleared when alpha returns to zero.
     */
    private boolean isLeave;

    private PageChangeListener mPageChangeListener;

    /**
     * When true, a drag ending right of center or a rightward fling from Normal returns to Normal
     * instead of FullScreen.
     */
    boolean mAbandonFullScreen;

    String mRoomId;

    public SideslipHelper() {
        // Fling thresholds come from the platform already scaled for screen density, in pixels per
        // second.
        ViewConfiguration vc = ViewConfiguration.get(AppManager.getInstance().getApplication());
        mMaxVelocity = vc.getScaledMaximumFlingVelocity();
        mMinimumFlingVelocity = vc.getScaledMinimumFlingVelocity();
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public void addRightTransViews(View... views) {
        for (View v : views) {
            mRightTransViews.add(v);
        }
    }

    public void addRightHideViews(View... views) {
        for (View v : views) {
            mRightHideViews.add(v);
        }
    }

    public void removeRightHideView(View view) {
        mRightHideViews.remove(view);
    }

    public void addRightVisibleViews(View... views) {
        for (View v : views) {
            // Unlike the other add methods, this one skips views already registered.
            if (!mRightVisibleViews.contains(v)) {
                mRightVisibleViews.add(v);
            }
        }
    }

    public void removeRightVisibleView(View view) {
        mRightVisibleViews.remove(view);
    }

    public void addLeftTransViews(View... views) {
        for (View v : views) {
            mLeftTransViews.add(v);
        }
    }

    /**
     * Jumps without animation; showAtTranslationX reports Normal only if the translation was not
     * already zero.
     */
    public void showNormal() {
        showAtTranslationX(0);
    }

    public void smoothToFullScreen() {
        // Ignored while any slide animation runs, so a second request cannot restart from a
        // mid-flight value.
        if (mAnimator != null && mAnimator.isRunning())
            return;

        // Already at the target: no animation and no analytics event.
        if (mCurrentTranslationX == PelrovelKit.getScreenWidth())
            return;

        mAnimator = ValueAnimator.ofFloat(mCurrentTranslationX, PelrovelKit.getScreenWidth());
        mAnimator.setDuration(ANIMATION_DURATION);
        // A decelerate factor of 2 starts fast and eases into the end position.
        mAnimator.setInterpolator(new DecelerateInterpolator(2));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationX = (float) animation.getAnimatedValue();
                // Each frame routes through showAtTranslationX, so the page change fires on the
                // frame whose value equals the width exactly.
                showAtTranslationX(translationX);
            }
        });
        mAnimator.start();

        // The event is logged when the animation starts, not when it finishes.
        HashMap<String, String> map = new HashMap<>();
        map.put("roomid", mRoomId);
        StatManager.getManager().trackEvent("ml_live_21_phonevideo_full_screen", map);
    }

    public void smoothToNormal() {
        if (mAnimator != null && mAnimator.isRunning())
            return;

        if (mCurrentTranslationX == 0)
            return;

        // Animates from wherever the views are now, so it also snaps back a partial drag.
        mAnimator = ValueAnimator.ofFloat(mCurrentTranslationX, 0);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator(2));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationX = (float) animation.getAnimatedValue();
                showAtTranslationX(translationX);
            }
        });
        mAnimator.start();

        HashMap<String, String> map = new HashMap<>();
        map.put("roomid", mRoomId);
        StatManager.getManager().trackEvent("ml_live_21_phonevideo_full_back", map);
    }

    public void smoothToRank() {
        if (mAnimator != null && mAnimator.isRunning())
            return;

        if (mCurrentTranslationX == -PelrovelKit.getScreenWidth())
            return;

        // Negative target; showAtTranslationX shifts views only for non-negative values, so these
        // frames update mCurrentTranslationX and page state without moving the right-trans views.
        mAnimator = ValueAnimator.ofFloat(mCurrentTranslationX, -PelrovelKit.getScreenWidth());
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator(2));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationX = (float) animation.getAnimatedValue();
                showAtTranslationX(translationX);
            }
        });
        mAnimator.start();

        HashMap<String, String> map = new HashMap<>();
        map.put("roomid", mRoomId);
        StatManager.getManager().trackEvent("honey_phonevideo_slide_rank", map);
    }

    /**
     * Collects drag motion for the fling decision; created lazily and recycled at drag end.
     */
    VelocityTracker mVelocityTracker;
    int mMinimumFlingVelocity;
    int mMaxVelocity;

    /**
     * Creates the tracker on first use within a drag, then adds the event.
     */
    private void acquireVelocityTracker(final MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            // recycle returns the tracker to the platform pool, so the field is nulled to stop
            // further use.
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public void toggleSmoothRank() {
        if (mAnimator != null && mAnimator.isRunning())
            return;

        // Any non-zero position, including FullScreen, goes back to Normal.
        if (mCurrentTranslationX == 0)
            smoothToRank();
        else
            smoothToNormal();
    }

    private void showAtTranslationX(float translationX) {
        int screenW = PelrovelKit.getScreenWidth();

        // Page callbacks fire only on a change that lands exactly on 0, the width or minus the
        // width; intermediate drag values report nothing.
        if (mCurrentTranslationX != translationX) {
            if (translationX == 0)
                onPageChaned(Page.Normal);
            else if (translationX == screenW)
                onPageChaned(Page.FullScreen);
            else if (translationX == -screenW)
                onPageChaned(Page.Rank);
        }
        mCurrentTranslationX = translationX;

        // Negative translations only update the stored value here.
        if (translationX >= 0) {
            for (final View view : mRightTransViews) {
                view.setTranslationX(translationX);
                view.invalidate();
            }

            for (View view : mRightHideViews) {
                // Example: width 1080 and translation 540 give alpha 0.5; at 1080 alpha is 0.
                float alpha = 1 - (1 * translationX / screenW);
                if (alpha == 0) {
                    if (view.getVisibility() != View.GONE) {
                        view.setVisibility(View.INVISIBLE);
                    }
                    for (View rightView : mRightVisibleViews) {
                        // The loop stops at the first view that is already VISIBLE or GONE, so
                        // views after it are not faded in on this pass.
                        if (rightView.getVisibility() != View.VISIBLE && rightView.getVisibility() != View.GONE) {
                            rightView.setAlpha(0);
                            rightView.setVisibility(View.VISIBLE);
                            ObjectAnimator animator = ObjectAnimator.ofFloat(rightView, View.ALPHA, 0, 1);
                            animator.setDuration(150);
                            animator.start();
                        } else {
                            break;
                        }
                    }
                    isLeave = false;

                } else {
                    // Alpha above zero means content has left the full-screen end; the visible
                    // views fade out only once per departure.
                    if (!isLeave) {
                        for (final View rightView : mRightVisibleViews) {
                            // A GONE view ends the loop, leaving later views untouched.
                            if (rightView.getVisibility() == View.GONE) {
                                break;
                            }

                            rightView.setAlpha(1);
                            ObjectAnimator animator = ObjectAnimator.ofFloat(rightView, View.ALPHA, 1, 0);
                            animator.setDuration(150);
                            animator.start();
                            animator.addListener(new ValueAnimator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Hidden after the fade and also on cancel, so the view does
                                    // not stay half-faded.
                                    rightView.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    rightView.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }
                        isLeave = true;
                    }
                    view.setAlpha(alpha);
                    // GONE views keep their state; only views that are not GONE are made visible
                    // again.
                    if (view.getVisibility() != View.GONE) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public void onDragBegin(MotionEvent ev, MotionEvent event) {
        // No drag starts during an animation or with nothing to move; mDragging stays false, so
        // the later drag calls are ignored.
        if ((mAnimator != null && mAnimator.isRunning()) || mRightTransViews.size() == 0)
            return;

        mDragging = true;
        mBeginDragTranslationX = mCurrentTranslationX;
        acquireVelocityTracker(ev);
        // Both the first event and the current one feed the tracker, giving it a start sample.
        acquireVelocityTracker(event);
    }

    public void onDragProcess(MotionEvent event1, MotionEvent event2) {
        if (!isDragValid())
            return;

        // The offset is the raw finger travel since the first event. Example: begin 0, first rawX
        // 100, current rawX 400 gives 300.
        float translationX = mBeginDragTranslationX + event2.getRawX() - event1.getRawX();

        int screenWidth = PelrovelKit.getScreenWidth();
        // Clamped to plus or minus the width; with width 1080, begin 1080 and +200 travel yields
        // 1080.
        translationX = Math.max(-screenWidth, Math.min(translationX, screenWidth));
        showAtTranslationX(translationX);
        acquireVelocityTracker(event2);

    }

    public void onDragEnd(MotionEvent ev, MotionEvent event) {
        if (!isDragValid())
            return;

        mDragging = false;
        acquireVelocityTracker(event);

        int screenW = PelrovelKit.getScreenWidth();
        float diffOffset = mCurrentTranslationX - mBeginDragTranslationX;

        float velocityX = 0;
        final VelocityTracker velocityTracker = mVelocityTracker;
        // Units of 1000 give pixels per second, capped at the platform maximum fling velocity.
        velocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
        velocityX = velocityTracker.getXVelocity();
        // A fling animates only for the combinations below; a rightward fling that starts at
        // FullScreen matches none and leaves the views where the drag put them.
        if (Math.abs(velocityX) > mMinimumFlingVelocity) {
            // 快速滑动
            if (mBeginDragTranslationX == screenW && diffOffset < 0) {
                // 从全屏滑到normal
                smoothToNormal();

            } else if (mBeginDragTranslationX == -screenW && diffOffset > 0) {
                // 从排行滑到normal
                smoothToNormal();
            } else if (mBeginDragTranslationX == 0) { // 如果最初是在normal模式
                // A rightward fling from Normal respects mAbandonFullScreen. The position-based
                // branch below checks it too.
                if (diffOffset > 0) { // 外滑
                    if (!mAbandonFullScreen)
                        smoothToFullScreen();
                    else
                        smoothToNormal();

                } else { // 抽屉
                    // A fling with zero net offset from Normal also lands here and goes to Rank.
                    smoothToRank();
                }
            }
        } else {
            // 根据位置判断
            if (mCurrentTranslationX < -screenW / 2) {
                // Position test with width 1080: below -540 goes to Rank, above 540 goes to
                // FullScreen unless it is abandoned, anything else to Normal. Integer division
                // rounds odd widths toward zero.
                smoothToRank();

            } else if (mCurrentTranslationX > screenW / 2 && !mAbandonFullScreen) {
                smoothToFullScreen();
            } else {
                smoothToNormal();
            }
        }
        // Reports a left swipe when the drag started at Normal and moved over 100 px left. It also
        // does so when the drag started past half toward Rank with zero offset but the finger
        // travelled over 100 px left, as when clamping holds a leftward drag at Rank; anything
        // else is a right swipe.
        if ((mBeginDragTranslationX == 0 && diffOffset < -100)
                || (mBeginDragTranslationX < -screenW / 2 && diffOffset == 0 && event.getRawX() - ev.getRawX() < -100)) {
            // 左滑动作
            if (null != mPageChangeListener) {
                mPageChangeListener.onEndSwipeLeft();
            }
        } else { // 右滑
            if (null != mPageChangeListener) {
                mPageChangeListener.onEndSwipeRight();
            }
        }
        // Release runs after the decision even when no animation starts, so each drag begins with
        // a fresh tracker.
        releaseVelocityTracker();
    }

    public boolean isDragValid() {
        // True only while a drag is in progress, no animation runs and at least one view is
        // registered to move.
        return !((mAnimator != null && mAnimator.isRunning()) || mRightTransViews.size() == 0 || !mDragging);

    }

    public enum Page {
        Normal, FullScreen, Rank;
    }

    public Page getCurrentPage() {
        final float w = PelrovelKit.getScreenWidth();
        // Unlike the exact matches in showAtTranslationX, this rounds to the nearest position:
        // with width 1080, -540 is Rank and -539 is Normal.
        if (mCurrentTranslationX <= -w / 2) {
            return Page.Rank;
        } else if (mCurrentTranslationX >= w / 2) {
            return Page.FullScreen;
        } else {
            return Page.Normal;
        }
    }

    public boolean ismAbandonFullScreen() {
        return mAbandonFullScreen;
    }

    public void setAbandonFullScreen(boolean mAbandonFullScreen) {
        this.mAbandonFullScreen = mAbandonFullScreen;
    }

    /**
     * Forwards to the listener; with none set, the change is dropped.
     */
    public void onPageChaned(Page page) {
        if (mPageChangeListener != null)
            mPageChangeListener.onPageChanged(page);
    }

    public interface PageChangeListener {
        void onPageChanged(Page page);

        void onEndSwipeLeft();

        void onEndSwipeRight();
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.mPageChangeListener = pageChangeListener;
    }
}
