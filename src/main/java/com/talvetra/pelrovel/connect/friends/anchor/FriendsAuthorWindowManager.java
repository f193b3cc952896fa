/*
 * Manages the host's make-friends seat windows on top of BaseFriendsWindowManager: new conference
 * data rebuilds the windows, and the manager collects the FriendsConnectWindowView children of the
 * container. Seat clicks go to the base gift menu, and options-popup choices go to windowListener
 * as mute, stop-link or slave-action requests. One ConnectOptionsPopupWindow is created lazily and
 * reused for every seat, with its listeners replaced on each show. dismissPopupForMomoId closes it
 * when the guest it shows leaves.
 */
package com.talvetra.pelrovel.connect.friends.anchor;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.baseconnect.ConnectOptionsPopupWindow;
import com.talvetra.pelrovel.connect.friends.BaseFriendsWindowManager;
import com.talvetra.pelrovel.connect.friends.FriendsConnectWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;

import java.util.ArrayList;
import java.util.List;

public class FriendsAuthorWindowManager extends BaseFriendsWindowManager {


    private AbsLiveController liveController;
    /**
     * Created on first use and shared across seats; its user id tells which guest it currently
     * shows options for.
     */
    private ConnectOptionsPopupWindow optionsPopup;


    public FriendsAuthorWindowManager(WindowContainerView linkWindowContainer,
            AbsLiveController liveCotrol) {
        super(linkWindowContainer, liveCotrol);
        liveController = liveCotrol;
    }

    @Override
    public void setConferenceData(RoomProfileLink.DataEntity.ConferenceDataEntity data) {
        // The base stores the data first; data must be non-null because its list is read right
        // after.
        super.setConferenceData(data);
        updateWindowViews(data.getList());
    }

    @Override
    public List<FriendsConnectWindowView> getWindowViews() {
        List<FriendsConnectWindowView> allItem = new ArrayList<>();
        // Never returns null: with no container the result is an empty list.
        if (windowContainer == null) {
            return allItem;
        }
        int childCount = windowContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = windowContainer.getChildAt(i);
            // Children of other view types are skipped, and the order follows the container's
            // child order.
            if (childAt != null && childAt instanceof FriendsConnectWindowView) {
                allItem.add((FriendsConnectWindowView) childAt);
            }
        }
        return allItem;
    }

    @NonNull
    @Override
    protected FriendsConnectWindowView.FriendWindowClickListener createWindowClickListener() {
        return new FriendsConnectWindowView.FriendWindowClickListener() {
            @Override
            public void onWindowClick(FriendsConnectWindowView view,
                    FriendsConnectWindowView.FriendWindowInfo windowInfo, int position) {
                // An occupied window uses its own info, and an empty seat falls back to
                // windowInfo. Any other click is ignored.
                if (view.hasUser() && windowInfo != null) {
                    handleWindowClick(windowInfo, true, position);
                } else if (view.isEmptySeat() && windowInfo != null) {
                    handleWindowClick(windowInfo, false, position);
                }
            }

            @Override
            public void onBlacklist(String momoId, String name) {
                // The name is not used; only the momoId is passed on, and it ends that guest's
                // link.
                addBlacklist(momoId);
            }

            @Override
            public void onShowOptions(FriendsConnectWindowView view,View optionsView) {
                showOptionsPopup(view,optionsView, view.getMomoId());
            }
        };
    }

    /**
     * 展示操作弹层
     */
    private void showOptionsPopup(FriendsConnectWindowView view, View optionsView, String userId) {
        // Without a container there is no context to build the popup from, so nothing is shown.
        if (windowContainer == null) {
            return;
        }
        if (optionsPopup == null) {
            optionsPopup = new ConnectOptionsPopupWindow(windowContainer.getContext(), 13);
        }


        // The mute state is captured when the popup opens, so option 1 flips that state: a guest
        // muted at opening gets changeMute(id, false).
        final boolean muted = view.isMuted();
        // The listener is replaced on every show so it uses this seat's mute state and not the one
        // from an earlier seat.
        optionsPopup.setOptionsListener(new ConnectOptionsPopupWindow.ConnectOptionsListener() {
            @Override
            public void onOptionClick(int option, String userId) {
                // Options 1, 4 and 8 each map to one action; any other option only closes the
                // popup.
                if (option == 1) {
                    if (windowListener != null) {
                        windowListener.changeMute(userId, !muted);
                    }
                } else {
                    if (option == 4) {
                        addBlacklist(userId);
                    } else {
                        if (option == 8) {
                            kickDown(userId);
                        }
                    }
                }

                dismissOptionsPopup();
            }
        });
        optionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The seat's showing flag is cleared only while the seat still holds a user.
                if (view != null && view.hasUser()) {
                    view.setOptionsShowing(false);
                }
            }
        });

        optionsPopup.showOptions(optionsView,userId, muted);
        // The flag is set after the popup is shown, and the dismiss listener above clears it.
        view.setOptionsShowing(true);

    }

    private void dismissOptionsPopup() {
        if (optionsPopup != null && optionsPopup.isShowing()) {
            optionsPopup.dismiss();
        }
    }

    public void dismissPopupForMomoId(String momoId) {
        // An empty id returns early, so it can never match a popup showing an empty user id.
        if (TextUtils.isEmpty(momoId)) {
            return;
        }

        // Only the popup showing this user is closed; a popup open for another guest stays up.
        if (optionsPopup != null && momoId.equals(optionsPopup.getUserId())) {
            dismissOptionsPopup();
        }
    }

    /** The host opens a seat's gift menu (with the host's privileges for a guest's seat). */
    private void handleWindowClick(FriendsConnectWindowView.FriendWindowInfo info, boolean enablePrivilege, int position) {
        showGiftMenu(info, enablePrivilege, position);
    }

    /** Option 4 (CLOSE_FLAG) and the blacklist tap: the guest's link is ended. */
    private void addBlacklist(String momoId) {
        if (windowListener != null) {
            windowListener.onRequestStopLink(momoId);
        }
    }

    /** Option 8 (CLEAR_FLAG): the guest's score is cleared. */
    private void kickDown(String momoId) {
        if (windowListener != null) {
            windowListener.onSlaveAction(momoId);
        }
    }

    /** Rebuilds the guests' windows from the conference list. */
    private void updateWindowViews(List<RoomProfileLink.DataEntity.ConferenceItemEntity> items) {
        updateWindows(items, false);
    }

    /** A guest left: the options popup open for that guest is closed and the listener told. */
    public void onSlaveLeave(String momoId) {
        // The popup is closed before the leave is reported, so no options remain open for the
        // departed guest.
        dismissPopupForMomoId(momoId);
        notifyWindowLeave(momoId);
    }
}
