/*
 * Abstract base for a two-window battle royale connect screen. The constructor stores the
 * container and live controller, then runs init to build the video slots, the connect windows and
 * the title window. Each VideoData slot keeps a remote user id in its video URL field, and an
 * empty URL marks the slot as free. assignVideoData claims a free slot, findVideoData looks one
 * up, and releaseVideoData frees it. Subclasses supply lifecycle, connection, surface binding,
 * media positions and survivor handling.
 */
package com.talvetra.pelrovel.connect.battleRoyale.common;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.talvetra.pelrovel.api.beans.SurvivorSuccessInfo;
import com.talvetra.pelrovel.connect.VideoData;
import com.talvetra.pelrovel.connect.battleRoyale.view.BattleRoyaleConnectWindowView;
import com.talvetra.pelrovel.connect.battleRoyale.view.BattleRoyaleTitleWindowView;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.pkarena.anchor.PkArenaBaseConnectViewManager;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;

import java.util.ArrayList;
import java.util.List;

/**
 * 大逃杀(吃鸡)连麦基类。
 */
public abstract class BattleRoyaleBaseConnectManager {
    protected List<BattleRoyaleConnectWindowView> connectWindowViews;
    public BattleRoyaleTitleWindowView titleWindowView;
    public List<VideoData> videoDatas;

    private PkArenaBaseConnectViewManager.IndexChangeListener indexChangeListener;

    protected WindowContainerView windowContainerView;
    protected AbsLiveController liveController;

    public BattleRoyaleBaseConnectManager(WindowContainerView windowContainerView, AbsLiveController liveController) {
        this.windowContainerView = windowContainerView;
        this.liveController = liveController;
        // init runs inside the base constructor, so an overriding init in a subclass executes
        // before that subclass's own field initializers have run.
        init();
    }

    protected void init() {
        initVideoDataList();
        initConnectWindows();
        initTitleWindow();
    }

    private void initTitleWindow() {
        titleWindowView = createTitleWindowView();
    }

    private BattleRoyaleTitleWindowView createTitleWindowView() {
        return (BattleRoyaleTitleWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_BATTLE_ROYALE_TITLE);
    }

    /**
     * leftOrRight 0 selects the first title layout in BattleRoyaleSei.getWindowPosition; any other
     * value selects the second. The view is removed first so that it is never added to the
     * container twice.
     */
    protected void updateTitlePosition(int leftOrRight) {
        if (windowContainerView == null || titleWindowView == null) {
            return;
        }
        windowContainerView.removeView(titleWindowView);
        windowContainerView.addWindow(titleWindowView, BattleRoyaleSei.getWindowPosition(leftOrRight));
    }

    /**
     * Each slot's video type equals its index (0 or 1), and its status starts at 0. The empty URL
     * marks the slot as free for assignVideoData.
     */
    protected void initVideoDataList() {
        int slotSize = 2; // 两个窗口
        videoDatas = new ArrayList<>();

        int videoType;
        for (int slotIndex = 0; slotIndex < slotSize; slotIndex++) {
            VideoData data = new VideoData();
            data.setVideoUrl("");
            data.setVideoType(slotIndex);
            videoType = 0;
            data.setVideoStatus(videoType);
            videoDatas.add(data);
        }
    }

    private void initConnectWindows() {
        int slotSize = 2; // 两个窗口
        connectWindowViews = new ArrayList<>();
        for (int i = 0; i < slotSize; i++) {
            BattleRoyaleConnectWindowView connectWindowView = createConnectWindowView();
            // Window positions are 1-based (1 and 2), the same numbering that assignVideoData
            // reports through onVideoSlotChanged.
            connectWindowView.setWindowPosition(i + 1);
            connectWindowViews.add(connectWindowView);
        }
    }

    private BattleRoyaleConnectWindowView createConnectWindowView() {
        return (BattleRoyaleConnectWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_BATTLE_ROYALE_CONNECT);
    }

    /**
     * Slots with an empty URL are skipped, so an empty or unknown remoteUserId yields null.
     */
    protected VideoData findVideoData(String remoteUserId) {
        for (int i = 0; i < videoDatas.size(); i++) {
            String videoUrl = videoDatas.get(i).getVideoUrl();
            if (!TextUtils.isEmpty(videoUrl) && videoUrl.equals(remoteUserId)) {
                return videoDatas.get(i);
            }
        }
        return null;
    }

    /**
     * The first empty slot wins. For example, if slot 0 is taken and slot 1 is empty, slot 1 gets
     * the id and the listener receives 2. When both slots are full nothing changes and no callback
     * fires. Existing slots are not checked for the same id first.
     */
    protected void assignVideoData(String remoteUserId) {
        for (int i = 0; i < videoDatas.size(); i++) {
            String videoUrl = videoDatas.get(i).getVideoUrl();
            if (TextUtils.isEmpty(videoUrl)) {
                videoDatas.get(i).setVideoUrl(remoteUserId);
                if (indexChangeListener != null) {
                    indexChangeListener.onVideoSlotChanged(i + 1, remoteUserId);
                }
                break;
            }
        }
    }

    /**
     * Only the first matching slot is cleared, and the listener is not notified of the release.
     */
    protected void releaseVideoData(String remoteUserId) {
        for (int i = 0; i < videoDatas.size(); i++) {
            String videoUrl = videoDatas.get(i).getVideoUrl();
            if (!TextUtils.isEmpty(videoUrl) && videoUrl.equals(remoteUserId)) {
                videoDatas.get(i).setVideoUrl("");
                break;
            }
        }
    }

    protected abstract void onStart();

    protected abstract void onStop();

    protected abstract void reset();

    public abstract void connectAnchor(String roomId);

    public abstract void bindSurfaceView(String remoteId, SurfaceView surfaceView);

    /**
     * 更新连麦的位置
     */
    protected abstract void updateMediaPositions(List<OnlineMediaPosition.HasBean> items);

    /**
     * May be set to null; assignVideoData checks for a listener before calling it.
     */
    public void setIndexChangeListener(PkArenaBaseConnectViewManager.IndexChangeListener listener) {
        this.indexChangeListener = listener;
    }

    /**
     * 活着的人晋级
     */
    protected abstract void onSurvivorSuccess(SurvivorSuccessInfo successInfo);
}
