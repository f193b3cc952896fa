/*
 * Holds the per-request security state for one API call and forwards encoding and decoding to
 * ApiSecurityBridger. The constructor asks ApiSecurityConfig whether the URL and path qualify and,
 * if so, obtains an opaque apiSecurity object from the bridge; enabled becomes true only when that
 * object is non-null. Every later method passes the same object back to the bridge while enabled
 * and otherwise does nothing: encode leaves the maps untouched, the two getters return null and
 * decode returns "".
 */
package com.talvetra.pelrovel.foundation.http;

import com.talvetra.pelrovel.bridge.ApiSecurityBridger;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.util.Map;

import okhttp3.Response;

public class ApiSecurityManager {

    private static Log4Android log = new Log4Android("ApiSecurityManager");

    private Object apiSecurity = null;

    private boolean enabled = false;

    public ApiSecurityManager(String url, String path) throws Exception {
        if (ApiSecurityConfig.isSecurityRequest(url, path)) {
            apiSecurity = BridgeManager.obtianBridger(ApiSecurityBridger.class).getApiSecurity(url);
            if (apiSecurity != null) {
                enabled = true;
            }
        }
    }

    public void encode(Map<String, String> headers, Map<String, String> params) throws Exception {
        if (enabled) {
            BridgeManager.obtianBridger(ApiSecurityBridger.class).encode(apiSecurity, headers, params);
        }
    }

    public Map<String, String> getFormData() {
        if (enabled) {
            return BridgeManager.obtianBridger(ApiSecurityBridger.class).getFormData(apiSecurity);
        }
        return null;
    }

    public Map<String, String> getHeaderData() {
        if (enabled) {
            return BridgeManager.obtianBridger(ApiSecurityBridger.class).getHeaderData(apiSecurity);
        }
        return null;
    }

    public String decode(Response response) throws Exception {
        if (enabled) {
            String data = BridgeManager.obtianBridger(ApiSecurityBridger.class).decode(apiSecurity, response);
            log.debug((Object) ("decode------" + data));
            return data;
        }
        return "";
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * setEnabled overrides the constructor's decision; turning it on does not fetch an apiSecurity
     * object, so the bridge then receives whatever the constructor stored.
     */
    public void setEnabled(boolean enable) {
        enabled = enable;
    }

}
