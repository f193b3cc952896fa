/*
 * Static helpers drive the viewer's side of a mic link in a live room: pre-checks, the apply
 * request, the server's address response, player setup and connect, the publish start and end
 * reports, and teardown. A caller-supplied StatusHolder carries the shared state. applyOnline
 * moves it to Apply, the address requests move it to Connecting, startSlavePub moves it to
 * Connected, and cancels, closes and some error paths return it to Normal. Nothing here sets
 * Invited; it is only read as a starting status. Most steps check the status first and return
 * early when it does not fit, so a cancel that lands during delayConnect's one-second wait stops
 * the address request. The methods at the end forward to the earlier ones under other names.
 */
package com.talvetra.pelrovel.connect.common.connect;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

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
import com.talvetra.pelrovel.connect.common.ObtainLivePlayerHelper;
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
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.gui.common.MoDialogInterface;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.media.ext.input.common.Filter;
import com.talvetra.pelrovel.media.player.IOnline;
import com.talvetra.pelrovel.media.player.RecordConfig;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.player.online.AgoraOnlinePlayer;
import com.talvetra.pelrovel.media.player.online.WlOnlinePlayer;
import com.talvetra.pelrovel.media.player.online.base.AbsOnlinePlayer;
import com.talvetra.pelrovel.media.publish.PublishSettings;
import com.talvetra.pelrovel.radioconnect.util.AudioUtil;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

/**
 * 用户处理上连麦的通用逻辑
 *
 */
public class AudienceConnectCommonHelper extends ConnectCommonHelper {
    /**
     * TYPE_ and STATE_ constants share the values 0 for off and 1 for on. endSlavePub compares its
     * type argument against the same literals: 1 keeps the holder Connected and 0 returns it to
     * Normal.
     */
    public static final int TYPE_OFF = 0;
    public static final int STATE_OFF = 0;//连麦状态，关闭
    public static final int TYPE_ON = 1;
    public static final int STATE_ON = 1;//连麦状态，开启

    /**
     * No-argument continuation that runs once the local gates are passed. startConnectApply hands
     * it on to checkPublishPermission, which calls it only when the permission check returns true.
     */
    public interface SuccessCallback {
        void onSuccess();
    }

    /**
     * Callback for server requests. onSuccess receives the parsed response bean; onError takes no
     * arguments, so the error code and message are not passed on to the caller.
     */
    public interface RequestCallback {
        void onSuccess(BaseApiBean response);
        void onError();
    }

    /**
     * Runs the gates in order: OS version, next-player state, guest mode, then the
     * blocking-service check whose success leads on to permissions. Any failed gate shows feedback
     * and returns before the statistic at the end is tracked.
     */
    public static void startConnectApply(AbsLiveController controller,
                                         DecoratePlayer mNextPlayer, boolean isFliper, SuccessCallback callback) {
        // Devices below API level 18 are turned away before any other check, with a toast naming
        // the system version.
        if (Build.VERSION.SDK_INT < 18) {
            Toaster.showShortResId(R.string.publish_system_version_error);
            return;
        }
        // A next-player state of -1 is treated as a host status error and stops the apply with a
        // toast.
        if (mNextPlayer.getState() == -1) {
            Toaster.showShortResId(R.string.hani_online_author_status_error);
            return;
        }

        // A guest is sent to login through a NeedLoginEvent with an empty text instead of
        // applying.
        if (SimpleUser.isGuestMode2()) {
            NotifyDispatcher.dispatch(new NeedLoginEvent(""));
            return;
        }

        CommonBridger bridger = BridgeManager.obtianBridger(CommonBridger.class);
        // The permission check runs only after needBlockService reports success. On failure
        // the message is shown and the callback is never reached.
        bridger.needBlockService(new CommonBridger.SyncResourceListener() {
            @Override public void onSuccess() {
                checkPublishPermission(controller, callback);

            }

            @Override public void onFailed(String msg) {
                Toaster.showShortText(msg);
            }
        });
        // The event name depends on the entry point: isFliper true gives the menu event, false the
        // windows event. It is tracked with an empty map as soon as the blocking check has been
        // started, whatever that check later reports.
        String ev = (isFliper) ? "honey_connection_apply_menu" : "honey_connection_apply_windows";
        HashMap<String, String> hashMap = new HashMap<>();
        StatManager.getManager().trackEvent(ev, hashMap);
    }

    /**
     * Request code 10005 tags this permission request for camera, microphone and external storage
     * read and write. When checkPermissions returns false, this method does nothing more and the
     * callback is not run.
     */
    public static void checkPublishPermission(AbsLiveController controller, SuccessCallback callback) {
        if (controller.getPermissionManager().checkPermissions(10005, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * Asks the server whether this viewer may apply in the given room; the request is held by the
     * controller. On success, a data type of -1 means refused: the server's error_msg is toasted
     * and the callback is not called. Any other type passes the whole bean to callback.onSuccess.
     * A request error logs the message and calls callback.onError. A null callback is tolerated on
     * both paths.
     */
    public static void checkApplyPower(AbsLiveController controller, String mRoomId, RequestCallback callback) {
        new RoomLianmaiApplyPowerRequest(mRoomId).holdBy(controller)
                .postHeadSafe(new ResponseCallback<RoomLianmaiApplyPower>() {
                    @Override public void onSuccess(RoomLianmaiApplyPower roomLianmaiApplyPower) {
                        super.onSuccess(roomLianmaiApplyPower);
                        Log4Android.info("connect", "applayPowerCheckRequest success");
                        // Example: a type of -1 with error_msg set produces only that toast. A
                        // type of 0 or 1 reaches the callback.
                        if (roomLianmaiApplyPower.getData().getType() == -1) {
                            Toaster.showShortText(roomLianmaiApplyPower.getData().getError_msg());
                        } else {
                            if (callback != null) {
                                callback.onSuccess(roomLianmaiApplyPower);
                            }
                        }
                    }

                    @Override public void onError(int i, String s) {
                        super.onError(i, s);
                        Log4Android.info("connect", "applayPowerCheckRequest error" + s);
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
    }



    /**
     * Convenience form that passes showToast as true, so a successful apply shows the apply toast
     * unless radio push mode is on.
     */
    public static void handleConnectClick(final StatusHolder holder, final DecoratePlayer mNextPlayer,
                                     final AbsLiveController controller ){
        handleConnectClick(holder, mNextPlayer, controller,true);
    }

    /**
     * Acts as a state machine for the connect button. Connecting ignores the click. Normal tracks
     * the beauty settings and applies. Apply asks whether to cancel the apply. Connected asks
     * whether to disconnect. Invited confirms the invitation without a dialog. Any other status
     * falls through with no action.
     */
    public static void handleConnectClick(final StatusHolder holder, final DecoratePlayer mNextPlayer,
                                     final AbsLiveController controller, final boolean showToast){
        if (Build.VERSION.SDK_INT < 18) {
            Toaster.showShortResId(R.string.publish_system_version_error);
            return;
        }

        // A null holder ends the click here, after the version check has already run.
        if (holder == null) return;

        // A click during Connecting is dropped so that a link being set up is not interrupted or
        // re-applied.
        if (holder.getStatus() == StatusHolder.Status.Connecting) return;

        if (holder.getStatus() == StatusHolder.Status.Normal) {
            // Snapshots the stored online beauty settings into string parameters for a statistic,
            // e.g. a skin light level of 3 is sent as "3". The filter id is looked up from the
            // stored filter index.
            PublishSettings settings = PublishSettings.obtain("KEY_ONLINE_SETTINGS");
            HashMap<String, String> param = new HashMap<>();
            param.put("skin_light_level", String.valueOf(settings.getSkinLightLevel()));
            param.put("skin_smooth_level", String.valueOf(settings.getSkinSmoothLevel()));
            param.put("face_eye_scale_level", String.valueOf(settings.getFaceEyeScaleLevel()));
            param.put("face_thin_scale_level", String.valueOf(settings.getFaceThinScaleLevel()));
            param.put("filterid", Filter.getFilterInfo(settings.getFilterIndex()).id);
            param.put("effect_id", settings.getEffectId());
            StatManager.getManager().trackEvent("honey_micro_connect_beauty_settings", param);

            // Room id comes from the controller's live data. applyOnline flips the holder to Apply
            // before the request goes out.
            applyOnline(controller, holder, controller.getLiveData().getRoomId(), showToast);
        } else if (holder.getStatus() == StatusHolder.Status.Apply) {
            // Confirming this dialog sends the cancel request. The holder only returns to Normal
            // if the server call succeeds.
            showCancelableDialog(controller.getActivty(), PelrovelKit.getStringById(R.string.hani_connect_audience_cancel_link_tip),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelOnlineApply(controller, holder);
                        }
                    });
        } else if (holder.getStatus() == StatusHolder.Status.Connected) {
            showCancelableDialog(controller.getActivty(), PelrovelKit.getStringById(R.string.hani_connect_audience_cancel_link_tip),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The IOnline test is on the DecoratePlayer wrapper itself, not its
                            // raw player. The disconnect is sent with code 1, and the holder is
                            // not changed here.
                            if(mNextPlayer!=null&&mNextPlayer instanceof IOnline){
                                mNextPlayer.microDisconnect(mNextPlayer.getPlayerInfo(),1);
                            }
                        }
                    });
        }else if(holder.getStatus() == StatusHolder.Status.Invited) {
            // An invited viewer is confirmed directly. confirmSlaveLink re-checks the holder
            // before sending.
            confirmSlaveLink( controller, holder);
        }
    }

    /**
     * Sends the slave-confirm request for the room, held by the controller; success needs nothing
     * beyond the default handling. Error 60301 schedules the same call again 3000 ms later on the
     * controller's life handler. Each retry re-checks the holder, so the loop continues while the
     * server keeps answering 60301 and the status is not Connecting. Other errors go to the
     * default error handling.
     */
    public static void confirmSlaveLink( final AbsLiveController controller,
            final StatusHolder holder) {

        // Returns when there is no holder or a link is already being set up. The check also stops
        // pending retries once the status becomes Connecting.
        if(holder == null || holder.getStatus() == StatusHolder.Status.Connecting){
            return;
        }

        new ConnectSlaveConfirmRequest(controller.getLiveData().getRoomId())
                .holdBy(controller)
                .postHeadSafe(new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseApiBean data) {
                        super.onSuccess(data);
                    }
                    @Override
                    public void onError(int errno, String error) {
                        if (errno == 60301) {
                            controller.getLifeHolder().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    confirmSlaveLink(controller, holder);
                                }
                            }, 3000);
                        } else {
                            super.onError(errno, error);
                        }
                    }
                });
    }

    public static void cancelOnlineApply( final AbsLiveController controller,
            final StatusHolder holder) {
        // Unlike most requests here, this one is not bound to the controller with holdBy. On
        // success the holder returns to Normal and a cancel-success toast is shown. On error the
        // holder keeps its status and the server message is toasted, or a fixed failure text when
        // the message is empty.
        new RoomOnlineCancelRequest(controller.getLiveData().getRoomId()).
                postHeadSafe(new ResponseCallback<RoomOnlineCancel>() {
                    @Override
                    public void onSuccess(RoomOnlineCancel roomOnlineCancel) {
                        super.onSuccess(roomOnlineCancel);
                        holder.setStatus(StatusHolder.Status.Normal);
                        Toaster.showShortText(PelrovelKit.getStringById(R.string.hani_connect_cancel_success_tip));
                    }

                    @Override
                    public void onError(int errNo, String msg) {
                        if (TextUtils.isEmpty(msg)) {
                            Toaster.showShortText(PelrovelKit.getStringById(R.string.hani_connect_cancel_failed_tip));
                        } else {
                            Toaster.showShortText(msg);
                        }
                    }
                });
    }

    /**
     * Sends the apply for roomId. The toast on success is skipped when showToast is false or the
     * room is in radio push online mode. On error, 60104 leaves the holder in Apply and every
     * other code reverts it to Normal. A non-empty message then picks a dialog: 60101 offers an
     * action page, and any other code shows a plain message dialog.
     */
    public static void applyOnline(final AbsLiveController controller, final StatusHolder holder, String roomId, final boolean showToast) {
        // Set before the request so that a second click while the request is in flight lands on
        // the cancel branch of handleConnectClick instead of sending another apply.
        holder.setStatus(StatusHolder.Status.Apply);

        new RoomOnlineApplyRequest(roomId).holdBy(controller).postHeadSafe(new ResponseCallback<RoomOnlineApply>() {

            @Override
            public void onSuccess(RoomOnlineApply data) {
                super.onSuccess(data);
                if (showToast && !AudioUtil.isRadioPushOnlineMode(controller)) {
                    Toaster.showShortResId(R.string.hani_connect_apply_toast);
                }
            }

            @Override
            public void onError(int errNo, String msg) {
                // Error 60104 keeps the holder in Apply, as if the apply had gone through; every
                // other code reverts it.
                if (60104 == errNo) {
                    holder.setStatus(StatusHolder.Status.Apply);
                } else {
                    holder.setStatus(StatusHolder.Status.Normal);
                }
                // With an empty message only the status change above takes effect and no dialog is
                // shown.
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                if(60101==errNo){
                    showApplyDialog(controller.getActivty(), msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The target comes from the room settings' apply_show_actions. When it
                            // is empty, pressing the button opens nothing.
                            String apply_show_actions = controller.getLiveData().getSettings().getApply_show_actions();
                            if (!TextUtils.isEmpty(apply_show_actions)) {
                                GotoHelper.gotoPage(apply_show_actions, controller.getActivty());
                            }
                        }
                    });
                }else {
                    ConnectCommonHelper.showMessageDialog(controller.getActivty(), msg);
                }
            }
        });
    }

    /**
     * Builds a message-only dialog with a dismissing cancel button in slot 0 and the caller's
     * listener on the apply-publish button in slot 2. It returns without showing when the text is
     * empty or the activity is null or finishing.
     */
    private static void showApplyDialog(Activity activity,String title, DialogInterface.OnClickListener mOnClickListener) {
        if(TextUtils.isEmpty(title)||activity == null||activity.isFinishing()){
            return;
        }
        final MAlertDialog dialog = new MAlertDialog(activity);
        // The title area is hidden, so the server text given as title is shown as the message.
        dialog.setTitleVisibility(View.GONE);
        dialog.setMessage(title);
        dialog.setButton(0, R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButton(2, R.string.hani_connect_apply_publish, mOnClickListener);
        dialog.setMessage(title);
        dialog.setButton(2, R.string.hani_connect_apply_publish, mOnClickListener);
        dialog.show();
    }


    /**
     * Convenience form with isNeedToast true.
     */
    public static void prepareMicroConnect(final AbsLiveController controller, final DecoratePlayer player, final StatusHolder holder) {
        prepareMicroConnect(controller,player,holder,true);
    }
    /**
     * Micro-connect path: after the blocking-service check succeeds, it goes through delayConnect
     * with micFlag false. prepareSlaveConnect is identical except that it passes true. A failed
     * check only toasts its message.
     */
    public static void prepareMicroConnect(final AbsLiveController controller, final DecoratePlayer player, final StatusHolder holder,final boolean isNeedToast) {
        CommonBridger bridger = BridgeManager.obtianBridger(CommonBridger.class);
        bridger.needBlockService(new CommonBridger.SyncResourceListener() {
            @Override
            public void onSuccess() {
                delayConnect(controller,player,holder,false,isNeedToast);
            }

            @Override
            public void onFailed(String msg) {
                Toaster.showShortText(msg);
            }
        });
    }

    /**
     * Convenience form with isNeedToast true.
     */
    public static void prepareSlaveConnect(final AbsLiveController controller, final DecoratePlayer player, final StatusHolder holder){
        prepareSlaveConnect(controller,player,holder,true);
    }
    /**
     * Slave-connect path: same as prepareMicroConnect but passes micFlag true, which ends up in
     * playerInfo.micFlag and the microConnect call.
     */
    public static void prepareSlaveConnect(final AbsLiveController controller, final DecoratePlayer player, final StatusHolder holder,final boolean isNeedToast){
        CommonBridger bridger = BridgeManager.obtianBridger(CommonBridger.class);
        bridger.needBlockService(new CommonBridger.SyncResourceListener() {
            @Override
            public void onSuccess() {
                delayConnect(controller,player,holder,true,isNeedToast);
            }

            @Override
            public void onFailed(String msg) {
                Toaster.showShortText(msg);
            }
        });
    }

    /**
     * Continues only from Apply or Invited. It toasts the host's agreement unless isNeedToast is
     * false or radio push mode is on, then waits 1000 ms before requesting the address.
     * requestOnlineDownAddress re-checks the status, so a cancel that resets the holder to Normal
     * within that second stops the link.
     */
    public static void delayConnect(final AbsLiveController controller, final DecoratePlayer player, final StatusHolder holder, final boolean micFlag,boolean isNeedToast) {
        if (holder.getStatus() != StatusHolder.Status.Apply
                &&holder.getStatus() != StatusHolder.Status.Invited) return;
        if (isNeedToast&&!AudioUtil.isRadioPushOnlineMode(controller))
            Toaster.showShortText(controller.getActivty().getString(R.string.hani_connect_author_agree_connect));
        controller.getLifeHolder().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestOnlineDownAddress(controller,player,holder,micFlag);
            }
        },1000);
    }

    /**
     * 24小时直播专用
     */
    public static void prepareFullTimeConnect(final AbsLiveController controller, final DecoratePlayer player, final StatusHolder holder) {
        // All-day room path. After the blocking check it confirms the link with micFlag true and
        // without the one-second delay used by delayConnect.
        CommonBridger bridger = BridgeManager.obtianBridger(CommonBridger.class);
        bridger.needBlockService(new CommonBridger.SyncResourceListener() {
            @Override
            public void onSuccess() {
                confirmFullTimeLink(controller, player, holder, true);
            }

            @Override
            public void onFailed(String msg) {

                Toaster.showShortText(msg);
            }
        });
    }

    /**
     * Same status gate as delayConnect. The toast cannot be switched off by the caller and is
     * skipped only in radio push mode. The slave-link request is sent at once.
     */
    public static void confirmFullTimeLink(final AbsLiveController controller, final DecoratePlayer player, final StatusHolder holder, final boolean micFlag) {
        if (holder.getStatus() != StatusHolder.Status.Apply
                &&holder.getStatus() != StatusHolder.Status.Invited) return;
        if( !AudioUtil.isRadioPushOnlineMode(controller))
            Toaster.showShortText(controller.getActivty().getString(R.string.hani_connect_author_agree_connect));
        requestFullTimeSlaveLink(controller, player,holder,micFlag);
    }

    /**
     * 主播同意24小时直播副播连麦
     */
    public static void requestFullTimeSlaveLink(final AbsLiveController controller, final DecoratePlayer player,
            final StatusHolder holder, final boolean micFlag) {
        // Repeats the Apply or Invited gate so the method can also be called directly.
        if (holder.getStatus() != StatusHolder.Status.Apply
                &&holder.getStatus() != StatusHolder.Status.Invited) return;
        // The second constructor argument is an empty string, and the request is not bound to the
        // controller with holdBy.
        new FullTimeRoomConfirmSlaveLinkRequest(controller.getLiveData().getRoomId(),"").postHeadSafe(
                new ResponseCallback<FullTimeRoomConfirmSlaveLink>() {
                    @Override
                    public void onSuccess(FullTimeRoomConfirmSlaveLink auth) {
                        super.onSuccess(auth);
                        // A null bean, player or player info returns before the holder moves to
                        // Connecting, leaving it in Apply or Invited.
                        if (auth == null || player == null || player.getPlayerInfo() == null) return;
                        // From here on the holder is Connecting. handleConnectClick ignores clicks
                        // and confirmSlaveLink stops sending while this status holds.
                        holder.setStatus(StatusHolder.Status.Connecting);
                        LivePlayerInfo playerInfo = player.getPlayerInfo();
                        // Marks the player info for all-day mode. The address path in
                        // requestOnlineDownAddress does not set this flag.
                        playerInfo.fullTimeMode = true;
                        if(auth.getData() != null && auth.getData().getAgora() != null){
                            playerInfo.applyAgora(auth.getData().getAgora());
                        }
                        RecordConfig recordConfig = new RecordConfig();
                        // Record config starts from the stored online settings; any pub entity
                        // from the server is applied on top of them.
                        recordConfig.applyPublishSettings(PublishSettings.obtain("KEY_ONLINE_SETTINGS"));
                        if(auth.getData() != null && auth.getData().getPub() != null) {
                            RoomOnlineDownAddress.DataEntity.PubEntity pubEntity = auth.getData().getPub();
                            PublishSettings settings = PublishSettings.obtain("KEY_ONLINE_SETTINGS");
                            if (settings != null) {
                                // The server's camera position is overwritten with the locally
                                // stored one before the entity is applied to both the record
                                // config and the conference address.
                                pubEntity.setCam_pos(settings.getCameraPosition());
                            }
                            recordConfig.applyPubEntity(pubEntity);
                            player.getPlayerInfo().applyConferenceAddress(pubEntity);
                        }
                        if (auth.getData() != null) {
                            // Log collect and upload intervals are copied only when data is
                            // present; otherwise earlier values stay in the player info.
                            playerInfo.logcolIntSecData = auth.getData().getLogcol_intsec();
                            playerInfo.logupIntSecData = auth.getData().getLogup_intsec();
                        }
                        // Example: a timesec of 1500 is stored as the string "1500".
                        playerInfo.timeSec = String.valueOf(auth.getTimesec());
                        playerInfo.linkModel = controller.getLiveData().getProfile().getLink_model();
                        playerInfo.linkEnabled = true;
                        playerInfo.micFlag = micFlag;

                        // Push type 1 switches the player to pull type 1 unless it already uses
                        // it, restarts playback and gives the raw player the record config. If the
                        // player already uses pull type 1, neither branch runs and the existing
                        // raw player is connected as it is.
                        if(auth.getData() != null && auth.getData().getAgora() != null
                                    && auth.getData().getAgora().getPush_type() ==  1
                                    && player.getPullType() != 1) {

                            // obtainPlayer is called before startPlay so that playback starts on
                            // the newly selected player type.
                            ObtainLivePlayerHelper.obtainPlayer(controller.getLiveActivity(),player, 1);

                            player.startPlay(playerInfo);
                            if(player.getRawPlayer() != null) {
                                ((AgoraOnlinePlayer) player.getRawPlayer()).setConfig(recordConfig);
                            }
                        }
                        else  if(auth.getData() != null && auth.getData().getAgora() != null
                                    && auth.getData().getAgora().getPush_type() ==  2
                                    && player.getPullType() != 2) {

                            // Push type 2 does the same for pull type 2. It also sets room mode 1
                            // on the raw player, which the address path below does not do.
                            ObtainLivePlayerHelper.obtainPlayer(controller.getLiveActivity(), player, 2);

                            player.startPlay(playerInfo);
                                if(player.getRawPlayer() != null) {
                                    ((WlOnlinePlayer) player.getRawPlayer()).setConfig(recordConfig);
                                    ((WlOnlinePlayer) player.getRawPlayer()).setRoomMode(1);
                                }
                        }

                        // Only a raw player that implements IOnline can be micro-connected.
                        // Otherwise the apply is cancelled, and the holder returns to Normal if
                        // that cancel succeeds.
                        if(player.getRawPlayer() instanceof IOnline){
                            ((IOnline) player.getRawPlayer()).microConnect(playerInfo, micFlag);
                        }else{
                            cancelSlaveOnline(controller, holder);
                        }
                    }

                    @Override
                    public void onError(int errNo, String msg) {
                        if(!TextUtils.isEmpty(msg)) {
                            Toaster.showShortText(msg);
                        }
                        // Error 60103 resets the holder to Normal without sending a cancel
                        // request.
                        if (60103 == errNo) {
                            holder.setStatus(StatusHolder.Status.Normal);
                            return;
                        }
                        // Other errors cancel on the server only from Apply; an Invited holder
                        // keeps its status.
                        if (holder.getStatus() == StatusHolder.Status.Apply) {
                            cancelSlaveOnline(controller, holder);
                        }

                    }
                });
    }


    /**
     * Fetches the push and pull address for the room, held by the controller, and uses it to set
     * up the player and micro-connect. It follows the same steps as requestFullTimeSlaveLink,
     * without the full-time flag and the room mode, and it also switches the friend-link feature
     * from the pub entity. Example: push type 2 on a player pulling type 1 switches to type 2
     * before connecting.
     */
    public static void requestOnlineDownAddress(final AbsLiveController controller, final DecoratePlayer player, final StatusHolder holder, final boolean micFlag) {
        if (holder.getStatus() != StatusHolder.Status.Apply
                &&holder.getStatus() != StatusHolder.Status.Invited) return;
        // The Apply or Invited check above is what stops the link when the apply was cancelled
        // during delayConnect's wait.
        new RoomOnlineDownAddressRequest(controller.getLiveData().getRoomId()).holdBy(controller).postHeadSafe(new ResponseCallback<RoomOnlineDownAddress>() {
            @Override
            public void onSuccess(RoomOnlineDownAddress auth) {
                super.onSuccess(auth);
                // Missing response, player or player info ends the callback before the status
                // changes.
                if (auth == null || player == null|| player.getPlayerInfo()==null) return;
                holder.setStatus(StatusHolder.Status.Connecting);
                LivePlayerInfo playerInfo = player.getPlayerInfo();
                if(auth.getData() != null && auth.getData().getAgora() != null){
                    playerInfo.applyAgora(auth.getData().getAgora());
                }
                RecordConfig recordConfig = new RecordConfig();
                recordConfig.applyPublishSettings(PublishSettings.obtain("KEY_ONLINE_SETTINGS"));
                if(auth.getData() != null && auth.getData().getPub() != null) {
                    RoomOnlineDownAddress.DataEntity.PubEntity pubEntity = auth.getData().getPub();
                    PublishSettings settings = PublishSettings.obtain("KEY_ONLINE_SETTINGS");
                    if (settings != null) {
                        pubEntity.setCam_pos(settings.getCameraPosition());
                    }
                    recordConfig.applyPubEntity(pubEntity);
                    player.getPlayerInfo().applyConferenceAddress(pubEntity);
                    // The friend-link feature is enabled only when in_high_level_friend is 1; any
                    // other value disables it. It is left untouched when the response has no pub
                    // entity.
                    FriendsConnectUtil.setEnabled(auth.getData().getPub().getIn_high_level_friend()==1);
                }
                if (auth.getData() != null) {
                    playerInfo.logcolIntSecData = auth.getData().getLogcol_intsec();
                    playerInfo.logupIntSecData = auth.getData().getLogup_intsec();
                }
                // Example: a timesec of 1500 is stored as "1500"; the link model comes from the
                // room profile.
                playerInfo.timeSec = String.valueOf(auth.getTimesec());
                playerInfo.linkModel = controller.getLiveData().getProfile().getLink_model();
                playerInfo.linkEnabled = true;
                playerInfo.micFlag = micFlag;

                if(auth.getData() != null && auth.getData().getAgora() != null
                        && auth.getData().getAgora().getPush_type() ==  1
                        && player.getPullType() != 1) {

                    ObtainLivePlayerHelper.obtainPlayer(controller.getLiveActivity(),player, 1);

                    player.startPlay(playerInfo);
                    if(player.getRawPlayer() != null) {
                        ((AgoraOnlinePlayer) player.getRawPlayer()).setConfig(recordConfig);
                    }
                }
                else  if(auth.getData() != null && auth.getData().getAgora() != null
                            && auth.getData().getAgora().getPush_type() ==  2
                        && player.getPullType() != 2) {

                    ObtainLivePlayerHelper.obtainPlayer(controller.getLiveActivity(), player, 2);

                    player.startPlay(playerInfo);
                    if(player.getRawPlayer() != null) {
                        ((WlOnlinePlayer) player.getRawPlayer()).setConfig(recordConfig);
                    }
                }
                // Without an IOnline raw player the apply is cancelled on the server rather than
                // left pending.
                if(player.getRawPlayer() instanceof IOnline){
                    ((IOnline) player.getRawPlayer()).microConnect(playerInfo, micFlag);
                }else{
                    cancelSlaveOnline(controller, holder);
                }
            }

            @Override
            public void onError(int errNo, String msg) {
                if(!TextUtils.isEmpty(msg)) {
                    Toaster.showShortText(msg);
                }
                // Error 60103 returns the holder to Normal without a cancel request. Other errors
                // cancel only from Apply, and the server message is toasted first when present.
                if (60103 == errNo) {
                    holder.setStatus(StatusHolder.Status.Normal);
                    return;
                }
                if (holder.getStatus() == StatusHolder.Status.Apply) {
                    cancelSlaveOnline(controller, holder);
                }
            }
        });
    }

    /**
     * Same cancel request as cancelOnlineApply but silent: success resets the holder to Normal
     * without a toast. Errors go to the default handling and leave the status unchanged.
     */
    public static void cancelSlaveOnline(final AbsLiveController controller,
            final StatusHolder holder) {
        new RoomOnlineCancelRequest(controller.getLiveData().getRoomId()).
                postHeadSafe(new ResponseCallback<RoomOnlineCancel>() {
                    @Override
                    public void onSuccess(RoomOnlineCancel roomOnlineCancel) {
                        super.onSuccess(roomOnlineCancel);
                        holder.setStatus(StatusHolder.Status.Normal);
                    }

                    @Override
                    public void onError(int errNo, String msg) {
                        super.onError(errNo, msg);

                    }
                });
    }


    /**
     * 关闭副播
     */
    public static void closeOnlineConnect(final DecoratePlayer mNextPlayer, final StatusHolder holder,int code) {
        // Returns when there is no player or raw player, or the player is not online. The holder
        // is then left as it is.
        Log4Android.info("friends", "closeOnline");
        if(mNextPlayer==null ||mNextPlayer.getRawPlayer()==null||!mNextPlayer.isOnline()){
            return;
        }
        Log4Android.info("friends", "microDisconnect");
        // Disconnect with the caller's code happens only for an AbsOnlinePlayer raw player. The
        // holder, if given, is reset to Normal right away without waiting for any result.
        if (mNextPlayer.getRawPlayer() instanceof AbsOnlinePlayer) {
            mNextPlayer.microDisconnect(mNextPlayer.getPlayerInfo(),code);
            if (holder!=null){
                holder.setStatus(StatusHolder.Status.Normal);
            }
        }
    }

    public static void cancelConnectOffer(AbsLiveController controller, StatusHolder holder, String offerId, final String cancelReason) {
        // The holder is reset before the cancel request is sent, and the response is not checked.
        // A failed request therefore still leaves the holder Normal.
        holder.setStatus(StatusHolder.Status.Normal);
        new ConnectCancelOfferRequest(offerId,controller.getLiveData().getRoomId(),cancelReason).
                holdBy(controller).postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean roomKliveConfirmConnect) {
                super.onSuccess(roomKliveConfirmConnect);
            }

        });
    }

    /**
     * Asks the server whether followers can be notified. postTailSafe is used here instead of
     * postHeadSafe. Nothing happens if the activity is finishing or enable is not 1. Otherwise a
     * show statistic is tracked, and when showDialog is true a dialog with the server's title and
     * message is shown. Confirming it tracks a statistic and sends the push-follows request.
     * Request errors are ignored.
     */
    public static void checkSlavePushTimes( final AbsLiveController controller,final boolean showDialog) {
        new RoomLianmaiSlavePushTimesRequest(controller.getLiveData().getRoomId()).
                holdBy(controller).postTailSafe(new ResponseCallback<RoomLianmaiSlavePushTimes>() {
            @Override public void onSuccess(final RoomLianmaiSlavePushTimes roomLianmaiSlavePushTimes) {
                super.onSuccess(roomLianmaiSlavePushTimes);

                // Checked before any other use of the response, so no dialog is built for a
                // closing screen.
                if (controller.getActivty().isFinishing()) {
                    return;
                }

                // A missing response or data, or an enable value other than 1 such as 0, ends the
                // check silently.
                if(roomLianmaiSlavePushTimes == null ||
                        roomLianmaiSlavePushTimes.getData() == null ||
                        roomLianmaiSlavePushTimes.getData().getEnable() != 1){
                    return;
                }
                StatManager.getManager().trackEvent("honey_2_10_link_show_notify_followers_alertview", new HashMap<String, String>());

                // With showDialog false only the statistic above is recorded.
                if (showDialog) {
                    MAlertDialog dialog = MAlertDialog.createTwoButtonDialog(controller.getActivty(),
                            roomLianmaiSlavePushTimes.getData().getMsg(),
                            PelrovelKit.getStringById(R.string.dialog_btn_cancel),
                            PelrovelKit.getStringById(R.string.hani_lianmai_slave_push_follows_confirm_ok),
                            new MoDialogInterface.OnMoDialogClickListener("") {
                                @Override
                                public void doOnClick(DialogInterface dialog, int which, HashMap<String, String> tag) {
                                    dialog.dismiss();
                                }
                            },
                            new MoDialogInterface.OnMoDialogClickListener("") {
                                @Override
                                public void doOnClick(DialogInterface dialog, int which, HashMap<String, String> tag) {
                                    StatManager.getManager().trackEvent("honey_2_10_link_confirm_nofity_followers_alertview", new HashMap<String, String>());

                                    // This request is held by the activity rather than the
                                    // controller. Its result message is toasted when data is
                                    // present.
                                    new RoomLianmaiSlavePushFollowsRequest(controller.getLiveData().getRoomId())
                                            .holdBy(controller.getActivty())
                                            .postTailSafe(new ResponseCallback<RoomLianmaiSlavePushFollows>() {
                                                @Override
                                                public void onSuccess(RoomLianmaiSlavePushFollows roomLianmaiSlavePushFollows) {
                                                    super.onSuccess(roomLianmaiSlavePushFollows);

                                                    if (roomLianmaiSlavePushFollows == null ||
                                                            roomLianmaiSlavePushFollows.getData() == null) {
                                                        return;
                                                    }

                                                    Toaster.showShortText(roomLianmaiSlavePushFollows.getData().getMsg());
                                                }
                                            });
                                }
                            }
                    );
                    // Title is set after creation because createTwoButtonDialog takes only the
                    // message.
                    dialog.setTitle(roomLianmaiSlavePushTimes.getData().getTitle());
                    dialog.show();
                }
            }

            @Override public void onError(int i, String s) {

            }
        });
    }


    /**
     * Convenience form that shows the dialog.
     */
    public static void checkSlavePushTimes(final AbsLiveController controller) {
        checkSlavePushTimes(controller,true);
    }

    /**
     * Convenience form with no callback.
     */
    public static void startSlavePub(final AbsLiveController mController,
            final StatusHolder holder, int type, final int mode,final DecoratePlayer player) {
        startSlavePub(mController,holder,type,mode,player,null);
    }
    /**
     * The holder becomes Connected before the request, whatever its result. Success toasts the
     * server message when present and calls the callback. Error calls callback.onError, then
     * closes the link with code 9, which also resets the holder to Normal when the player is
     * online with an AbsOnlinePlayer raw player.
     */
    public static void startSlavePub(final AbsLiveController mController,
            final StatusHolder holder, int type, final int mode,final DecoratePlayer player,final RequestCallback callback) {
        holder.setStatus(StatusHolder.Status.Connected);
        new SlaveStartPubRequest(mController.getLiveData().getRoomId(), type,mode).
                holdBy(mController).postHeadSafe(new ResponseCallback<SlaveStartPubEntity>() {
            @Override
            public void onSuccess(SlaveStartPubEntity slaveStartPubEntity) {
                super.onSuccess(slaveStartPubEntity);
                // getData is dereferenced without a null check, so the response must carry data.
                if(!TextUtils.isEmpty(slaveStartPubEntity.getData().getMsg())){
                    Toaster.showShortText(slaveStartPubEntity.getData().getMsg());
                }
                if(callback!=null){
                    callback.onSuccess(slaveStartPubEntity);
                }
            }
            @Override
            public void onError(int errNo, String msg) {
                if(callback!=null){
                    callback.onError();
                }
                closeOnlineConnect(player, holder,9);
            }
        });
    }

    public static void endSlavePub(final AbsLiveController mController,
            final StatusHolder holder, int type, final int mode) {
        // type 1 keeps the holder Connected and type 0 returns it to Normal. Any other type leaves
        // the status unchanged. The change is made before the request, and request errors are
        // ignored.
        if (type == 1)
            holder.setStatus(StatusHolder.Status.Connected);
        else if (type == 0)
            holder.setStatus(StatusHolder.Status.Normal);
        new SlaveEndPubRequest(mController.getLiveData().getRoomId(), type,mode)
                .holdBy(mController).postHeadSafe(new ResponseCallback<SlaveEndPubEntity>() {
            @Override
            public void onError(int errNo, String msg) {
            }
        });
    }


    /*
     * 通知朋友恋爱传送门显示
     */
    public static void notifyMakeFriendLink(String upIp) {
        // Event kind 9 carries the upIp text to whoever listens for LinkMakeFriendEvent.
        LinkMakeFriendEvent event = new LinkMakeFriendEvent(9);
        event.setText(upIp);
        NotifyDispatcher.dispatch(event);
    }

    /**
     * 用户请求关闭直播连麦
     *
     *
     * @param needConfirm :是否需要确认
     * @param connecting :是否在连麦中
     * @param controller :最相关的返回页面
     * @param player :信令控制连麦的调用载体
     * @return  true:不需要确认，可直接关闭  false:不能关闭
     */
    public static boolean confirmCloseConnect(@NonNull final AbsLiveController controller, @NonNull final Activity activity,final boolean needConfirm,final boolean connecting,
            @NonNull final DecoratePlayer player,final String fromSource) {
        // When no confirmation is needed, the caller may close right away.
        if(!needConfirm){
            return true;
        }
        // While a link is being set up, closing is refused with a toast.
        if(connecting){
            Toaster.showShortText(PelrovelKit.getStringById(R.string.hani_connecting_close_tip));
            return false;
        }
        // Otherwise a dialog asks first, and the method returns false at once. The actual close
        // happens in the dialog's click handler, not through the return value.
        showCancelableDialog(activity,
                PelrovelKit.getStringById(R.string.hani_connect_cancel_tip),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(player!=null) {
                            // Disconnects with code 1 through the release variant before the
                            // end-guide page and the finish.
                            player.microDisconnectForRelease(player.getPlayerInfo(), 1);
                        }
                        if(controller!=null){
                            LiveData data=controller.getLiveData();
                            if(data!=null){
                                // Opens the anchor end guide with room id, show id and profile
                                // cover, passing false and the caller's source. The profile is
                                // dereferenced without a null check.
                                ActivityDispatcher.startAnchorEndGuide(activity,data.getRoomId(),data.getShowId(),data.getProfile().getCover(),false,fromSource);
                            }
                        }
                        // The activity is finished even when the player or live data was missing.
                        activity.finish();
                    }
                });
        return false;
    }

    // The names the friend, compere and web-game controllers use for the steps above.

    public static void applyConnect(StatusHolder holder, DecoratePlayer player, AbsLiveController controller) {
        // Uses the three-argument form, so showToast is true.
        handleConnectClick(holder, player, controller);
    }

    public static void cancelApply(AbsLiveController controller, StatusHolder holder) {
        // Cancels with the toast feedback of cancelOnlineApply rather than the silent
        // cancelSlaveOnline.
        cancelOnlineApply(controller, holder);
    }

    public static void cancelLink(AbsLiveController controller, StatusHolder holder, String offerId, String cancelReason) {
        // The holder is reset to Normal before the offer is cancelled.
        cancelConnectOffer(controller, holder, offerId, cancelReason);
    }

    public static void checkConnectCondition(AbsLiveController controller, DecoratePlayer player, boolean isFliper, SuccessCallback callback) {
        // Same gates and statistics as startConnectApply, with the callback run after permissions
        // pass.
        startConnectApply(controller, player, isFliper, callback);
    }

    public static boolean checkExit(AbsLiveController controller, Activity activity, boolean needConfirm, boolean connecting, DecoratePlayer player, String fromSource) {
        // Returns true only when needConfirm is false.
        return confirmCloseConnect(controller, activity, needConfirm, connecting, player, fromSource);
    }

    public static void closeConnect(DecoratePlayer player, StatusHolder holder, int code) {
        // Same early returns as closeOnlineConnect: no player, no raw player or not online.
        closeOnlineConnect(player, holder, code);
    }

    /** A link that timed out while the screen was in the background: the apply is dropped and the link closed (code 3). */
    public static void handleConnectTimeout(AbsLiveController controller, DecoratePlayer player, StatusHolder holder) {
        // The apply is dropped only from Apply, through the request that toasts its result. The
        // close with code 3 runs either way and does not wait for the cancel.
        if (holder != null && holder.getStatus() == StatusHolder.Status.Apply) {
            cancelOnlineApply(controller, holder);
        }
        closeOnlineConnect(player, holder, 3);
    }

    public static void requestConnect(AbsLiveController controller, String roomId, RequestCallback callback) {
        // Result arrives through checkApplyPower's callback: refusal type -1 shows the server
        // message and skips the callback.
        checkApplyPower(controller, roomId, callback);
    }

    /** The star agreed: the viewer's side of the link is prepared. */
    public static void startAgreedConnect(AbsLiveController controller, DecoratePlayer player, StatusHolder holder) {
        // Uses the slave path, with micFlag true, toasts on and the one-second delay.
        prepareSlaveConnect(controller, player, holder);
    }

    /** The viewer's stream joined the link: the server is told publishing started. */
    public static void onConnected(AbsLiveController controller, StatusHolder holder, int type, int mode, DecoratePlayer player) {
        // No callback is passed, so a failure only closes the link with code 9.
        startSlavePub(controller, holder, type, mode, player);
    }

    public static void doSlaveStartPub(AbsLiveController controller, StatusHolder holder, int type, int mode, DecoratePlayer player, RequestCallback callback) {
        // Same as onConnected but reports the outcome through the callback before any close.
        startSlavePub(controller, holder, type, mode, player, callback);
    }

    public static void handleConnected(AbsLiveController controller) {
        // The follower-notify dialog is shown when the server enables it.
        checkSlavePushTimes(controller);
    }

    /** The viewer left the link: the server is told publishing ended. */
    public static void onDisconnected(AbsLiveController controller, StatusHolder holder, int type, int mode) {
        // Holder status follows type as in endSlavePub: 1 stays Connected and 0 goes to Normal.
        endSlavePub(controller, holder, type, mode);
    }

    public static void handleDisconnected(AbsLiveController controller, StatusHolder holder, int type, int mode) {
        // Identical to onDisconnected.
        endSlavePub(controller, holder, type, mode);
    }
}
