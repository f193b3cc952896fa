/*
 * API request that posts a link-mode config for a room to the modelconfig endpoint. It sends the
 * room id and the config serialized as a JSON string, and hands the result to the given callback.
 */
package com.talvetra.pelrovel.connect.pk.setting;

import com.talvetra.pelrovel.api.BaseApiRequeset;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;

import org.json.JSONObject;

public class PkModelConfigRequest extends BaseApiRequeset<BaseApiBean>{

    public PkModelConfigRequest(String roomId, JSONObject config, ResponseCallback<BaseApiBean> callback) {
        super(callback, "/room/lianmai/modelconfig");
        mParams.put("roomid", roomId);
        mParams.put("config", config.toString());

    }
}
