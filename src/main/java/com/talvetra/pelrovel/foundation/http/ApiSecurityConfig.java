/*
 * Decides whether an API request should go through the request-security bridge. A request
 * qualifies only when both URL and path are non-empty, the path is neither in the exact-match
 * whitelist nor under the /log/ or /helper/ prefixes, the URL contains none of /guestv3/, /v1/ or
 * /v2/, and ApiSecurityBridger.isSecrity then accepts the URL.
 */
package com.talvetra.pelrovel.foundation.http;

import android.text.TextUtils;

import com.talvetra.pelrovel.bridge.ApiSecurityBridger;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.util.HashSet;
import java.util.Set;

public class ApiSecurityConfig {

    private static final boolean SECURITY_ENABLED = true;

    private static Log4Android log = new Log4Android("ApiSecurity");

    private static final String LOG_PATH_PREFIX = "/log/";

    private static final Set<String> WHITELIST_PATHS = new HashSet<>();

    static {
        WHITELIST_PATHS.add("/room/share/upload");
        WHITELIST_PATHS.add("/room/share/moments");
        WHITELIST_PATHS.add("/user/stream2Image");
        WHITELIST_PATHS.add("/user/photo/snapupload");
        WHITELIST_PATHS.add("/user/profile/upload_photo");
        WHITELIST_PATHS.add("/room/setting/setRadioStyle");
    }

    public static boolean isSecurityRequest(String url, String path) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Whitelist entries match the whole path while the prefixes match any sub-path, so
        // "/log/upload" is excluded without being listed.
        boolean isSecurity = !WHITELIST_PATHS.contains(path)
                && !path.startsWith(LOG_PATH_PREFIX)
                && !path.startsWith("/helper/")
                && !url.contains("/guestv3/")
                && !url.contains("/v1/")
                && !url.contains("/v2/")
                && SECURITY_ENABLED;
        if (isSecurity) {
            log.debug((Object) ("isSecurity-----" + isSecurity + "-----url-----" + url + "-----path-----" + path));
        }
        // The bridge is consulted only when the local checks pass, since && stops at the first
        // false operand.
        return isSecurity && BridgeManager.obtianBridger(ApiSecurityBridger.class).isSecrity(url);
    }
}
