/*
 * Turns a named statistic event and its string parameters into a JSON ext object and uploads it in
 * the background. upLoadLog is the entry point: it drops events with an empty name and calls
 * parseStat to build the ext object. It then serializes that object and hands a request carrying
 * the event name and the string to a shared thread pool, where the outcome is only logged.
 * parseStat first maps the event name to a numeric code, and the code then decides which
 * parameters and SocketConfig values are copied in.
 */
package com.talvetra.liveaid.foundation.statistic.liveaidstat;

import android.text.TextUtils;

import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.pelrovel.aid.BaseApiRequeset;
import com.talvetra.pelrovel.aid.UploadLiveaidStatRequest;
import com.talvetra.pelrovel.aid.beans.BaseApiBean;
import com.talvetra.pelrovel.aidfoundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveStatManagerImpl extends LiveAidStatHelper {
    private Log4Android log = new Log4Android(getClass().getSimpleName());
    static LiveStatManagerImpl instance;

    private LiveStatManagerImpl() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static LiveStatManagerImpl getInstance() {
        if (instance == null) {
            instance = new LiveStatManagerImpl();
        }
        return instance;
    }

    @Override
    public void upLoadLog(final String logType, Map<String, String> param) {
        if (TextUtils.isEmpty(logType)) {
            return;
        }
        JSONObject ext = parseStat(logType, param);
        if (ext == null) {
            return;
        }
        // Serialized here on the calling thread, so the pooled task only works with a finished
        // string and not with the JSONObject.
        final String extStr = ext.toString();
        log.debug("LiveaidStatistic----------logType: " + logType + "， ext：" + extStr);
        // The network request runs off the calling thread, so upLoadLog returns right away;
        // success or error is only written to the debug log.
        PelrovelThreadPool.getFivePoolB().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    new UploadLiveaidStatRequest(logType, extStr, new BaseApiRequeset.ResponseCallback<BaseApiBean>() {
                        @Override
                        public void onSuccess(BaseApiBean data) {
                            super.onSuccess(data);
                            log.debug("LiveaidStatistic------onSuccess----logType: " + logType);
                        }

                        @Override
                        public void onError(int error, String errMsg) {
                            super.onError(error, errMsg);
                            log.debug("LiveaidStatistic------onError----logType: " + logType + ",em: " + errMsg);
                        }
                    }).request();
                }catch (Exception e){

                }
            }
        });
    }

    private JSONObject parseStat(String logType, Map<String, String> param) {
        JSONObject target = new JSONObject();
        try {
            // Stage one maps the event name to a code. Names that are not listed keep -1, and
            // codes 1, 2 and 3 have no case below, so for all of these the returned object is
            // empty.
            int type = -1;
            switch (logType) {
                case "app_act_launched":
                    type = 0;
                    break;
                case "app_act_active":
                    type = 1;
                    break;
                case "app_act_inactive":
                    type = 2;
                    break;
                case "app_act_record_screen_switch_click":
                    type = 3;
                    break;
                case "app_act_record_screen_bitrate":
                    type = 4;
                    break;
                case "app_act_reconnect_stream_failed":
                    type = 5;
                    break;
                case "app_act_stream_reconnection_success":
                    type = 6;
                    break;
                case "app_act_connect_failed":
                    type = 7;
                    break;
                case "app_act_socket_reconnect":
                    type = 8;
                    break;
                case "app_act_push_stream_error":
                    type = 9;
                    break;
            }
            // Stage two lets the code pick the fields. For example, "app_act_connect_failed"
            // becomes 7, which gets the ten SocketConfig values plus error and type from the map.
            switch (type) {
                case 0:
                    // A null param map throws here, and the Throwable catch then returns the
                    // still-empty object.
                    if (param.containsKey("first_launch")) {
                        target.put(LiveAidStatParam.FIELD_EXT_FIRST_LAUNCH, param.get("first_launch"));
                    }
                    break;
                case 4:
                    // A bitrate that is not a decimal integer throws NumberFormatException. The
                    // Throwable handler catches it, and the object is returned without a bitrate.
                    if (param.containsKey("bitrate")) {
                        target.put(LiveAidStatParam.FIELD_EXT_RECORD_SCREEN_BITRATE, Integer.valueOf(param.get("bitrate")));
                    }
                    break;
                // There is no break here: after adding retryTimes, code 5 falls through and also
                // receives the SocketConfig fields, error and type, the same as codes 6 to 9.
                case 5:
                    if (param.containsKey("retryTimes")) {
                        target.put(LiveAidStatParam.FIELD_EXT_RETRY_TIMES, Integer.valueOf(param.get("retryTimes")).intValue());
                    }
                case 6:
                case 7:
                case 8:
                case 9:
                    // Values are read from the SocketConfig singleton at parse time. If one of the
                    // parses below throws, the fields already put stay in the returned object.
                    SocketConfig config = SocketConfig.getInstance();
                    target.put(LiveAidStatParam.FIELD_EXT_MOMO_ID, config.getClientIp());
                    target.put(LiveAidStatParam.FIELD_EXT_ROOM_ID, config.getDeviceId());
                    target.put(LiveAidStatParam.FIELD_EXT_LOCAL_IP, config.getDeviceName());
                    target.put(LiveAidStatParam.FIELD_EXT_REMOTE_IP, config.getUid());
                    target.put(LiveAidStatParam.FIELD_EXT_REMOTE_PORT, config.getPort());
                    target.put(LiveAidStatParam.FIELD_EXT_STREAM_PORT, config.getHeartbeatInterval());
                    target.put(LiveAidStatParam.FIELD_EXT_IP_MASK, config.getNetworkAddress());
                    target.put(LiveAidStatParam.FIELD_EXT_UUID, config.getSessionId());
                    target.put(LiveAidStatParam.FIELD_EXT_ANCHOR_DEVICE, Integer.valueOf(config.getAuthToken()).intValue());
                    target.put(LiveAidStatParam.FIELD_EXT_DEVICE_MODEL, config.getChannelId());
                    if (param.containsKey("error")) {
                        // Parsed as an int. PelrovelRoute always fills it with String.valueOf(int),
                        // so its values parse.
                        target.put(LiveAidStatParam.FIELD_EXT_ERROR, Integer.valueOf(param.get("error")).intValue());
                    }
                    if (param.containsKey("type")) {
                        target.put(LiveAidStatParam.FIELD_EXT_TYPE, param.get("type"));
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // any other failure still returns what has been collected so far
        }
        return target;
    }
}
