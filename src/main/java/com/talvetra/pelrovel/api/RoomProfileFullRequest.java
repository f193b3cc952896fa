/*
 * Requests the full room profile with entry flags and device readings, and overrides response
 * parsing so a successful reply becomes a RoomPProfile held as a BaseApiBean. handleResponse turns
 * the raw text into a RequestResponse, taking the error code and message from ec and em. Any parse
 * failure maps to code -3 with a localized message. The nested ResponseCallback narrows success
 * delivery back to RoomPProfile.
 */
package com.talvetra.pelrovel.api;

import com.google.gson.Gson;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.api.common.RequestResponse;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.json.SafeJsonUtil;
import com.talvetra.pelrovel.sdk.R;

import org.json.JSONObject;

public class RoomProfileFullRequest extends BaseApiRequeset<BaseApiBean> {
    private static final int DEFAULT_FLAG = 1;

    public RoomProfileFullRequest(String roomId, int index, String src, boolean is_new, boolean isForce, String refer_src, String onlineType) {
        super("/room/profile/full");

        mParams.put("roomid", roomId);
        // Booleans are sent as "1" (DEFAULT_FLAG) or "0", and enterRoom uses the same mapping from
        // isForce.
        mParams.put("is_new_im", is_new ? DEFAULT_FLAG + "" : 0 + "");
        mParams.put("index", String.valueOf(index));
        mParams.put("src", src);
        mParams.put("net",PelrovelKit.getSimpleNetworkType());
        mParams.put("enterRoom",String.valueOf(isForce ? DEFAULT_FLAG : 0));
        mParams.put("refer_src", refer_src);
        mParams.put("topic_src",onlineType);
        // An exception inside this block stops the remaining device fields, but fields already put
        // stay. For example, a failing getWifiSsid leaves only the three gyro values.
        try {
            mParams.put("gyro_x", "" + PelrovelKit.getSensorValues()[0]);
            mParams.put("gyro_y", "" + PelrovelKit.getSensorValues()[1]);
            mParams.put("gyro_z", "" + PelrovelKit.getSensorValues()[2]);
            mParams.put("wifissid", "" + PelrovelKit.getWifiSsid());
            mParams.put("boottime", "" + PelrovelKit.getElapsedRealtime());
            mParams.put("resolution_x", "" + PelrovelKit.getScreenWidth());
            mParams.put("resolution_y", "" + PelrovelKit.getScreenHeight());
        } catch (Exception e) {

        }
    }

    @Override
    protected RequestResponse<BaseApiBean> handleResponse(String response) {
        // The raw text is stored as detail before parsing, so it is kept even when parsing fails.
        RequestResponse<BaseApiBean> requestResponse = new RequestResponse<BaseApiBean>();
        requestResponse.setDetail(response);
        try {
            JSONObject resJson = new JSONObject(response);

            int errorCode = resJson.optInt("ec");
            String errorMessage = resJson.optString("em");

            // isSuccess comes from the base class. On failure, the server's ec and em are returned
            // with no data.
            if (isSuccess(errorCode)) {
                JSONObject data = resJson.optJSONObject("data");

                // A success reply without a data object is treated like malformed JSON and gets
                // code -3.
                if (data == null) {
                    requestResponse.setErrorCode(-3);
                    requestResponse.setErrorMessage(PelrovelKit.getStringById(R.string.em_response_err));
                    return requestResponse;
                }
                data.optInt("rtype");
                Gson gson = new Gson();
                BaseApiBean datas = null;
                try {
                    // The whole response, not just data, is mapped to RoomPProfile. If Gson
                    // throws, SafeJsonUtil retries the same mapping.
                    datas = gson.fromJson(response, RoomPProfile.class);
                } catch (Exception e) {
                    SafeJsonUtil safeJsonUtil = SafeJsonUtil.getInstance();
                    datas = safeJsonUtil.fromJson(response, RoomPProfile.class);
                }

                requestResponse.setErrorCode(errorCode);
                requestResponse.setErrorMessage(errorMessage);
                requestResponse.setData(datas);
                return requestResponse;
            }

            requestResponse.setErrorCode(errorCode);
            requestResponse.setErrorMessage(errorMessage);
            return requestResponse;
        } catch (Exception e) {
            requestResponse.setErrorCode(-3);
            requestResponse.setErrorMessage(PelrovelKit.getStringById(R.string.em_response_err));
            e.printStackTrace();
        }

        return requestResponse;
    }

    public abstract static class ResponseCallback extends com.talvetra.pelrovel.api.ResponseCallback<BaseApiBean> {
        @Override
        public void onSuccess(BaseApiBean data) {
            // Data that is not a RoomPProfile, including null, is dropped without calling the
            // typed onSuccess.
            if (data instanceof RoomPProfile) {
                onSuccess((RoomPProfile) data);
            }
        }

        /**
         * The default does nothing; subclasses override it to receive the parsed profile.
         */
        public void onSuccess(RoomPProfile data) {

        }
    }
}
