/*
 * Acts as the view side of the connect contract: it turns presenter calls into window views inside
 * a WindowContainerView, drives the wait view, and shows the anchor tool and invitation dialogs.
 * The wait view's visibility doubles as the "connecting" flag that isConnecting reports and that
 * updateMediaPositions consults. Every path that adds, removes or lays out windows ends with
 * ConnectUtil.updateWaitViewMargin, so the wait view follows the current window layout.
 * setPresenter must run before any listener fires, because most callbacks call the presenter
 * directly.
 */
package com.talvetra.pelrovel.connect.baseconnect;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.beans.RoomLianmaiApplyPower;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.connect.ConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.connect.window.BaseWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.connect.window.connnect.ConnectWindowView;
import com.talvetra.pelrovel.foundation.eventcenter.event.RankListPopEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.DeviceUuidUtils;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.giftmenu.LiveGiftMenuEvent;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.gui.common.view.gift.menu.GiftUserData;
import com.talvetra.pelrovel.gui.view.anchortool.AnchorToolDialog;
import com.talvetra.pelrovel.media.player.online.base.OnlinePlayer;
import com.talvetra.pelrovel.media.publish.PublishSettings;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.List;

public class ConnectWindowContainer implements ConnectContract.IConnectMvpView {

    /**
     * Holds the video windows, found and removed by their string id.
     */
    private WindowContainerView windowContainer;
    /**
     * Its visibility is the connect state: hideConnectView shows it, clearAllWindows hides it, and
     * isConnecting reads it.
     */
    private ConnectWaitWindowView waitView;

    /**
     * Created on the first showApplyDialog and reused afterwards. While it is null, updateStatus,
     * setupPlayer and updateToolDialogState do nothing to it.
     */
    private AnchorToolDialog anchorToolDialog;

    /**
     * Set by the agree button so the dismiss listener can tell agreement apart from any other way
     * of closing.
     */
    private boolean isInvitationAccepted = false;
    /**
     * The most recent invitation dialog, kept so resetConnectState can dismiss it.
     */
    private MAlertDialog invitationDialog;

    private BaseActivity activity;
    private ConnectContract.IConnectPresenter presenter;

    /**
     * Starts the wait view in MODE_COMMON. Tapping it unmutes audio once a presenter is set.
     */
    public ConnectWindowContainer(@NonNull WindowContainerView windowContainer, @NonNull ConnectWaitWindowView waitWindowView, @NonNull BaseActivity activity) {
        this.windowContainer = windowContainer;
        this.waitView = waitWindowView;
        this.activity = activity;

        waitView.setUiModel(ConnectWaitWindowView.MODE_COMMON);
        waitWindowView.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> params) {
                if (presenter != null) {
                    presenter.setAudioMute(false);
                }
            }
        });
    }

    @Override
    public void setPresenter(ConnectContract.IConnectPresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Drops only the connect-type windows, then repositions the wait view.
     */
    @Override
    public void showConnectView() {
        if (windowContainer != null) {
            windowContainer.removeWindowsByType(WindowViewFactory.TYPE_CONNECT);
            ConnectUtil.updateWaitViewMargin(waitView, windowContainer);
        }
    }

    /**
     * Rebuilds from scratch: every window is removed and one connect window is created per
     * non-null position. A null list, or an empty list while the wait view is visible, leaves the
     * container empty and only updates the margin.
     */
    @Override
    public void updateMediaPositions(List<OnlineMediaPosition.HasBean> mediaPositions) {
        if (windowContainer == null) {
            return;
        }

        windowContainer.removeAllWindows();
        if (mediaPositions == null || (mediaPositions.isEmpty() && isConnecting())) {
            ConnectUtil.updateWaitViewMargin(waitView, windowContainer);
            return;
        }

        for (final OnlineMediaPosition.HasBean hasBean : mediaPositions) {
            if (hasBean == null) {
                continue;
            }
            // A null window from the factory ends the rebuild at once, before the margin update at
            // the end.
            final BaseWindowView windowView = (BaseWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_CONNECT);
            if (windowView == null) {
                return;
            }
            // The window id is the position's id; each listener below maps it to a user id through
            // UserIdMapHolder.
            windowView.setWindowViewId(hasBean.getMomoId());
            windowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String agoraId = hasBean.getMomoId();
                    String uid = UserIdMapHolder.getInstance().getMomoIdByAgoraId(agoraId);
                    String avatar = windowView.getAvator();
                    String name = windowView.getNickName();
                    showGiftMenu(uid, avatar, name);
                }
            });

            windowView.setOnProfileClickListener(new BaseWindowView.OnProfileClickListener() {
                @Override
                public void onProfileClick(String uid) {
                    showUserCard(windowView);
                }
            });

            ((ConnectWindowView) windowView).setConnectRankListener(new ConnectWindowView.ConnectRankListener() {
                @Override
                public void onRankClick() {
                    RankListPopEvent event = new RankListPopEvent();
                    // Only the mapped user id is filled in; the other fields are empty strings or
                    // 0.
                    event.setData("", UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(hasBean.getMomoId())), "", 0, 0);
                    NotifyDispatcher.dispatch(event);
                    StatManager.getManager().trackEvent("honey_2_10_link_click_avatar_to_show_rank", new HashMap<>());
                }
            });
            // The position bean is converted into the ratio form that the container lays out.
            windowContainer.addWindow(windowView, ConnectUtil.toRatioPosition(hasBean));
        }
        ConnectUtil.updateWaitViewMargin(waitView, windowContainer);
    }
    /**
     * Maps the window id to a user id. An unmapped id returns without showing a card; otherwise a
     * card event with fixed source tags is dispatched.
     */
    public void showUserCard(BaseWindowView windowView) {
        String agoraId= windowView.getWindowViewId();
        String uid = UserIdMapHolder.getInstance().getMomoIdByAgoraId(agoraId);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        UserCardDialog.UserCardInfo userInfo = new UserCardDialog.UserCardInfo();
        userInfo.setMomoId(uid);
        userInfo.setFromConnect(true);
        userInfo.setSrc("live_phone_star");
        userInfo.setFollowSrc("src_follow_user_profile");
        ShowUserCardEvent event = new ShowUserCardEvent(userInfo);
        NotifyDispatcher.dispatch(event);
    }


    /**
     * The conference list is handed to ConnectUtil, which updates the container's link windows.
     */
    @Override
    public void updateConferenceItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems) {
        ConnectUtil.updateLinkWindows(conferenceItems, windowContainer);
    }

    /**
     * Makes the wait view visible and resets its tip to the non-guest, non-host text. It does this
     * only when the view is not already visible, so repeated calls keep the current tip.
     */
    @Override
    public void hideConnectView() {
        if (waitView != null && waitView.getVisibility() != View.VISIBLE) {
            waitView.updateWaitState(false, false);
            waitView.setVisibility(View.VISIBLE);
        }
        ConnectUtil.updateWaitViewMargin(waitView, windowContainer);
        Log4Android.log("connect", "audience showWaitView");
    }

    /**
     * Hides the wait view and resets its bottom margin to 60dp; the windows themselves are left in
     * place.
     */
    @Override
    public void clearAllWindows() {
        Log4Android.log("connect", "audience hideWaitView");

        if (waitView != null && waitView.getVisibility() == View.VISIBLE) {
            waitView.setVisibility(View.GONE);
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) waitView.getLayoutParams();
        lp.bottomMargin = PelrovelKit.dpToPx(60.0F);
        waitView.setLayoutParams(lp);
    }

    /**
     * True exactly while the wait view is visible, so it reflects the last hideConnectView or
     * clearAllWindows call.
     */
    @Override
    public boolean isConnecting() {
        return waitView != null && waitView.getVisibility() == View.VISIBLE;
    }

    /**
     * The first call builds the dialog from the power data, where type 1 means primary. Later
     * calls reuse it with the data from that first call, refresh the scene and status, and show it
     * for linking. liveController's live data must be non-null.
     */
    @Override
    public void showApplyDialog(RoomLianmaiApplyPower power, AbsLiveController liveController, StatusHolder statusHolder) {
        if (anchorToolDialog == null) {
            showAnchorTool(liveController, (power.getData().getType() == 1), power.getData().getError_msg(), power.getData().getNoitce());
        }

        RoomSettings.DataEntity settingsData = liveController.getLiveData().getSettings();
        if (settingsData != null && settingsData.getSettings() != null && settingsData.getSettings().getScene() != null) {
            anchorToolDialog.setSceneData(settingsData.getSettings().getScene(), settingsData.getSettings().getBackground_id());
        }

        // The status is pushed before the dialog is shown, so it opens in the current state.
        updateToolDialogState(statusHolder.getStatus());
        anchorToolDialog.showForLink();
    }

    /**
     * Re-shows the existing dialog with the player only when it is hidden; before showApplyDialog
     * has run, nothing happens.
     */
    @Override
    public void setupPlayer(OnlinePlayer player, StatusHolder statusHolder) {
        if (anchorToolDialog != null && !anchorToolDialog.isShowing()) {
            updateToolDialogState(statusHolder.getStatus());
            anchorToolDialog.showWithPlayer(player);
        }
    }

    /**
     * New guest window without a close button.
     */
    @Override
    public void addUserWindow(long agoraId, SurfaceView surfaceView, WindowRatioPosition windowRatioPosition) {
        addWindowView(agoraId, surfaceView, windowRatioPosition, false, false);
    }

    /**
     * Guest window with a close button and a cancel confirmation, used for the local user's own
     * window.
     */
    @Override
    public void updateUserWindow(long uid, SurfaceView surfaceView, WindowRatioPosition windowRatioPosition) {
        addWindowView(uid, surfaceView, windowRatioPosition, true, false);
    }

    /**
     * Reuses the window with this id when one exists: it is re-laid out and its old SurfaceView at
     * index 0 is dropped, so exactly one video surface remains. isUpdate adds the cancel controls,
     * and isAnchor decides between the anchor slot and a framed guest slot.
     */
    public void addWindowView(final long agoraId, SurfaceView surfaceView, WindowRatioPosition windowRatioPosition, boolean isUpdate, boolean isAnchor) {
        ConnectWindowView windowView = (ConnectWindowView) windowContainer.findWindowById(String.valueOf(agoraId));
        if (windowView == null) {
            windowView = (ConnectWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_CONNECT);
        } else {
            windowContainer.layoutWindow(windowView, windowRatioPosition);
            // Only a SurfaceView at index 0 is removed, so the window's own children are never
            // dropped.
            if (windowView.getChildAt(0) instanceof SurfaceView) {
                windowView.removeViewAt(0);
            }
        }
        // Final copy so the anonymous listeners below can refer to the window.
        final ConnectWindowView targetWindow = windowView;
        windowView.setRatioPosition(windowRatioPosition);

        int padding = windowView.getWindowPadding();
        // Insets the video by the window padding on each side; with padding 4 the surface sits 4px
        // inside the frame.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(padding, padding, padding, padding);

        // Index 0 puts the video under the window's other children, such as the frame and buttons.
        windowView.addView(surfaceView, 0, lp);
        windowView.setWindowViewId(String.valueOf(agoraId));

        windowView.setOnProfileClickListener(new BaseWindowView.OnProfileClickListener() {
            @Override
            public void onProfileClick(String uid) {
                showUserCard(targetWindow);
            }
        });

        windowView.setConnectRankListener(new ConnectWindowView.ConnectRankListener() {
            @Override
            public void onRankClick() {
                RankListPopEvent event = new RankListPopEvent();
                event.setData("", UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(agoraId)), "", 0, 0);
                NotifyDispatcher.dispatch(event);
                StatManager.getManager().trackEvent("honey_2_10_link_click_avatar_to_show_rank", new HashMap<>());
            }
        });
        if (isUpdate) {
            windowView.showCloseButton();

            windowView.setCloseListener(new ConnectWindowView.CloseListener() {
                @Override
                public void onCloseClick() {
                    // On confirmation the presenter is asked for connect type 1, which the inline
                    // note calls cancelling the application.
                    ConnectCommonHelper.showCancelableDialog(activity, PelrovelKit.getStringById(R.string.hani_connect_cancel_tip), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消申请
                            presenter.requestConnectByType(1);
                        }
                    });
                }
            });

            // The non-anchor branch below replaces this listener with the gift-menu one, so the
            // unmute listener remains only when isAnchor is also true.
            windowView.setOnWindowClickListener(new BaseWindowView.OnWindowViewClickListener() {
                @Override
                public void onWindowClick() {
                    presenter.setAudioMute(false);
                }
            });

            windowView.stopCountDown();
        }

        // The anchor window is frameless and not clickable, and it goes into the container's
        // anchor slot.
        if (isAnchor) {
            windowView.setIsAnchor(true);
            windowView.hideCloseButton();
            windowView.hideFrame();
            windowView.showRootView();
            windowView.setOnClickListener(null);
            windowView.setClickable(false);

            // The anchor surface is not a media overlay, so guest surfaces marked as overlays draw
            // above it.
            surfaceView.setZOrderMediaOverlay(false);
            windowContainer.addAnchorWindow(targetWindow, windowRatioPosition);

        } else {
            Log4Android.log("connect", "show frame view...");

            windowView.setIsAnchor(false);
            windowView.showFrame();
            windowView.hideRootView();
            // Guest surfaces are raised above the anchor's surface, so the small windows stay
            // visible over the full-screen video.
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);

            windowContainer.addWindow(targetWindow, windowRatioPosition);

            // Tapping a guest window opens the gift menu for that guest.
            windowView.setOnWindowClickListener(new BaseWindowView.OnWindowViewClickListener() {
                @Override
                public void onWindowClick() {
                    String uid = UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(agoraId));
                    String avatar = targetWindow.getAvator();
                    String name = targetWindow.getNickName();
                    showGiftMenu(uid, avatar, name);
                }
            });
        }
        // The margin is recomputed after the window is placed.
        ConnectUtil.updateWaitViewMargin(waitView, windowContainer);
        // loop windows
        checkWindowViews();
    }

    /**
     * After removal the remaining windows are re-laid out by index, which closes the gap. Removing
     * the second of three moves the third into slot 1.
     */
    @Override
    public void removeUserWindow(long id) {
        windowContainer.removeWindow(String.valueOf(id));

        // 移除后，进行排序
        sortWindowViews();

        // loop windows
        checkWindowViews();
    }

    private void checkWindowViews() {
        if (windowContainer != null
                && windowContainer.getConnectWindowViews() != null) {

            int windowSize = windowContainer.getConnectWindowViews().size();
        }

    }

    /**
     * Each window's slot comes from presenter.getWindowRatioPositionByIndex in list order, so a
     * presenter must be set.
     */
    private void sortWindowViews() {
        List<AbsWindowView> windowViews =
                windowContainer.getConnectWindowViews();
        if (windowViews != null && !windowViews.isEmpty()) {
            Log4Android.log("connect", "on channel remove sort window view." + windowViews.size());
            AbsWindowView windowView;
            for (int index = 0; index < windowViews.size(); index++) {
                windowView = windowViews.get(index);
                if (windowView != null) {
                    windowContainer.layoutWindow(windowView, presenter.getWindowRatioPositionByIndex(index));
                }
            }
        }

        ConnectUtil.updateWaitViewMargin(waitView, windowContainer);
    }

    @Override
    public WindowContainerView getWindowContainer() {
        return windowContainer;
    }

    /**
     * Puts the surface into the anchor slot through the isAnchor path.
     */
    @Override
    public void replaceUserWindow(long uid, SurfaceView surfaceView, WindowRatioPosition windowRatioPosition) {
        addWindowView(uid, surfaceView, windowRatioPosition, false, true);
    }

    @Override
    public List<AbsWindowView> getWindowViews() {
        return windowContainer.getConnectWindowViews();
    }

    /**
     * Forwarded only once the tool dialog exists.
     */
    @Override
    public void updateStatus(StatusHolder.Status status) {
        if (anchorToolDialog != null) {
            anchorToolDialog.updateLinkStatus(status);
        }
    }

    /**
     * The star count is set only on connect windows; other window types and unknown ids are
     * ignored.
     */
    @Override
    public void showUserMessage(String uid, String starCount) {
        AbsWindowView windowView = windowContainer.findWindowById(uid);
        if (windowView instanceof ConnectWindowView) {
            ((ConnectWindowView) windowView).setStarCount(starCount);
        }
    }

    @Override
    public void showUserList(String momoId, List<String> rankList) {
        AbsWindowView windowView = windowContainer.findWindowById(momoId);
        if (windowView instanceof ConnectWindowView) {
            ((ConnectWindowView) windowView).setRank(rankList);
        }
    }

    /**
     * Agreeing opens the link when one is given and records the event. The refuse button only
     * dismisses, and the dismiss listener reports the refusal.
     */
    @Override
    public void showWarning(String msg, final String link) {
        invitationDialog = ConnectCommonHelper.showAlertDialog(activity, msg, R.string.dialog_btn_agree,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is set before dismiss() so the dismiss listener does not report
                        // a refusal. It is cleared again once the dialog has been dismissed.
                        isInvitationAccepted = true;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(link)) {
                            GotoHelper.gotoPage(link, activity);
                        }
                        StatManager.getManager().trackEvent("honey_agrees_invitation", new HashMap<String, String>());
                    }
                }, R.string.dialog_btn_refuse, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }, new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal not preceded by agree, including the refuse button,
                        // reports a refusal to the presenter. The flag is then reset for the next
                        // dialog.
                        if (!isInvitationAccepted) {
                            presenter.selectUser("user_refuse_link_invitation");
                        }
                        isInvitationAccepted = false;
                    }
                });
    }

    /**
     * Tells the user the host cancelled, closes the activity dialog and both connect dialogs if
     * they are showing, and then has the presenter clear the windows.
     */
    @Override
    public void resetConnectState() {
        Toaster.showShortResId(R.string.hani_connect_author_cancel_link_tip);
        activity.closeDialog();
        if (invitationDialog != null && invitationDialog.isShowing()) {
            invitationDialog.dismiss();
        }
        if (anchorToolDialog != null && anchorToolDialog.isShowing()) {
            anchorToolDialog.dismiss();
        }
        presenter.clearWindows();
    }


    /**
     * isPrimary comes from power type 1. errorInfo goes to setLinkState and errorMsg to setNotice;
     * the caller passes error_msg and the notice in that order.
     */
    private void showAnchorTool(final AbsLiveController liveController, boolean isPrimary, String errorInfo, String errorMsg) {
        anchorToolDialog = new AnchorToolDialog(activity, 11);
        anchorToolDialog.setLinkState(isPrimary, errorInfo);
        anchorToolDialog.setNotice(errorMsg);

        // For the primary case the shared online publish settings are reset before being bound, so
        // the dialog starts from defaults.
        if (isPrimary) {
            PublishSettings settings = PublishSettings.getInstance("KEY_ONLINE_SETTINGS");
            settings.reset();
        }
        anchorToolDialog.bindRoom(liveController.getLiveData().getRoomId(), liveController.getLiveData().getShowId(), PublishSettings.getInstance("KEY_ONLINE_SETTINGS"));
        anchorToolDialog.setAnchorToolListener(new AnchorToolDialog.AnchorToolListener() {
            @Override
            public void onSceneChanged(String sceneId) {
                super.onSceneChanged(sceneId);
                // Writes the chosen scene back into the live settings, so a later showApplyDialog
                // passes it to setSceneData.
                liveController.getLiveData().getSettings().getSettings().setBackground_id(sceneId);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("sceneId", sceneId);
                hashMap.put("uuid", DeviceUuidUtils.getUuid());
                hashMap.put("isDefault", "0");
                StatManager.getManager().trackEvent("honey_1_4_scene_selected", hashMap);
            }

            @Override
            public void onConnectOkClicked(int result) {
                super.onConnectOkClicked(result);
                // Once the connect is confirmed, the presenter rebuilds the windows.
                presenter.refreshWindows();
            }

            @Override
            public boolean slaveComfirmCancel() {

                // Returns true at once, before the user answers; the disconnect itself happens
                // only on the dialog's confirm.
                ConnectCommonHelper.showCancelableDialog(activity, PelrovelKit.getStringById(R.string.hani_connect_audience_cancel_link_tip), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Windows are cleared first, so the status read next reflects the
                        // disconnect before the refusal is reported.
                        presenter.clearWindows();
                        updateToolDialogState(presenter.getCurrentStatus());
                        presenter.selectUser("user_refuse_link_preview");
                        dialog.dismiss();
                        HashMap<String, String> replacePrams = new HashMap<String, String>();
                        StatManager.getManager().trackEvent("honey_2_6_click_menu_disconnect_line", replacePrams);
                    }
                });
                return true;
            }
        });
    }

    /**
     * Maps the status to a dialog code: Normal 0, Apply 1, Invited 2, Connected or Connecting 3.
     * Any other value, including null, keeps 0.
     */
    private void updateToolDialogState(StatusHolder.Status status) {
        int currentStatus = 0;
        if (status == StatusHolder.Status.Normal) {
            currentStatus = 0;
        } else if (status == StatusHolder.Status.Apply) {
            currentStatus = 1;
        } else if (status == StatusHolder.Status.Connected || status == StatusHolder.Status.Connecting) {
            currentStatus = 3;
        } else if (status == StatusHolder.Status.Invited) {
            currentStatus = 2;
        }
        if (anchorToolDialog != null) {
            anchorToolDialog.setConnectStatus(currentStatus);
        }
    }

    /**
     * An empty user id opens nothing. Otherwise a guest gift panel is requested for this user, and
     * the opening is counted.
     */
    public void showGiftMenu(String uid, String avatar, String name) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        GiftUserData guestInfo = new GiftUserData(true, uid, avatar, name, true, true, true);

        LiveGiftMenuEvent.getInstance().showGiftMenu(guestInfo);

        HashMap<String, String> hashMap = new HashMap();
        StatManager.getManager().trackEvent("honey_2_10_link_show_guest_gift_panel_count", hashMap);
    }

}
