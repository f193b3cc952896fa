package com.talvetra.pelrovel.gui.activities.live.game.setting;

import com.talvetra.pelrovel.api.ModelConfigRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;

import org.json.JSONObject;

/**
 * The link-mode config request of a web game, its config given as a JSON object.
 */
public class GameModelConfigRequest extends ModelConfigRequest {

    public GameModelConfigRequest(String roomid, JSONObject config, ResponseCallback<BaseApiBean> callback) {
        super(roomid, config.toString(), callback);
    }
}
