/*
 * Persists a Weibo OAuth2 token in a private SharedPreferences file and restores it. The three
 * static methods share one lazily created preferences handle, and each ignores a null context.
 * Writes use apply(), so they finish asynchronously. Clearing overwrites the stored values with
 * empty strings and 0 rather than removing the keys.
 */
package com.talvetra.lib_share.share.sinawb;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenKeeper {
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";

    /**
     * Created from the first non-null context passed in, then reused for every later call whatever
     * context that call passes.
     */
    private static SharedPreferences preferences;

    private static void initPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("accessTokenHelper_", Context.MODE_PRIVATE);
        }
    }

    /**
     * 保存 Token 对象到 SharedPreferences
     *
     * @param context 应用程序上下文环境
     * @param token   Token 对象
     */
    public static void saveAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        initPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        editor.putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
        // Stores getExpiresTime() under the expires_in key, and readAccessToken restores it with
        // setExpiresTime, so the same value round-trips.
        editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
        editor.apply();
    }

    /**
     * 从 SharedPreferences 读取 Token 信息。
     *
     * @param context 应用程序上下文环境
     * @return 返回 Token 对象
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        initPreferences(context);
        // Returns a token object for any non-null context, even when nothing was saved or after
        // clearAccessToken. In those cases its fields are empty strings and its expiry is 0.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(preferences.getString(KEY_UID, ""));
        token.setToken(preferences.getString(KEY_ACCESS_TOKEN, ""));
        token.setRefreshToken(preferences.getString(KEY_REFRESH_TOKEN, ""));
        token.setExpiresTime(preferences.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }

    /**
     * 清空 SharedPreferences 中 Token信息。
     *
     * @param context 应用程序上下文环境
     */
    public static void clearAccessToken(Context context) {
        if (context == null) {
            return;
        }
        initPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_UID, "");
        editor.putString(KEY_ACCESS_TOKEN, "");
        editor.putString(KEY_REFRESH_TOKEN, "");
        editor.putLong(KEY_EXPIRES_IN, 0);
        editor.apply();
    }

}
