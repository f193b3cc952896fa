/*
 * Holds the bundle keys, intent actions and provider URIs that the SDK and the companion app
 * exchange. It also holds the package name and signature hash values the SDK compares against.
 * Interface fields are implicitly public static final. The ACTIVE_ values switch on
 * Build.isProductionBuild, so they are computed when the interface is initialized rather than
 * inlined as compile-time constants.
 */
package com.talvetra.momo.sdk.auth;

public interface Constant {

    /**
     * SDK版本名称键
     */
    String VERSION_NAME_KEY         = "momo_sdk_version_name";

    /**
     * SDK版本号键
     */
    String VERSION_CODE_KEY         = "momo_sdk_version_code";

    /**
     * 第三方应用签名键
     */
    String KEYSTORE_SIGNATURE_KEY   = "3trd_keystore_signature";

    /**
     * 第三方应用包名键
     */
    String PACKAGE_NAME_KEY         = "3trd_package_name";

    /**
     * 第三方应用名称键
     */
    String APP_NAME_KEY             = "3trd_app_name";

    /**
     * 第三方应用AppKey键
     */
    String APP_KEY_KEY              = "3trd_app_key";

    /**
     * 第三方SDK事件标识键
     */
    String TRANSACTION_KEY          = "momo_transaction";

    /**
     * 第三方SDK事件场景键
     */
    String REQ_SCENE_KEY            = "req_scene";

    /**
     * 第三方SDK事件类型键
     */
    String COMMAND_TYPE_KEY         = "command_type";

    String MESSAGE_TEXT_KEY         = "momo_message_text";

    String MESSAGE_TEXT_PLUS_KEY    = "momo_message_text_plus";

    String MESSAGE_FEED_TOPIC_KEY   = "momo_message_feedTopic";

    /**
     * 分享媒体信息键
     */
    String MESSAGE_MEDIA_KEY        = "momo_message_media";

    String SHARE_RESPONSE_KEY       = "momo_share_response";

    /**
     * MomoAuthActivity puts 0 here on a successful token exchange, -1 when the developer check
     * fails, and -2 on cancel or permission denial.
     */
    String RESULT_CODE_KEY          = "result_code";

    String RESULT_TEXT_KEY          = "result_text";

    String MOMO_PACKAGE_NAME_KEY    = "momo_package_name";

    String MOMO_SIGNATURE_KEY       = "momo_signature";

    // Provider URI
    String SUPPORT_QUERY_URI        = "content://com.talvetra.momo.sdkProvider/query/support";

    // Dev provider URI
    String DEV_SUPPORT_QUERY_URI    = "content://com.talvetra.momo.dev.sdkProvider/query/support";

    String SDK_SECRET_HASH          = "d34c420bd9a2edb3054544e1987e2cf2";

    String ACTION_RESP_ACTIVITY     = "com.talvetra.momo.sdk.action.ACTION_SDK_RESP_ACTIVITY";

    String ACTION_SHARE             = "com.talvetra.momo.sdk.action.ACTION_SHARE";

    /**
     * Since isProductionBuild returns true, this resolves to SUPPORT_QUERY_URI, which
     * MomoInfoLoader queries.
     */
    String ACTIVE_SUPPORT_QUERY_URI = Build.isProductionBuild() ? SUPPORT_QUERY_URI : DEV_SUPPORT_QUERY_URI;

    /**
     * Picks the production package name under the same flag, with the dev package as the
     * alternative.
     */
    String ACTIVE_PACKAGE_NAME      = Build.isProductionBuild() ? "com.talvetra.momo" : "com.talvetra.momo.dev";

    /**
     * Same flag choice between two opaque signature hash strings, matching the package chosen
     * above.
     */
    String ACTIVE_SIGNATURE_HASH    = Build.isProductionBuild() ? "3bfb37715a50bbd88ab6ba4572e494f7" : "421e15eabaf78551e142b92a7f1a001d";
}
