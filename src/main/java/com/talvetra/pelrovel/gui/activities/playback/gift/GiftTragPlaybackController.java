/*
 * Connects the playback gift tray views to a presenter and to registered listeners. The
 * constructor builds a GiftTragPlaybackPresenter bound to this controller, and that presenter
 * pushes gifts into the group view through addGift. A state listener on the group view turns tray
 * state changes into listener callbacks and into fades of the tray view. The newest instance sits
 * in a static weak reference so the static methods can find a tray's screen rectangle or finish
 * its smash from elsewhere. release drops the group view's trays, clears the listeners and
 * detaches the presenter.
 */
package com.talvetra.pelrovel.gui.activities.playback.gift;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGift;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.ObserverListenHelper;
import com.talvetra.pelrovel.gui.activities.live.gifttray.entity.GiftTrayInfo;
import com.talvetra.pelrovel.gui.activities.live.gifttray.view.GiftTrayGroupViewMix;
import com.talvetra.pelrovel.gui.activities.live.gifttray.view.GiftTrayViewMix;
import com.talvetra.pelrovel.gui.activities.playback.PlaybackContract;
import com.talvetra.pelrovel.gui.common.BaseActivity;

import java.lang.ref.WeakReference;

public class GiftTragPlaybackController implements GiftTragPlaybackContract.View {

    /**
     * Every constructor overwrites this, so the static lookups reach only the most recently built
     * controller. Because the reference is weak, a dropped controller can be collected, and after
     * that the static methods return an empty Rect or do nothing.
     */
    static WeakReference<GiftTragPlaybackController> instanceRef;

    /**
     * Observers told about tray state changes; release empties it.
     */
    private ObserverListenHelper<GiftTrayListener> listenerHelper = new ObserverListenHelper<GiftTrayListener>();
    private GiftTrayGroupViewMix groupView;
    private View trayView;
    private GiftTragPlaybackPresenter presenter;
    private PlaybackContract.View playbackView;

    public GiftTragPlaybackController(GiftTrayGroupViewMix groupView, View trayView, PlaybackContract.View playbackView) {
        this.groupView = groupView;
        this.trayView = trayView;
        this.playbackView = playbackView;
        GiftTragPlaybackController.instanceRef = new WeakReference<GiftTragPlaybackController>(this);
        init();
    }

    private void init() {
        // bindView registers the presenter's event subscribers, so gifts can reach addGift as soon
        // as the constructor returns.
        initPresenter();
        initStateListener();
    }

    private void initPresenter() {
        presenter = new GiftTragPlaybackPresenter();
        presenter.bindView(this);
    }

    private void initStateListener() {
        groupView.setGiftTrayStateChangeListener(new GiftTrayViewMix.OnStateChangeListener() {
            @Override
            public void onStateChanged(final GiftTrayViewMix tray, final int lastState, final int currentState) {
                // The tag is cast back to the PbGift that the presenter stored, or is null when
                // unset; the same value goes to each callback for this change.
                final PbGift tag = tray.getGiftTrayInfo().tag != null ? (PbGift) tray.getGiftTrayInfo().tag : null;
                final String trayId = tray.getGiftTrayInfo().giftTrayId;
                // State 1 fades the tray in only for a smash gift of type 5 in portrait, then
                // calls onSmashStart on every listener.
                if (currentState == 1) {
                    if (tray.getGiftTrayInfo().isSmashGift() && tray.getGiftTrayInfo().type == 5 && !PelrovelKit.isLandscape(groupView.getContext())) {
                        fadeIn();
                    }
                    listenerHelper.notifyObservers(new ObserverListenHelper.Call() {
                        @Override
                        public void onCall(Object o) {
                            notifyListener((GiftTrayListener) o);
                        }

                        public void notifyListener(GiftTrayListener listener) {
                            listener.onSmashStart(trayId, tray.getGiftTrayInfo().isSmashGift(), tag);
                        }
                    });
                } else if (currentState == 2) {
                    // State 2 reports onGiftShow to every listener.
                    listenerHelper.notifyObservers(new ObserverListenHelper.Call() {
                        @Override
                        public void onCall(Object o) {
                            notifyListener((GiftTrayListener) o);
                        }

                        public void notifyListener(GiftTrayListener listener) {
                            listener.onGiftShow(trayId, tag);
                        }
                    });
                } else if (currentState == 5) {
                    // State 5 only fades the tray view out; no listener is called.
                    fadeOut();
                } else if (currentState == 4 && PelrovelKit.isLandscape(groupView.getContext())) {
                    // In landscape, state 4 fades out and ends the smash at once; in portrait,
                    // state 4 is ignored here.
                    fadeOut();
                    tray.completeSmashImmediately();
                } else if (currentState == 0) {
                    // State 0 reports OnGiftEnd; any other state value falls through with no
                    // effect.
                    listenerHelper.notifyObservers(new ObserverListenHelper.Call() {
                        @Override
                        public void onCall(Object o) {
                            notifyListener((GiftTrayListener) o);
                        }

                        public void notifyListener(GiftTrayListener listener) {
                            listener.OnGiftEnd(trayId, tag);
                        }
                    });
                }
            }
        });
    }

    @Override
    public BaseActivity getActivity() {
        return playbackView.getActivity();
    }

    /**
     * Shared by fadeIn and fadeOut so that a new fade first cancels a running one instead of two
     * animators driving alpha at the same time.
     */
    ObjectAnimator alphaAnimator;

    private void fadeIn() {
        if (trayView == null) {
            return;
        }
        // Cancelling leaves alpha where it stopped, and the new animator starts from that value;
        // for example, a fade-out cancelled at 0.4 fades in from 0.4 to 1.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        // At full alpha no animator is started, so a repeated fadeIn does nothing.
        if (trayView.getAlpha() != 1f) {
            alphaAnimator = ObjectAnimator.ofFloat(trayView, "alpha", trayView.getAlpha(), 1f);
            alphaAnimator.setInterpolator(new DecelerateInterpolator());
            alphaAnimator.start();
        }
    }

    private void fadeOut() {
        if (trayView == null) {
            return;
        }
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        if (trayView.getAlpha() != 0f) {
            alphaAnimator = ObjectAnimator.ofFloat(trayView, "alpha", trayView.getAlpha(), 0f);
            alphaAnimator.setInterpolator(new DecelerateInterpolator());
            alphaAnimator.start();
        }
    }

    @Override
    public void addGift(GiftTrayInfo info) {
        // Entries are handed to the group view, which queues and shows them; with no group view
        // the gift is dropped.
        if (groupView != null) {
            groupView.push(info);
        }
    }

    @Override
    public void kickUserGift(String userId) {
        if (groupView != null) {
            groupView.kickUserGift(userId);
        }

    }

    public void addListener(GiftTrayListener listener) {
        listenerHelper.addObserver(listener);
    }

    public void removeListener(GiftTrayListener listener) {
        listenerHelper.removeObserver(listener);
    }


    /**
     * The presenter is detached last, which unregisters its subscribers so no further events call
     * back into this controller.
     */
    public void release() {
        if (groupView != null) {
            groupView.release();
        }
        listenerHelper.clear();
        presenter.detachView(false);
    }

    public void reset() {
        if (groupView != null) {
            groupView.reset();
        }
    }

    /**
     * Returns the area of the first tray whose id ends with the given id, or an empty Rect when no
     * controller, group view or matching tray exists.
     */
    public static Rect getGiftScreenRect(String giftTrayId) {
        if (instanceRef == null || instanceRef.get() == null || instanceRef.get().groupView == null || instanceRef.get().groupView.getGiftTrayViewMixs() == null) {
            return new Rect();
        }
        for (GiftTrayViewMix tray : instanceRef.get().groupView.getGiftTrayViewMixs()) {
            if (tray.getGiftTrayInfo() != null && tray.getGiftTrayInfo().giftTrayId.endsWith(giftTrayId)) {
                return tray.getGiftScreenRect();
            }
        }
        return new Rect();
    }

    /**
     * Only the first matching tray is faded out and completed; the break stops the search there.
     */
    public static void completeSmash(String giftTrayId) {
        if (instanceRef == null || instanceRef.get() == null || instanceRef.get().groupView == null || instanceRef.get().groupView.getGiftTrayViewMixs() == null) {
            return;
        }
        for (GiftTrayViewMix tray : instanceRef.get().groupView.getGiftTrayViewMixs()) {
            if (tray.getGiftTrayInfo() != null && tray.getGiftTrayInfo().giftTrayId.endsWith(giftTrayId)) {
                instanceRef.get().fadeOut();
                tray.completeSmash();
                break;
            }
        }
    }

    @Override
    public ProductListItem getProductList() {
        return playbackView.getProductList();
    }

    /**
     * Callbacks run on the group view's state changes, each with the tray id and the originating
     * PbGift or null.
     */
    public interface GiftTrayListener {
        void onSmashStart(final String trayId, final boolean isSmash, final PbGift tag);

        void onGiftShow(final String trayId, final PbGift tag);

        void OnGiftEnd(final String trayId, final PbGift tag);
    }
}
