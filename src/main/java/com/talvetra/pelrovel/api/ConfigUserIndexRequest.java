/*
 * Fetches the per-user config from /config/user/index into ConfigUserIndex. Its error hook handles
 * code 1001 itself while the spam-callback setting is absent, and sends every other case to the
 * base handling.
 */
package com.talvetra.pelrovel.api;

import android.net.Uri;

import com.talvetra.pelrovel.api.beans.ConfigUserIndex;
import com.talvetra.pelrovel.config.UserConfigs;

import org.json.JSONObject;

public class ConfigUserIndexRequest extends BaseApiRequeset<ConfigUserIndex> {
    public ConfigUserIndexRequest(ResponseCallback<ConfigUserIndex> callback) {
        super(callback, "/config/user/index");
    }

    @Override
    protected boolean handleApiError(int code, String errmsg, String responseString) {
        // Reports 1001 through LogClientSpamLogRequest, then returns false without the base pop-up
        // lookup, so the error still reaches onError and onFinish.
        if (code == EC_1001 && UserConfigs.getInstance().getDataEntity().getSpam_callback() == null) {
            long timesec = 0;
            String path = "";
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                timesec = jsonObject.optLong("timesec");
                path = Uri.parse(mUrl).getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            new LogClientSpamLogRequest(code, errmsg, path, timesec).post();
            return false;
        }
        return super.handleApiError(code, errmsg, responseString);
    }
}
