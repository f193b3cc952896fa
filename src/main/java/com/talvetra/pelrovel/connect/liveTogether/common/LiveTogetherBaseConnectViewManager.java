/*
 * Keeps the shared state for a two-party live-together connection: two VideoData slots, two
 * connect windows and one timer window, all built once when the object is constructed. Subclasses
 * supply the lifecycle and update behaviour through the abstract methods. They use the slot
 * helpers to map a momoId to a VideoData entry. The videoUrl field of each VideoData holds the
 * momoId of the user in that slot, and an empty string marks a free slot. findVideoData,
 * occupySlot and releaseSlot all scan the list in index order, so slot 0 is always checked and
 * filled first.
 */
package com.talvetra.pelrovel.connect.liveTogether.common;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.talvetra.pelrovel.connect.VideoData;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.liveTogether.view.LiveTogetherConnectWindowView;
import com.talvetra.pelrovel.connect.liveTogether.view.LiveTogetherTimerWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveTogetherBaseConnectViewManager {

    protected AbsLiveController liveController;
    protected WindowContainerView containerView;
    public LiveTogetherTimerWindowView timerWindowView;
    protected List<LiveTogetherConnectWindowView> connectWindowViews;
    /**
     * After construction this always holds two entries: entry i has videoType i, status 0 and an
     * empty videoUrl, so both slots start free.
     */
    public List<VideoData> videoDatas;

    public LiveTogetherBaseConnectViewManager(WindowContainerView containerView, AbsLiveController liveController) {
        this.containerView = containerView;
        this.liveController = liveController;
        // initViews runs inside the constructor, so any subclass override executes before that
        // subclass's own field initializers have run.
        initViews();
    }

    /**
     * Each call builds fresh lists and windows, so calling it again replaces the existing slots
     * and windows instead of adding to them.
     */
    protected void initViews() {
        initVideoData();
        initConnectWindows();
        initTimerWindow();
    }

    private void initTimerWindow() {
        timerWindowView = createTimerWindow();
    }

    private LiveTogetherTimerWindowView createTimerWindow() {
        return (LiveTogetherTimerWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_LIVE_TOGETHER_TIMER);
    }

    private void initConnectWindows() {
        connectWindowViews = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            LiveTogetherConnectWindowView windowView = createConnectWindow();
            // window positions start at 1
            windowView.setWindowPosition(i+1);
            connectWindowViews.add(windowView);
        }
    }

    private LiveTogetherConnectWindowView createConnectWindow() {
        return (LiveTogetherConnectWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_LIVE_TOGETHER_CONNECT);
    }

    private void initVideoData() {
        videoDatas = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            VideoData videoData = new VideoData();
            videoData.setVideoUrl("");
            videoData.setVideoType(i);
            videoData.setVideoStatus(0);
            videoDatas.add(videoData);
        }
    }

    protected abstract void onStart();

    protected abstract void updateWindow(int pos, int status, String momoId, long linkTime, int awsomeCount);

    protected abstract void updateTimer(String status, long linkTime);

    public abstract void removeUser(String momoId);

    protected abstract void updateUserInfo(String momoId, String avatar, int awsomeCount, int onlineCount);

    protected abstract void updateMediaPositions(List<OnlineMediaPosition.HasBean> hasBeenList);

    protected abstract void onStop();

    protected abstract void onDestroy();

    public abstract void bindSurface(String momoId, SurfaceView surface);

    protected void refreshTimerWindow() {
        if (containerView != null && timerWindowView != null) {
            containerView.removeView(timerWindowView);
            // Takes the timer window out and puts it back at whatever position LiveTogetherSei
            // reports now, so a changed timer position gets applied; nothing happens until both
            // the container and the timer window exist.
            containerView.addWindow(timerWindowView, LiveTogetherSei.getTimerWindowPosition());
        }
    }

    /**
     * Returns the first slot whose videoUrl equals momoid, or null. Empty slots are skipped, so an
     * empty or null momoid never matches.
     */
    protected VideoData findVideoData(String momoid) {
        for (int i = 0; i < videoDatas.size(); i++) {
            String mid = videoDatas.get(i).getVideoUrl();
            if (!TextUtils.isEmpty(mid) && mid.equals(momoid))
                return videoDatas.get(i);
        }
        return null;
    }

    /**
     * Writes momoId into the first free slot, and does nothing when both slots are taken. It does
     * not look for an existing match, so the same momoId passed twice fills both slots.
     */
    protected void occupySlot(String momoId) {
        for (int i = 0; i < videoDatas.size(); i++) {
            if (TextUtils.isEmpty(videoDatas.get(i).getVideoUrl())) {
                videoDatas.get(i).setVideoUrl(momoId);
                break;
            }
        }
    }

    /**
     * Frees only the first slot holding momoId by setting its videoUrl back to empty; an unknown
     * or empty momoId leaves every slot unchanged.
     */
    protected void releaseSlot(String momoId) {
        for (int i = 0; i < videoDatas.size(); i++) {
            String mid = videoDatas.get(i).getVideoUrl();
            if (!TextUtils.isEmpty(mid) && mid.equals(momoId)) {
                videoDatas.get(i).setVideoUrl("");
                break;
            }
        }
    }
}
