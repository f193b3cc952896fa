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
 * Lays out the PK arena views in the window container and holds their shared state; subclasses
 * supply the arena lifecycle. windowViews keeps the anchors in the order they were first shown,
 * and applyFightResult relies on that order.
 */
public abstract class RadioPkArenaBaseConnectViewManager {
    protected AbsLiveController liveController;
    public StarPkArenaLinkSuccessInfo linkSuccessInfo;
    public RadioPkArenaAnchorView leftAnchorView;
    public RadioPkArenaAnchorView rightAnchorView;
    public PkArenaScoreBoardView scoreBoardView;
    public RadioPkArenaBackgroundView backgroundView;
    public PkArenaFightAgainWindowView fightAgainView;
    private LottieAnimationView lottieView;
    /**
     * 动画锁，防止动画重复播放
     */
    private boolean animating = false;
    
    protected WindowContainerView container;
    protected List<AudioConnectBaseWindowView> windowViews;

    public RadioPkArenaBaseConnectViewManager(WindowContainerView container, AbsLiveController liveController) {
        this.container = container;
        this.liveController = liveController;
        // The fight-again view is created before initViews, so an override of initViews can
        // already use it. Such overrides run before the subclass's own field initializers.
        initFightAgainView();
        initViews();
    }

    protected void initViews() {
        windowViews = new ArrayList<>();
        backgroundView = (RadioPkArenaBackgroundView) WindowViewFactory.createWindowView(37);
        leftAnchorView = (RadioPkArenaAnchorView) WindowViewFactory.createWindowView(38);
        rightAnchorView = (RadioPkArenaAnchorView) WindowViewFactory.createWindowView(38);
        scoreBoardView = (PkArenaScoreBoardView) WindowViewFactory.createWindowView(23);
    }


    private void initFightAgainView() {
        fightAgainView = createFightAgainView();
    }

    private PkArenaFightAgainWindowView createFightAgainView() {
        return (PkArenaFightAgainWindowView) WindowViewFactory.createWindowView(25);
    }

    protected void showFightAgainView() {
        if (container != null && fightAgainView != null) {
            // The view is removed first because addView throws if the view already has a parent.
            // This also lets repeated calls re-place it instead of failing.
            container.removeView(fightAgainView);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(PelrovelKit.dpToPx(75.0f), PelrovelKit.dpToPx(25.0f));
            // The left margin centres the 75dp view. On a 1080px-wide screen at 3x density, (1080
            // - 225) / 2 = 427px.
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
            // The close view is only ever hidden here and never shown again, so a later call with
            // needClose true keeps it hidden.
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
            // The contains check keeps duplicates out when the anchor is shown again. Whichever
            // anchor is shown first takes index 0.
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
            // This mirrors the left anchor, so the right edge sits pkAnchorMargin from the
            // screen's right edge.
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
        // This removes every child of the container, not just the views held here. windowViews is
        // left as is, so the anchor order survives a later re-show.
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * elapsedRealtime is a start stamp in milliseconds, and duration and bonusTime are in seconds.
     * With duration 300, bonus 60 and 100 s passed since the stamp, 260 is returned.
     */
    protected long calcRemainSeconds(long bonusTime, long elapsedRealtime, long duration) {
        long time = (SystemClock.elapsedRealtime() - elapsedRealtime) / 1000;
        long allTime = duration + bonusTime;
        if (time < allTime) {
            return allTime - time;
        } else {
            return allTime;
        }
    }

    public void handleFirstBlood(int action, float multiple, String goTo, String toast) {
        if (leftAnchorView != null) {
            // Action 1 shows the marker (0 is View.VISIBLE) and action 2 hides it; any other value
            // changes nothing. Only the left anchor ever shows it.
            if (action == 1) {
                leftAnchorView.setFirstBloodVisibility(0, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The goto and the toast are independent, so both run when both are set.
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
        // This applies the first-blood state already stored in live data through the same path as
        // a live event.
        if (liveController != null && liveController.getLiveData() != null && liveController.getLiveData().getPbPkFirstBlood() != null) {
            PbPkFirstBlood data = liveController.getLiveData().getPbPkFirstBlood();
            int action = data.getPayload().getPkFirstBloodAction().getNumber();
            float multiple = data.getPayload().getMultiple();
            String goTo = data.getPayload().getClickGoto();
            String toast = data.getPayload().getToast();
            handleFirstBlood(action, multiple, goTo, toast);
        }
    }

    protected void applyFightResult(int fightResult) {
        // At least two anchors are needed. Indexes 0 and 1 get mirrored results, and any other
        // fightResult leaves both untouched.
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
        // The PK icon stays hidden while the animation plays. The end and cancel callbacks below
        // show it again and release the lock.
        backgroundView.setPKIconVisibility(View.GONE);
        animating = true;
        // The top offset is captured now, so the asynchronously loaded view uses the value from
        // when playback was requested.
        this.lottieTop = RadioLiveScreenConfig.pkContentTop;
        // A view left from an earlier run is dropped before loading. The new view is only created
        // once the composition has loaded, and the lock stays set until then and through playback.
        if (lottieView != null && lottieView.getParent() != null) {
            container.removeView(lottieView);
        }
        LottieComposition.Factory.fromAssetFileName(container.getContext(), "radiopk.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                lottieView = new LottieAnimationView(container.getContext());
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(PelrovelKit.dpToPx(120.0f), PelrovelKit.dpToPx(120.0f));
                // The view is centred horizontally like the fight-again view and placed 4dp below
                // the PK content top.
                p.setMargins((PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(120.0f)) / 2, lottieTop + PelrovelKit.dpToPx(4.0f), 0, 0);
                p.gravity = Gravity.TOP | Gravity.LEFT;
                lottieView.setLayoutParams(p);
                //动画AssetsFolder
                lottieView.setImageAssetsFolder("lottieimages/radioPkArena");
                lottieView.setComposition(composition);
                lottieView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                lottieView.h();
                lottieView.a(new Animator.AnimatorListener() {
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
                container.addView(lottieView);
            }
        });

    }


    public void setBackgroundVolume(float base, int volume, float width) {
        if (backgroundView != null) {
            backgroundView.updateVolume(base, volume, width);
        }
    }

    protected abstract void startArena();

    protected abstract void onPkStop(int reason, int win, String win_type, long duration);

    protected abstract void onLinkSuccess(StarPkArenaLinkSuccessInfo info);

    protected abstract void showToast(String toast);

    protected abstract void updateScore(String win_type, long duration);

    protected abstract void onPositionsChanged(List<OnlineMediaPosition.HasBean> hasBean);

    public void onAddressesChanged(List<String> addressList, float leftVol) {
    }

    protected abstract void release();

    protected void onAttached() {
    }
}
