/*
 * Live-room controller that also acts as the view of its own VersionMangePressenter. It is built
 * with either a phone or a radio presenter, and the other stays null, so sentMessage reaches only
 * the presenter that was given. doProfileUrls asks the server for the room's URLs, stores them in
 * the current profile, and then sends message type 102. release detaches the presenter.
 */
package com.talvetra.pelrovel.gui.activities.live.version;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomProfileOnlyUrlsRequest;
import com.talvetra.pelrovel.api.beans.VersionUrlsEntity;
import com.talvetra.pelrovel.gui.activities.live.PhoneLivePresenter;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.radiolive.RadioLivePresenter;

public class VersionMangeController extends AbsLiveController implements IVersionMangeView {
    VersionMangePressenter mPressenter;
    PhoneLivePresenter phoneLivePresenter;
    RadioLivePresenter radioLivePresenter;
    public static final boolean USING = true;

    public VersionMangeController(ILiveActivity activity, PhoneLivePresenter presenter) {
        super(activity);
        mPressenter = new VersionMangePressenter(activity);
        // Attaching this controller as the view lets the presenter call sentMessage and
        // doProfileUrls on it.
        mPressenter.attachView(this);
        phoneLivePresenter = presenter;
    }

    public VersionMangeController(ILiveActivity activity, RadioLivePresenter presenter) {
        super(activity);
        mPressenter = new VersionMangePressenter(activity);
        mPressenter.attachView(this);
        radioLivePresenter = presenter;
    }

    @Override
    public void onFirstInitProfile() {
        super.onFirstInitProfile();
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();
    }

    @Override
    public void release() {
        super.release();
        if (mPressenter != null) {
            mPressenter.detachView(false);
        }
    }

    @Override
    public void sentMessage(int type) {
        // The two checks are independent, so a controller that held both presenters would notify
        // both.
        if (phoneLivePresenter != null) {
            phoneLivePresenter.sendMessage(type);
        }
        if (radioLivePresenter != null) {
            radioLivePresenter.sendHandlerMessage(type);
        }
    }

    @Override
    public void doProfileUrls() {
        // The room id comes from the profile, so no request is made before the profile exists.
        if (getLiveData() == null || getLiveData().getProfile() == null) {
            return;
        }
        new RoomProfileOnlyUrlsRequest(getLiveData().getProfile().getRoomid()).holdBy(this).postHeadSafe(new ResponseCallback<VersionUrlsEntity>() {
            @Override
            public void onSuccess(VersionUrlsEntity data) {
                super.onSuccess(data);
                if (data != null && data.getData() != null && data.getData().getUrls() != null) {
                    // Live data is checked again because it can be cleared while the request is in
                    // flight.
                    if (getLiveData() == null || getLiveData().getProfile() == null) {
                        return;
                    }
                    getLiveData().getProfile().setUrls(data.getData().getUrls());
                    // Type 102 is sent only after the URLs are stored, so the receiving presenter
                    // sees the new values.
                    sentMessage(102);
                }
            }
        });
    }

}
