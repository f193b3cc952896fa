/*
 * Passes three event-bus streams on to the attached view: a topic event opens or closes the list,
 * a topic click event shows or fades the loading cover, and a PbTopicShow IM packet updates the
 * subtitle. Subscriptions are registered in attachView and unregistered in detachView, so events
 * reach the view only between those calls, and each callback also checks getView for null.
 * shouldDisplayTopic holds the display rule that the controller's fillData uses as well.
 */
package com.talvetra.pelrovel.gui.activities.live.normaltopic;

import com.talvetra.pelrovel.foundation.eventcenter.event.LiveTopicClickEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveTopicEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbTopicShow;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveTopicClickSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveTopicSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

public class VideoNormalLeftTopicPresenter extends MvpBasePresenter<IVideoNormalLeftTopicView> {


    LiveTopicSubscriber mTopicSubscriber = new LiveTopicSubscriber() {
        @Override
        public void onEventMainThread(LiveTopicEvent liveTopicEvent) {
            if (getView() != null) {
                // translatVisible toggles, so a topic event while the list is open closes it.
                getView().translatVisible();
            }
        }
    };

    LiveTopicClickSubscriber mTopicClickSubscriber = new LiveTopicClickSubscriber() {
        @Override
        public void onEventMainThread(LiveTopicClickEvent event) {
            if (getView() != null) {
                if (event.isSelected()) {
                    // The topic string is used as the cover image URL; an unselected click fades
                    // the cover.
                    getView().loadLiveShow(event.getTopic());
                } else {
                    getView().loadLiveHide();
                }
            }
        }
    };

    PbIMSubscriber<PbTopicShow> mPbTopicShowIMSubscriber = new PbIMSubscriber<PbTopicShow>() {
        @Override
        public void onEventMainThread(PbTopicShow packet) {
            // The packet is dropped whenever the topic is not to be displayed, so neither the view
            // nor the profile changes.
            if (!shouldDisplayTopic()){
                return;
            }
            if (getView() != null) {
                getView().showLeftTopicEnterLayout(null, packet.getMsg().getSecondTitle());
            }
            if (getLiveData()!=null&&getLiveData().getProfile()!=null&&getLiveData().getProfile().getTopic_info()!=null){
                // Writes the new subtitle back into the profile, so later reads of the profile see
                // it.
                getLiveData().getProfile().getTopic_info().setTopic_second_title(packet.getMsg().getSecondTitle());
            }
        }
    };

    private ILiveActivity mILiveActivity;


    public VideoNormalLeftTopicPresenter(ILiveActivity iLiveActivity) {
        mILiveActivity = iLiveActivity;
    }

    @Override
    public void attachView(IVideoNormalLeftTopicView view) {
        super.attachView(view);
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

    /**
     * True only when live data, profile and topic info are all present, topic_display is 1, header
     * mode is off, and the activity is in neither publish nor phone-land mode; for example,
     * topic_display 1 in phone-land still gives false.
     */
    public boolean shouldDisplayTopic() {
        return getLiveData() != null
                && getLiveData().getProfile() != null
                && getLiveData().getProfile().getTopic_info() != null
                && getLiveData().getProfile().getTopic_info().getTopic_display() == 1
                && !getLiveData().getProfile().getTopic_info().isVideoHeaderMode()
                && !mILiveActivity.getMode().isPublishMode()
                && !mILiveActivity.getMode().isPhoneLand();
    }

    private LiveData getLiveData() {
        return mILiveActivity.getLiveData();
    }
}
