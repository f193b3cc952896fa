/*
 * Manages the two side-by-side PK windows of an anchor's live room inside a shared container.
 * setupWindows places or reuses one window for each of the tags 1 and 2 and adds a header window.
 * bindStream, unbindStream and updateConferenceItems then move each window into or out of status 3
 * as user streams arrive and leave. Score and rank updates are routed by mapping a user id through
 * UserIdMapHolder and comparing it with each window's encrypt id, and a crown is shown only while
 * both windows are at status 3. Once both are bound, a handler starts PK and a VS animation three
 * seconds later; release cancels that and nulls the windows.
 */
package com.talvetra.pelrovel.connect.pk.anchor;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.talvetra.pelrovel.api.beans.RoomProfileLink.DataEntity.ConferenceItemEntity;
import com.talvetra.pelrovel.connect.baseconnect.ConnectWaitWindowView;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.connect.ConnectHeaderWindowView;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.pk.PkConnectWindowView;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.utils.PkSeiUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.giftmanager.GiftManager;
import com.talvetra.pelrovel.gui.activities.live.plive.PhoneLiveViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PkConnectViewAnchorManager {


    /**
     * Tags of the left and right window; the same values go to PkSeiUtil.getPkWindowPosition and
     * setWaitingInfo, and are compared with each conference item's position index.
     */
    private static final int firstPosition = 1;
    private static final int secondPosition = 2;

    private ConnectWaitWindowView waitWindow;
    private WindowContainerView containerView;
    /**
     * Last list passed to updateConferenceItems; bindStream replays it so a newly bound window
     * receives its item.
     */
    private List<ConferenceItemEntity> conferenceItems;

    /**
     * After swapWindows, leftWindow refers to whichever window now carries tag 1, and rightWindow
     * to tag 2.
     */
    PkConnectWindowView leftWindow;
    PkConnectWindowView rightWindow;
    private IndexChangeListener indexChangeListener;
    LottieAnimationView vsAnimationView;

    public interface IndexChangeListener {
        void onIndexChanged(int index, String encryptId);
    }

    /**
     * Created on the constructing thread's looper and used only for the delayed PK start, so
     * release can cancel it with removeCallbacksAndMessages(null).
     */
    Handler handler = new Handler();
    private AbsLiveController liveController;
    private PkConnectWindowView.PkConnectWindowViewListener windowListener;
    /**
     * Computed before the asynchronous asset load and read later inside the load callback.
     */
    private int topMargin;

    public PkConnectViewAnchorManager(WindowContainerView containerView,AbsLiveController liveController) {
        this.containerView = containerView;
        this.liveController = liveController;
    }

    /**
     * Run this before bindStream, updateScore or the other update methods, which use leftWindow
     * and rightWindow without null checks. Run it again after release, which nulls them.
     */
    public void setupWindows() {
        leftWindow = obtainWindow(firstPosition);
        rightWindow = obtainWindow(secondPosition);
        setupHeader();
    }

    public void setWindowListener(PkConnectWindowView.PkConnectWindowViewListener listener){
        this.windowListener = listener;
    }

    private void showVsAnimation(){
        // getSafeTopOffset is scaled by screen height, so a value of 0.1 on a 2000 px screen gives
        // a 200 px margin.
        topMargin = (int)(PkSeiUtil.getSafeTopOffset()*PelrovelKit.getScreenHeight());
        String url = "VS.json";
        LottieComposition.Factory.fromAssetFileName(containerView.getContext(),url, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                // Removes any earlier VS view before building a new one, so repeated loads leave a
                // single animation in the container.
                containerView.removeView(vsAnimationView);
                vsAnimationView = new LottieAnimationView(containerView.getContext());
                // Square view as wide as the screen, pinned to the top-left below topMargin.
                FrameLayout.LayoutParams vsAnimationViewParams = new FrameLayout.LayoutParams(PelrovelKit.getScreenWidth(), PelrovelKit.getScreenWidth());
                vsAnimationViewParams.setMargins(0, topMargin, 0, 0);
                vsAnimationViewParams.gravity = Gravity.LEFT | Gravity.TOP;
                vsAnimationView.setLayoutParams(vsAnimationViewParams);
                vsAnimationView.setImageAssetsFolder("lottieimages/");
                vsAnimationView.setComposition(composition);
                vsAnimationView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                vsAnimationView.playAnimation();
                containerView.addView(vsAnimationView);
            }
        });
    }

    public void release() {
        // Cancels a pending PK start first, so its runnable cannot run against the windows that
        // resetWindows nulls.
        handler.removeCallbacksAndMessages(null);
        resetWindows();
        hideWaitWindow();
    }

    private void resetWindows() {
        // 10 is the PK member window type
        containerView.removeWindowsByType(WindowViewFactory.TYPE_PK_CONNECT);
        containerView.removeView(vsAnimationView);
        containerView.removeView(headerWindow);
        // Pairs with the registGiftMsg call made in setupHeader.
        GiftManager.getInstance().release();
        leftWindow = null;
        rightWindow = null;
        headerWindow = null;
    }

    /**
     * Reuses a window already in the container under this tag, detaching it so it can be re-added
     * at the computed position; otherwise the factory creates one. Controller, listener and
     * waiting info are applied in both cases, so setWindowListener must be called before
     * setupWindows for the windows to get the listener.
     */
    private PkConnectWindowView obtainWindow(int tag) {
        PkConnectWindowView window = (PkConnectWindowView) containerView.findViewWithTag(tag);
        if (window == null) {
            window = createWindow();
        } else {
            containerView.removeView(window);
        }
        window.setAbsLiveController(liveController);
        window.setPkConnectWindowViewListener(this.windowListener);
        window.setWaitingInfo(tag);
        window.setTag(tag);
        WindowRatioPosition position = PkSeiUtil.getPkWindowPosition(tag);
        containerView.addWindow(window, position);
        return window;
    }

    /**
     * Protected so a subclass can supply its own window; the cast expects the factory to return a
     * PkConnectWindowView for TYPE_PK_CONNECT.
     */
    protected PkConnectWindowView createWindow() {
        return (PkConnectWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_PK_CONNECT);
    }

    /**
     * First tries a window already at status 3 for uId; otherwise takes the left window if it is
     * not at status 3, else the right one, and reports the chosen position to the index listener.
     * If both are bound to other ids, the stream is not bound. For example, with left bound to A
     * and right free, bindStream(B) binds B on the right and reports index 2.
     */
    public void bindStream(String uId, SurfaceView surface) {
        boolean done = tryBindStream(uId, surface);
        if (!done) {
                if (leftWindow.getStatus() != 3) {
                    bindWindow(leftWindow, uId, surface);
                    if (indexChangeListener != null){
                        indexChangeListener.onIndexChanged(firstPosition,uId);
                    }
                } else {
                    if (rightWindow.getStatus() != 3) {
                        bindWindow(rightWindow, uId, surface);
                        if (indexChangeListener != null){
                            indexChangeListener.onIndexChanged(secondPosition,uId);
                        }
                    }
                }
        }
        // Reapplies the last conference list so the newly bound window gets its info and any swap
        // it needs.
        updateConferenceItems(conferenceItems);
        // Every call that finds both windows bound reschedules the PK start, because
        // scheduleVsReset clears pending callbacks first.
        if (leftWindow.getStatus() == 3 &&
                rightWindow.getStatus() == 3) {
            scheduleVsReset();
        }
    }

    /**
     * Matches only windows at status 3 with the same encrypt id; if both match, the right window
     * wins because it is checked last. A match only replaces the surface.
     */
    private boolean tryBindStream(String uId, SurfaceView surface) {
        PkConnectWindowView window = null;
        if (leftWindow.getStatus() == 3 &&
                leftWindow.getEncryptId().equals(uId)) {
            window = leftWindow;
        }
        if (rightWindow.getStatus() == 3 &&
                rightWindow.getEncryptId().equals(uId)) {
            window = rightWindow;
        }
        if (window != null) {
            bindWindow(window, uId, surface);
            return true;
        }
        return false;
    }

    public void setIndexChangeListener(IndexChangeListener listener){
        this.indexChangeListener = listener;
    }

    /**
     * The tag argument is not read; child index 0 of the container is the background slot, and a
     * SurfaceView already there is replaced so only one background stream remains.
     */
    public void setBackgroundSurface(int tag , SurfaceView surface){
        if (containerView.getChildAt(0) instanceof SurfaceView) {
            containerView.removeViewAt(0);
        }
        containerView.addView(surface, 0, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Marks the window bound and stores uId, then puts the surface at child index 0, replacing an
     * earlier SurfaceView there; unbindStream later removes that same index.
     */
    private synchronized void bindWindow(PkConnectWindowView window, String uId, SurfaceView surface) {
        window.setStatus(3);
        window.setEncryptId(uId);
        if (window.getChildAt(0) instanceof SurfaceView) {
            window.removeViewAt(0);
        }
        window.addView(surface, 0, new FrameLayout.LayoutParams(-1, -1));
        surface.setZOrderOnTop(true);
        surface.setZOrderMediaOverlay(true);
    }


    /**
     * Resets the window holding uId to status 1, removes child 0 where bindWindow put the surface,
     * and removes the VS animation. Crowns are hidden whenever either window is not at status 3;
     * an unknown id changes only the crowns.
     */
    public void unbindStream(String uId) {
        PkConnectWindowView window = findWindowByEncryptId(uId);
        if (window != null) {
            window.resetWindow();
            window.setStatus(1);
            window.removeViewAt(0);
            containerView.removeView(vsAnimationView);
        }

        if ((leftWindow.getStatus() != 3 ||
                rightWindow.getStatus() != 3)) {
            leftWindow.setCrownVisiable(false);
            rightWindow.setCrownVisiable(false);
        }
    }

    /**
     * Calls equals on uId, so uId must be non-null; a window without an encrypt id never matches.
     */
    private PkConnectWindowView findWindowByEncryptId(String uId) {
        if (uId.equals(leftWindow.getEncryptId())) {
            return leftWindow;
        }

        if (uId.equals(rightWindow.getEncryptId())) {
            return rightWindow;
        }
        return null;
    }

    /**
     * Builds a new list on each call; after release both entries are null.
     */
    public List<PkConnectWindowView> getWindows() {
        List<PkConnectWindowView> list = new ArrayList<>();
        list.add(leftWindow);
        list.add(rightWindow);
        return list;
    }


    /**
     * For the first two items, finds the window bound to the item's agora id. If the item's
     * position index differs from that window's tag, the windows are swapped and the info goes to
     * the window now at that index. For example, an item for A with index 1 while A holds tag 2:
     * after swapWindows, A's window is leftWindow with tag 1 and receives the info.
     */
    public void updateConferenceItems(List<ConferenceItemEntity> list) {
        this.conferenceItems = list;

        if (conferenceItems != null && conferenceItems.size() > 0) {
            // Only two PK slots exist, so items after the second are ignored.
            for (int i = 0; i < conferenceItems.size() && i < 2; i++) {
                ConferenceItemEntity item = conferenceItems.get(i);
                PkConnectWindowView window = findWindowByEncryptId(item.getAgora_momoid());
                if (window != null) {
                    int win = (int) window.getTag();
                    if (item.getPositionIndex() == win) {
                        window.setInfo(item);
                    } else {
                        swapWindows();
                        if (item.getPositionIndex() == 1) {
                            leftWindow.setWaitingInfo(firstPosition);
                            leftWindow.setInfo(item);
                        }else {
                            rightWindow.setWaitingInfo(secondPosition);
                            rightWindow.setInfo(item);
                        }
                    }
                }
            }
            // A window not at status 3 returns to its waiting state, and the opposite window's PK
            // state is cleared because a match needs both sides.
            if (leftWindow.getStatus() != 3) {
                leftWindow.resetWindow();
                leftWindow.setWaitingInfo(firstPosition);
                rightWindow.clearPkState();
            }
            if (rightWindow.getStatus() != 3) {
                rightWindow.resetWindow();
                rightWindow.setWaitingInfo(secondPosition);
                leftWindow.clearPkState();
            }

            // The crown goes to the strictly higher thumb count; on a tie neither window shows
            // one.
            if (leftWindow.getStatus() == 3 &&
                    rightWindow.getStatus() == 3) {
                leftWindow.setCrownVisiable(leftWindow.getThumbCount() > rightWindow.getThumbCount());
                rightWindow.setCrownVisiable(leftWindow.getThumbCount() < rightWindow.getThumbCount());
            }else {
                leftWindow.setCrownVisiable(false);
                rightWindow.setCrownVisiable(false);
            }
        }
    }

    /**
     * Clearing pending callbacks before posting means only the latest request fires, three seconds
     * after it was made; the runnable starts PK on both windows and then loads the VS animation.
     */
    private void scheduleVsReset() {
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        leftWindow.startPk();
                        rightWindow.startPk();
                        showVsAnimation();
                    }
                }, 3000);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Takes both PK windows out of the container, exchanges the field references and re-adds them
     * with tags and positions 1 and 2, so the tags keep matching leftWindow and rightWindow.
     */
    private void swapWindows() {
        containerView.removeWindowsByType(WindowViewFactory.TYPE_PK_CONNECT);
        PkConnectWindowView temp = leftWindow;
        leftWindow = rightWindow;
        rightWindow = temp;
        WindowRatioPosition position = PkSeiUtil.getPkWindowPosition(1);
        leftWindow.setTag(firstPosition);
        containerView.addWindow(leftWindow, position);
        position = PkSeiUtil.getPkWindowPosition(2);
        rightWindow.setTag(secondPosition);
        containerView.addWindow(rightWindow, position);
    }

   /**
    * Created on the first setupHeader call and reused until resetWindows nulls it, after which
    * setupHeader builds a new one.
    */
   private ConnectHeaderWindowView headerWindow;

    private void setupHeader() {
        if (headerWindow == null) {
            headerWindow = new ConnectHeaderWindowView(liveController.getActivty());
        }
        containerView.removeView(headerWindow);
        headerWindow.setLiveData(liveController.getLiveData());

        WindowRatioPosition position = ConnectUtil.getSmallWindowPosition();
        containerView.addWindow(headerWindow, position);
        // Registers the header for gift messages of the selected star; resetWindows releases
        // GiftManager.
        GiftManager.getInstance().registGiftMsg(liveController.getLiveData().getSelectedStarId(), headerWindow);
    }


    /**
     * A score for the header's own id only updates its star count; other ids are mapped through
     * UserIdMapHolder to an agora id and matched against each window's encrypt id set by
     * bindWindow. Crowns are then recomputed with the same rule as updateConferenceItems.
     */
    public void updateScore(String uId, long score) {
        if (TextUtils.isEmpty(uId)) {
            return;
        }
        if (uId.equals(headerWindow.getMomoId())) {
            headerWindow.setStarCount(PelrovelKit.formatCount(score));
        } else {
            if ((UserIdMapHolder.getInstance().getAgoraId(uId).equals(leftWindow.getEncryptId()))) {
                leftWindow.setStarCount(PelrovelKit.formatCount(score));
                leftWindow.setThumbCount(score);
            } else if ((UserIdMapHolder.getInstance().getAgoraId(uId).equals(rightWindow.getEncryptId()))) {
                rightWindow.setStarCount(PelrovelKit.formatCount(score));
                rightWindow.setThumbCount(score);
            }
        }

        if (leftWindow.getStatus() == 3 && rightWindow.getStatus() == 3) {
            leftWindow.setCrownVisiable(leftWindow.getThumbCount() > rightWindow.getThumbCount());
            rightWindow.setCrownVisiable(leftWindow.getThumbCount() < rightWindow.getThumbCount());
        }else {
            leftWindow.setCrownVisiable(false);
            rightWindow.setCrownVisiable(false);
        }
    }

    /**
     * Rank lists for the header's own id are dropped; others go to the window whose encrypt id
     * equals the mapped agora id, and ids that match neither window are ignored.
     */
    public void updateRankList(String uId, List<String> rankList) {
        if (TextUtils.isEmpty(uId)) {
            return;
        }
        if (uId.equals(headerWindow.getMomoId())) {
            return;
        }

        if ((UserIdMapHolder.getInstance().getAgoraId(uId).equals(leftWindow.getEncryptId()))) {
            leftWindow.setRankView(rankList);
        } else if ((UserIdMapHolder.getInstance().getAgoraId(uId).equals(rightWindow.getEncryptId()))) {
            rightWindow.setRankView(rankList);
        }

    }

    /**
     * Must run before updateWaitWindow or release, which use waitWindow without a null check.
     */
    public void bindWaitWindow(PhoneLiveViewHolder viewHolder) {
        waitWindow = viewHolder.waitWindowView;
        waitWindow.setUiModel(3);
        waitWindow.updateWaitState(true, false);
        waitWindow.setVisibility(View.VISIBLE);
    }

    private void hideWaitWindow() {
        waitWindow.setVisibility(View.GONE);
        // Also drops the click listener so the hidden wait window keeps no callback.
        waitWindow.setOnClickListener(null);
    }

    /**
     * Passes the queue position and ids straight to the wait window.
     */
    public void updateWaitWindow(int position, List<String> momoIds) {
        waitWindow.updateWaitNumber(position, momoIds);
    }

}
