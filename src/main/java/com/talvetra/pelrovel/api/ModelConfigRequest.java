/*
 * Builds the model config request for a room, either from a type-driven JSON config or from a
 * caller-supplied config string; both forms send it under "config".
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelConfigRequest extends BaseApiRequeset<BaseApiBean> {

    public static final int TYPE_BASIC = 1;
    public static final int TYPE_ONLINE_HOST = 6;

    public ModelConfigRequest(String roomid, int type, int onlineType, int hostType, ResponseCallback<BaseApiBean> callback) {
        super(callback, "/room/lianmai/modelconfig");

        // For type 6 with onlineType 2 and hostType 1, the config holds type 6, online_type 2 and
        // host_type 1; TYPE_BASIC holds only type 1.
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("type", type);
            if (type == TYPE_ONLINE_HOST) {
                jsonobject.put("online_type", onlineType);
                jsonobject.put("host_type", hostType);
            }
        } catch (JSONException e) {

        }


        mParams.put("roomid", roomid);
        mParams.put("config", jsonobject.toString());
    }

    /**
     * Passes config through as given, without building or checking any JSON.
     */
    public ModelConfigRequest(String roomid, String config, ResponseCallback<BaseApiBean> callback) {
        super(callback, "/room/lianmai/modelconfig");
        mParams.put("roomid", roomid);
        mParams.put("config", config);
    }
}
