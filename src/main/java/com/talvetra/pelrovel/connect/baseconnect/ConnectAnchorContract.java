package com.talvetra.pelrovel.connect.baseconnect;

import android.view.SurfaceView;

import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;

import java.util.List;

/**
 * The host side of a plain link-mic: the window container and the presenter that drives it.
 */
public class ConnectAnchorContract {

    public interface IConnectMvpView extends BaseConnectMvpView<IConnectPresenter> {

        void showWaitWindow();

        void hideWaitWindow();

        void updateWaitCount(int count, List<String> userImages);

        void addChannel(long uid, SurfaceView surfaceView, WindowRatioPosition position);

        void removeChannel(long uid);

        WindowContainerView getWindowContainer();

        boolean hasWindow(String id);

        List<AbsWindowView> getConnectWindowViews();

        void clearWindows();

        void updateConferenceWindows(List<RoomProfileLink.DataEntity.ConferenceItemEntity> recordItems);
    }

    public interface IConnectPresenter {

        void updateLink(RoomProfileLink.DataEntity link);

        void showConferenceList(RoomProfileLink.DataEntity link);

        void onChannelAdd(long uid, SurfaceView surfaceView);

        void onChannelRemove(long uid, int reason);

        void disconnectUser(String userId, int reason);

        void onModeChanged();

        WindowRatioPosition getRatioPosition(int index);

        void showEmptyWindow();

        void release();
    }
}
