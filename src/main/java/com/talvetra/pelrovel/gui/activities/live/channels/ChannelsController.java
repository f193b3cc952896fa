/*
 * Runs the radio-channel feature of a live room: an entry button on the left and a sliding
 * channel-list panel. It also acts as the presenter's view. The presenter is created in the
 * constructor when the profile already has an audio channel, or later in onInitProfile. Both
 * layouts come lazily from the ILiveViewHolder, and their listeners are wired on first access.
 * Showing or hiding the panel toggles the status bar, the entry button, an optional external
 * listener and the auto-close flag. A back press closes an open panel before the activity may
 * finish.
 */
package com.talvetra.pelrovel.gui.activities.live.channels;

import android.text.TextUtils;
import android.view.View;

import com.talvetra.pelrovel.api.beans.RoomAudioChannelGetList;
import com.talvetra.pelrovel.foundation.eventcenter.event.HongbaoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.ui.StatusBarHideHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveViewHolder;

public class ChannelsController extends AbsLiveController implements IChannelViews {


    ChannelPresenter mChannelPresenter;
    /**
     * Starts true and is set false on every panel hide and never set back. So after the first
     * hide, the three-second auto-close scheduled in couldShowEnterView does nothing.
     */
    boolean          mAutoCloseShowList = true;
    ILiveViewHolder  mLiveViewHolder;
    LiveLeftRadioChannelLayout         mLiveLeftRadioChannelLayout;

    LiveLeftRadioChannelEnterLayout    mLiveLeftRadioChannelEnterLayout;

    private void initAllOthers() {

    }

    public ChannelsController(ILiveActivity liveActivity, ILiveViewHolder liveViewHolder) {
        super(liveActivity);
        mLiveViewHolder = liveViewHolder;
        // Without an audio channel no presenter exists yet, and onInitProfile creates it later.
        // The profile itself is assumed non-null here.
        if (getLiveData().getProfile().getAudio_channel() == null) {
            return;
        }
        mChannelPresenter = new ChannelPresenter(this, getLiveData().getProfile().getAudio_channel().getSrc(), getLiveData().getProfile().getAudio_channel().getTopic_id());
        mChannelPresenter.attachView(this);
        mChannelPresenter.requestListData();
    }

    /**
     * The panel is taken from the view holder and wired only on first use.
     */
    private LiveLeftRadioChannelLayout getLiveLeftRadioChannelLayout() {
        if (mLiveLeftRadioChannelLayout == null) {
            initChannelLayout();
        }
        return mLiveLeftRadioChannelLayout;
    }

    private void initChannelLayout() {
        final LiveLeftRadioChannelLayout liveLeftRadioChannelLayout = mLiveViewHolder.getLiveLeftRadioChannelLayout();
        mLiveLeftRadioChannelLayout = liveLeftRadioChannelLayout;
        liveLeftRadioChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the panel anywhere closes it.
                liveLeftRadioChannelLayout.hide();
            }
        });

        liveLeftRadioChannelLayout.setOnStateListener(new LiveLeftRadioChannelLayout.OnStateListener() {
            @Override
            public void onShow() {
                // While the panel is open, the status bar is hidden and the entry button is
                // removed. onHide undoes both.
                StatusBarHideHelper.setStatusBarHidden(getActivty(), ChannelsController.this,true);
                if(mStationListVisibilityListener!=null){
                    mStationListVisibilityListener.onVisible(true);
                }
                getLeftRadioChannelEnterLayout().setVisibility(View.GONE);
            }

            @Override
            public void onHide() {
                StatusBarHideHelper.setStatusBarHidden(getActivty(), ChannelsController.this,false);
                getLeftRadioChannelEnterLayout().setVisibility(View.VISIBLE);
                if(mStationListVisibilityListener!=null){
                    mStationListVisibilityListener.onVisible(false);
                }
                mAutoCloseShowList = false;
            }
        });
    }

    private LiveLeftRadioChannelEnterLayout getLeftRadioChannelEnterLayout() {
        if (mLiveLeftRadioChannelEnterLayout == null) {
            initChannelEnterLayout();
        }
        return mLiveLeftRadioChannelEnterLayout;
    }

    private void initChannelEnterLayout() {

        // Name and icon come from the profile's audio channel when one exists. The icon is set
        // only for a non-empty URL.
        mLiveLeftRadioChannelEnterLayout = mLiveViewHolder.getLeftRadioChannelEnterLayout();
        LiveLeftRadioChannelEnterLayout layout = mLiveLeftRadioChannelEnterLayout;
        if (getLiveData().getProfile() != null && getLiveData().getProfile().getAudio_channel() != null) {
            layout.setName(getLiveData().getProfile().getAudio_channel().getName());
            if (!TextUtils.isEmpty(getLiveData().getProfile().getAudio_channel().getIcon())) {
                layout.setmIconUrl(getLiveData().getProfile().getAudio_channel().getIcon());
            }
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reloads the list with the click type. The panel opens only after the reply
                // arrives with a list, through showNewList.
                mChannelPresenter.requestNewListWhenClick(ChannelPresenter.TYPE_LIST_CLICK);
            }
        });
    }

    @Override
    public void release() {
        // Detaching the presenter also unregisters its RadioListEvent subscriber.
        super.release();
        if (mChannelPresenter != null) {
            mChannelPresenter.detachView(false);
        }
    }

    @Override
    public void couldShowEnterView(boolean couldShow) {
        // When shown, the entry button becomes visible and a HongbaoEvent built with 142 is sent.
        // If topic_list_display is 1, the panel opens at once and is closed 3 * 1000 = 3000 ms
        // later.
        if (couldShow) {
            getLeftRadioChannelEnterLayout().setVisibility(View.VISIBLE);
            NotifyDispatcher.dispatch(new HongbaoEvent(142));
            // The room id captured here lets the delayed task skip the close if the user has since
            // switched rooms.
            final String roomId = getLiveData().getRoomId();
            if (getLiveData().getProfile().getAudio_channel().getTopic_list_display() == 1) {
                showList(ChannelPresenter.TYPE_LIST_AUTO);
                getLeftRadioChannelEnterLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (roomId.equalsIgnoreCase(getLiveData().getRoomId()) && mAutoCloseShowList) {
                            if (getActivty() == null || getActivty().isFinishing() == true) {
                                return;
                            }
                            getLiveLeftRadioChannelLayout().hide();
                        }
                    }
                }, 3 * 1000);
            }
            return;
        }
        PelrovelKit.logDebug("ChannelsController HongbaoEvent()");
        // The plain HongbaoEvent is sent only when the entry button actually goes from shown to
        // hidden, so repeated false calls send nothing more.
        if (getLeftRadioChannelEnterLayout().getVisibility() != View.GONE) {
            getLeftRadioChannelEnterLayout().setVisibility(View.GONE);
            NotifyDispatcher.dispatch(new HongbaoEvent());
        }

    }

    @Override
    public void fillDataForList(RoomAudioChannelGetList.DataEntity dataEntity) {
        if (dataEntity == null || dataEntity.getList() == null) {
            return;
        }
        getLiveLeftRadioChannelLayout().setData(dataEntity);
    }

    @Override
    public void showNewList(RoomAudioChannelGetList.DataEntity dataEntity) {
        if (dataEntity == null || dataEntity.getList() == null) {
            return;
        }
        getLiveLeftRadioChannelLayout().setData(dataEntity);
        showList(ChannelPresenter.TYPE_LIST_CLICK);
    }

    @Override
    public void showList(String type) {
        // A slide entry also starts a background reload, but the panel opens right away with the
        // data it already has. The panel is placed at the entry button's vertical position.
        if (ChannelPresenter.TYPE_LIST_SLIDE.equalsIgnoreCase(type)) {
            mChannelPresenter.loadData(type, null);
        }
        getLiveLeftRadioChannelLayout().show(getLeftRadioChannelEnterLayout().getY());
    }

    @Override
    public boolean isEnterViewVisible() {
        return getLeftRadioChannelEnterLayout().getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onCanActivityFinish() {
        // Returning false keeps the activity open, so the first back press closes the panel and
        // the second can leave.
        if (getLiveLeftRadioChannelLayout().isShown()){
            getLiveLeftRadioChannelLayout().hide();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();
        // Outside radio push mode the entry button is hidden and the presenter is left untouched.
        if (!getLiveData().isRadioPushMode()) {

            getLeftRadioChannelEnterLayout().setVisibility(View.GONE);
            return;
        }
        if (getLiveData() == null || getLiveData().getProfile() == null || getLiveData().getProfile().getAudio_channel() == null) {
            getLeftRadioChannelEnterLayout().setVisibility(View.GONE);
            return;
        }
        LiveLeftRadioChannelEnterLayout layout = getLeftRadioChannelEnterLayout();
        layout.setName(getLiveData().getProfile().getAudio_channel().getName());
        if (!TextUtils.isEmpty(getLiveData().getProfile().getAudio_channel().getIcon())) {
            layout.setmIconUrl(getLiveData().getProfile().getAudio_channel().getIcon());
        }
        // Covers rooms whose profile had no audio channel when the controller was built.
        if (mChannelPresenter == null) {
            mChannelPresenter = new ChannelPresenter(this, getLiveData().getProfile().getAudio_channel().getSrc(), getLiveData().getProfile().getAudio_channel().getTopic_id());
            mChannelPresenter.attachView(this);
            mChannelPresenter.requestListData();
        }
        // src and topicId are updated for every profile.
        mChannelPresenter.setSrc(getLiveData().getSrc());
        mChannelPresenter.setTopicId(getLiveData().getProfile().getAudio_channel().getTopic_id());
        layout.setVisibility(View.VISIBLE);
    }
    /**
     * Optional. It is told true when the panel shows and false when it hides.
     */
    StationListVisibilityListener mStationListVisibilityListener;
    public void setStationListVisibilityListener(StationListVisibilityListener stationListVisibilityListener) {
        mStationListVisibilityListener = stationListVisibilityListener;
    }

    public interface StationListVisibilityListener{
        void onVisible(boolean isVisble);
    }
}
