/*
 * Turns event-bus and IM events into calls on the topic view, and decides whether the topic entry
 * header may be shown. attachView registers three subscribers and detachView unregisters them, so
 * events reach the view only between those two calls. Each handler first requires a profile with
 * topic info in video-header mode. Topic events toggle the panel, click events show or hide the
 * loading overlay, and IM topic-show messages update the subtitle both on screen and in the
 * profile.
 */
package com.talvetra.pelrovel.gui.activities.live.videoheadertopic;

import com.talvetra.pelrovel.foundation.eventcenter.event.LiveTopicClickEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveTopicEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbTopicShow;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveTopicClickSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveTopicSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

public class VideoHeaderModeLeftTopicPresenter extends MvpBasePresenter<IVideoHeaderModeLeftTopicView> {
    private ILiveActivity mILiveActivity;

    public VideoHeaderModeLeftTopicPresenter(ILiveActivity liveActivity) {
        mILiveActivity = liveActivity;
    }

    @Override
    public void attachView(IVideoHeaderModeLeftTopicView view) {
        super.attachView(view);
        // Registered after super.attachView, so getView is already set when the first event
        // arrives.
        mTopicSubscriber.register();
        mTopicClickSubscriber.register();
        mPbTopicShowIMSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mTopicSubscriber.unregister();
        mTopicClickSubscriber.unregister();
        mPbTopicShowIMSubscriber.unregister();
    }

    LiveTopicSubscriber mTopicSubscriber = new LiveTopicSubscriber(){
        @Override
        public void onEventMainThread(LiveTopicEvent event) {
            // The event is ignored without an attached view or outside video-header mode;
            // otherwise it toggles the panel through translatVisible.
            if (getView() == null ||
                    null == mILiveActivity ||
                    null == mILiveActivity.getLiveData() ||
                    null == mILiveActivity.getLiveData().getProfile() ||
                    null == mILiveActivity.getLiveData().getProfile().getTopic_info()
                    || !mILiveActivity.getLiveData().getProfile().getTopic_info().isVideoHeaderMode() ) return;
            getView().translatVisible();
        }
    };

    LiveTopicClickSubscriber mTopicClickSubscriber = new LiveTopicClickSubscriber() {
        @Override
        public void onEventMainThread(LiveTopicClickEvent event) {
            if (getView() == null ||
                    null == mILiveActivity ||
                    null == mILiveActivity.getLiveData() ||
                    null == mILiveActivity.getLiveData().getProfile() ||
                    null == mILiveActivity.getLiveData().getProfile().getTopic_info()
                    || !mILiveActivity.getLiveData().getProfile().getTopic_info().isVideoHeaderMode()) return;
            // A selected click shows the loading overlay using the event's topic as the image URI;
            // a deselected click fades the overlay out.
            if (event.isSelected()) {
                getView().loadLiveShow(event.getTopic());
            } else {
                getView().loadLiveHide();
            }
        }
    } ;


    PbIMSubscriber<PbTopicShow> mPbTopicShowIMSubscriber = new PbIMSubscriber<PbTopicShow>() {
        @Override
        public void onEventMainThread(PbTopicShow topicShow) {
            // Both the displayed subtitle and the stored profile value are updated only when
            // shouldDisplayTopic holds.
            if (!shouldDisplayTopic()) return;
            if (getView() != null) getView().showLeftTopicEnterLayout(null, topicShow.getMsg().getSecondTitle());
            if (null == getLiveData()
                    || null == getLiveData().getProfile()
                    || null == getLiveData().getProfile().getTopic_info()) {
                return;
            }
            // Storing the subtitle in the profile lets a later fillData, such as after rotating
            // back to portrait, show the new value.
            getLiveData().getProfile().getTopic_info().setTopic_second_title(topicShow.getMsg().getSecondTitle());
        }
    };

    /**
     * True only in video-header mode with topic_display equal to 1, outside publish mode and phone
     * landscape. For example, topic_display 0 keeps the header hidden.
     */
    public boolean shouldDisplayTopic() {
        return (null != getLiveData()
                && null != getLiveData().getProfile()
                && null != getLiveData().getProfile().getTopic_info()
                && getLiveData().getProfile().getTopic_info().getTopic_display() == 1
                && getLiveData().getProfile().getTopic_info().isVideoHeaderMode()
                && !mILiveActivity.getMode().isPublishMode()
                && !mILiveActivity.getMode().isPhoneLand());
    }
    private LiveData getLiveData() {
        return mILiveActivity.getLiveData();
    }
}
