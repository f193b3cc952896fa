/*
 * Groups the two package-private interfaces that split the connect feature between a view and a
 * presenter. The view draws the player status, the user windows, dialogs, warnings and user lists.
 * The presenter drives connection requests, adding and removing channels, profile-link updates and
 * audio mute. BaseConnectMvpView is parameterised with IConnectPresenter, so each view
 * implementation is typed against this presenter contract. Window placement crosses both sides:
 * the presenter resolves a WindowRatioPosition, and the view adds, replaces or updates a
 * SurfaceView window at that position.
 */
package com.talvetra.pelrovel.connect.baseconnect;

import android.support.annotation.NonNull;
import android.view.SurfaceView;

import com.talvetra.pelrovel.api.beans.RoomLianmaiApplyPower;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.media.player.online.base.OnlinePlayer;

import java.util.List;

/**
 * Holder class only, and both nested interfaces are package-private, so only code in this package
 * can implement or refer to them.
 */
public class ConnectContract {

    interface IConnectMvpView extends BaseConnectMvpView<ConnectContract.IConnectPresenter> {

        void setupPlayer(OnlinePlayer player, StatusHolder statusHolder);

        void updateStatus(StatusHolder.Status status);

        void updateMediaPositions(List<OnlineMediaPosition.HasBean> allMediaPositions);

        void showUserList(String userId, List<String> items);

        void showUserMessage(String title, String message);

        void showConnectView();

        void hideConnectView();

        void updateConferenceItems(@NonNull List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems);

        void addUserWindow(long momoId, SurfaceView sv, WindowRatioPosition windowRatioPosition);

        void removeUserWindow(long momoId);

        List<AbsWindowView> getWindowViews();

        boolean isConnecting();

        void resetConnectState();

        void clearAllWindows();

        void showApplyDialog(@NonNull RoomLianmaiApplyPower applyPower, @NonNull AbsLiveController absLiveController, @NonNull StatusHolder statusHolder);

        void replaceUserWindow(long momoId, SurfaceView sv, WindowRatioPosition windowRatioPosition);

        void updateUserWindow(long momoId, SurfaceView sv, WindowRatioPosition windowRatioPosition);

        void showWarning(String title, String message);

        WindowContainerView getWindowContainer();
    }

    interface IConnectPresenter extends BaseConnectPresenter {

        /**
         * ConnectController passes the player's onTrySwitchPlayer delay into this parameter.
         */
        void handleTrySwitchPlayer(int abs);

        void requestConnectByType(int type);

        void selectUser(String momoId);

        void stopAllConnections();

        void addChannel(long uid, SurfaceView sv);

        void removeChannel(long uid);

        void clearWindows();

        void refreshWindows();

        /**
         * ConnectController passes the player listener's showToast flag here as isCandidates.
         */
        void handleConnected(boolean isCandidates);

        /**
         * ConnectController passes the listener's isEnterSuccess flag as isCandidates and the
         * listener's error code as abs.
         */
        void handleDisconnected(boolean isCandidates, int abs);

        void updateProfileLink(RoomProfileLink.DataEntity profileLink);

        void bindProfileLink(RoomProfileLink.DataEntity profileLink);

        void setAudioMute(boolean mute);

        WindowRatioPosition findWindowRatioPosition(long uid, WindowContainerView windowContainerView);

        WindowRatioPosition getWindowRatioPositionByIndex(int uid);

        StatusHolder.Status getCurrentStatus();

        String getCurrentUid();
    }
}
