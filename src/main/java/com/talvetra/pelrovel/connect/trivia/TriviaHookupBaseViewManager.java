/*
 * Holds the two video slots and the floating title window shared by trivia hookup view managers.
 * Construction fills the slot list and builds the title view; subclasses decide when the title is
 * shown through attach and detach. updateVideoData later writes stream ids into the slots, which
 * TriviaHookupSei reads to lay out the windows.
 */
package com.talvetra.pelrovel.connect.trivia;

import com.talvetra.pelrovel.connect.VideoData;
import com.talvetra.pelrovel.connect.trivia.view.TriviaHookupTitleView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;

import java.util.ArrayList;
import java.util.List;

public abstract class TriviaHookupBaseViewManager {

    /**
     * Slot 0 gets the anchor's master id and slot 1 the partner's encryId; callers index it
     * directly, so it must keep both entries.
     */
    public List<VideoData> videoDataList;

    private TriviaHookupTitleView titleView;


    protected WindowContainerView containerView;
    protected AbsLiveController controller;

    public TriviaHookupBaseViewManager(WindowContainerView windowContainerView, AbsLiveController controller) {
        this.containerView = windowContainerView;
        this.controller = controller;
        // Runs from the constructor, so an overriding initVideoData executes before the subclass's
        // own fields are assigned.
        init();
    }

    private void init() {
        initVideoData();
        initTitleView();
    }

    protected void initVideoData() {
        videoDataList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            VideoData videoData = new VideoData();
            videoData.setVideoUrl("");
            videoData.setVideoType(i);
            // Each slot starts with an empty url, which getSei writes out as "none", and its index
            // as the video type.
            videoData.setVideoStatus(0);
            videoDataList.add(videoData);
        }
    }

    private void initTitleView() {
        titleView = createTitleView();
    }

    private TriviaHookupTitleView createTitleView() {
        return (TriviaHookupTitleView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_TRIVIA_HOOKUP_TITLE);
    }

    protected void attachTitleView() {
        if (containerView != null && titleView != null) {
            // Removing first keeps repeated attach calls from adding the title twice.
            containerView.removeView(titleView);
            containerView.addWindow(titleView, TriviaHookupSei.getDefaultPosition());
        }
    }

    protected void detachTitleView() {
        if (containerView != null && titleView != null) {
            containerView.removeView(titleView);
        }
    }

    public void updateVideoData(String encryId) {
        if (currentLiveData() != null && currentLiveData().getProfile() != null && currentLiveData().getProfile().getAgora() != null) {
            videoDataList.get(0).setVideoUrl(currentLiveData().getProfile().getAgora().getMaster_momoid());
        }
        if (currentLiveData() != null && currentLiveData().getPbQaNoticeStart() != null) {
            // Slot 1 is filled only when a QA notice start is present; otherwise it keeps its
            // previous id.
            videoDataList.get(1).setVideoUrl(encryId);
        }
    }



    private LiveData currentLiveData() {
        return controller != null ? controller.getLiveData() : null;
    }

    protected abstract void attach();

    protected abstract void detach();

}
