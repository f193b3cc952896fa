/*
 * Base for the PK arena connect screen. It builds two connect windows, a timer, a score board and
 * a fight-again window through WindowViewFactory, and keeps two video slots that record which user
 * occupies each side. The constructor runs initWindows, so the views and slots are created before
 * any subclass hook can run. The add and remove helpers then place these views in the shared
 * WindowContainerView using layout info from PkArenaSei. Slot index i lines up with connect window
 * position i + 1, and that same 1-based number goes to the IndexChangeListener when a slot fills.
 * Concrete helpers here drive fight results, the VS animation, first-blood badges, the timer and
 * the opponent gift queue, and subclasses supply the abstract hooks.
 */
package com.talvetra.pelrovel.connect.pkarena.anchor;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.connect.VideoData;
import com.talvetra.pelrovel.connect.basepk.common.PkArenaOpponentGiftInfo;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.pkarena.common.PkArenaSei;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaBaseWindowView;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaConnectWindowView;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaFightAgainWindowView;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaScoreBoardView;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaTimerWindowView;
import com.talvetra.pelrovel.connect.utils.PkSeiUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkFirstBlood;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;

import java.util.ArrayList;
import java.util.List;

public abstract class PkArenaBaseConnectViewManager {
    /**
     * Holds two windows after init. Index 0 is at position 1 and index 1 is at position 2; index 1
     * is the one that receives the gift queue in updateGiftList.
     */
    protected List<PkArenaConnectWindowView> connectWindows;
    public PkArenaTimerWindowView timerWindow;
    protected PkArenaScoreBoardView scoreBoardView;
    public PkArenaFightAgainWindowView fightAgainWindow;
    /**
     * Two slots that run parallel to connectWindows. Each slot stores the occupying user's id in
     * its video URL field, and a slot whose URL is empty counts as free.
     */
    public List<VideoData> videoDataList;
    protected WindowContainerView windowContainer;

    /**
     * Optional; while it is null, slot changes are not reported to anyone.
     */
    private IndexChangeListener indexChangeListener;

    protected AbsLiveController liveController;

    /**
     * initWindows runs here, before any subclass constructor body, so overrides of initWindows or
     * initVideoDataList cannot rely on fields that the subclass sets itself.
     */
    public PkArenaBaseConnectViewManager(WindowContainerView containerView, AbsLiveController controller) {
        this.windowContainer = containerView;
        liveController = controller;
        initWindows();
    }


    /**
     * The slots are built before the windows. No step reads another step's result, and each step
     * replaces any earlier object of its kind.
     */
    protected void initWindows() {
        initVideoDataList();
        initConnectWindows();
        initTimerWindow();
        initScoreBoard();
        initFightAgainWindow();
    }


    private void initFightAgainWindow() {
        fightAgainWindow = createFightAgainWindow();
    }

    private PkArenaFightAgainWindowView createFightAgainWindow() {
      return (PkArenaFightAgainWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_PK_ARENA_FIGHT_AGAIN);
    }

    private void initScoreBoard() {
        scoreBoardView = createScoreBoard();
    }

    private PkArenaScoreBoardView createScoreBoard() {
        return (PkArenaScoreBoardView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_PK_ARENA_SCORE_BOARD);
    }

    private void initTimerWindow() {
        timerWindow = createTimerWindow();
    }

    private PkArenaTimerWindowView createTimerWindow() {
        return (PkArenaTimerWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_PK_ARENA_TIMER);
    }


    /**
     * Slot i gets video type i (0, then 1) and status 0, with an empty URL so that both slots
     * start free.
     */
    protected void initVideoDataList() {
        videoDataList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            VideoData videoData = new VideoData();
            videoData.setVideoUrl("");
            videoData.setVideoType(i);
            videoData.setVideoStatus(0);
            videoDataList.add(videoData);
        }
    }


    /**
     * Returns true for a null or empty list, or when every slot's URL is empty. A single occupied
     * slot makes it false.
     */
    public boolean isVideoDataEmpty() {
        if (videoDataList == null || videoDataList.size() <= 0) {
            return true;
        }
        for (VideoData videoData : videoDataList) {
            if (!TextUtils.isEmpty(videoData.getVideoUrl())) {
                return false;
            }
        }

        return true;
    }


    private void initConnectWindows() {
        connectWindows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            PkArenaConnectWindowView connectWindow = createConnectWindow();
            // Positions are 1-based: i = 0 gives position 1 and i = 1 gives position 2.
            connectWindow.setWindowPosition(i + 1);
            connectWindows.add(connectWindow);
        }

    }

    private PkArenaConnectWindowView createConnectWindow() {
        return (PkArenaConnectWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_PK_ARENA_CONNECT);
    }


    /**
     * Compares the user id with each slot's URL field and returns the first match, or null when
     * the id is absent. Empty slots are skipped, so an empty id never matches.
     */
    protected VideoData findVideoData(String userId) {
        for (int i = 0; i < videoDataList.size(); i++) {
            String id = videoDataList.get(i).getVideoUrl();
            if (!TextUtils.isEmpty(id) && id.equals(userId)) {
                return videoDataList.get(i);
            }
        }
        return null;
    }

    /**
     * Fills the first free slot, scanning from index 0, and reports it 1-based. For example, if
     * slot 0 is taken, a new user lands in slot 1 and the listener gets index 2. When both slots
     * are full nothing changes and no callback fires. The id is not checked against the existing
     * slots, so passing the same user twice takes both slots.
     */
    protected void occupyVideoSlot(String userId) {
        for (int i = 0; i < videoDataList.size(); i++) {
            if (TextUtils.isEmpty(videoDataList.get(i).getVideoUrl())) {
                videoDataList.get(i).setVideoUrl(userId);
                if (indexChangeListener != null) {
                    indexChangeListener.onVideoSlotChanged(i + 1, userId);
                }
                break;
            }
        }
    }

    /**
     * Clears only the first slot holding this user. Unlike occupyVideoSlot it sends no listener
     * callback, and an unknown id leaves the list unchanged.
     */
    protected void releaseVideoSlot(String userId) {
        for (int i = 0; i < videoDataList.size(); i++) {
            String id = videoDataList.get(i).getVideoUrl();
            if (!TextUtils.isEmpty(id) && id.equals(userId)) {
                videoDataList.get(i).setVideoUrl("");
                break;
            }
        }
    }


    /**
     * Resets each created view in place without detaching it from the container. The null checks
     * let this run even when a view was never built.
     */
    protected void resetWindows() {
        if (connectWindows != null) {
            for (PkArenaBaseWindowView connectWindow : connectWindows) {
                connectWindow.reset();
            }
        }
        if (timerWindow != null) {
            timerWindow.reset();
        }
        if (scoreBoardView != null) {
            scoreBoardView.reset();
        }
        if (fightAgainWindow != null) {
            fightAgainWindow.reset();
        }
    }

    /**
     * Re-adds the timer with the layout that PkArenaSei computes for a countdown of 0.
     */
    protected void resetTimerWindow() {
        addTimerWindow(0);
    }

    /**
     * Removing the view first keeps it attached only once and lets the layout info for the new
     * countdown replace the old one. Nothing happens until both the container and the timer exist.
     */
    protected void addTimerWindow(int countdown) {
        if (windowContainer != null && timerWindow != null) {
            windowContainer.removeView(timerWindow);
            windowContainer.addWindow(timerWindow, PkArenaSei.getTimerWindowInfo(countdown));
        }
    }


    /**
     * Uses the same remove-then-add step as the timer, so repeated calls leave a single attached
     * score board.
     */
    protected void addScoreBoard() {
        if (windowContainer != null && scoreBoardView != null) {
            windowContainer.removeView(scoreBoardView);
            windowContainer.addWindow(scoreBoardView, PkArenaSei.getScoreBoardWindowInfo());
        }
    }


    /**
     * Detaches the view only; the object is kept, and addScoreBoard can attach it again.
     */
    protected void removeScoreBoard() {
        if (windowContainer != null && scoreBoardView != null) {
            windowContainer.removeView(scoreBoardView);
        }
    }

    protected void addFightAgainWindow() {
        if (windowContainer != null && fightAgainWindow != null) {
            windowContainer.removeView(fightAgainWindow);
            windowContainer.addWindow(fightAgainWindow, PkArenaSei.getFightAgainWindowInfo());
        }
    }

    protected void removeFightAgainWindow() {
        if (windowContainer != null && fightAgainWindow != null) {
            windowContainer.removeView(fightAgainWindow);
        }
    }

    // Marks both connect windows with the result: 1 = first side wins, 2 = second side wins, 3 = draw
    protected void showFightResult(int result) {
        if (connectWindows != null && connectWindows.size() >= 1) {
            if (connectWindows.get(0) instanceof PkArenaConnectWindowView && connectWindows.get(1) instanceof PkArenaConnectWindowView) {
                switch (result) {
                    case 1:
                        connectWindows.get(0).setFightResult(1);
                        connectWindows.get(1).setFightResult(2);
                        break;
                    case 2:
                        connectWindows.get(0).setFightResult(2);
                        connectWindows.get(1).setFightResult(1);
                        break;
                    case 3:
                        // A draw gives the two windows different codes, 3 and 4, rather than the
                        // same value.
                        connectWindows.get(0).setFightResult(3);
                        connectWindows.get(1).setFightResult(4);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Created once, when the first VS composition finishes loading, and reused by later calls.
     */
    private LottieAnimationView vsAnimationView;
    protected void showVsAnimation() {
        if (vsAnimationView == null) {
            if (liveController != null && liveController.getLiveContext() != null) {
                // The top margin is the safe offset times the screen height. For example, an
                // offset of 0.1 on a 1920 px screen puts the view 192 px down.
                float topOffset = PkSeiUtil.getSafeTopOffset() * PelrovelKit.getScreenHeight();
                final int top = (int) topOffset;
                // Loading is asynchronous, so the view is only created in the callback. Each call
                // made before a load completes starts another load.
                LottieComposition.Factory.fromAssetFileName(liveController.getLiveContext(), "VS.json", new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        // Several loads can be pending at once. Only the first one to finish
                        // creates and adds the view; the later ones return here.
                        if (vsAnimationView != null) {
                            return;
                        }
                        vsAnimationView = new LottieAnimationView(liveController.getLiveContext());
                        // The view is square, screen width on both sides, and is pinned to the
                        // top-left corner below the offset.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(PelrovelKit.getScreenWidth(), PelrovelKit.getScreenWidth());
                        layoutParams.setMargins(0, top, 0, 0);
                        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                        vsAnimationView.setLayoutParams(layoutParams);
                        vsAnimationView.setImageAssetsFolder("lottieimages/");
                        vsAnimationView.setComposition(composition);
                        vsAnimationView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        vsAnimationView.playAnimation();
                        windowContainer.addView(vsAnimationView);
                    }
                });
            }
        } else {
            // Replays only when the animation is idle, so a call during playback does not restart
            // it.
            if (!vsAnimationView.isAnimating()) {
                vsAnimationView.playAnimation();
            }
        }

    }


    /**
     * The elapsed time since startRealTime is measured in ms (held in leftTime) and truncated to
     * whole seconds, while linkTime and totalTime are compared in seconds. For example, with
     * linkTime 5, totalTime 300 and 12,500 ms elapsed, 12 s have passed and 293 is returned. From
     * 305 s on the result is 0, so it never goes negative.
     */
    protected long calcRemainingTime(long linkTime, long startRealTime, long totalTime) {
        long leftTime = SystemClock.elapsedRealtime() - startRealTime;
        if (leftTime / 1000 < totalTime + linkTime) {
            return totalTime + linkTime - (leftTime / 1000);
        } else {
            return 0;
        }
    }

    /**
     * Nothing in this class calls these hooks, so when they run is decided by the code that holds
     * the manager.
     */
    protected abstract void onViewsReset();

    protected abstract void onArenaProfile(RoomProfile.DataEntity.ArenaBean arena);

    protected abstract void onCountdownChanged(String starId, long countdown);

    protected abstract void onLinkSuccess(StarPkArenaLinkSuccessInfo info);

    protected abstract void onLinkStop(int stopType, int pkResult, String starId, long duration);

    protected abstract void onUserLeft(String userId);

    protected abstract void onArenaInit();

    protected abstract void onMediaPositionsChanged(List<OnlineMediaPosition.HasBean> has);

    protected abstract void onArenaDestroy();



    protected abstract void onWindowLinkStart(String userId,String avatar, int windowPosition, int videoType);

    public abstract void onChannelAdded(String userId, SurfaceView channelView);


    public abstract void onUserChanged(String userId);


    public abstract void onConferenceListChanged(List<RoomProfileLink.DataEntity.ConferenceItemEntity> items);


    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    /**
     * Receives the 1-based slot index from occupyVideoSlot, which equals the matching connect
     * window position. Releases are not reported.
     */
    public interface IndexChangeListener {
        void onVideoSlotChanged(int index, String userId);
    }


    /**
     * Acts only on the first connect window. Action 1 shows the badge with a click handler that
     * opens gotoUrl and shows the toast, each only when it is non-empty. Action 2 hides the badge
     * and drops the handler, and any other action is ignored.
     */
    public void showFirstBloodAction(final int pkFistBloodAction, final float multiple, final String gotoUrl, final String toast) {
        if (connectWindows!=null && connectWindows.size()>0 && connectWindows.get(0) instanceof PkArenaConnectWindowView) {
            PkArenaConnectWindowView windowView = connectWindows.get(0);
            if (pkFistBloodAction == 1) {
                windowView.toggleFirstBlood(View.VISIBLE, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(gotoUrl)) {
                            GotoHelper.gotoPage(gotoUrl, liveController.getActivty());
                        }
                        if (!TextUtils.isEmpty(toast)) {
                            Toaster.showShortText(toast);
                        }
                    }
                });
            } else if (pkFistBloodAction == 2) {
                windowView.toggleFirstBlood(View.GONE, null);
            }
        }
    }


    /**
     * Forwards the values unchanged, and does nothing before the timer window exists.
     */
    public void updateTimerWindow(float time, int critical, float multiple) {
        if (timerWindow!=null) {
            timerWindow.showCritical(time,critical,multiple);
        }
    }

    /**
     * Returns without changing the queue when the controller, the live data or the product list is
     * missing.
     */
    public void updateGiftList(List<String> productIds, float multiple) {
        if (liveController == null || liveController.getLiveData() == null ||
                liveController.getLiveData().getProductListItem() == null) {
            return;
        }
        List<PkArenaOpponentGiftInfo> gifts = new ArrayList<>();
        for (String productId : productIds) {
            // Ids that are not in the product list are skipped, so the gift list can be shorter
            // than productIds.
            ProductListItem.ProductItem productItem = liveController.getLiveData().getProductListItem().getNorProByID(productId);
            if (productItem != null) {
                String giftUrl = productItem.getImage();
                // A multiple above 1 scales the points, and anything else counts as 1. For
                // example, thumbs 10 with multiple 1.5 gives 15 points, and with 0.8 gives 10. The
                // raw multiple is still stored on the gift.
                float points = productItem.getThumbs() * (multiple > 1 ? multiple : 1);
                PkArenaOpponentGiftInfo giftInfo = new PkArenaOpponentGiftInfo()
                        .setImageUrl(giftUrl)
                        .setMultiple(multiple)
                        .setThumbs(points)
                        .setProductId(productId);
                gifts.add(giftInfo);
            }
        }
        // The gifts go to the second window, index 1, and only when that window exists. An empty
        // list is still enqueued.
        if (connectWindows!=null && connectWindows.size()>1 && connectWindows.get(1)!=null) {
            connectWindows.get(1).enqueueGifts(gifts);
        }
    }


    /**
     * Replays the first-blood message cached in live data, so the badge reflects a message that
     * arrived earlier. Nothing happens when no message is cached.
     */
    protected void handleFirstBlood() {
        if (liveController == null || liveController.getLiveData() == null || liveController.getLiveData().getPbPkFirstBlood() == null) {
            return;
        }
        PbPkFirstBlood firstBlood = liveController.getLiveData().getPbPkFirstBlood();
        showFirstBloodAction(firstBlood.getMsg().getPkFirstBloodAction().getNumber(), firstBlood.getMsg().getMultiple(),
                firstBlood.getMsg().getClickGoto(), firstBlood.getMsg().getToast());
    }
}
