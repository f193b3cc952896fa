/*
 * Runs the live room's gift tray display by owning the tray group view, a presenter that calls
 * back through the ILiveGiftTrayView methods, and a set of GiftTrayListener observers. Each tray
 * state change reported by the group view becomes observer callbacks and, for smash gifts, a shade
 * view that fades in or out. A close-effect hint lets the viewer hide the gift surface; the hint
 * is only offered when mApiNeedClose, read from the profile in onInitProfile, is set. The most
 * recently constructed controller sits in a static weak reference, so the static helpers can look
 * up a smash gift's screen rect or finish its smash by tray id.
 */
package com.talvetra.pelrovel.gui.activities.live.gifttray;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.talvetra.pelrovel.api.beans.HistoryEntity;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGift;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.ObserverListenHelper;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.gesture.SideslipHelper;
import com.talvetra.pelrovel.gui.activities.live.gesture.interfaces.IGestureable;
import com.talvetra.pelrovel.gui.activities.live.gesture.interfaces.SimpleGestureableListener;
import com.talvetra.pelrovel.gui.activities.live.gifttray.entity.GiftTrayInfo;
import com.talvetra.pelrovel.gui.activities.live.gifttray.view.GiftTrayGroupViewMix;
import com.talvetra.pelrovel.gui.activities.live.gifttray.view.GiftTrayViewMix;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.AuthorPanelPopup;
import com.talvetra.pelrovel.gui.common.view.surface.GiftSurfaceView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class LiveGiftTrayLiveController extends AbsLiveController implements ILiveGiftTrayView {
    GiftTrayGroupViewMix mGiftTrayGroupView;
    LiveGiftTryPresenter mPresenter;
    View mSmashShade;
    ObjectAnimator mSmashShadeAnimator;
    Animation buttomBarInAnim;
    ObserverListenHelper<GiftTrayListener> mObserverListeners = new ObserverListenHelper<>();
    View hintCloseGift;
    GiftSurfaceView giftView;
    /**
     * Receives product history from updateProductHistory only while attached; release detaches it.
     */
    AuthorPanelPopup mAuthorPanelPopup;

    /**
     * mIsClose is set when the viewer taps the close hint and cleared in reset, while
     * mApiNeedClose comes from the profile; the tray callbacks treat effects as closed only when
     * both are true.
     */
    boolean mIsClose = false;
    boolean mApiNeedClose = false;

    /**
     * Only the last constructed instance is reachable; because the reference is weak, the static
     * methods fall back to an empty Rect or do nothing once the controller has been collected.
     */
    static WeakReference<LiveGiftTrayLiveController> sWeakInstance;

    public LiveGiftTrayLiveController(ILiveActivity liveActivity, GiftTrayGroupViewMix groupView, View smashShade, IGestureable gestureable, View hintCloseGift, GiftSurfaceView vCloseGift) {
        super(liveActivity);
        this.hintCloseGift = hintCloseGift;
        this.giftView = vCloseGift;
        mPresenter = new LiveGiftTryPresenter(this);
        mPresenter.attachView(this);

        sWeakInstance = new WeakReference<>(this);
        mGiftTrayGroupView = groupView;
        mSmashShade = smashShade;
        // The PbGift comes from the tray info's tag when one is set, and is passed to the
        // listeners as null otherwise.
        mGiftTrayGroupView.setGiftTrayStateChangeListener(new GiftTrayViewMix.OnStateChangeListener() {
            @Override
            public void onStateChanged(GiftTrayViewMix v, int oldState, final int newState) {
                final PbGift gift;
                if (v.getGiftTrayInfo().tag != null) {
                    gift = (PbGift) v.getGiftTrayInfo().tag;
                } else {
                    gift = null;
                }
                final String giftTrayId = v.getGiftTrayInfo().giftTrayId;

                // 1: new tray shown, 2: combo, 5: shade end, 0: tray ended, 4: smash combo
                if (newState == 1) {

                    // The shade dims only for smash gifts of type 5, and only when effects are
                    // closed by both the viewer and the profile, or when the screen is in
                    // portrait.
                    if (v.getGiftTrayInfo().isSmashGift() && v.getGiftTrayInfo().type == 5 &&
                            (mIsClose && mApiNeedClose ||
                                    !PelrovelKit.isLandscape(mGiftTrayGroupView.getContext()))) {
                        showShade();
                    }
                    // isCloseGift is mIsClose && mApiNeedClose, which tells listeners that the
                    // viewer has turned effects off.
                    mObserverListeners.notifyObservers(new ObserverListenHelper.Call<GiftTrayListener>() {
                        @Override
                        public void onCall(GiftTrayListener observer) {
                            observer.onShowNew(giftTrayId, v.getGiftTrayInfo().isSmashGift(), gift, mIsClose && mApiNeedClose);
                        }
                    });

                } else if (newState == 2) {

                    mObserverListeners.notifyObservers(new ObserverListenHelper.Call<GiftTrayListener>() {
                        @Override
                        public void onCall(GiftTrayListener observer) {
                            observer.onShowCombo(giftTrayId, gift);
                        }
                    });

                } else if (newState == 5) {
                    hideShade();
                } else if (newState == 0) {
                    mObserverListeners.notifyObservers(new ObserverListenHelper.Call<GiftTrayListener>() {
                        @Override
                        public void onCall(GiftTrayListener observer) {
                            observer.onEnd(giftTrayId, gift);
                        }
                    });
                } else if (newState == 4) {
                    // In landscape, or with effects closed, the smash combo is cut short: the
                    // shade fades out and the tray completes its smash at once instead of waiting
                    // for completeGiftSmash.
                    if (PelrovelKit.isLandscape(mGiftTrayGroupView.getContext()) || (mIsClose && mApiNeedClose)) {
                        hideShade();
                        v.completeSmashImmediately();
                    }
                }


            }

        });
        // On the full-screen page the trays become INVISIBLE and so keep their layout space; every
        // other page shows them again.
        gestureable.registerListener(new SimpleGestureableListener() {
            @Override
            public void onPageChanged(SideslipHelper.Page page) {
                super.onPageChanged(page);
                if (page == SideslipHelper.Page.FullScreen) {
                    mGiftTrayGroupView.setVisibility(View.INVISIBLE);
                } else {
                    mGiftTrayGroupView.setVisibility(View.VISIBLE);
                }
            }
        });
        if (hintCloseGift != null) {
            // Tapping the hint hides the gift surface and the hint itself and marks effects as
            // closed until reset.
            hintCloseGift.setOnClickListener(new PelrovelOnClickListener("honey_3_5_gift_effect_clear_click") {
                @Override
                public void doClick(View v, HashMap<String, String> stat) {
                    giftView.setVisibility(View.INVISIBLE);
                    hintCloseGift.setVisibility(View.GONE);
                    mIsClose = true;
                }
            });
        }
    }


    public void attachPanelPopup(AuthorPanelPopup popup) {
        mAuthorPanelPopup = popup;
    }

    public void removePanelPopup() {
        mAuthorPanelPopup = null;
    }

    /**
     * Any running fade is cancelled first, and the new one starts from the current alpha, so
     * showShade and hideShade can interrupt each other smoothly: hiding that reaches 0.3 and is
     * then interrupted fades from 0.3 back up to 0.5.
     */
    private void showShade() {
        if (mSmashShade != null) {
            if (mSmashShadeAnimator != null && mSmashShadeAnimator.isRunning()) {
                mSmashShadeAnimator.cancel();
            }
            // No animator is started when the shade is already at its target alpha.
            if (mSmashShade.getAlpha() != 0.5f) {
                mSmashShadeAnimator = ObjectAnimator.ofFloat(mSmashShade, "alpha", new float[]{mSmashShade.getAlpha(), 0.5f});
                mSmashShadeAnimator.setInterpolator(new DecelerateInterpolator());
                mSmashShadeAnimator.start();
            }
        }
    }

    private void hideShade() {
        if (mSmashShade != null) {
            if (mSmashShadeAnimator != null && mSmashShadeAnimator.isRunning()) {
                mSmashShadeAnimator.cancel();
            }
            if (mSmashShade.getAlpha() != 0f) {
                mSmashShadeAnimator = ObjectAnimator.ofFloat(mSmashShade, "alpha", new float[]{mSmashShade.getAlpha(), 0f});
                mSmashShadeAnimator.setInterpolator(new DecelerateInterpolator());
                mSmashShadeAnimator.start();
            }
        }
    }

    /**
     * Sets alpha to 0 at once, without animating and without cancelling mSmashShadeAnimator.
     */
    public void hideGiftShade() {
        if (mSmashShade != null) {
            mSmashShade.setAlpha(0f);
        }
    }

    @Override
    public void addGiftTray(GiftTrayInfo giftTrayInfo) {
        if (mGiftTrayGroupView != null) {
            mGiftTrayGroupView.push(giftTrayInfo);
        }
    }

    @Override
    public void kickUserGift(String userId1) {
        if (mGiftTrayGroupView != null) {
            mGiftTrayGroupView.kickUserGift(userId1);
        }
    }

    @Override
    public void showCloseView() {
        // The presenter can request the hint, but it appears only when the profile enables the
        // close button.
        if (mApiNeedClose) {
            showCloseBtn();
        }
    }

    @Override
    public void updateProductHistory(ArrayList<HistoryEntity> history) {
        if (mAuthorPanelPopup != null) {
            mAuthorPanelPopup.setHistory(history);
        }
    }

    public void registerListener(GiftTrayListener listener) {
        mObserverListeners.addObserver(listener);
    }

    public void unregisterListener(GiftTrayListener listener) {
        mObserverListeners.removeObserver(listener);
    }

    @Override
    public void release() {
        removePanelPopup();
        if (mGiftTrayGroupView != null) {
            mGiftTrayGroupView.release();
        }
        // Clearing observers stops any later tray state change from reaching listeners.
        mObserverListeners.clear();
        mPresenter.detachView(false);
    }

    @Override
    public void reset() {
        // Reset clears the presenter's counts and the tray view, hides the hint and re-enables
        // effects through mIsClose; mApiNeedClose stays as the profile set it.
        if (mPresenter != null) {
            mPresenter.clearCount();
        }
        if (mGiftTrayGroupView != null) {
            mGiftTrayGroupView.reset();
        }
        if (hintCloseGift != null) {
            hintCloseGift.setVisibility(View.GONE);
        }
        mIsClose = false;
    }

    /**
     * Matches a tray whose giftTrayId ends with the given id, so "abc_12" matches "12", and the
     * first match wins. Returns an empty Rect when there is no live instance, no tray views or no
     * match.
     */
    public static Rect getSmashGiftScreenRect(String giftTrayId) {

        if (sWeakInstance == null || sWeakInstance.get() == null) {
            return new Rect();
        }
        LiveGiftTrayLiveController liveController = sWeakInstance.get();

        if (liveController.mGiftTrayGroupView == null || liveController.mGiftTrayGroupView.getGiftTrayViewMixs() == null) {
            return new Rect();
        }

        for (GiftTrayViewMix gifttray : liveController.mGiftTrayGroupView.getGiftTrayViewMixs()) {
            if (gifttray.getGiftTrayInfo() != null && gifttray.getGiftTrayInfo().giftTrayId.endsWith(giftTrayId)) {
                return gifttray.getGiftScreenRect();
            }
        }

        return new Rect();
    }

    /**
     * Uses the same suffix lookup as getSmashGiftScreenRect; on the first match it fades out the
     * shade, completes that tray's smash and stops searching.
     */
    public static void completeGiftSmash(String giftTrayId) {
        if (sWeakInstance == null || sWeakInstance.get() == null) {
            return;
        }
        LiveGiftTrayLiveController liveController = sWeakInstance.get();

        if (liveController.mGiftTrayGroupView == null || liveController.mGiftTrayGroupView.getGiftTrayViewMixs() == null) {
            return;
        }

        for (GiftTrayViewMix gifttray : liveController.mGiftTrayGroupView.getGiftTrayViewMixs()) {
            if (gifttray.getGiftTrayInfo() != null && gifttray.getGiftTrayInfo().giftTrayId.endsWith(giftTrayId)) {
                liveController.hideShade();
                gifttray.completeSmash();
                break;
            }

        }
    }


    private void showCloseBtn() {

        // The slide-in animation is loaded once and reused on later calls.
        if (buttomBarInAnim == null) {
            buttomBarInAnim = AnimationUtils.loadAnimation(getActivty(), R.anim.hani_new_msg_tips_in);
        }
        if (hintCloseGift != null) {
            // Clearing the previous animation makes each call replay the slide-in from the start.
            hintCloseGift.clearAnimation();
            hintCloseGift.setVisibility(View.VISIBLE);
            hintCloseGift.startAnimation(buttomBarInAnim);
            StatManager.getManager().trackEvent("honey_3_5_gift_effect_clear_show", null);
            // Hide the close-gift hint again after 20 seconds
            getLifeHolder().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hintCloseGift != null) {
                        hintCloseGift.setVisibility(View.GONE);
                    }
                }
            }, 20 * 1000);
        }
    }

    /**
     * Reads from the profile whether the close-gift-effect button is enabled.
     */
    @Override
    public void onInitProfile() {
        super.onInitProfile();
        mApiNeedClose = getLiveData().getProfile().getClose_gift_show() == 1;
    }


    /**
     * Fired from the tray state listener: onShowNew on state 1, onShowCombo on state 2 and onEnd
     * on state 0, each with the tray id and a gift that may be null.
     */
    public interface GiftTrayListener {
        void onEnd(String giftTrayId, PbGift gift);

        void onShowNew(String giftTrayId, boolean isSmashGift, PbGift gift, boolean isCloseGift);

        void onShowCombo(String giftTrayId, PbGift gift);
    }
}
