/*
 * Lays out and drives the views of a two-seat audio PK arena inside a shared WindowContainerView:
 * a background, left and right anchor seats, a score board, a timer, a fight-again button and a
 * Lottie intro animation. The views come from WindowViewFactory at construction. Each show method
 * detaches its view if it already has a parent, then re-adds it with positions taken from
 * RadioLiveScreenConfig and the screen width. Seats are appended to windowViews left first, and
 * fight results are applied by that order. Public update methods forward to protected hooks that
 * subclasses override, and the release paths detach views and empty the seat list.
 */
package com.talvetra.pelrovel.radioconnect.pk.arena.anchor;

import android.animation.Animator;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaFightAgainWindowView;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaScoreBoardView;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaTimerWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkFirstBlood;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.radiolive.RadioLiveScreenConfig;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectBaseWindowView;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must supply onLinkSuccess and onPositionsChanged and may override the empty hooks;
 * init runs onBindViews and then onAttached.
 */
public abstract class RadioPkArenaBaseConnectViewManager {
    protected AbsLiveController liveController;
    public StarPkArenaLinkSuccessInfo linkSuccessInfo;
    public RadioPkArenaAnchorView leftAnchorView;
    public RadioPkArenaAnchorView rightAnchorView;
    public PkArenaScoreBoardView scoreBoardView;
    public RadioPkArenaBackgroundView backgroundView;
    public PkArenaFightAgainWindowView fightAgainView;
    /**
     * A new instance is created in each load callback of playPkAnimation, and the previous one is
     * detached before the next load starts.
     */
    private LottieAnimationView lottieView;
    /**
     * 动画锁，防止动画重复播放
     */
    private boolean animating = false;
    
    protected WindowContainerView container;
    /**
     * Seats in the order they were first shown, so index 0 is the left seat and index 1 the right
     * one when they are shown in that order; applyFightResult reads seats by position.
     */
    protected List<AudioConnectBaseWindowView> windowViews;
    /**
     * These aliases are filled by initWindows, initScoreView and initStatusView. anchorWindow and
     * opponentWindow point at the left and right seats, pkScoreView at the score board and
     * pkStateView at the background.
     */
    protected RadioPkArenaAnchorView anchorWindow;
    protected RadioPkArenaAnchorView opponentWindow;
    protected PkArenaTimerWindowView pkTimerView;
    protected PkArenaScoreBoardView pkScoreView;
    protected RadioPkArenaBackgroundView pkStateView;
    protected LottieAnimationView effectView;
    protected List<String> cacheList = new ArrayList<>();
    /**
     * Decides whether the background and the timer show their close controls; it is set by
     * setAnchorMode or by initWindows(boolean).
     */
    private boolean anchorMode;

    /**
     * The fight-again view is built first, then the other factory views; none of them is attached
     * until a show or init method runs.
     */
    public RadioPkArenaBaseConnectViewManager(WindowContainerView container, AbsLiveController liveController) {
        this.container = container;
        this.liveController = liveController;
        initFightAgainView();
        initViews();
    }

    protected void initViews() {
        windowViews = new ArrayList<>();
        backgroundView = (RadioPkArenaBackgroundView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_RADIO_PK_ARENA_BACKGROUND);
        // Both seats come from the same factory type; only showLeftAnchor and showRightAnchor tell
        // them apart, by where they place them.
        leftAnchorView = (RadioPkArenaAnchorView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_RADIO_PK_ARENA_ANCHOR);
        rightAnchorView = (RadioPkArenaAnchorView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_RADIO_PK_ARENA_ANCHOR);
        scoreBoardView = (PkArenaScoreBoardView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_PK_ARENA_SCORE_BOARD);
    }


    private void initFightAgainView() {
        fightAgainView = createFightAgainView();
    }

    private PkArenaFightAgainWindowView createFightAgainView() {
        return (PkArenaFightAgainWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_PK_ARENA_FIGHT_AGAIN);
    }

    protected void showFightAgainView() {
        if (container != null && fightAgainView != null) {
            // Removing first lets this run repeatedly without adding the view twice.
            container.removeView(fightAgainView);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(PelrovelKit.dpToPx(75.0f), PelrovelKit.dpToPx(25.0f));
            // Centres the 75 dp button. At a width of 1080 px and density 3, 75 dp is 225 px, so
            // the left margin is (1080 - 225) / 2 = 427 after integer division. The button sits
            // 115.5 dp below pkContentTop.
            params.setMargins((PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(75.0f)) / 2, RadioLiveScreenConfig.pkContentTop + PelrovelKit.dpToPx(115.5f), 0, 0);
            container.addView(fightAgainView, params);
        }
    }

    protected void hideFightAgainView() {
        if (container != null && fightAgainView != null) {
            container.removeView(fightAgainView);
        }
    }

    protected void showBackgroundView(boolean needClose) {
        if (container != null && backgroundView != null) {
            if (backgroundView.getParent() != null) {
                container.removeView(backgroundView);
            }
            // Only a false needClose changes the close view, by hiding it. A true value leaves its
            // current visibility as it is, so a close view hidden earlier stays hidden.
            if (!needClose) {
                backgroundView.setCloseViewVisibility(View.GONE);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, RadioLiveScreenConfig.pkBackgroundTop, 0, 0);
            container.addView(backgroundView, params);
        }
    }

    protected void showLeftAnchor() {
        if (container != null && leftAnchorView != null) {
            if (leftAnchorView.getParent() != null) {
                container.removeView(leftAnchorView);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(PelrovelKit.dpToPx(105.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(RadioLiveScreenConfig.pkAnchorMargin, RadioLiveScreenConfig.pkAnchorTop, 0, 0);
            container.addView(leftAnchorView, params);
            // The contains check keeps each seat in windowViews only once, however often it is
            // shown, so the left seat keeps the index it got first.
            if (!windowViews.contains(leftAnchorView)) {
                windowViews.add(leftAnchorView);
            }
        }
    }

    protected void showRightAnchor() {
        if (container != null && rightAnchorView != null) {
            if (rightAnchorView.getParent() != null) {
                container.removeView(rightAnchorView);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(PelrovelKit.dpToPx(105.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Right-aligns the 105 dp seat through its left margin. With a width of 1080, a margin
            // of 30 and 105 dp = 315 px, the margin is 1080 - 30 - 315 = 735, which leaves 30 px
            // at the right edge.
            params.setMargins(PelrovelKit.getScreenWidth() - RadioLiveScreenConfig.pkAnchorMargin - PelrovelKit.dpToPx(105.0f), RadioLiveScreenConfig.pkAnchorTop, 0, 0);
            container.addView(rightAnchorView, params);
            if (!windowViews.contains(rightAnchorView)) {
                windowViews.add(rightAnchorView);
            }
        }
    }

    protected void showScoreBoard() {
        if (container != null && scoreBoardView != null) {
            if (scoreBoardView.getParent() != null) {
                container.removeView(scoreBoardView);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(RadioLiveScreenConfig.pkScoreBoardMargin, RadioLiveScreenConfig.pkScoreBoardTop, RadioLiveScreenConfig.pkScoreBoardMargin, 0);
            container.addView(scoreBoardView, params);
        }
    }

    /**
     * 清空所有视图
     */
    public void clearViews() {
        // Drops every child of the container, including views this class does not track, but keeps
        // windowViews and the view fields, so the show methods can re-add the views.
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * elapsedRealtime is a start stamp in SystemClock.elapsedRealtime milliseconds, while duration
     * and bonusTime are in whole seconds. Example: duration 300, bonus 60, start 10000 ms and now
     * 100000 ms give time 90, and the method returns 360 - 90 = 270. Once 360 or more seconds have
     * passed it returns 0 rather than a negative value.
     */
    protected long calcRemainSeconds(long bonusTime, long elapsedRealtime, long duration) {
        // Integer division drops the partial second, so 1999 ms counts as 1.
        long time = (SystemClock.elapsedRealtime() - elapsedRealtime) / 1000;
        long allTime = duration + bonusTime;
        if (time < allTime) {
            return allTime - time;
        } else {
            return 0;
        }
    }

    /**
     * Only the left seat shows the first-blood mark. Action 1 shows it (0 is View.VISIBLE) with a
     * click listener, action 2 hides it and clears the listener, and any other action leaves it as
     * it is.
     */
    public void handleFirstBlood(int action, float multiple, String goTo, String toast) {
        if (leftAnchorView != null) {
            if (action == 1) {
                leftAnchorView.setFirstBloodVisibility(0, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click opens goTo when it is non-empty and then shows the toast when
                        // it is non-empty; either, both or neither may happen.
                        if (!TextUtils.isEmpty(goTo)) {
                            GotoHelper.gotoPage(goTo, liveController.getActivty());
                        }

                        if (!TextUtils.isEmpty(toast)) {
                            Toaster.showShortText(toast);
                        }
                    }
                });
            } else if (action == 2) {
                leftAnchorView.setFirstBloodVisibility(View.GONE, null);
            }
        }
    }

    protected void dispatchFirstBlood() {
        // Each step of the chain is null-checked, so a missing controller, live data or
        // first-blood message does nothing.
        if (liveController != null && liveController.getLiveData() != null && liveController.getLiveData().getPbPkFirstBlood() != null) {
            PbPkFirstBlood data = liveController.getLiveData().getPbPkFirstBlood();
            // getNumber turns the action enum into the int that handleFirstBlood compares with 1
            // and 2.
            int action = data.getPayload().getPkFirstBloodAction().getNumber();
            float multiple = data.getPayload().getMultiple();
            String goTo = data.getPayload().getClickGoto();
            String toast = data.getPayload().getToast();
            handleFirstBlood(action, multiple, goTo, toast);
        }
    }

    /**
     * Needs both seats in windowViews and does nothing with fewer than two. Result 1 gives index 0
     * the value 1 and index 1 the value 2, and result 2 swaps them. Result 3 gives 3 and 4, and
     * any other value changes neither seat.
     */
    protected void applyFightResult(int fightResult) {
        if (windowViews != null && windowViews.size() > 1) {
            switch (fightResult) {
                case 1:
                    ((RadioPkArenaAnchorView) windowViews.get(0)).setFightResult(1);
                    ((RadioPkArenaAnchorView) windowViews.get(1)).setFightResult(2);
                    break;
                case 2:
                    ((RadioPkArenaAnchorView) windowViews.get(0)).setFightResult(2);
                    ((RadioPkArenaAnchorView) windowViews.get(1)).setFightResult(1);
                    break;
                case 3:
                    ((RadioPkArenaAnchorView) windowViews.get(0)).setFightResult(3);
                    ((RadioPkArenaAnchorView) windowViews.get(1)).setFightResult(4);
                    break;
                default:
                    break;
            }
        }
    }

    private int lottieTop;

    /**
     * Plays the intro one run at a time. animating is set before the asynchronous load and cleared
     * only when the animation ends or is cancelled, so calls in between return early. The
     * background's PK icon is hidden for the run and shown again at the end.
     */
    protected void playPkAnimation() {
        //动画未结束时直接return
        if (animating) {
            return;
        }
        if (liveController == null) {
            return;
        }
        if (liveController.getLiveContext() == null) {
            return;
        }
        backgroundView.setPKIconVisibility(View.GONE);
        animating = true;
        // pkContentTop is read now, before the asynchronous load, and the callback positions the
        // view from this copy.
        this.lottieTop = RadioLiveScreenConfig.pkContentTop;
        if (lottieView != null && lottieView.getParent() != null) {
            container.removeView(lottieView);
        }
        // The composition loads asynchronously from assets; the animation view is built and added
        // only inside this callback.
        LottieComposition.Factory.fromAssetFileName(container.getContext(), "radiopk.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                lottieView = new LottieAnimationView(container.getContext());
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(PelrovelKit.dpToPx(120.0f), PelrovelKit.dpToPx(120.0f));
                // Centres a 120 dp square 4 dp below lottieTop. At 1080 px and density 3 the left
                // margin is (1080 - 360) / 2 = 360.
                p.setMargins((PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(120.0f)) / 2, lottieTop + PelrovelKit.dpToPx(4.0f), 0, 0);
                p.gravity = Gravity.TOP | Gravity.LEFT;
                lottieView.setLayoutParams(p);
                //动画AssetsFolder
                lottieView.setImageAssetsFolder("lottieimages/radioPkArena");
                lottieView.setComposition(composition);
                lottieView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                lottieView.playAnimation();
                // Both end and cancel release the lock and restore the PK icon; start and repeat
                // do nothing.
                lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        backgroundView.setPKIconVisibility(View.VISIBLE);
                        animating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        backgroundView.setPKIconVisibility(View.VISIBLE);
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                // addView without params uses the LayoutParams already set on the view above.
                container.addView(lottieView);
            }
        });

    }


    public void init() {
        onBindViews();
        onAttached();
    }

    protected void onBindViews() {
    }

    protected void onUnbindViews() {
    }

    protected void setAnchorMode(boolean anchorMode) {
        this.anchorMode = anchorMode;
    }

    /**
     * Uses the stored anchorMode, so setAnchorMode must run first for a new value to take effect.
     */
    protected void initWindows() {
        initWindows(anchorMode);
    }

    /**
     * The left seat is this room's anchor and the right one the opponent; they keep that order in
     * windowViews.
     */
    protected void initWindows(boolean isAnchor) {
        anchorMode = isAnchor;
        anchorWindow = leftAnchorView;
        opponentWindow = rightAnchorView;
        // Both seats receive the same isAnchor flag, not opposite ones.
        anchorWindow.setIsAnchor(isAnchor);
        opponentWindow.setIsAnchor(isAnchor);
        showLeftAnchor();
        showRightAnchor();
    }

    /**
     * The timer's ticks, end and close button reach the controller through the background view's
     * listener.
     */
    protected void initTimerView() {
        // The timer is created once and reused; each call replaces its listener and attaches it
        // again.
        if (pkTimerView == null) {
            pkTimerView = (PkArenaTimerWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_PK_ARENA_TIMER);
        }
        pkTimerView.setCloseBtnVisible(anchorMode ? View.VISIBLE : View.GONE);
        pkTimerView.setPkArenaTimerListener(new PkArenaTimerWindowView.PkArenaTimerListener() {
            @Override
            public void onTick(long secondsUntilFinished) {
                if (backgroundView != null && backgroundView.getPkAudioTimerListener() != null) {
                    // Ticks arrive in seconds and are passed on in milliseconds, so 12 becomes
                    // 12000.
                    backgroundView.getPkAudioTimerListener().onTimerTick(secondsUntilFinished * 1000);
                }
            }

            @Override
            public void onFinish(int status) {
                if (backgroundView != null && backgroundView.getPkAudioTimerListener() != null) {
                    backgroundView.getPkAudioTimerListener().onTimerFinish(status);
                }
            }

            @Override
            public void onCloseClick(int state) {
                if (backgroundView != null && backgroundView.getPkAudioTimerListener() != null) {
                    backgroundView.getPkAudioTimerListener().onTimerAction(state);
                }
            }

            @Override
            public void onHalfway(int state) {
            }
        });
        if (container != null) {
            // Removed first so that the reused timer can be added again with new params.
            container.removeView(pkTimerView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.setMargins(0, RadioLiveScreenConfig.pkContentTop, 0, 0);
            container.addView(pkTimerView, params);
        }
    }

    protected void initScoreView() {
        // pkScoreView and pkStateView alias the same objects as scoreBoardView and backgroundView.
        pkScoreView = scoreBoardView;
        showScoreBoard();
    }

    protected void initStatusView() {
        pkStateView = backgroundView;
        showBackgroundView(anchorMode);
    }

    protected void showArenaViews() {
        showBackgroundView(anchorMode);
        showLeftAnchor();
        showRightAnchor();
        showScoreBoard();
    }

    /**
     * Only the anchor seat receives the live data; first blood is then read again from the same
     * live data.
     */
    protected void updateArenaViews() {
        if (liveController != null && liveController.getLiveData() != null) {
            if (anchorWindow != null) {
                anchorWindow.setLiveData(liveController.getLiveData());
            }
            dispatchFirstBlood();
        }
    }

    /**
     * The timer is re-attached only when it was created earlier and is now detached; a timer that
     * was never created stays absent.
     */
    protected void updatePkLayout() {
        showArenaViews();
        if (pkTimerView != null && pkTimerView.getParent() == null) {
            initTimerView();
        }
    }

    public void startPk() {
        startPkViews();
    }

    /**
     * Hides the fight-again button before the intro runs; stopPkViews shows it again.
     */
    protected void startPkViews() {
        hideFightAgainView();
        playPkAnimation();
    }

    protected void stopPkViews() {
        if (effectView != null) {
            effectView.cancelAnimation();
        }
        showFightAgainView();
    }

    protected void showPkResult(int result) {
        applyFightResult(result);
    }

    /**
     * Clears both seats through the aliases rather than windowViews, then hides the fight-again
     * button.
     */
    protected void clearResult() {
        if (anchorWindow != null) {
            anchorWindow.setFightResult(0);
        }
        if (opponentWindow != null) {
            opponentWindow.setFightResult(0);
        }
        hideFightAgainView();
    }

    /**
     * Besides clearing results, this empties cacheList and shows the PK icon again, which
     * playPkAnimation hides while it runs.
     */
    protected void resetBaseViews() {
        clearResult();
        cacheList.clear();
        if (backgroundView != null) {
            backgroundView.setPKIconVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes each tracked view by reference, unlike clearViews, so other children of the
     * container stay in place.
     */
    protected void removeViews() {
        if (container != null) {
            container.removeView(backgroundView);
            container.removeView(leftAnchorView);
            container.removeView(rightAnchorView);
            container.removeView(scoreBoardView);
            container.removeView(pkTimerView);
            container.removeView(fightAgainView);
            if (lottieView != null) {
                container.removeView(lottieView);
            }
        }
    }

    /**
     * Clearing windowViews lets the next showLeftAnchor and showRightAnchor build the seat order
     * again from the start.
     */
    protected void releaseViews() {
        removeViews();
        if (windowViews != null) {
            windowViews.clear();
        }
    }

    /**
     * Only reorders the arguments for calcRemainSeconds, which takes bonusTime first.
     */
    protected long getRemainTime(long duration, long elapsedRealtime, long bonusTime) {
        return calcRemainSeconds(bonusTime, elapsedRealtime, duration);
    }

    protected void onFirstBlood(int action, float multiple, String goTo, String toast) {
        handleFirstBlood(action, multiple, goTo, toast);
    }

    protected void updateStrike(float progress, int remainTime, float multiple) {
        if (pkTimerView != null) {
            pkTimerView.showCritical(progress, remainTime, multiple);
        }
    }

    /**
     * Each public update method from here on forwards its arguments to a protected method or hook.
     */
    public void updateLinkInfo(StarPkArenaLinkSuccessInfo info) {
        onLinkSuccess(info);
    }

    /**
     * Reaches the empty onPkStatusChanged hook through onPkStop; nothing happens unless a subclass
     * overrides one of them.
     */
    public void updatePkStatus(int status, int stage, String starId, long time) {
        onPkStop(status, stage, starId, time);
    }

    public void updatePkTime(String starId, long score) {
        updateScore(starId, score);
    }

    public void updatePkStage(int action, float multiple, String goTo, String toast) {
        onFirstBlood(action, multiple, goTo, toast);
    }

    public void updateProgress(float base, int volume, float width) {
        setBackgroundVolume(base, volume, width);
    }

    public void updateUserActions(List<String> giftIds, float multiple) {
        onGiftsReceived(giftIds, multiple);
    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void onGiftsReceived(List<String> giftIds, float multiple) {
    }

    protected void onTargetChanged(String momoId) {
    }

    protected void onScoreUpdate(String momoId, long score) {
    }

    protected void onPkStatusChanged(int status, int streak, String momoId, long score) {
    }

    public void setBackgroundVolume(float base, int volume, float width) {
        if (backgroundView != null) {
            backgroundView.updateVolume(base, volume, width);
        }
    }

    protected void startArena() {
        init();
    }

    /**
     * Values keep their positions down the chain even though the parameter names change at each
     * level.
     */
    protected void onPkStop(int reason, int win, String win_type, long duration) {
        onPkStatusChanged(reason, win, win_type, duration);
    }

    protected abstract void onLinkSuccess(StarPkArenaLinkSuccessInfo info);

    protected void showToast(String toast) {
        Toaster.showShortText(toast);
    }

    protected void updateScore(String win_type, long duration) {
        onScoreUpdate(win_type, duration);
    }

    protected abstract void onPositionsChanged(List<OnlineMediaPosition.HasBean> hasBean);

    public void onAddressesChanged(List<String> addressList, float leftVol) {
    }

    /**
     * Only calls onUnbindViews; views stay attached until removeViews or releaseViews runs.
     */
    protected void release() {
        onUnbindViews();
    }

    protected void onAttached() {
    }
}
