/*
 * Static helpers that an anchor-side live controller calls to manage guest links through server
 * requests. They pick the publish type from the room profile, ask a guest to leave, close a link,
 * report a link as up and close full-time links. Several paths lead into one another. A failed
 * connect-success report asks the guest to leave, a leave request failing with code 60102 ends in
 * a close request, and reportDisconnectStats posts that close and tracks a duration event. Link
 * start times live in the ConnectTimeHelper singleton, keyed by guest id: reportDisconnectStats
 * zeroes a guest's entry and a successful slaveOut removes it.
 */
package com.talvetra.pelrovel.connect.common.connect;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.ConnectCloseRequest;
import com.talvetra.pelrovel.api.ConnectConnSuccessRequest;
import com.talvetra.pelrovel.api.ConnectOrderSlaveOutAbortRequest;
import com.talvetra.pelrovel.api.ConnectOrderSlaveOutRequest;
import com.talvetra.pelrovel.api.FullTimeCloseConnRequest;
import com.talvetra.pelrovel.api.FullTimeCloseConnSuccessRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.AgoraEntity;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.api.beans.ConnectCloseEntity;
import com.talvetra.pelrovel.api.beans.ConnectConnSuccessEntity;
import com.talvetra.pelrovel.api.beans.ConnectOrderSlaveOutEntity;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.List;

public class AnchorConnectCommonHelper {

    /**
     * Maps the profile's push type onto the value given to switchPublishType: 1 stays 1, 2 becomes
     * 1 << 2 = 4, and any other value or a missing entity gives 0. A null controller or view
     * returns without switching.
     */
    public static void applyAgoraPushType(AbsLiveController controller, PublishView mPublishView, PublishView.SwitchPublishListener callback) {
        if (controller == null || mPublishView == null) {
            return;
        }
        // getLiveData() and getProfile() are read without checks, so the controller must already
        // hold its profile.
        AgoraEntity entity = controller.getLiveData().getProfile().getAgora();
        int pushType = 0;
        if (entity != null) {
            int pType = entity.getPush_type();
            if (pType == 1) {
                pushType = 1;
            } else if (pType == 2) {
                pushType = 1 << 2;
            }
        }
        mPublishView.switchPublishType(callback, pushType);
    }

    /**
     * Posts the abort of a guest's pending leave order, with no response handling since the
     * callback is null. An empty guest id makes it a no-op, and the controller must be non-null
     * because it is read right after.
     */
    public static void abortSlaveOut(AbsLiveController controller, String otherUserId) {
        if (TextUtils.isEmpty(otherUserId)) {
            return;
        }
        String roomId = controller.getLiveData().getRoomId();
        ConnectOrderSlaveOutAbortRequest request = new ConnectOrderSlaveOutAbortRequest(roomId, otherUserId);
        request.holdBy(controller).postHeadSafe(null);
    }

    /**
     * Asks the server to take a guest off the room's link. Only error 60102 is handled apart: it
     * skips the default error handling and runs reportDisconnectStats with type 3, which closes
     * the link and tracks the duration. Every other error goes to the default handler.
     */
    public static void requestSlaveOut(AbsLiveController controller, String otherUserId, String applyUserId) {
        if (controller == null || TextUtils.isEmpty(otherUserId)) {
            return;
        }
        String roomId = controller.getLiveData().getRoomId();
        ConnectOrderSlaveOutRequest request = new ConnectOrderSlaveOutRequest(roomId, otherUserId);
        request.holdBy(controller).post(new ResponseCallback<ConnectOrderSlaveOutEntity>() {

            @Override
            public void onSuccess(ConnectOrderSlaveOutEntity connectOrderSlaveOutEntity) {
                super.onSuccess(connectOrderSlaveOutEntity);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (60102 == errorCode) {
                    reportDisconnectStats(controller, otherUserId, applyUserId, 3);
                } else {
                    super.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Posts the close request with a fixed false flag and the given type, and only logs the
     * outcome. The request is posted without a holder, so the controller may be null, as slaveOut
     * passes it. An empty id on either side makes it a no-op.
     */
    public static void requestCloseConnect(AbsLiveController controller, String momoId, String touchId, int type) {
        if (TextUtils.isEmpty(momoId) || TextUtils.isEmpty(touchId)) {
            return;
        }
        ConnectCloseRequest request = new ConnectCloseRequest(momoId, touchId, false, type);
        request.post(new ResponseCallback<ConnectCloseEntity>() {

            @Override
            public void onSuccess(ConnectCloseEntity result) {
                super.onSuccess(result);
                Log4Android.info("friends", "doDisconnectSuccessRequest success");
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                Log4Android.info("friends", "doDisconnectSuccessRequest failed");
            }
        });
    }

    /**
     * Closes a guest's link and tracks how long it lasted. It logs first, then returns on a null
     * controller or empty guest id. Otherwise it posts requestCloseConnect with the room id,
     * builds the event map and zeroes the guest's start time so a later report cannot reuse it.
     */
    public static void reportDisconnectStats(AbsLiveController controller, String otherUserId, String applyUserId, int type) {
        Log4Android.info("friends", "doDisconnectSuccessRequest" + otherUserId);
        if (controller == null || TextUtils.isEmpty(otherUserId)) {
            return;
        }
        LiveData data = controller.getLiveData();
        String roomId = data.getRoomId();
        requestCloseConnect(controller, roomId, otherUserId, type);
        HashMap<String, String> map = new HashMap<>();
        // connectTime is only added for a stored, positive start time, as seconds in a float
        // string: a start 12500 ms before now gives "12.5".
        if (ConnectTimeHelper.getInstance().hasStartTime(otherUserId) && ConnectTimeHelper.getInstance().getStartTime(otherUserId) > 0) {
            map.put("connectTime", (System.currentTimeMillis() - ConnectTimeHelper.getInstance().getStartTime(otherUserId)) / 1000f + "");
        }
        map.put("apply_user", applyUserId);
        map.put("slaverid", otherUserId);
        if (data != null) {
            map.put("masterid", data.getSelectedStarId());
            map.put("showid", data.getShowId());
            // connect_type is "2" in the link make-friend model and "1" otherwise.
            map.put("connect_type", data.isLinkMakeFriendModel() ? "2" : "1");
            ChooseModel.DataBean bean = data.getProfileLinkModel();
            if (bean != null && bean.getMakeFriendConfig() != null) {
                // link_type is "1" only when the host type is 2, and "2" for every other host
                // type.
                map.put("link_type", bean.getMakeFriendConfig().getHost_type() != 2 ? "2" : "1");
            }
        }
        StatManager.getManager().trackEvent("honey_2_6_duration_of_connected_line", map);
        // Zeroing keeps the key, but the positive-time check above skips it on the next report.
        ConnectTimeHelper.getInstance().setStartTime(otherUserId, 0);
    }


    /**
     * Result sink for requestConnSuccess; onError gets either the server's error or code 203 when
     * the response carries no data.
     */
    public interface SuccessCallback<T extends BaseApiBean> {
        void onSuccess(T result);

        void onError(int code, String msg);
    }


    /**
     * Reports to the server that a guest link is up, passing audioOrVideoLink through. A response
     * with data goes to callback.onSuccess, and a null response or null data becomes
     * callback.onError with code 203. A request error first calls requestSlaveOut with touchId as
     * both guest and applicant, so a failed report also asks the guest to leave, and then forwards
     * the error. Empty ids return without any callback.
     */
    public static void requestConnSuccess(AbsLiveController controller, String momoId, String touchId, int audioOrVideoLink, SuccessCallback<ConnectConnSuccessEntity> callback) {
        if (TextUtils.isEmpty(momoId) || TextUtils.isEmpty(touchId)) {
            return;
        }
        ConnectConnSuccessRequest request = new ConnectConnSuccessRequest(momoId, touchId, audioOrVideoLink);
        request.holdBy(controller).postHeadSafe(new ResponseCallback<ConnectConnSuccessEntity>() {
            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onSuccess(ConnectConnSuccessEntity connectConnSuccessEntity) {
                super.onSuccess(connectConnSuccessEntity);
                if (connectConnSuccessEntity != null && connectConnSuccessEntity.getData() != null) {
                    connectConnSuccessEntity.getData().getVersion();
                    if (callback != null) {
                        callback.onSuccess(connectConnSuccessEntity);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(203, "数据为空");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                requestSlaveOut(controller, touchId, touchId);
                if (callback != null) {
                    callback.onError(errorCode, msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Calls slaveOut once per user, in list order, so the disconnect event is tracked once per
     * valid user; the list itself must be non-null.
     */
    public static void batchSlaveOut(String roomId, List<String> users, int type) {
        for (String user : users) {
            slaveOut(roomId, user, type);
        }
    }

    /**
     * Asks the server to take a guest off the link, posted without a holder. On success the
     * guest's start time is removed. On error 60102 it falls back to requestCloseConnect with the
     * room id and type.
     */
    public static void slaveOut(String roomId, String otherMomoId, int type) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(otherMomoId)) {
            return;
        }
        ConnectOrderSlaveOutRequest request = new ConnectOrderSlaveOutRequest(roomId, otherMomoId);
        request.post(new ResponseCallback<ConnectOrderSlaveOutEntity>() {
            @Override
            public void onSuccess(ConnectOrderSlaveOutEntity connectOrderSlaveOutEntity) {
                super.onSuccess(connectOrderSlaveOutEntity);
                if (ConnectTimeHelper.getInstance().hasStartTime(otherMomoId)) {
                    ConnectTimeHelper.getInstance().removeStartTime(otherMomoId);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                super.onError(errorCode, message);
                if (60102 == errorCode) {
                    requestCloseConnect(null, roomId, otherMomoId, type);
                }
            }
        });
        // The event is tracked with an empty map as soon as the request is posted, before any
        // response, and is not tracked when either id is empty.
        HashMap<String, String> map = new HashMap<>();
        StatManager.getManager().trackEvent("honey_2_6_star_disconnect_line", map);
    }

    /**
     * Posts a full-time close for the guest given by socketId; both callbacks only run the default
     * handling and no ids are checked.
     */
    public static void requestFullTimeClose(String roomId, String socketId, int linkType, AbsLiveController controller) {
        FullTimeCloseConnRequest request = new FullTimeCloseConnRequest(roomId, socketId, linkType);
        request.holdBy(controller).post(new ResponseCallback<ConnectCloseEntity>() {

            @Override
            public void onSuccess(ConnectCloseEntity result) {
                super.onSuccess(result);
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
            }
        });
    }

    /**
     * Posts the full-time close-success report with a default callback, so nothing is done with
     * the response.
     */
    public static void requestFullTimeCloseSuccess(final String roomId, AbsLiveController controller, int linkType) {
        FullTimeCloseConnSuccessRequest request = new FullTimeCloseConnSuccessRequest(roomId, linkType);
        request.holdBy(controller).post(new ResponseCallback<>());
    }

    // The names the friend and audio-friend anchor controllers use for the requests above.

    /** Ends a guest's link: the guest is asked to leave. */
    public static void closeConnect(AbsLiveController controller, String otherUserId, String applyUserId) {
        requestSlaveOut(controller, otherUserId, applyUserId);
    }

    /**
     * Same as requestCloseConnect; the trailing int type tells this overload apart from the
     * three-argument one.
     */
    public static void closeConnect(AbsLiveController controller, String momoId, String touchId, int type) {
        requestCloseConnect(controller, momoId, touchId, type);
    }

    /**
     * Removes every listed user through batchSlaveOut.
     */
    public static void closeRoomConnect(String roomId, List<String> users, int type) {
        batchSlaveOut(roomId, users, type);
    }

    public static void closeRoomConnect(String roomId, String otherMomoId, int type) {
        slaveOut(roomId, otherMomoId, type);
    }

    /**
     * Closes the link and tracks its duration through reportDisconnectStats.
     */
    public static void onConnectClosed(AbsLiveController controller, String otherUserId, String applyUserId, int type) {
        reportDisconnectStats(controller, otherUserId, applyUserId, type);
    }

    /** Audio friends: a guest's link ends with the given operation (2 timeout, 7 connect failed). */
    public static void sendLinkOperate(String roomId, String momoId, int operate) {
        slaveOut(roomId, momoId, operate);
    }

    /** Reports the given status for every connected guest, which ends their links. */
    public static void reportStatus(String roomId, java.util.ArrayList<String> momoIds, int status) {
        batchSlaveOut(roomId, momoIds, status);
    }

    /** Full-time room: closes a guest's link. */
    public static void kickGuest(String roomId, String encryptId, int position, AbsLiveController controller) {
        requestFullTimeClose(roomId, encryptId, position, controller);
    }

    /** Full-time room: reports the host's link closed, with the reason code. */
    public static void closeConnectPosition(String roomId, AbsLiveController controller, int position) {
        requestFullTimeCloseSuccess(roomId, controller, position);
    }

    /** Reports the guest (remoteId) connected on a seat of the room. */
    @SuppressWarnings("unchecked")
    public static void requestConnect(AbsLiveController controller, String roomId, String remoteId, int position, SuccessCallback callback) {
        // position is passed on as audioOrVideoLink, and the raw SuccessCallback is why unchecked
        // warnings are suppressed.
        requestConnSuccess(controller, roomId, remoteId, position, callback);
    }

    @SuppressWarnings("unchecked")
    public static void connect(AbsLiveController controller, String roomId, String remoteId, int position, SuccessCallback callback) {
        // Same as requestConnect.
        requestConnSuccess(controller, roomId, remoteId, position, callback);
    }
}
