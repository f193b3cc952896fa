/*
 * Holds the API host settings, path prefixes and endpoint path constants for the network layer,
 * plus a set of paths that guest sessions may call. The host fields start from the liveaid.host
 * system property with built-in defaults, and are public and non-final, so other code can reassign
 * them. getApiBaseUrl prefers a host sent in the index config over apiHost when AppManager is not
 * in debug, while buildApiUrl always starts from apiHost.
 */
package com.talvetra.pelrovel.aid;

import android.text.TextUtils;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.aidconfig.IndexConfigs;

import java.util.HashSet;
import java.util.Set;

public class ApiConfig {
    public static String apiHost = System.getProperty("liveaid.host", "https://live-api.example");

    public static String logHost = System.getProperty("liveaid.host", "https://live-log.example");
    public static String apiVersionPath = "/v2";
    public static String guestApiPath = "/guestv2";
    public static String helperPath = "/helper";


    public static final String LOG_UPLOAD_PATH = "/log/upload";
    public static final String APP_LAUNCH_PATH = "/app/launch";


    public static final int MODE_NORMAL = 0;
    public static final int MODE_GUEST = 1;

    /**
     * Built once at class load from the two path fields, so reassigning apiVersionPath or
     * guestApiPath later leaves this array unchanged; its entries sit at indices 0 and 1, the
     * values of MODE_NORMAL and MODE_GUEST.
     */
    public static String[] apiPaths = {apiVersionPath, guestApiPath};

    private static boolean debugEnabled = false;

    private static final Set<String> publicPaths = new HashSet<>();
    private static final Set<String> guestPaths;

    static {
        publicPaths.add("/user/login_weixin");
        publicPaths.add("/user/login_momo");
        publicPaths.add("/user/login_phone");
        publicPaths.add("/user/login_guest");
        publicPaths.add("/user/wregister_status");
        publicPaths.add("/user/weixin_register");
        publicPaths.add("/user/reg/check");
        publicPaths.add("/user/reg/getcode");
        publicPaths.add("/user/reg/verify_code");
        publicPaths.add("/user/reg/create");
        publicPaths.add("/user/pswdreset/getcode");
        publicPaths.add("/user/pswdreset/reset");
        publicPaths.add("/user/profile/upload_photo");
        publicPaths.add("/user/thirdparty/qqReg");
        publicPaths.add("/user/thirdparty/qqLogin");
        publicPaths.add("/user/thirdparty/qqRegStatus");
        publicPaths.add("/user/thirdparty/weiboReg");
        publicPaths.add("/user/thirdparty/weiboRegStatus");
        publicPaths.add("/user/thirdparty/weiboLogin");
        publicPaths.add("/user/reg/page");

        guestPaths = new HashSet<>();
        guestPaths.add("/app/launch");
        // "/index/config" counts as a guest path only on a non-default channel; on the default
        // channel isGuestPath returns false for it.
        if (!AppManager.getInstance().isDefaultChannel()) {
            guestPaths.add("/index/config");
        }
        guestPaths.add("/user/login_guest");
    }

    /**
     * Exact string match against guestPaths: "/app/launch" gives true, while "/app/launch/" or a
     * full URL gives false.
     */
    public static boolean isGuestPath(String action) {
        return guestPaths.contains(action);
    }

    public static String getApiBaseUrl() {
        if (!AppManager.getInstance().isDebug() && !TextUtils.isEmpty(IndexConfigs.getInstance().getDataEntity().getApi_host())) {
            return "https://" + IndexConfigs.getInstance().getDataEntity().getApi_host();
        } else {
            return apiHost;
        }
    }

    public static String buildApiUrl(String path) {
        StringBuffer sb = new StringBuffer();
        // For example a path of "/user/setting/helper_check" gives apiHost followed by
        // "/helper/user/setting/helper_check"; the path is appended unchecked, so it needs its own
        // leading "/".
        sb.append(apiHost).append(helperPath).append(path);
        return sb.toString();
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static final String REG_PAGE_PATH = "/user/reg/page";
    public static final String REG_CREATE_PATH = "/user/reg/create";
    public static final String REG_CHECK_PATH = "/user/reg/check";
    public static final String REG_GETCODE_PATH = "/user/reg/getcode";
    public static final String REG_VERIFY_CODE_PATH = "/user/reg/verify_code";

    public static final String WEIXIN_LOGIN_PATH = "/user/login_weixin";
    public static final String MOMO_LOGIN_PATH = "/user/login_momo";
    public static final String PHONE_LOGIN_PATH = "/user/login_phone";
    public static final String GUEST_LOGIN_PATH = "/user/login_guest";

    public static final String WEIXIN_REGISTER_PATH = "/user/weixin_register";
    public static final String WREGISTER_STATUS_PATH = "/user/wregister_status";
    public static final String PSWD_RESET_GETCODE_PATH = "/user/pswdreset/getcode";

    public static final String PSWD_RESET_PATH = "/user/pswdreset/reset";

    public static final String INDEX_CONFIG_PATH = "/index/config";
    public static final String UPLOAD_PHOTO_PATH = "/user/profile/upload_photo";

    public static final String LOG_CLIENT_UPLOAD_PATH = "/log/client/upload";

    public static final String QQ_REG_PATH = "/user/thirdparty/qqReg";
    public static final String QQ_LOGIN_PATH = "/user/thirdparty/qqLogin";
    public static final String QQ_REG_STATUS_PATH = "/user/thirdparty/qqRegStatus";

    public static final String WEIBO_REG_PATH = "/user/thirdparty/weiboReg";
    public static final String WEIBO_REG_STATUS_PATH = "/user/thirdparty/weiboRegStatus";
    public static final String WEIBO_LOGIN_PATH = "/user/thirdparty/weiboLogin";
    public static final String LIVE_LOG_PATH = "/log/client/liveLog";
    public static final String HELPER_CHECK_PATH = "/user/setting/helper_check";
    public static final String HELPER_QUALITY_PATH = "/user/setting/helper_quality";
    public static final String HELPER_CONFIG_PATH = "/user/setting/helper_config";
    public static final String SETTING_OPTIONS_PATH = "/user/setting/options";


    public static final String TASK_SHARE_PATH = "/user/task/share";

}
