/*
 * Runs the viewer side of a mic link with the host in a live radio room, all through static
 * helpers. Applying is gated on OS level, player state, guest mode and a block-service check. Each
 * step then posts a server request and reads or sets the caller's StatusHolder (Normal, Apply,
 * Invited, Connecting, Connected). Once the host agrees, the down-address or full-time confirm
 * response is copied into the player's LivePlayerInfo and a RecordConfig. The raw player is then
 * replaced by an online player chosen by push type, and microConnect starts the link. Cancel,
 * close and slave publish start/end calls send the status back toward Normal or Connected.
 */
package com.talvetra.pelrovel.radioconnect.media;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ConnectCancelOfferRequest;
import com.talvetra.pelrovel.api.ConnectSlaveConfirmRequest;
import com.talvetra.pelrovel.api.FullTimeRoomConfirmSlaveLinkRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomLianmaiApplyPowerRequest;
import com.talvetra.pelrovel.api.RoomLianmaiSlavePushFollowsRequest;
import com.talvetra.pelrovel.api.RoomLianmaiSlavePushTimesRequest;
import com.talvetra.pelrovel.api.RoomOnlineApplyRequest;
import com.talvetra.pelrovel.api.RoomOnlineCancelRequest;
import com.talvetra.pelrovel.api.RoomOnlineDownAddressRequest;
import com.talvetra.pelrovel.api.SlaveEndPubRequest;
import com.talvetra.pelrovel.api.SlaveStartPubRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.FullTimeRoomConfirmSlaveLink;
import com.talvetra.pelrovel.api.beans.RoomLianmaiApplyPower;
import com.talvetra.pelrovel.api.beans.RoomLianmaiSlavePushFollows;
import com.talvetra.pelrovel.api.beans.RoomLianmaiSlavePushTimes;
import com.talvetra.pelrovel.api.beans.RoomOnlineApply;
import com.talvetra.pelrovel.api.beans.RoomOnlineCancel;
import com.talvetra.pelrovel.api.beans.RoomOnlineDownAddress;
import com.talvetra.pelrovel.api.beans.SlaveEndPubEntity;
import com.talvetra.pelrovel.api.beans.SlaveStartPubEntity;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.CommonBridger;
import com.talvetra.pelrovel.connect.common.connect.ConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.utils.FriendsConnectUtil;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkMakeFriendEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.MoDialogInterface;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.media.ext.input.common.Filter;
import com.talvetra.pelrovel.media.player.IOnline;
import com.talvetra.pelrovel.media.player.RecordConfig;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.publish.PublishSettings;
import com.talvetra.pelrovel.radioconnect.util.AudioUtil;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

/**
 * Holds no instance state: every method is static and works on the controller, StatusHolder and
 * DecorateRadioPlayer the caller passes in, so two callers sharing one StatusHolder see each
 * other's changes.
 */
public class AudienceConnectCommonHelper extends ConnectCommonHelper {
    public static final int ROLE_VIEWER = 0;
    public static final int ROLE_HOST = 1;
    public static final int STATUS_STOP = 0;
    public static final int STATUS_START = 1;

    /**
     * Checks run in order and the first failing one ends the call with a toast or a login event.
     * Only when all pass does it start the block-service check, whose success leads to
     * checkConnectPermissions and finally to successCallback.
     */
    public static void applyForConnect(final AbsLiveController controller, final DecorateRadioPlayer player, boolean fromMenu, final SuccessCallback successCallback) {
        // A device below API 18 only gets the version-error toast; player state, login and
        // permissions are never looked at.
        if (Build.VERSION.SDK_INT < 18) {
            Toaster.showShortResId(R.string.publish_system_version_error);
        } else if (player.getState() == -1) {
            Toaster.showShortResId(R.string.hani_online_author_status_error);
        } else if (SimpleUser.isGuestMode2()) {
            // Guests are sent a NeedLoginEvent with an empty source string instead of applying.
            NotifyDispatcher.dispatch(new NeedLoginEvent(""));
        } else {
            // The listener decides whether the permission check runs; a failure only shows the
            // text the bridger reports.
            BridgeManager.obtianBridger(CommonBridger.class).needBlockService(new CommonBridger.SyncResourceListener() {
                @Override
                public void onSuccess() {
                    AudienceConnectCommonHelper.checkConnectPermissions(controller, successCallback);
                }

                @Override
                public void onFailed(String str) {
                    Toaster.showShortText(str);
                }
            });
            // The stat is tracked here whatever the block-service listener reports. For example,
            // fromMenu true records "honey_connection_apply_menu" and false records
            // "honey_connection_apply_windows", both with an empty map.
            String str = fromMenu ? "honey_connection_apply_menu" : "honey_connection_apply_windows";
            HashMap<String, String> hashMap = new HashMap<>();
            StatManager.getManager().trackEvent(str, hashMap);
        }
    }

    /**
     * Calls successCallback only when checkPermissions returns true for camera, audio and both
     * storage permissions under request code 10005. When it returns false, or the callback is
     * null, nothing further happens here.
     */
    public static void checkConnectPermissions(AbsLiveController absLiveController, SuccessCallback successCallback) {
        if (absLiveController.getPermissionManager().checkPermissions(10005, "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE") && successCallback != null) {
            successCallback.onSuccess();
        }
    }

    /**
     * Asks the server whether this viewer may apply in roomId. A data type of -1 shows the
     * server's error_msg and calls neither onResult nor onCancel, so a caller waiting on
     * requestCallback must not rely on getting one of them. Network or server errors call
     * onCancel.
     */
    public static void checkApplyPower(final AbsLiveController absLiveController, String roomId, final RequestCallback requestCallback) {
        RoomLianmaiApplyPowerRequest roomLianmaiApplyPowerRequest = new RoomLianmaiApplyPowerRequest(roomId);
        roomLianmaiApplyPowerRequest.holdBy(absLiveController).postHeadSafe(new ResponseCallback<RoomLianmaiApplyPower>() {
            @Override
            public void onSuccess(RoomLianmaiApplyPower roomLianmaiApplyPower) {
                super.onSuccess(roomLianmaiApplyPower);
                Log4Android.print("connect", "applayPowerCheckRequest success");
                // getData() is used without a null check, so a success response is expected to
                // always carry data.
                if (roomLianmaiApplyPower.getData().getType() == -1) {
                    Toaster.showShortText(roomLianmaiApplyPower.getData().getError_msg());
                } else if (requestCallback != null) {
                    requestCallback.onResult(roomLianmaiApplyPower);
                }
            }

            @Override
            public void onError(int i, String str) {
                super.onError(i, str);
                Log4Android.print("connect", "applayPowerCheckRequest error" + str);
                if (requestCallback != null) {
                    requestCallback.onCancel();
                }
            }
        });
    }

    /**
     * Same as handleConnectClickWithMenu with showToast true, so a successful apply shows the
     * apply toast.
     */
    public static void handleConnectClick(final StatusHolder statusHolder, final DecorateRadioPlayer decorateRadioPlayer, final AbsLiveController absLiveController) {
        handleConnectClickWithMenu(statusHolder, decorateRadioPlayer, absLiveController, true);
    }

    /**
     * Dispatches one click on the connect button by the current status. A null holder or
     * Connecting status is ignored. Normal applies, Apply asks to cancel the application,
     * Connected asks to disconnect, and Invited confirms the host's invitation. showToast only
     * reaches applyOnline's success toast.
     */
    public static void handleConnectClickWithMenu(final StatusHolder statusHolder, final DecorateRadioPlayer decorateRadioPlayer, final AbsLiveController absLiveController, boolean showToast) {
        if (Build.VERSION.SDK_INT < 18) {
            Toaster.showShortResId(R.string.publish_system_version_error);
        } else if (statusHolder != null && statusHolder.getStatus() != StatusHolder.Status.Connecting) {
            if (statusHolder.getStatus() == StatusHolder.Status.Normal) {
                // Reads the same "KEY_ONLINE_SETTINGS" settings later fed into RecordConfig, so
                // the tracked beauty values match what the link will publish with.
                PublishSettings settings = PublishSettings.getSettings("KEY_ONLINE_SETTINGS");
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("skin_light_level", String.valueOf(settings.getSkinLightLevel()));
                hashMap.put("skin_smooth_level", String.valueOf(settings.getSkinSmoothLevel()));
                hashMap.put("face_eye_scale_level", String.valueOf(settings.getFaceEyeScaleLevel()));
                hashMap.put("face_thin_scale_level", String.valueOf(settings.getFaceThinScaleLevel()));
                // The stored filter id is mapped through Filter.getFilterInfo before tracking, so
                // the stat records that lookup's filterId rather than the raw setting.
                hashMap.put("filterid", Filter.getFilterInfo(settings.getFilterId()).filterId);
                hashMap.put("effect_id", settings.getEffectId());
                StatManager.getManager().trackEvent("honey_micro_connect_beauty_settings", hashMap);
                // applyOnline switches the status to Apply before its request returns, so a second
                // click lands in the Apply branch below.
                applyOnline(absLiveController, statusHolder, absLiveController.getLiveData().getRoomId(), showToast);
            } else if (statusHolder.getStatus() == StatusHolder.Status.Apply) {
                // Only the dialog's confirm button cancels the application; dismissing it leaves
                // the status at Apply.
                showCancelableDialog(absLiveController.getActivty(), PelrovelKit.getStringById(R.string.hani_connect_audience_cancel_link_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AudienceConnectCommonHelper.cancelOnlineApply(absLiveController, statusHolder);
                    }
                });
            } else if (statusHolder.getStatus() == StatusHolder.Status.Connected) {
                // Uses the same tip text as the Apply case, but confirming ends a live link rather
                // than a pending application.
                showCancelableDialog(absLiveController.getActivty(), PelrovelKit.getStringById(R.string.hani_connect_audience_cancel_link_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Disconnects with reason 1 only when the decorator itself implements
                        // IOnline; otherwise the confirm button does nothing.
                        if (decorateRadioPlayer != null && (decorateRadioPlayer instanceof IOnline)) {
                            decorateRadioPlayer.microDisconnect(decorateRadioPlayer.getPlayerInfo(), 1);
                        }
                    }
                });
            } else if (statusHolder.getStatus() == StatusHolder.Status.Invited) {
                // An Invited viewer accepts the invitation right away, with no dialog.
                confirmSlaveLink(absLiveController, statusHolder);
            }
        }
    }

    /**
     * Confirms the host's invitation for roomId. It is skipped when the holder is null or already
     * Connecting. A successful response needs no further action here.
     */
    public static void confirmSlaveLink(final AbsLiveController absLiveController, final StatusHolder statusHolder) {
        if (statusHolder != null && statusHolder.getStatus() != StatusHolder.Status.Connecting) {
            ConnectSlaveConfirmRequest connectSlaveConfirmRequest = new ConnectSlaveConfirmRequest(absLiveController.getLiveData().getRoomId());
            connectSlaveConfirmRequest.holdBy(absLiveController).postHeadSafe(new ResponseCallback<BaseApiBean>() {
                @Override
                public void onSuccess(BaseApiBean baseApiBean) {
                    super.onSuccess(baseApiBean);
                }

                @Override
                public void onError(int i, String str) {
                    // On error 60301 the confirmation is retried after three seconds
                    if (i == 60301) {
                        // Each retry re-enters this method, so the null and Connecting guard runs
                        // again. A status that reached Connecting in the meantime ends the retry
                        // loop, while a server that keeps answering 60301 keeps it going every
                        // 3000 ms.
                        absLiveController.getLifeHolder().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AudienceConnectCommonHelper.confirmSlaveLink(absLiveController, statusHolder);
                            }
                        }, 3000);
                    } else {
                        // Any other error code goes to the base callback's error handling and is
                        // not retried.
                        super.onError(i, str);
                    }
                }
            });
        }
    }

    /**
     * Withdraws a pending application. Only a successful response resets the status to Normal and
     * shows the success tip. On error the status stays as it was, and the user sees the server
     * message, or the stock failure text when that message is empty.
     */
    public static void cancelOnlineApply(final AbsLiveController absLiveController, final StatusHolder statusHolder) {
        RoomOnlineCancelRequest roomOnlineCancelRequest = new RoomOnlineCancelRequest(absLiveController.getLiveData().getRoomId());
        roomOnlineCancelRequest.postHeadSafe(new ResponseCallback<RoomOnlineCancel>() {
            @Override
            public void onSuccess(RoomOnlineCancel roomOnlineCancel) {
                super.onSuccess(roomOnlineCancel);
                statusHolder.setStatus(StatusHolder.Status.Normal);
                Toaster.showShortText(PelrovelKit.getStringById(R.string.hani_connect_cancel_success_tip));
            }

            @Override
            public void onError(int i, String str) {
                if (TextUtils.isEmpty(str)) {
                    Toaster.showShortText(PelrovelKit.getStringById(R.string.hani_connect_cancel_failed_tip));
                } else {
                    Toaster.showShortText(str);
                }
            }
        });
    }

    /**
     * Sets Apply before posting, so the UI reflects the application at once; the error handler
     * below decides whether that status survives. The success toast shows only when showToast is
     * true and the room is not in radio push online mode.
     */
    public static void applyOnline(final AbsLiveController absLiveController, final StatusHolder statusHolder, String roomId, final boolean showToast) {
        statusHolder.setStatus(StatusHolder.Status.Apply);
        RoomOnlineApplyRequest roomOnlineApplyRequest = new RoomOnlineApplyRequest(roomId);
        roomOnlineApplyRequest.holdBy(absLiveController).postHeadSafe(new ResponseCallback<RoomOnlineApply>() {
            @Override
            public void onSuccess(RoomOnlineApply roomOnlineApply) {
                super.onSuccess(roomOnlineApply);
                if (showToast && !AudioUtil.isRadioPushOnlineMode(absLiveController)) {
                    Toaster.showShortResId(R.string.hani_connect_apply_toast);
                }
            }

            @Override
            public void onError(int i, String str) {
                // Error 60104 keeps the status at Apply, while every other code reverts it to
                // Normal. For example, 60104 leaves Apply and 60105 gives Normal.
                if (60104 == i) {
                    statusHolder.setStatus(StatusHolder.Status.Apply);
                } else {
                    statusHolder.setStatus(StatusHolder.Status.Normal);
                }
                // With an empty message no dialog is shown, whatever the code.
                if (!TextUtils.isEmpty(str)) {
                    // Error 60101 offers to open the configured apply page
                    if (60101 == i) {
                        AudienceConnectCommonHelper.showApplyDialog(absLiveController.getActivty(), str, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The target page comes from the room settings; an empty
                                // apply_show_actions makes the publish button open nothing.
                                String apply_show_actions = absLiveController.getLiveData().getSettings().getApply_show_actions();
                                if (!TextUtils.isEmpty(apply_show_actions)) {
                                    GotoHelper.gotoPage(apply_show_actions, absLiveController.getActivty());
                                }
                            }
                        });
                    } else {
                        showMessageDialog(absLiveController.getActivty(), str);
                    }
                }
            }
        });
    }

    /**
     * Shows nothing when the message is empty or the activity is null or finishing. The cancel
     * button only dismisses, and the publish button runs the given listener.
     */
    private static void showApplyDialog(Activity activity, String str, DialogInterface.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(str) && activity != null && !activity.isFinishing()) {
            MAlertDialog mAlertDialog = new MAlertDialog(activity);
            mAlertDialog.setTitleVisibility(8);
            mAlertDialog.setMessage(str);
            mAlertDialog.setButton(0, R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            mAlertDialog.setButton(2, R.string.hani_connect_apply_publish, onClickListener);
            mAlertDialog.setMessage(str);
            mAlertDialog.setButton(2, R.string.hani_connect_apply_publish, onClickListener);
            mAlertDialog.show();
        }
    }

    /**
     * Same as connectWithBlockCheck with showToast true.
     */
    public static void connectAfterBlockCheck(final AbsLiveController absLiveController, final DecorateRadioPlayer decorateRadioPlayer, final StatusHolder statusHolder) {
        connectWithBlockCheck(absLiveController, decorateRadioPlayer, statusHolder, true);
    }

    /**
     * Runs the block-service check first. On success the host's agreement is handled with
     * micEnabled false; on failure only the reported text is toasted.
     */
    public static void connectWithBlockCheck(final AbsLiveController absLiveController, final DecorateRadioPlayer decorateRadioPlayer, final StatusHolder statusHolder, final boolean showToast) {
        BridgeManager.obtianBridger(CommonBridger.class).needBlockService(new CommonBridger.SyncResourceListener() {
            @Override
            public void onSuccess() {
                AudienceConnectCommonHelper.connectWithAgreeTip(absLiveController, decorateRadioPlayer, statusHolder, false, showToast);
            }

            @Override
            public void onFailed(String str) {
                Toaster.showShortText(str);
            }
        });
    }

    /**
     * Same as connectAsSlaveWithBlockCheck with showToast true.
     */
    public static void connectAsSlave(final AbsLiveController absLiveController, final DecorateRadioPlayer decorateRadioPlayer, final StatusHolder statusHolder) {
        connectAsSlaveWithBlockCheck(absLiveController, decorateRadioPlayer, statusHolder, true);
    }

    /**
     * Same flow as connectWithBlockCheck, but passes micEnabled true into connectWithAgreeTip.
     */
    public static void connectAsSlaveWithBlockCheck(final AbsLiveController absLiveController, final DecorateRadioPlayer decorateRadioPlayer, final StatusHolder statusHolder, final boolean showToast) {
        BridgeManager.obtianBridger(CommonBridger.class).needBlockService(new CommonBridger.SyncResourceListener() {
            @Override
            public void onSuccess() {
                AudienceConnectCommonHelper.connectWithAgreeTip(absLiveController, decorateRadioPlayer, statusHolder, true, showToast);
            }

            @Override
            public void onFailed(String str) {
                Toaster.showShortText(str);
            }
        });
    }

    /**
     * micEnabled becomes playerInfo.micEnabled and the second argument of microConnect.
     * connectWithBlockCheck passes false and connectAsSlaveWithBlockCheck passes true. showToast only
     * controls the agree toast.
     */
    public static void connectWithAgreeTip(final AbsLiveController absLiveController, final DecorateRadioPlayer decorateRadioPlayer, final StatusHolder statusHolder, final boolean micEnabled, boolean showToast) {
        // Only Apply or Invited proceed. Any other status drops the agreement silently, with no
        // toast and no request.
        if (statusHolder.getStatus() == StatusHolder.Status.Apply || statusHolder.getStatus() == StatusHolder.Status.Invited) {
            if (showToast && !AudioUtil.isRadioPushOnlineMode(absLiveController)) {
                Toaster.showShortText(absLiveController.getActivty().getString(R.string.hani_connect_author_agree_connect));
            }
            // The 10 ms post runs connectByDownAddress later on the controller's handler. That
            // method checks Apply or Invited again, so a status change made during the delay is
            // honoured.
            absLiveController.getLifeHolder().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AudienceConnectCommonHelper.connectByDownAddress(absLiveController, decorateRadioPlayer, statusHolder, micEnabled);
                }
            }, 10);
        }
    }

    /**
     * Block-service check, then confirmConnect with micEnabled true; a failure only toasts the
     * reported text.
     */
    public static void confirmConnectWithBlockCheck(final AbsLiveController absLiveController, final DecorateRadioPlayer decorateRadioPlayer, final StatusHolder statusHolder) {
        BridgeManager.obtianBridger(CommonBridger.class).needBlockService(new CommonBridger.SyncResourceListener() {
            @Override
            public void onSuccess() {
                AudienceConnectCommonHelper.confirmConnect(absLiveController, decorateRadioPlayer, statusHolder, true);
            }

            @Override
            public void onFailed(String str) {
                Toaster.showShortText(str);
            }
        });
    }

    /**
     * Unlike connectWithAgreeTip, there is no showToast flag and no delay. The agree toast shows
     * whenever the room is not in radio push online mode, and the full-time confirm request
     * follows at once.
     */
    public static void confirmConnect(final AbsLiveController absLiveController, final DecorateRadioPlayer decorateRadioPlayer, final StatusHolder statusHolder, final boolean micEnabled) {
        if (statusHolder.getStatus() == StatusHolder.Status.Apply || statusHolder.getStatus() == StatusHolder.Status.Invited) {
            if (!AudioUtil.isRadioPushOnlineMode(absLiveController)) {
                Toaster.showShortText(absLiveController.getActivty().getString(R.string.hani_connect_author_agree_connect));
            }
            confirmFullTimeSlaveLink(absLiveController, decorateRadioPlayer, statusHolder, micEnabled);
        }
    }

    /**
     * Asks the server to confirm a full-time slave link for roomId, with an empty second argument.
     * It then builds the link from the response the same way connectByDownAddress does. The
     * differences are that fullTimeMode is set, and the push type 2 player also gets room mode 1.
     * The request is not held by the controller.
     */
    public static void confirmFullTimeSlaveLink(final AbsLiveController absLiveController, final DecorateRadioPlayer decorateRadioPlayer, final StatusHolder statusHolder, final boolean micEnabled) {
        if (statusHolder.getStatus() == StatusHolder.Status.Apply || statusHolder.getStatus() == StatusHolder.Status.Invited) {
            FullTimeRoomConfirmSlaveLinkRequest fullTimeRoomConfirmSlaveLinkRequest = new FullTimeRoomConfirmSlaveLinkRequest(absLiveController.getLiveData().getRoomId(), "");
            fullTimeRoomConfirmSlaveLinkRequest.postHeadSafe(new ResponseCallback<FullTimeRoomConfirmSlaveLink>() {
                @Override
                public void onSuccess(FullTimeRoomConfirmSlaveLink fullTimeRoomConfirmSlaveLink) {
                    super.onSuccess(fullTimeRoomConfirmSlaveLink);
                    // A null response, player or player info ends the call with the status still
                    // Apply or Invited.
                    if (fullTimeRoomConfirmSlaveLink != null && decorateRadioPlayer != null && decorateRadioPlayer.getPlayerInfo() != null) {
                        // Connecting is set before the player swap, so handleConnectClickWithMenu
                        // and confirmSlaveLink ignore clicks while the link comes up.
                        statusHolder.setStatus(StatusHolder.Status.Connecting);
                        LivePlayerInfo playerInfo = decorateRadioPlayer.getPlayerInfo();
                        // Marks this LivePlayerInfo as a full-time link; connectByDownAddress
                        // leaves this field untouched.
                        playerInfo.fullTimeMode = true;
                        if (!(fullTimeRoomConfirmSlaveLink.getData() == null || fullTimeRoomConfirmSlaveLink.getData().getAgora() == null)) {
                            playerInfo.applyAgora(fullTimeRoomConfirmSlaveLink.getData().getAgora());
                        }
                        // Starts from the locally stored online publish settings; any pub entity
                        // from the response is applied on top of them afterwards.
                        RecordConfig recordConfig = new RecordConfig();
                        recordConfig.applyPublishSettings(PublishSettings.getSettings("KEY_ONLINE_SETTINGS"));
                        if (!(fullTimeRoomConfirmSlaveLink.getData() == null || fullTimeRoomConfirmSlaveLink.getData().getPub() == null)) {
                            RoomOnlineDownAddress.DataEntity.PubEntity pub = fullTimeRoomConfirmSlaveLink.getData().getPub();
                            PublishSettings settings = PublishSettings.getSettings("KEY_ONLINE_SETTINGS");
                            if (settings != null) {
                                // Copies the user's stored camera position into the response's pub
                                // entity before it is applied, so the local choice travels with
                                // the server-supplied values.
                                pub.setCam_pos(settings.getCamPos());
                            }
                            recordConfig.applyPubEntity(pub);
                            decorateRadioPlayer.getPlayerInfo().applyConferenceAddress(pub);
                        }
                        if (fullTimeRoomConfirmSlaveLink.getData() != null) {
                            // Both log intervals are copied only when data is present; otherwise
                            // the player info keeps its earlier values.
                            playerInfo.linkLogcolIntSec = fullTimeRoomConfirmSlaveLink.getData().getLogcol_intsec();
                            playerInfo.linkLogupIntSec = fullTimeRoomConfirmSlaveLink.getData().getLogup_intsec();
                        }
                        // timesec comes from the top-level response, not from data, and is stored
                        // as its decimal string.
                        playerInfo.timeSec = String.valueOf(fullTimeRoomConfirmSlaveLink.getTimesec());
                        // getProfile() is used without a null check, so the live data must already
                        // hold a profile.
                        playerInfo.linkModel = absLiveController.getLiveData().getProfile().getLink_model();
                        playerInfo.microConnected = true;
                        playerInfo.micEnabled = micEnabled;
                        // push type 1 and 2 select the online player implementation
                        if (!(fullTimeRoomConfirmSlaveLink.getData() == null || fullTimeRoomConfirmSlaveLink.getData().getAgora() == null || fullTimeRoomConfirmSlaveLink.getData().getAgora().getPush_type() != 1)) {
                            // The current raw player is released first, and obtainPlayer with type
                            // 1 installs its replacement in the decorator. That replacement then
                            // receives the fake-play info and microConnect, and finally the record
                            // config.
                            decorateRadioPlayer.getRawPlayer().release();
                            ObtainRadioLivePlayerHelper.obtainPlayer(absLiveController.getLiveActivity(), decorateRadioPlayer, 1);
                            decorateRadioPlayer.setFakePlay(playerInfo);
                            ((IOnline) decorateRadioPlayer.getRawPlayer()).microConnect(playerInfo, micEnabled);
                            if (decorateRadioPlayer.getRawPlayer() != null) {
                                ((AgoraRadioOnlinePlayer) decorateRadioPlayer.getRawPlayer()).setConfig(recordConfig);
                            }
                        } else if (!(fullTimeRoomConfirmSlaveLink.getData() == null || fullTimeRoomConfirmSlaveLink.getData().getAgora() == null || fullTimeRoomConfirmSlaveLink.getData().getAgora().getPush_type() != 2)) {
                            decorateRadioPlayer.getRawPlayer().release();
                            ObtainRadioLivePlayerHelper.obtainPlayer(absLiveController.getLiveActivity(), decorateRadioPlayer, 2);
                            decorateRadioPlayer.setFakePlay(playerInfo);
                            ((IOnline) decorateRadioPlayer.getRawPlayer()).microConnect(playerInfo, micEnabled);
                            if (decorateRadioPlayer.getRawPlayer() != null) {
                                ((WlRadioOnlinePlayer) decorateRadioPlayer.getRawPlayer()).setConfig(recordConfig);
                                ((WlRadioOnlinePlayer) decorateRadioPlayer.getRawPlayer()).setRoomMode(1);
                            }
                        }
                        // Any other push type, or missing agora data, leaves the raw player
                        // unchanged. If that player is not IOnline the link cannot run, so the
                        // application is cancelled. For example, push_type 3 with a plain player
                        // triggers cancelOnlineConnect.
                        if (!(decorateRadioPlayer.getRawPlayer() instanceof IOnline)) {
                            AudienceConnectCommonHelper.cancelOnlineConnect(absLiveController, statusHolder);
                        }
                    }
                }

                @Override
                public void onError(int i, String str) {
                    if (!TextUtils.isEmpty(str)) {
                        Toaster.showShortText(str);
                    }
                    if (60103 == i) {
                        statusHolder.setStatus(StatusHolder.Status.Normal);
                    } else if (statusHolder.getStatus() == StatusHolder.Status.Apply) {
                        AudienceConnectCommonHelper.cancelOnlineConnect(absLiveController, statusHolder);
                    }
                }
            });
        }
    }

    /**
     * Fetches the link address after the host agrees and builds the link from it. The steps are
     * the same as confirmFullTimeSlaveLink except that the high-level friend flag is updated,
     * fullTimeMode is not set and no room mode is applied. The request is held by the controller.
     */
    public static void connectByDownAddress(final AbsLiveController absLiveController, final DecorateRadioPlayer decorateRadioPlayer, final StatusHolder statusHolder, final boolean micEnabled) {
        if (statusHolder.getStatus() == StatusHolder.Status.Apply || statusHolder.getStatus() == StatusHolder.Status.Invited) {
            RoomOnlineDownAddressRequest roomOnlineDownAddressRequest = new RoomOnlineDownAddressRequest(absLiveController.getLiveData().getRoomId());
            roomOnlineDownAddressRequest.holdBy(absLiveController).postHeadSafe(new ResponseCallback<RoomOnlineDownAddress>() {
                @Override
                public void onSuccess(RoomOnlineDownAddress roomOnlineDownAddress) {
                    super.onSuccess(roomOnlineDownAddress);
                    if (roomOnlineDownAddress != null && decorateRadioPlayer != null && decorateRadioPlayer.getPlayerInfo() != null) {
                        // Set before the player swap so clicks handled by
                        // handleConnectClickWithMenu are ignored until the link settles.
                        statusHolder.setStatus(StatusHolder.Status.Connecting);
                        LivePlayerInfo playerInfo = decorateRadioPlayer.getPlayerInfo();
                        if (!(roomOnlineDownAddress.getData() == null || roomOnlineDownAddress.getData().getAgora() == null)) {
                            playerInfo.applyAgora(roomOnlineDownAddress.getData().getAgora());
                        }
                        RecordConfig recordConfig = new RecordConfig();
                        recordConfig.applyPublishSettings(PublishSettings.getSettings("KEY_ONLINE_SETTINGS"));
                        if (!(roomOnlineDownAddress.getData() == null || roomOnlineDownAddress.getData().getPub() == null)) {
                            RoomOnlineDownAddress.DataEntity.PubEntity pub = roomOnlineDownAddress.getData().getPub();
                            PublishSettings settings = PublishSettings.getSettings("KEY_ONLINE_SETTINGS");
                            if (settings != null) {
                                pub.setCam_pos(settings.getCamPos());
                            }
                            recordConfig.applyPubEntity(pub);
                            decorateRadioPlayer.getPlayerInfo().applyConferenceAddress(pub);
                            // The flag follows the pub entity. For example, in_high_level_friend 1
                            // enables it and 0 disables it, and without a pub entity the flag is
                            // not touched.
                            FriendsConnectUtil.setEnabled(roomOnlineDownAddress.getData().getPub().getIn_high_level_friend() == 1);
                        }
                        if (roomOnlineDownAddress.getData() != null) {
                            playerInfo.linkLogcolIntSec = roomOnlineDownAddress.getData().getLogcol_intsec();
                            playerInfo.linkLogupIntSec = roomOnlineDownAddress.getData().getLogup_intsec();
                        }
                        playerInfo.timeSec = String.valueOf(roomOnlineDownAddress.getTimesec());
                        playerInfo.linkModel = absLiveController.getLiveData().getProfile().getLink_model();
                        playerInfo.microConnected = true;
                        playerInfo.micEnabled = micEnabled;
                        if (!(roomOnlineDownAddress.getData() == null || roomOnlineDownAddress.getData().getAgora() == null || roomOnlineDownAddress.getData().getAgora().getPush_type() != 1)) {
                            decorateRadioPlayer.getRawPlayer().release();
                            // Same swap as the full-time path: the old player is released, a type
                            // 1 player is installed, and microConnect is called with the same
                            // micEnabled stored in playerInfo.
                            ObtainRadioLivePlayerHelper.obtainPlayer(absLiveController.getLiveActivity(), decorateRadioPlayer, 1);
                            decorateRadioPlayer.setFakePlay(playerInfo);
                            ((IOnline) decorateRadioPlayer.getRawPlayer()).microConnect(playerInfo, micEnabled);
                            if (decorateRadioPlayer.getRawPlayer() != null) {
                                ((AgoraRadioOnlinePlayer) decorateRadioPlayer.getRawPlayer()).setConfig(recordConfig);
                            }
                        } else if (!(roomOnlineDownAddress.getData() == null || roomOnlineDownAddress.getData().getAgora() == null || roomOnlineDownAddress.getData().getAgora().getPush_type() != 2)) {
                            decorateRadioPlayer.getRawPlayer().release();
                            ObtainRadioLivePlayerHelper.obtainPlayer(absLiveController.getLiveActivity(), decorateRadioPlayer, 2);
                            decorateRadioPlayer.setFakePlay(playerInfo);
                            ((IOnline) decorateRadioPlayer.getRawPlayer()).microConnect(playerInfo, micEnabled);
                            if (decorateRadioPlayer.getRawPlayer() != null) {
                                ((WlRadioOnlinePlayer) decorateRadioPlayer.getRawPlayer()).setConfig(recordConfig);
                            }
                        }
                        // A raw player that is still not IOnline at this point means the link
                        // cannot start, so the application is withdrawn.
                        if (!(decorateRadioPlayer.getRawPlayer() instanceof IOnline)) {
                            AudienceConnectCommonHelper.cancelOnlineConnect(absLiveController, statusHolder);
                        }
                    }
                }

                @Override
                public void onError(int i, String str) {
                    // Any non-empty message is toasted, whatever the code.
                    if (!TextUtils.isEmpty(str)) {
                        Toaster.showShortText(str);
                    }
                    // Only 60103 changes the status, to Normal; every other code leaves Apply or
                    // Invited in place, so a later agreement can still connect.
                    if (60103 == i) {
                        statusHolder.setStatus(StatusHolder.Status.Normal);
                        return;
                    }
                    statusHolder.getStatus();
                }
            });
        }
    }

    /**
     * Sends the same cancel request as cancelOnlineApply, but silently. The status becomes Normal
     * only on success, and errors go to the base callback.
     */
    public static void cancelOnlineConnect(final AbsLiveController absLiveController, final StatusHolder statusHolder) {
        RoomOnlineCancelRequest roomOnlineCancelRequest = new RoomOnlineCancelRequest(absLiveController.getLiveData().getRoomId());
        roomOnlineCancelRequest.postHeadSafe(new ResponseCallback<RoomOnlineCancel>() {
            @Override
            public void onSuccess(RoomOnlineCancel roomOnlineCancel) {
                super.onSuccess(roomOnlineCancel);
                statusHolder.setStatus(StatusHolder.Status.Normal);
            }

            @Override
            public void onError(int i, String str) {
                super.onError(i, str);
            }
        });
    }

    /**
     * Acts only when the decorator and its raw player exist, the player reports isOnline, and the
     * raw player is an AbsRadioOnlinePlayer. In any other case nothing happens, including no
     * status change. startSlavePub passes reason 9.
     */
    public static void closeOnline(DecorateRadioPlayer decorateRadioPlayer, StatusHolder statusHolder, int reason) {
        Log4Android.print("friends", "closeOnline");
        if (decorateRadioPlayer != null && decorateRadioPlayer.getRawPlayer() != null && decorateRadioPlayer.isOnline()) {
            Log4Android.print("friends", "microDisconnect");
            if (decorateRadioPlayer.getRawPlayer() instanceof AbsRadioOnlinePlayer) {
                decorateRadioPlayer.microDisconnect(decorateRadioPlayer.getPlayerInfo(), reason);
                // Normal is set right after the disconnect call, without waiting for any result
                // from the player.
                if (statusHolder != null) {
                    statusHolder.setStatus(StatusHolder.Status.Normal);
                }
            }
        }
    }

    /**
     * Resets the status to Normal before posting, so the local state is cleared whatever the
     * server answers. remoteId, the room id and src are sent as given.
     */
    public static void cancelConnectOffer(final AbsLiveController absLiveController, final StatusHolder statusHolder, String remoteId, String src) {
        statusHolder.setStatus(StatusHolder.Status.Normal);
        new ConnectCancelOfferRequest(remoteId, absLiveController.getLiveData().getRoomId(), src).holdBy(absLiveController).postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean baseApiBean) {
                super.onSuccess(baseApiBean);
            }
        });
    }

    /**
     * Asks the server whether followers can be notified about this link. When allowed and
     * showDialog is true, it offers a two-button dialog whose confirm posts the notify request.
     * Errors from the first request are ignored.
     */
    public static void notifyFollowersPush(final AbsLiveController absLiveController, final boolean showDialog) {
        new RoomLianmaiSlavePushTimesRequest(absLiveController.getLiveData().getRoomId()).holdBy(absLiveController).postTailSafe(new ResponseCallback<RoomLianmaiSlavePushTimes>() {
            @Override
            public void onSuccess(RoomLianmaiSlavePushTimes roomLianmaiSlavePushTimes) {
                super.onSuccess(roomLianmaiSlavePushTimes);
                // The dialog appears only when the activity is not finishing and enable is 1. The
                // show event is tracked even when showDialog is false.
                if (!absLiveController.getActivty().isFinishing() && roomLianmaiSlavePushTimes != null && roomLianmaiSlavePushTimes.getData() != null && roomLianmaiSlavePushTimes.getData().getEnable() == 1) {
                    StatManager.getManager().trackEvent("honey_2_10_link_show_notify_followers_alertview", new HashMap<String, String>());
                    if (showDialog) {
                        // The cancel button only dismisses. The confirm button tracks its stat,
                        // posts the follows request held by the activity, and toasts the server
                        // message when one comes back.
                        MAlertDialog createTwoButtonDialog = MAlertDialog.createTwoButtonDialog(absLiveController.getActivty(), roomLianmaiSlavePushTimes.getData().getMsg(), PelrovelKit.getStringById(R.string.dialog_btn_cancel), PelrovelKit.getStringById(R.string.hani_lianmai_slave_push_follows_confirm_ok), new MoDialogInterface.OnMoDialogClickListener("") {
                            @Override
                            public void doOnClick(DialogInterface dialogInterface, int i, HashMap<String, String> hashMap) {
                                dialogInterface.dismiss();
                            }
                        }, new MoDialogInterface.OnMoDialogClickListener("") {
                            @Override
                            public void doOnClick(DialogInterface dialogInterface, int i, HashMap<String, String> hashMap) {
                                StatManager.getManager().trackEvent("honey_2_10_link_confirm_nofity_followers_alertview", new HashMap<String, String>());
                                new RoomLianmaiSlavePushFollowsRequest(absLiveController.getLiveData().getRoomId()).holdBy(absLiveController.getActivty()).postTailSafe(new ResponseCallback<RoomLianmaiSlavePushFollows>() {
                                    @Override
                                    public void onSuccess(RoomLianmaiSlavePushFollows roomLianmaiSlavePushFollows) {
                                        super.onSuccess(roomLianmaiSlavePushFollows);
                                        // A null response or null data shows no toast.
                                        if (roomLianmaiSlavePushFollows != null && roomLianmaiSlavePushFollows.getData() != null) {
                                            Toaster.showShortText(roomLianmaiSlavePushFollows.getData().getMsg());
                                        }
                                    }
                                });
                            }
                        });
                        // The title comes from the same push-times data as the message, set after
                        // the dialog is built.
                        createTwoButtonDialog.setTitle(roomLianmaiSlavePushTimes.getData().getTitle());
                        createTwoButtonDialog.show();
                    }
                }
            }

            @Override
            public void onError(int i, String str) {
            }
        });
    }

    /**
     * Same as notifyFollowersPush with showDialog true.
     */
    public static void notifyFollowersPushDefault(AbsLiveController absLiveController) {
        notifyFollowersPush(absLiveController, true);
    }

    /**
     * Sets Connected before the start-publish request is sent. On success, a non-empty server
     * message is toasted and requestCallback gets the response. On error, onCancel runs first,
     * then closeOnline with reason 9. closeOnline only resets to Normal when the player is online,
     * so otherwise the status stays Connected.
     */
    public static void startSlavePub(final AbsLiveController absLiveController, final StatusHolder statusHolder, int type, int pushType, final DecorateRadioPlayer decorateRadioPlayer, final RequestCallback requestCallback) {
        statusHolder.setStatus(StatusHolder.Status.Connected);
        new SlaveStartPubRequest(absLiveController.getLiveData().getRoomId(), type, pushType).holdBy(absLiveController).postHeadSafe(new ResponseCallback<SlaveStartPubEntity>() {
            @Override
            public void onSuccess(SlaveStartPubEntity slaveStartPubEntity) {
                super.onSuccess(slaveStartPubEntity);
                // getData() is used without a null check, so a success response must carry data.
                if (!TextUtils.isEmpty(slaveStartPubEntity.getData().getMsg())) {
                    Toaster.showShortText(slaveStartPubEntity.getData().getMsg());
                }
                if (requestCallback != null) {
                    requestCallback.onResult(slaveStartPubEntity);
                }
            }

            @Override
            public void onError(int i, String str) {
                if (requestCallback != null) {
                    requestCallback.onCancel();
                }
                AudienceConnectCommonHelper.closeOnline(decorateRadioPlayer, statusHolder, 9);
            }
        });
    }

    /**
     * Same as startSlavePub with no request callback.
     */
    public static void startSlavePubDefault(AbsLiveController absLiveController, StatusHolder statusHolder, int type, int pushType, DecorateRadioPlayer decorateRadioPlayer) {
        startSlavePub(absLiveController, statusHolder, type, pushType, decorateRadioPlayer, null);
    }

    /**
     * The status is set before the request and is never rolled back, because the response and any
     * error are ignored. type 1 gives Connected, type 0 gives Normal, and any other type leaves
     * the status as it was.
     */
    public static void endSlavePub(final AbsLiveController absLiveController, final StatusHolder statusHolder, int type, int mode) {
        if (type == 1) {
            statusHolder.setStatus(StatusHolder.Status.Connected);
        } else if (type == 0) {
            statusHolder.setStatus(StatusHolder.Status.Normal);
        }
        new SlaveEndPubRequest(absLiveController.getLiveData().getRoomId(), type, mode).holdBy(absLiveController).postHeadSafe(new ResponseCallback<SlaveEndPubEntity>() {
            @Override
            public void onError(int i, String str) {
            }
        });
    }

    /**
     * Broadcasts a LinkMakeFriendEvent built with 9 and carrying str as its text; this helper does
     * nothing else.
     */
    public static void notifyMakeFriend(String str) {
        LinkMakeFriendEvent linkMakeFriendEvent = new LinkMakeFriendEvent(9);
        linkMakeFriendEvent.setText(str);
        NotifyDispatcher.dispatch(linkMakeFriendEvent);
    }

    /**
     * Returns true only when needConfirm is false, meaning the caller may close right away. While
     * connecting it refuses with a toast and returns false. Otherwise it also returns false and
     * leaves the closing to the dialog's confirm button.
     */
    public static boolean confirmCloseConnect(@NonNull final AbsLiveController absLiveController, @NonNull final Activity activity, boolean needConfirm, boolean connecting, @NonNull final DecorateRadioPlayer decorateRadioPlayer, final String fromSource) {
        if (!needConfirm) {
            return true;
        }
        if (connecting) {
            Toaster.showShortText(PelrovelKit.getStringById(R.string.hani_connecting_close_tip));
            return false;
        }
        showCancelableDialog(activity, PelrovelKit.getStringById(R.string.hani_connect_cancel_tip), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The confirm button tears the link down with microDisconnectForRelease and reason
                // 1. It then opens the anchor end guide with the room, show and cover from the
                // live data, and finishes the activity.
                if (decorateRadioPlayer != null) {
                    decorateRadioPlayer.microDisconnectForRelease(decorateRadioPlayer.getPlayerInfo(), 1);
                }
                if (absLiveController != null) {
                    LiveData liveData = absLiveController.getLiveData();
                    if (liveData != null) {
                        // getProfile() is called without a null check, so live data reaching here
                        // must hold a profile.
                        ActivityDispatcher.startAnchorEndGuide(activity, liveData.getRoomId(), liveData.getShowId(), liveData.getProfile().getCover(), false, fromSource);
                    }
                }
                // The activity is finished even when the controller or its live data is null, in
                // which case no end guide is opened.
                activity.finish();
            }
        });
        return false;
    }

    /**
     * Result hook for server calls. onResult gets the response bean, and onCancel is called when
     * the request fails. In checkApplyPower a type -1 answer triggers neither method.
     */
    public interface RequestCallback {
        void onCancel();

        void onResult(BaseApiBean bean);
    }

    /**
     * Called by checkConnectPermissions once all requested permissions are granted.
     */
    public interface SuccessCallback {
        void onSuccess();
    }
}
