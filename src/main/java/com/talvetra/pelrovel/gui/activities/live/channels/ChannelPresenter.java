/*
 * Loads the channel list for a live room and hands it to an IChannelViews. Each request is built
 * from the current src and topicId plus a type string, and is tied to the given lifecycle holder.
 * requestListData does the first load and decides whether the entry view may be shown. loadData is
 * the shared reload path: requestNewListWhenClick uses it to show a fresh list, and a slide
 * request uses it only to refresh the stored data. A RadioListEvent subscriber is registered in
 * attachView and unregistered in detachView, so events only reach an attached view.
 */
package com.talvetra.pelrovel.gui.activities.live.channels;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomAudioChannelGetListRequest;
import com.talvetra.pelrovel.api.beans.RoomAudioChannelGetList;
import com.talvetra.pelrovel.foundation.eventcenter.event.RadioListEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UnitSubscriber;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

public class ChannelPresenter extends MvpBasePresenter<IChannelViews> {
    public static final String TYPE_LIST_CLICK = "0";//点击左下角进来
    public static final String TYPE_LIST_SLIDE = "1";//上滑进来
    public static final String TYPE_LIST_AUTO = "2";//自动显示
    /**
     * The last data received. requestListData stores it even when null, but loadData stores it
     * only when it holds a list.
     */
    RoomAudioChannelGetList.DataEntity dataEntity;

    ILifeHoldable iLifeHoldable;
    String src;
    String topicId;
    /**
     * Opens the list as a slide entry only while the entry button is visible. getView() is not
     * null-checked here, which depends on the subscriber being registered only while a view is
     * attached.
     */
    UnitSubscriber<RadioListEvent> mRadioListPresenter = new UnitSubscriber<RadioListEvent>() {
        @Override
        public void onEventMainThread(RadioListEvent radioListEvent) {
            if (getView().isEnterViewVisible()) {
                getView().showList(TYPE_LIST_SLIDE);
            }
        }
    };

    public ChannelPresenter(ILifeHoldable iLifeHoldable, String src, String topicId) {
        this.src = src;
        this.iLifeHoldable = iLifeHoldable;
        this.topicId = topicId;
    }


    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * The first load always uses TYPE_LIST_CLICK. synchronized covers only building and posting
     * the request, not the callback that runs later. Errors are ignored, so the entry view stays
     * in whatever state it already had.
     */
    public synchronized void requestListData() {
        new RoomAudioChannelGetListRequest(src,topicId, TYPE_LIST_CLICK).holdBy(iLifeHoldable).postHeadSafe(new ResponseCallback<RoomAudioChannelGetList>() {
            @Override
            public void onSuccess(RoomAudioChannelGetList roomRadioTopicGet) {
                super.onSuccess(roomRadioTopicGet);
                dataEntity = roomRadioTopicGet.getData();
                if (getView() != null) {
                    getView().fillDataForList(dataEntity);
                    // The entry view is allowed only when both the data and its list are non-null.
                    // For example, data with a null list fills nothing and hides the entry.
                    getView().couldShowEnterView(dataEntity != null && dataEntity.getList() != null);
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });

    }

    /**
     * By the time this runs, loadData has already stored the response, so dataEntity is the list
     * that just arrived.
     */
    public synchronized void requestNewListWhenClick(String type) {
        loadData(type, new LoadListListener() {
            @Override
            public void onSuccess(RoomAudioChannelGetList roomRadioTopicGet) {
                getView().showNewList(dataEntity);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * listListener may be null, and the slide path passes null just to refresh dataEntity. A
     * response with no view, no data or no list is dropped: dataEntity stays as it was and the
     * listener is not called.
     */
    public synchronized void loadData(String type, final LoadListListener listListener) {
        new RoomAudioChannelGetListRequest(src,topicId, type).holdBy(iLifeHoldable).postHeadSafe(new ResponseCallback<RoomAudioChannelGetList>() {
            @Override
            public void onSuccess(RoomAudioChannelGetList roomRadioTopicGet) {
                super.onSuccess(roomRadioTopicGet);
                if (getView() == null || roomRadioTopicGet == null || roomRadioTopicGet.getData() == null || roomRadioTopicGet.getData().getList() == null) {
                    return;
                }
                dataEntity = roomRadioTopicGet.getData();
                if (listListener != null) {
                    listListener.onSuccess(roomRadioTopicGet);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Errors go to the listener, if any, after the base callback.
                super.onError(errorCode, errorMsg);
                if (listListener != null) {
                    listListener.onError(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void attachView(IChannelViews view) {
        super.attachView(view);
        // Registration is paired with unregister in detachView, so events stop once the view is
        // detached.
        mRadioListPresenter.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        mRadioListPresenter.unregister();
    }

    public interface LoadListListener {
        void onSuccess(RoomAudioChannelGetList roomRadioTopicGet);

        void onError(int i, String s);
    }
}
