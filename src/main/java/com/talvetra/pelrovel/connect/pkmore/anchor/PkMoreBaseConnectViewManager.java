/*
 * Lays out the windows of a multi-party PK session on a WindowContainerView with three slots. Each
 * slot is a VideoData whose video url holds an encrypted user id, and an empty url means the slot
 * is free. updateLinkInfo copies link info into the slots and records the local user's slot and
 * lord flag, then refreshAllWindows marks stale connect windows and places the empty placeholders.
 * Connect windows are created lazily per encrypted id by updateConnectWindow and kept in a map,
 * and dispatchViewAction sends an action code to every window in that map. The timer, score board,
 * fight-again and merge views are built once at construction, and subclasses supply the anchor- or
 * audience-specific parts.
 */
package com.talvetra.pelrovel.connect.pkmore.anchor;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.StarPkMoreLinkSuccessInfo;
import com.talvetra.pelrovel.connect.VideoData;
import com.talvetra.pelrovel.connect.basepk.common.PkArenaOpponentGiftInfo;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.pkmore.common.PkMoreSei;
import com.talvetra.pelrovel.connect.pkmore.view.PkMoreConnectWindowView;
import com.talvetra.pelrovel.connect.pkmore.view.PkMoreEmptyWindowView;
import com.talvetra.pelrovel.connect.pkmore.view.PkMoreFightAgainWindowView;
import com.talvetra.pelrovel.connect.pkmore.view.PkMoreMergeWindowView;
import com.talvetra.pelrovel.connect.pkmore.view.PkMoreScoreBoardView;
import com.talvetra.pelrovel.connect.pkmore.view.PkMoreTimerWindowView;
import com.talvetra.pelrovel.connect.utils.PkSeiUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class PkMoreBaseConnectViewManager {

    /**
     * Action codes for dispatchViewAction. Codes 1 (rob countdown) and 2 (opponent info) are
     * handled there as bare literals, so a new code must not reuse 1 or 2 either.
     */
    public static final int ACTION_SET_RESULT = 3;
    public static final int ACTION_CLEAR = 4;
    public static final int ACTION_REMOVE = 5;
    public static final int ACTION_MARK_REMOVED = 6;
    public static final int ACTION_UPDATE_ANCHOR = 7;

    /**
     * Fixed window ids. The refresh methods pass them to findWindowById to tell whether a
     * singleton view is already in the container.
     */
    public static final String TIMER_VIEW_ID = "pkmore_timerview";
    public static final String SCORE_VIEW_ID = "pkmore_scoreview";
    public static final String FIGHT_AGAIN_VIEW_ID = "pkmore_fightagain";
    public static final String MERGE_VIEW_ID = "pkmore_merge";

    /**
     * Id prefixes: a connect window appends its encrypted id and an empty window appends its slot
     * index, so slot 2 gives "pkmore_emptywindowview2".
     */
    public static final String CONNECT_WINDOW_VIEW_ID = "pkmore_connectwindowview";
    public static final String EMPTY_WINDOW_VIEW_ID = "pkmore_emptywindowview";
    /**
     * Sentinel id. markRemovedView writes it into a window whose id left every slot,
     * attachConnectWindow then takes that window out of the container, and ACTION_REMOVE drops it
     * from the map.
     */
    public static final String REMOVED_ENCRYPT_ID = "REMOVED";
    /**
     * Results handed to setFightResult. The initial 0x00 matches none of them, so no view
     * receives a result until one is set.
     */
    public static final int FIGHT_WIN = 0x01;
    public static final int FIGHT_LOSE = 0x02;
    public static final int FIGHT_DRAW = 0x03;
    /**
     * Stay "" and -1 until saveSelfUser finds the local user in the link info. A later update that
     * no longer lists the user does not reset them.
     */
    public String selfEncryptId = "";
    public int selfIndex = -1;
    /**
     * Set from the local user's link entry, or on the audience side from the selected star's
     * entry. Case 2 of dispatchViewAction passes it on.
     */
    public boolean isLord = false;
    /**
     * Always three entries, and the index equals the video type, so a slot's position and its
     * video type are interchangeable.
     */
    public List<VideoData> videoDataList;
    public List<PkMoreEmptyWindowView> emptyWindowViews;
    /**
     * Keyed by encrypted id. Entries are added only in updateConnectWindow and removed only by an
     * ACTION_REMOVE dispatch.
     */
    public HashMap<String, PkMoreConnectWindowView> connectWindowViews;
    public PkMoreTimerWindowView timerWindowView;
    protected WindowContainerView windowContainer;
    protected PkMoreScoreBoardView scoreBoardView;
    public PkMoreMergeWindowView mergeWindowView;
    public PkMoreFightAgainWindowView fightAgainWindowView;
    public StarPkMoreLinkSuccessInfo starLinkInfo;
    /**
     * Keeps the first non-empty id seen for each encrypted id, and later values for the same key
     * are ignored.
     */
    public HashMap<String, String> encryIdToMomoIds;
    /**
     * Stays -1 until updateLinkInfo. It selects layout ratios through PkMoreSei, and the merge
     * view appears only when it is 3.
     */
    public int pkType = -1;
    private int fightResult = 0x00;
    private LottieAnimationView vsAnimationView;

    protected AbsLiveController liveController;
    /**
     * Captured by each connect window when it is created, so windows made before
     * setPkMoreViewCallback keep the older callback.
     */
    private PkMoreConnectWindowView.PkMoreViewCallback viewCallback;

    /**
     * initViews runs inside this constructor, so a subclass override of initViews or isAnchor
     * executes before the subclass's own fields are initialised.
     */
    public PkMoreBaseConnectViewManager(WindowContainerView windowContainer, AbsLiveController liveController) {
        this.windowContainer = windowContainer;
        this.liveController = liveController;
        initViews();
    }

    protected void initViews() {
        initVideoDataList();
        initConnectWindowMap();
        initTimerView();
        initScoreBoardView();
        initFightAgainView();
        mergeWindowView = createMergeView();
    }

    private void initFightAgainView() {
        fightAgainWindowView = createFightAgainView();
    }

    private PkMoreFightAgainWindowView createFightAgainView() {
        PkMoreFightAgainWindowView pkMoreFightAgainWindowView = (PkMoreFightAgainWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_PK_MORE_FIGHT_AGAIN);
        pkMoreFightAgainWindowView.setWindowViewId(FIGHT_AGAIN_VIEW_ID);
        return pkMoreFightAgainWindowView;
    }

    private PkMoreMergeWindowView createMergeView() {
        PkMoreMergeWindowView pkMoreMergeWindowView = (PkMoreMergeWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_PK_MORE_MERGE);
        pkMoreMergeWindowView.setWindowViewId(MERGE_VIEW_ID);
        return pkMoreMergeWindowView;
    }

    private void initScoreBoardView() {
        scoreBoardView = createScoreBoardView();
    }

    private PkMoreScoreBoardView createScoreBoardView() {
        PkMoreScoreBoardView scoreBoardView = (PkMoreScoreBoardView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_PK_MORE_SCORE_BOARD);
        scoreBoardView.setWindowViewId(SCORE_VIEW_ID);
        return scoreBoardView;
    }

    private void initTimerView() {
        timerWindowView = createTimerView();
    }

    private PkMoreTimerWindowView createTimerView() {
        PkMoreTimerWindowView pkMoreTimerWindowView = (PkMoreTimerWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_PK_MORE_TIMER);
        // The close button's visibility is decided once here from isAnchor and is not updated
        // later.
        pkMoreTimerWindowView.setCloseBtnVisible(isAnchor() ? View.VISIBLE : View.GONE);
        pkMoreTimerWindowView.setWindowViewId(TIMER_VIEW_ID);
        return pkMoreTimerWindowView;
    }

    private PkMoreConnectWindowView createConnectWindowView(String encryptId) {
        PkMoreConnectWindowView connectWindowView = (PkMoreConnectWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_PK_MORE_CONNECT);
        connectWindowView.setPkMoreViewCallback(this.viewCallback);
        connectWindowView.setWindowViewId(CONNECT_WINDOW_VIEW_ID + encryptId);
        return connectWindowView;
    }

    private PkMoreEmptyWindowView createEmptyWindowView(int position) {
        PkMoreEmptyWindowView connectWindowView = (PkMoreEmptyWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_PK_MORE_EMPTY);
        connectWindowView.setWindowViewId(EMPTY_WINDOW_VIEW_ID + position);
        connectWindowView.setWindowPosition(position);
        return connectWindowView;
    }

    public void setPkMoreViewCallback(PkMoreConnectWindowView.PkMoreViewCallback callback) {
        this.viewCallback = callback;
    }

    protected void initVideoDataList() {
        videoDataList = new ArrayList<>();
        emptyWindowViews = new ArrayList<>();
        encryIdToMomoIds = new HashMap<>();
        // Builds exactly three slots. Setting the video type to i keeps type and list index equal,
        // which findVideoIndex relies on.
        for (int i = 0; i < 3; i++) {
            VideoData videoData = new VideoData();
            videoData.setVideoUrl("");
            videoData.setVideoType(i);
            videoData.setVideoStatus(0);
            videoDataList.add(videoData);
            emptyWindowViews.add(createEmptyWindowView(i));
        }
    }


    private void initConnectWindowMap() {
        connectWindowViews = new HashMap<>();
    }


    /**
     * Returns the first slot whose url equals the id. Empty urls never match, so an empty or
     * unknown id gives null.
     */
    protected VideoData findVideoData(String encryptId) {
        VideoData videoData = null;
        for (int i = 0; i < videoDataList.size(); i++) {
            String videoId = videoDataList.get(i).getVideoUrl();
            if (!TextUtils.isEmpty(videoId) && videoId.equals(encryptId)) {
                videoData = videoDataList.get(i);
                break;
            }
        }
        return videoData;
    }

    /**
     * Maps an id to its slot position through the video type. For example, an id stored in the
     * second slot returns 1, and an id in no slot returns -1.
     */
    protected int findVideoIndex(String encryptId) {
        VideoData videoData = findVideoData(encryptId);
        if (videoData == null) {
            return -1;
        }
        return videoData.getVideoType();
    }

    /**
     * ACTION_CLEAR reinitialises listeners on every connect window, but only once starLinkInfo is
     * set, because dispatchViewAction skips every entry while it is null. The singleton views are
     * reset directly.
     */
    protected void resetAllViews() {
        dispatchViewAction(ACTION_CLEAR);
        if (null != timerWindowView) {
            timerWindowView.initListeners();
        }
        if (null != scoreBoardView) {
            scoreBoardView.initListeners();
        }
        if (null != fightAgainWindowView) {
            fightAgainWindowView.initListeners();
        }
        if (null != mergeWindowView) {
            mergeWindowView.initListeners();
        }
    }

    /**
     * Unlike the other refresh methods, this one always removes and re-adds the view, so the timer
     * moves to the new position even when it is already shown.
     */
    protected void refreshTimerView(int timerPosition) {
        if (windowContainer == null || null == timerWindowView) {
            return;
        }
        windowContainer.removeView(timerWindowView);
        windowContainer.addWindow(timerWindowView, PkMoreSei.getSinglePosition(timerPosition));
    }

    protected void refreshScoreBoardView() {
        if (windowContainer == null || null == scoreBoardView) {
            return;
        }
        // Returns early when the board is already attached, so repeated calls never move it.
        if (windowContainer.findWindowById(scoreBoardView.getWindowViewId()) != null) {
            return;
        }
        windowContainer.removeView(scoreBoardView);
        windowContainer.addWindow(scoreBoardView, PkMoreSei.getFooterPosition());
    }

    protected void removeScoreBoardView() {
        if (windowContainer == null || null == scoreBoardView) {
            return;
        }
        windowContainer.removeView(scoreBoardView);
    }

    protected void refreshFightAgainView() {
        if (windowContainer == null || null == fightAgainWindowView) {
            return;
        }
        if (windowContainer.findWindowById(fightAgainWindowView.getWindowViewId()) != null) {
            return;
        }
        windowContainer.removeView(fightAgainWindowView);
        windowContainer.addWindow(fightAgainWindowView, PkMoreSei.getCenterPosition());
    }

    protected void refreshMergeView() {
        if (windowContainer == null || null == mergeWindowView) {
            return;
        }
        if (windowContainer.findWindowById(mergeWindowView.getWindowViewId()) != null) {
            return;
        }
        windowContainer.removeView(mergeWindowView);
        windowContainer.addWindow(mergeWindowView, PkMoreSei.getSmallPosition());
    }

    protected void removeMergeView() {
        if (windowContainer == null || null == mergeWindowView) {
            return;
        }
        windowContainer.removeView(mergeWindowView);
    }

    protected void removeFightAgainView() {
        if (windowContainer == null || null == fightAgainWindowView) {
            return;
        }
        windowContainer.removeView(fightAgainWindowView);
    }

    protected abstract void clearState();

    protected abstract void startCountDown(int pkstage, int left, long time);

    protected void removeVsAnimation() {
        if (windowContainer == null || null == vsAnimationView) {
            return;
        }
        windowContainer.removeView(vsAnimationView);
    }

    /**
     * Stores the result for setViewFightResult, pushes it to the connect windows, and then gives
     * the third empty placeholder the same code that a window outside slot 0 receives. For
     * example, FIGHT_WIN gives 2, FIGHT_LOSE gives 1 and FIGHT_DRAW gives 4.
     */
    protected void setFightResult(int fightResult) {
        this.fightResult = fightResult;
        dispatchViewAction(ACTION_SET_RESULT);
        // Runs only while there are exactly three placeholders, so index 2 exists.
        if (emptyWindowViews != null && emptyWindowViews.size() == 3 && emptyWindowViews.get(2) != null) {
            switch (fightResult) {
                case FIGHT_WIN:
                    emptyWindowViews.get(2).setFightResult(2);
                    break;
                case FIGHT_LOSE:
                    emptyWindowViews.get(2).setFightResult(1);
                    break;
                case FIGHT_DRAW:
                    emptyWindowViews.get(2).setFightResult(4);
                    break;
                default:
                    break;
            }
        }
    }

    protected abstract void startUserTimer(String encryptId, long time);

    /**
     * Seconds left equal endTime plus tsKo minus the whole seconds elapsed since
     * frontdeElapsedRealtime, with a floor of 0. For example, endTime 60, tsKo 5 and 12,500 ms
     * elapsed give elapsedSec 12 and a result of 53, and 65 s or more gives 0. Because of the
     * /1000, endTime and tsKo are in seconds.
     */
    protected long calcCountDown(long endTime, long frontdeElapsedRealtime, long tsKo) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long elapsedSec = (elapsedRealtime - frontdeElapsedRealtime) / 1000;
        long time = tsKo + endTime;
        if (elapsedSec < time) {
            return time - elapsedSec;
        }
        return 0;
    }

    /**
     * The first call loads VS.json asynchronously and adds the view in the callback. Later calls
     * only restart the existing view when it is not already animating.
     */
    protected void playVsAnimation() {
        if (vsAnimationView == null) {
            if (liveController == null || liveController.getLiveContext() == null) {
                return;
            }
            // Converts the safe-top ratio to pixels. For example, a ratio of 0.1 on a 2000 px
            // screen gives a 200 px top margin.
            final int topOffset = (int) (PkSeiUtil.getSafeTopOffset() * PelrovelKit.getScreenHeight());
            LottieComposition.Factory.fromAssetFileName(liveController.getLiveContext(), "VS.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition lottieComposition) {
                    // Re-checks the field inside the callback, so two loads started before the
                    // first one finishes still add only one view.
                    if (vsAnimationView != null) {
                        return;
                    }
                    vsAnimationView = new LottieAnimationView(liveController.getLiveContext());
                    // The animation view is a square whose side is the screen width, pinned to the
                    // top left below the offset.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(PelrovelKit.getScreenWidth(), PelrovelKit.getScreenWidth());
                    layoutParams.setMargins(0, topOffset, 0, 0);
                    layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                    vsAnimationView.setLayoutParams(layoutParams);
                    vsAnimationView.setImageAssetsFolder("lottieimages/");
                    vsAnimationView.setComposition(lottieComposition);
                    vsAnimationView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    vsAnimationView.playAnimation();
                    windowContainer.addView(vsAnimationView);
                }
            });
        } else {
            if (!vsAnimationView.isAnimating()) {
                vsAnimationView.playAnimation();
            }
        }
    }

    /**
     * Gift ids are resolved through the live product list, and ids it does not know are dropped.
     * The whole call does nothing until the product list exists.
     */
    public void updateOpponentGifts(String encryptId, List<String> gifts, float giftRatio) {
        if (liveController == null || liveController.getLiveData() == null || liveController.getLiveData().getProductListItem() == null) {
            return;
        }
        List<PkArenaOpponentGiftInfo> giftInfos = new ArrayList<>();
        for (String giftId : gifts) {
            ProductListItem.ProductItem itemById = liveController.getLiveData().getProductListItem().getNorProByID(giftId);
            if (itemById != null) {
                String imageUrl = itemById.getImage();
                float thumbs = itemById.getThumbs();
                PkArenaOpponentGiftInfo giftInfo =
                        new PkArenaOpponentGiftInfo()
                                .setImage(imageUrl)
                                .setRatio(giftRatio)
                                .setThumbs(thumbs * (giftRatio > 1 ? giftRatio : 1))
                                .setProductId(giftId);
                giftInfos.add(giftInfo);
            }
        }
        // Gifts for an id without a connect window are discarded, not queued for later.
        if (connectWindowViews.containsKey(encryptId)) {
            connectWindowViews.get(encryptId).enqueueGifts(giftInfos);
        }
    }

    /**
     * Replaces the stored link info and pkType, fills the slots from at most the first three star
     * entries, and finishes with refreshAllWindows so the placeholders and stale windows follow
     * the new slots.
     */
    public void updateLinkInfo(StarPkMoreLinkSuccessInfo pkMoreLinkSuccessInfo) {
        if (null == pkMoreLinkSuccessInfo) {
            return;
        }
        starLinkInfo = pkMoreLinkSuccessInfo;
        pkType = pkMoreLinkSuccessInfo.getPkType();
        if (this.starLinkInfo != null && this.starLinkInfo.getStarInfos() != null && this.starLinkInfo.getStarInfos().size() > 0) {
            // Caps the loop at three slots. Five entries fill slots 0 to 2, and the other two are
            // ignored.
            for (int i = 0; i < (this.starLinkInfo.getStarInfos().size() > 3 ? 3 : this.starLinkInfo.getStarInfos().size()); i++) {
                StarPkMoreLinkSuccessInfo.LinkUser starInfo = this.starLinkInfo.getStarInfos().get(i);
                VideoData videoData = videoDataList.get(i);
                if (starInfo != null && !TextUtils.isEmpty(starInfo.getEncryid())) {
                    videoData.setVideoUrl(starInfo.getEncryid());
                    // Only existing windows are refreshed here. New windows come from
                    // updateConnectWindow.
                    if (connectWindowViews.containsKey(starInfo.getEncryid())) {
                        connectWindowViews.get(starInfo.getEncryid()).setPkArenaDataFromIm(starInfo);
                    }
                    if (!encryIdToMomoIds.containsKey(starInfo.getEncryid()) && !TextUtils.isEmpty(starInfo.getMomoid())) {
                        encryIdToMomoIds.put(starInfo.getEncryid(), starInfo.getMomoid());
                    }
                    // 非主播端：取当前选中主播的 isLord
                    if (!isAnchor() && liveController != null
                            && liveController.getLiveData() != null
                            && !TextUtils.isEmpty(liveController.getLiveData().getSelectedStarId())
                            && !TextUtils.isEmpty(starInfo.getMomoid())
                            && starInfo.getMomoid().equals(liveController.getLiveData().getSelectedStarId())) {
                        isLord = starInfo.isLord();
                    }
                } else {
                    // An entry without an encrypted id frees its slot, and refreshAllWindows will
                    // then mark any window that held it as removed.
                    videoData.setVideoUrl("");
                }
                // Applies on both sides. If several entries match, the last one in the loop sets
                // isLord.
                if (null != starInfo && !TextUtils.isEmpty(starInfo.getMomoid())
                        && !TextUtils.isEmpty(SimpleUser.getMomoId3())) {
                    if (starInfo.getMomoid().equals(SimpleUser.getMomoId3())) {
                        saveSelfUser(starInfo, i);
                        isLord = starInfo.isLord();

                    }
                }
            }
        }
        refreshAllWindows();
    }

    /**
     * Repeats the caller's checks, rejects an entry without an encrypted id or an index of 3 or
     * more, and then records the slot.
     */
    private void saveSelfUser(StarPkMoreLinkSuccessInfo.LinkUser starInfo, int index) {
        if (null == starInfo || TextUtils.isEmpty(starInfo.getMomoid())
                || TextUtils.isEmpty(SimpleUser.getMomoId3())
                || !starInfo.getMomoid().equals(SimpleUser.getMomoId3())
                || TextUtils.isEmpty(starInfo.getEncryid())) {
            return;
        }
        if (index >= 3){
            return;
        }
        selfEncryptId = starInfo.getEncryid();
        selfIndex = index;

    }

    /**
     * Does nothing unless pkType is 3. refreshMergeView leaves an attached view in place, and the
     * countdown is shown either way.
     */
    public void updateMergeView(int countdown) {
        if (pkType != 3) {
            return;
        }
        refreshMergeView();
        mergeWindowView.showCountdown(countdown);
    }

    /**
     * Rebuilds the window for the slot that currently holds this id. An id in no slot does
     * nothing.
     */
    public void refreshViewById(String encryid) {
        int videoType = findVideoIndex(encryid);
        if (videoType == -1) {
            return;
        }
        updateConnectWindow(videoType);
    }

    /**
     * Reads link entry number videoType, not the slot data, so videoType 2 needs at least three
     * entries. It creates and registers the window when it is missing, then pushes the ids, data,
     * anchor flag and slot position. The window is only placed in the container later, by
     * attachConnectWindow.
     */
    public void updateConnectWindow(int videoType) {
        if (null == starLinkInfo || starLinkInfo.getStarInfos().size() < videoType + 1) {
            return;
        }
        StarPkMoreLinkSuccessInfo.LinkUser starInfo = starLinkInfo.getStarInfos().get(videoType);
        if (null != starInfo && !TextUtils.isEmpty(starInfo.getEncryid())) {
            PkMoreConnectWindowView connectWindowView = null;
            if (connectWindowViews.containsKey(starInfo.getEncryid())) {
                connectWindowView = connectWindowViews.get(starInfo.getEncryid());
            } else {
                connectWindowView = createConnectWindowView(starInfo.getEncryid());
                connectWindowViews.put(starInfo.getEncryid(), connectWindowView);
            }
            connectWindowView.setEncryptId(starInfo.getEncryid());
            connectWindowView.setMomoId(starInfo.getMomoid());
            connectWindowView.setPkArenaDataFromIm(starInfo);
            connectWindowView.setAnchor(isAnchor());
            connectWindowView.setWindowPosition(videoType);
            if (null != liveController) {
                connectWindowView.setLiveData(liveController.getLiveData());
            }
        }
    }

    public abstract boolean isAnchor();

    public abstract void bindUserSurface(String encryid, SurfaceView surfaceView);

    /**
     * Does nothing until a connect window exists for the id. The surface buffer is fixed to the
     * window's current size, and the surface is passed at index 0.
     */
    public void bindSurfaceView(String encryid, SurfaceView surfaceView) {
        if (TextUtils.isEmpty(encryid) || null == surfaceView) {
            return;
        }
        if (!connectWindowViews.containsKey(encryid)) {
            return;
        }
        PkMoreConnectWindowView pkMoreConnectView = connectWindowViews.get(encryid);
        surfaceView.getHolder().setFixedSize(pkMoreConnectView.getWidth(), pkMoreConnectView.getHeight());
        pkMoreConnectView.addSurfaceView(surfaceView, 0);
    }

    /**
     * Empty hook for subclasses.
     */
    public void onConnectViewAttached(PkMoreConnectWindowView windowView) {
    }

    public abstract void onPkUserClosed(String encryItem);

    protected abstract void onPkStopped();

    protected abstract void onPkFinished();

    /**
     * 根据momoid,来判断是否找到对应的加密id
     */
    public String findEncryptIdByMomoId(String momoId) {
        if (TextUtils.isEmpty(momoId)) {
            return "";
        }
        // Reverse lookup by value. If two encrypted ids share one value, the one returned depends
        // on HashMap iteration order. A miss or an empty input gives "".
        if (encryIdToMomoIds.containsValue(momoId)) {
            for (Map.Entry<String, String> entry : encryIdToMomoIds.entrySet()) {
                if (entry.getValue().equals(momoId)) {
                    return entry.getKey();
                }
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * Every entry is skipped while starLinkInfo is null, so nothing reaches the windows before the
     * first link update. Unknown action codes are ignored.
     */
    public void dispatchViewAction(int action) {
        if (connectWindowViews.size() <= 0) {
            return;
        }
        for (Iterator<Map.Entry<String, PkMoreConnectWindowView>> it = connectWindowViews.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, PkMoreConnectWindowView> entry = it.next();
            PkMoreConnectWindowView value = entry.getValue();
            if (null == starLinkInfo) {
                continue;
            }
            switch (action) {
                case ACTION_CLEAR:
                    value.initListeners();
                    break;
                case ACTION_UPDATE_ANCHOR:
                    // The first flag is true only for the window holding the local user's
                    // encrypted id.
                    value.updateRobResult(selfEncryptId.equals(value.getEncryptId()), starLinkInfo.isDateFromIm());
                    break;
                case ACTION_MARK_REMOVED:
                    markRemovedView(value);
                    break;
                case ACTION_REMOVE:
                    // Removes through the iterator, which avoids ConcurrentModificationException
                    // while the map is being walked.
                    if (!attachConnectWindow(value)) {
                        it.remove();
                    }
                    break;
                case ACTION_SET_RESULT:
                    setViewFightResult(value);
                    break;
                // A rob countdown that cannot be parsed becomes 0.
                case 1:
                    // 抢夺倒计时
                    value.updateCountdown(PelrovelKit.parseIntOrDefault(starLinkInfo.getRobCountDown(), 0), selfEncryptId.equals(value.getEncryptId()), starLinkInfo.isDateFromIm());
                    break;
                // On the anchor side the local user is matched by encrypted id. On the audience
                // side the window whose id equals the selected star id counts as the local one.
                case 2:
                    boolean isMe = false;
                    if (isAnchor()) {
                        isMe = selfEncryptId.equals(value.getEncryptId());
                    } else {
                        if (null != liveController && liveController.getLiveData() != null
                                && !TextUtils.isEmpty(liveController.getLiveData().getSelectedStarId())
                                && !TextUtils.isEmpty(value.getMomoId())) {
                            if (liveController.getLiveData().getSelectedStarId().equals(value.getMomoId())) {
                                isMe = true;
                            }
                        }
                    }
                    value.updateOpponentInfo(isMe, isLord);
                    break;
            }
        }
    }

    /**
     * Slot 0 is the reference side. Its window gets 1, 2 or 3 for win, lose or draw, and every
     * other window gets the mirrored 2, 1 or 4. Nothing happens while slot 0 is empty or the
     * result is still 0x00.
     */
    private void setViewFightResult(PkMoreConnectWindowView view) {
        String videoId = videoDataList.get(0).getVideoUrl();
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        switch (fightResult) {
            case FIGHT_WIN:
                view.setFightResult(videoId.equals(view.getEncryptId()) ? 1 : 2);
                break;
            case FIGHT_LOSE:
                view.setFightResult(videoId.equals(view.getEncryptId()) ? 2 : 1);
                break;
            case FIGHT_DRAW:
                view.setFightResult(videoId.equals(view.getEncryptId()) ? 3 : 4);
                break;
        }
    }

    /**
     * Returns false only when a window without a live id was just taken out of the container,
     * which tells ACTION_REMOVE to drop it from the map. A null view, or a removed view that is
     * not in the container, returns true and stays in the map.
     */
    public boolean attachConnectWindow(PkMoreConnectWindowView connectView) {
        if (connectView == null) {
            return true;
        }
        if (!TextUtils.isEmpty(connectView.getEncryptId()) && !connectView.getEncryptId().equals(REMOVED_ENCRYPT_ID)) {
            if (windowContainer.findWindowById(connectView.getWindowViewId()) != null) {
                windowContainer.layoutWindow(connectView, PkMoreSei.getRatioPosition(connectView.getWindowPosition(), pkType));
                // After a relayout, the surface buffer is resized to match the window's new size.
                if (connectView.getSurfaceView() != null) {
                    SurfaceView surfaceView = connectView.getSurfaceView();
                    surfaceView.getHolder().setFixedSize(connectView.getWidth(), connectView.getHeight());
                }
            } else {
                windowContainer.addWindow(connectView, PkMoreSei.getRatioPosition(connectView.getWindowPosition(), pkType));
            }
        } else {
            if (windowContainer.findWindowById(connectView.getWindowViewId()) != null) {
                windowContainer.removeWindow(connectView.getWindowViewId());
                PelrovelLog.log("PkMoreDate", "addviewremove---" + connectView.getWindowViewId());
                return false;
            }
        }
        return true;
    }

    /**
     * Marks a window whose encrypted id is in no slot. A window already marked matches no slot and
     * keeps the sentinel.
     */
    private void markRemovedView(PkMoreConnectWindowView value) {
        boolean isFind = false;
        for (VideoData data : videoDataList) {
            if (null != data
                    && !TextUtils.isEmpty(data.getVideoUrl())
                    && value.getEncryptId().equals(data.getVideoUrl())) {
                isFind = true;
                break;
            }
        }
        if (!isFind) {
            PelrovelLog.log("PkMoreDate", "findRemoveId---" + value.getEncryptId());
            value.setEncryptId(REMOVED_ENCRYPT_ID);
        }
    }

    /**
     * Marks stale windows first, then for each slot moves its connect window to that index and
     * updates the placeholder's state from pkType. It does not attach connect windows itself.
     */
    public void refreshAllWindows() {
        dispatchViewAction(ACTION_MARK_REMOVED);
        for (int i = 0; i < videoDataList.size(); i++) {
            VideoData data = videoDataList.get(i);
            if (!TextUtils.isEmpty(data.getVideoUrl()) && connectWindowViews.containsKey(data.getVideoUrl())) {
                PkMoreConnectWindowView connectView = connectWindowViews.get(data.getVideoUrl());
                connectView.setWindowPosition(i);
            }
            emptyWindowViews.get(i).setState(pkType);
            // The anchor side keeps a placeholder in every slot, whether or not the slot is
            // occupied. The audience side shows one only for empty slots and removes it once a
            // user fills the slot.
            if (isAnchor() || TextUtils.isEmpty(data.getVideoUrl())) {
                if (windowContainer == null) {
                    continue;
                }
                if (windowContainer.findWindowById(emptyWindowViews.get(i).getWindowViewId()) == null) {
                    windowContainer.addWindow(emptyWindowViews.get(i), PkMoreSei.getRatioPosition(i, pkType));
                } else {
                    windowContainer.layoutWindow(emptyWindowViews.get(i), PkMoreSei.getRatioPosition(i, pkType));
                }
            } else {
                if (windowContainer.findWindowById(emptyWindowViews.get(i).getWindowViewId()) != null) {
                    windowContainer.removeWindow(emptyWindowViews.get(i).getWindowViewId());
                }
            }
        }

    }

    protected abstract void updatePkStatus(String encryptId, String momoId, int status, int segStatus);

    protected abstract void updateMediaPositions(List<OnlineMediaPosition.HasBean> excludeVideoTypes);

    /**
     * Does nothing when no connect window exists for the id yet.
     */
    public void showWaitingText(String encryptId) {
        if (TextUtils.isEmpty(encryptId)) {
            return;
        }
        if (!connectWindowViews.containsKey(encryptId)) {
            return;
        }
        PkMoreConnectWindowView pkMoreConnectView = connectWindowViews.get(encryptId);
        pkMoreConnectView.setInfoText("等待开始");
    }

    protected abstract void removeUserView(String encryid);

    public abstract void release();
}
