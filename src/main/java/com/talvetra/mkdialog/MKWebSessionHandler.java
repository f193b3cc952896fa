/*
 * Keeps the current user's web session cookies in three places: an in-memory list, an encrypted
 * file in the cache directory, and the WebView cookie store. updateWebSession() requests fresh
 * tokens from the server, and updateAndSave() replaces the memory list and rewrites the file.
 * setPassport() copies the file's cookies into CookieManager. getCookieString() turns the cached
 * list into a cookie string and starts a refresh when the list is missing or expired.
 * clearWebSession() removes the file, the memory copy and every WebView cookie.
 */
package com.talvetra.mkdialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.talvetra.account.AccountManager;
import com.talvetra.account.LiveAccountInfo;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.foundation.PelrovelLog.Log4Android;
import com.talvetra.pelrovel.foundation.util.MD5Utils;
import com.talvetra.util.FileUtil;

import talvetra.com.mklibrary.core.api.CookieValue;
import talvetra.com.mklibrary.core.configs.MKFileConfigs;
import talvetra.com.mklibrary.core.offline.AESUtils;
import talvetra.com.mklibrary.core.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MKWebSessionHandler {

    private static final String TAG = "MKWebSessionHandler";

    /**
     * Memory copy shared by getWebSession(), getCookieString() and updateAndSave(); null means it
     * has not been loaded yet or was cleared.
     */
    private static ArrayList<CookieValue> webCookies;


    /**
     * Loads from the file on first use. If the file is absent or unreadable, the result stays null
     * and the next call reads the file again.
     */
    public static ArrayList<CookieValue> getWebSession() {
        if (webCookies == null) {
            webCookies = readWebPassport();
        }
        return webCookies;
    }

    /**
     * Each user gets a separate file. The name is the fixed prefix plus the current user's ID,
     * hashed with MD5, and falls back to the prefix alone when there is no ID or the lookup
     * throws. Returns null when MKFileConfigs has no cache directory.
     */
    public static File getWebSessionFile() {
        String webSessionFileName = "mk_cache_1997";
        try {
            String momoId = MKUserManager.getCurrentUserMomoID();
            if (!TextUtils.isEmpty(momoId)) {
                webSessionFileName = "mk_cache_1997" + momoId;
            }
        } catch (Exception e) {
        }
        File file = MKFileConfigs.getCacheDir();
        if (file != null)
            return new File(file, MD5Utils.getMD5(webSessionFileName));
        return null;
    }

    /**
     * Deletes the file, drops the memory copy and wipes all WebView cookies. It always returns
     * true, even when there was nothing to delete.
     */
    public static boolean clearWebSession(Context context) {
        LogUtil.log(TAG,"alex------清除WebSession");
        File file = getWebSessionFile();
        if (file != null && file.exists())
            file.delete();
        webCookies = null;
        clearCookie(context);
        return true;
    }

    private static void clearCookie(Context mContext) {
        // A null context skips the cookie wipe, and any error from the cookie managers is
        // swallowed.
        if (mContext != null) {
            try {
                // CookieSyncManager.createInstance() has to run before
                // CookieSyncManager.getInstance(), which throws otherwise.
                CookieSyncManager.createInstance(mContext);
                CookieSyncManager.getInstance().startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                // Removes all cookies, including those written by setPassport with Max-Age.
                cookieManager.removeAllCookie();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Reads and decrypts the file on each call and never touches webCookies. Returns null when
     * there is no file or any step fails, and an empty list when readBytes gives null. Otherwise
     * it returns every entry that CookieValue.fromJson accepts.
     */
    private static ArrayList<CookieValue> readWebPassport() {
        try {
            File file = getWebSessionFile();
            if (file == null || !file.exists()) return null;
            ArrayList<CookieValue> cookies = new ArrayList<CookieValue>();
            byte[] data = FileUtil.readBytes(file);
            if (data == null) return cookies;
            String content = AESUtils.decryptWithDefaultKey(data);
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject token = jsonArray.getJSONObject(i);
                CookieValue cookieValue = CookieValue.fromJson(token);
                if (cookieValue != null) {
                    cookies.add(cookieValue);
                }
            }
            return cookies;
        } catch (Exception e) {
            Log4Android.getInstance().error(e);
        }
        return null;
    }

    /**
     * Null or empty data leaves both copies untouched and returns false. The memory list is
     * refilled before the file is written, so it holds the new cookies even if the write fails.
     * Because the list is cleared in place, lists already returned by getWebSession() see the new
     * contents too.
     */
    static boolean updateAndSave(List<CookieValue> data) {
        if (data != null && data.size() != 0) {
            try {
                if (webCookies == null) {
                    webCookies = new ArrayList<CookieValue>();
                } else {
                    webCookies.clear();
                }
                webCookies.addAll(data);

                File file = getWebSessionFile();
                if (file == null) return false;
                if (!file.exists()) {
                    file.createNewFile();
                }
                JSONArray jsonArray = new JSONArray();
                // Entries that toJson turns into null are left out of the file but stay in memory.
                for (CookieValue c : data) {
                    JSONObject jsonObject = CookieValue.toJson(c);
                    if (jsonObject != null)
                        jsonArray.put(jsonObject);
                }
                // Uses the same default key that readWebPassport() decrypts with, so the two must
                // stay in step.
                byte[] newText = AESUtils.encryptWithDefaultKey(jsonArray.toString());
                // Returns FileUtil.writeBytes()'s result, so false also reports a failed write.
                return FileUtil.writeBytes(newText, file);
            } catch (Exception e) {
                Log4Android.getInstance().error(e);
                return false;
            }
        }
        return false;
    }

    /**
     * Reads cookies from the file, not from the memory list. Each one is written into
     * CookieManager for the web app's domain with a one-day lifetime (Max-Age of 86400 seconds)
     * and path /. Returns false when the file yields no cookies or an error occurs.
     */
    public static boolean setPassport(Context context) {
        ArrayList<CookieValue> cookieValues = readWebPassport();
        if (cookieValues != null && cookieValues.size() != 0) {
            try {
                CookieSyncManager.createInstance(context);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                for (CookieValue value : cookieValues) {
                    // The CSRF token cookie is set without httpOnly, which leaves it readable by
                    // page scripts. Every other cookie is httpOnly.
                    if (TextUtils.equals("momo_csrf_token", value.name)) {
                        cookieManager.setCookie("webapp.example", value.name + "=" + value.token + ";Max-Age=86400;Domain=webapp.example;Path=/;");
                    } else {
                        cookieManager.setCookie("webapp.example", value.name + "=" + value.token + ";Max-Age=86400;Domain=webapp.example;Path=/;httpOnly");
                    }
                }
                // With a null context the cookies are still set, but sync() is skipped.
                if (context != null) {
                    CookieSyncManager.getInstance().sync();
                }
                return true;
            } catch (Exception e) {
                Log4Android.getInstance().error(e);
                return false;
            }
        }
        return false;
    }

    public static boolean updateWebSession() {
        return updateWebSession(null);
    }

    /**
     * Returns false without sending a request when the user is not logged in. A true result only
     * means the request was sent; its outcome arrives later through the listener.
     */
    public static boolean updateWebSession(final WebSessionUpdateListener listener) {
        if (AccountManager.getInstance().getLoginState() == LiveAccountInfo.LoginState.NO_LOGIN)
            return false;
        new TokenTransferRequest().holdBy(null).post(new ResponseCallback<TokenTransferBean>() {
            @Override
            public void onSuccess(TokenTransferBean tokenTransferBean) {
                super.onSuccess(tokenTransferBean);
                try {
                    // A null or empty response is routed to onError(-1, ""), so the listener gets
                    // onError rather than onFinished.
                    if (tokenTransferBean == null || tokenTransferBean.data == null || tokenTransferBean.data.isEmpty()) {
                        onError(-1, "");
                        return;
                    }
                    // updateAndSave()'s result is ignored, so onFinished() fires even when the
                    // file write fails. An exception thrown here is logged, and onFinished() is
                    // skipped.
                    MKWebSessionHandler.updateAndSave(tokenTransferBean.data);
                    if (listener != null) {
                        listener.onFinished();
                    }
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), e.getMessage(), e);
                }
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                if (listener != null) {
                    listener.onError();
                }
            }
        });
        return true;
    }

    public interface WebSessionUpdateListener {
        void onFinished();

        void onError();
    }

    /**
     * Builds name=token; pairs from the cached list. For example, cookies a=1 and b=2 give
     * "a=1;b=2;", and an empty string results when nothing is cached. When checkCookies() fails,
     * it calls updateWebSession() but still returns the string built before that call. Later calls
     * see the new list once updateAndSave() has run.
     */
    public static String getCookieString() {
        ArrayList<CookieValue> cookieValueArrayList = getWebSession();
        boolean isCookieValid = checkCookies(cookieValueArrayList);

        String cookieString = "";
        if (cookieValueArrayList != null) {
            StringBuilder cookiesString = new StringBuilder();
            for (CookieValue cookieValue : cookieValueArrayList) {
                cookiesString.append(cookieValue.name);
                cookiesString.append("=");
                cookiesString.append(cookieValue.token);
                cookiesString.append(";");
            }
            cookieString = cookiesString.toString();
        }
        if (!isCookieValid) {
            LogUtil.log(TAG,"alex------没有websession，去网络获取一次");
            updateWebSession();
        }

        return cookieString;
    }

    /**
     * Returns false for a null or empty list, or when any cookie's isValidate() is false; it
     * returns true only when every cookie is valid.
     */
    public static boolean checkCookies(ArrayList<CookieValue> cookieValueArrayList) {
        if (cookieValueArrayList == null || cookieValueArrayList.isEmpty()) {
            return false;
        }
        for (CookieValue cookieValue : cookieValueArrayList) {
            if (!cookieValue.isValidate()) {
                LogUtil.d(TAG, "alex-----session过期");
                return false;
            }
        }
        return true;
    }
}
