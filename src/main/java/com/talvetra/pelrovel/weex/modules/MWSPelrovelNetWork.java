/*
 * Bridges JS fetch calls to native POST requests, with an optional cache stored per user. fetch
 * refreshes the static user id and hands a FetchTask to MWSPelrovelTaskExector. The task parses
 * the JSON params (url, body, cachePolicy, tip) and maps the JS cache policy to an internal one.
 * It may answer from the cache through readCache, then posts the url's path with the body as
 * parameters. Successful responses are written back through prefetchCache. Both cache paths build
 * a key from the user id, url and body, and call waitForKey on the prefetch bridger before
 * touching the file. Every outcome reaches the JS callback as a string.
 */
package com.talvetra.pelrovel.weex.modules;

import android.net.Uri;
import android.text.TextUtils;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.HttpBaseException;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.MWSPreFetchManagerBridger;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.util.FileUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.weex.MWSPelrovelTaskExector;
import com.talvetra.pelrovel.weex.mwsutils.MWSPelrovelRequest;
import com.talvetra.pelrovel.weex.mwsutils.MWSPelrovelThreadUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class MWSPelrovelNetWork extends WXModule {
    private static final String EM_KEY = "em";
    private static final String EC_KEY = "ec";
    private static final String DATA_KEY = "data";
    /**
     * Static, so it is shared by all instances of this module; the cache helpers copy it into a
     * local so one operation uses a single value.
     */
    private static String momoId;

    @JSMethod
    public void fetch(String params, JSCallback callback) {
        if (callback == null || params == null) {
            try {
                callback.invoke(badParamsBody());
            } catch (Exception e) {

            }
            return;
        }
        // Reloaded on every call so a change of account is picked up. A failure is logged and
        // leaves it null, so the cache is skipped and later calls try again.
        try {
            momoId = SimpleUser.getMomoId();
        } catch (Exception e) {
            momoId = null;
            PelrovelLog.logError("MWSPelrovelNetWork", "fetch momoid error:" + e.getMessage());
        }
        MWSPelrovelTaskExector.execute(0, this.hashCode(), new FetchTask(params, callback));
    }

    /**
     * JSONObject.NULL keeps the data key present with a JSON null value; putOpt with a plain null
     * would omit the key.
     */
    private static String badParamsBody() throws Exception {
        JSONObject failBody = new JSONObject();
        failBody.putOpt(EM_KEY, "错误参数");
        failBody.putOpt(EC_KEY, -200);
        failBody.putOpt(DATA_KEY, JSONObject.NULL);
        return failBody.toString();
    }

    /**
     * Skipped without a url or user id. If the wait fails, it is logged and the write still goes
     * ahead.
     */
    private void prefetchCache(String cacheUrl, String body, String cacheBody) {
        if (TextUtils.isEmpty(cacheUrl)) {
            return;
        }
        if (momoId == null) {
            return;
        }
        MWSPelrovelThreadUtils.executeOnPool(1, new Runnable() {
            @Override
            public void run() {
                final String localMomoId = momoId;
                String prefetchKey = BridgeManager.obtianBridger(MWSPreFetchManagerBridger.class).getPrefetchKey(localMomoId, cacheUrl, body);
                try {
                    BridgeManager.obtianBridger(MWSPreFetchManagerBridger.class).waitForKey(prefetchKey);
                } catch (Exception e) {
                    PelrovelLog.logError("MWSPelrovelNetWork", "runnable e:" + e.getMessage());
                }
                try {
                    BridgeManager.obtianBridger(MWSPreFetchManagerBridger.class).doCacheFile(localMomoId, cacheBody, prefetchKey, cacheUrl);
                } catch (IOException e) {
                    PelrovelLog.logError("MWSPelrovelNetWork", "io e:" + e.getMessage());
                }
            }
        });
    }

    /**
     * The string is tried first as a JSON object. If that fails, it is split as a=1&b=2 form text,
     * and any piece without exactly one '=' is dropped. For example, "a=1&b&c=x=y" gives {a=1}.
     * Null and empty input give an empty map.
     */
    private HashMap<String, String> parseParams(String params) {
        if (params == null) {
            return new HashMap<>();
        }
        try {
            JSONObject jsonObject = new JSONObject(params);
            return toMap(jsonObject);
        } catch (Exception e) {
            HashMap<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(params)) {
                String[] sets = params.split("&");
                if (sets != null && sets.length > 0) {
                    for (String s : sets) {
                        if (!TextUtils.isEmpty(s)) {
                            String[] set = s.split("=");
                            if (set != null && set.length == 2) {
                                map.put(set[0], set[1]);
                            }
                        }
                    }
                }
            }
            return map;
        }
    }


    /**
     * Every value is turned into a string: 5 becomes "5", and a JSON null (JSONObject.NULL)
     * becomes "null". A nested object becomes its JSON text.
     */
    private static HashMap<String, String> toMap(JSONObject jsonobject) {
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> iterator = jsonobject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonobject.opt(key);
            if (value == null) {
                continue;
            }
            map.put(key, value.toString());
        }
        return map;
    }

    /**
     * Fields are filled from the JSON params in execute, and the response callbacks read them
     * later.
     */
    private class FetchTask extends MWSPelrovelTaskExector.Task {
        private int cachePolicy;
        private String url;
        private String host;
        private String path;
        private Object body;
        private String params;
        private JSCallback callback;
        private String bodyString;
        private boolean showTip;

        public FetchTask(String params, JSCallback callback) {
            super(PelrovelKit.getContext());
            this.params = params;
            this.callback = callback;
        }

        @Override
        protected Void execute(Object... objects) throws Exception {
            try {
                JSONObject jsonObject = new JSONObject(params);
                cachePolicy = jsonObject.optInt("cachePolicy", 0);
                url = jsonObject.optString("url", "");
                Uri uri = Uri.parse(url);
                host = uri.getHost();
                path = uri.getPath();
                // optString returns "" for a missing body and the JSON text for an object body, so
                // bodyString is never null.
                body = jsonObject.optString("body");
                showTip = jsonObject.optBoolean("tip");
                bodyString = body != null ? body.toString() : null;
                // An empty url, or one with no path, gets the bad-params answer instead of a
                // request.
                if (!TextUtils.isEmpty(path)) {
                    cachePolicy = mapCachePolicy(cachePolicy);
                    // With 1, a cached body is delivered first and the request still runs. With 3,
                    // only the cache answers, and "" is sent on a miss or on a failed delivery.
                    if (cachePolicy == 1 || cachePolicy == 3) {
                        String cacheBody = readCache(url, bodyString);
                        if (!TextUtils.isEmpty(cacheBody)) {
                            try {
                                callback.invoke(cacheBody);
                                if (cachePolicy == 3) {
                                    return null;
                                }
                            } catch (Exception e) {
                                if (cachePolicy == 3) {
                                    callback.invoke("");
                                    return null;
                                }
                            }
                        } else if (cachePolicy == 3) {
                            callback.invoke("");
                            return null;
                        }
                    }
                    HashMap<String, String> paramsMap = parseParams(bodyString);
                    MWSPelrovelRequest request = new MWSPelrovelRequest(path, paramsMap);
                    request.tryHoldBy(AppManager.getInstance().getCurrentActivity() == null ? null : AppManager.getInstance().getCurrentActivity()).post(new ResponseCallback<BaseApiBean>() {
                        @Override
                        public void onSuccess(String response, int ec, String em) {
                            super.onSuccess(response, ec, em);
                            // Only non-empty responses are cached, under the same url and body
                            // string that readCache uses to build the key.
                            if (!TextUtils.isEmpty(response)) {
                                if (cachePolicy == 1 || cachePolicy == 2) {
                                    prefetchCache(url, bodyString, response);
                                }
                            }
                            callback.invoke(response);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // The base class's error handling runs only when the params set tip to
                            // true.
                            if (showTip) {
                                super.onError(errorCode, errorMsg);
                            }
                            JSONObject failBody = new JSONObject();
                            try {
                                // The failure body is, for example,
                                // {"ec":500,"em":"msg","data":"{}"}, with data as the string "{}".
                                // The finally block sends it even if building it throws.
                                failBody.putOpt(EC_KEY, errorCode).putOpt(EM_KEY, errorMsg).putOpt(DATA_KEY, "{}");
                            } catch (Exception e) {

                            } finally {
                                callback.invoke(failBody.toString());
                            }
                        }
                    });

                } else {
                    callback.invoke(badParamsBody());
                }
            } catch (Exception e) {
                if (e instanceof HttpBaseException) {
                    HttpBaseException exp = (HttpBaseException) e;
                    JSONObject failBody = new JSONObject();
                    try {
                        // HTTP exceptions use an "errorCode" key rather than ec, and put the
                        // exception's errorMessage in data.
                        failBody.putOpt("errorCode", exp.statusCode).putOpt(EM_KEY, e.getMessage()).putOpt(DATA_KEY, exp.errorMessage);
                    } catch (Exception ee) {

                    }
                    callback.invoke(failBody.toString());
                    return null;
                }

                try {
                    JSONObject failBody = new JSONObject();
                    // putOpt skips null values, so an exception without a message gives "{}".
                    failBody.putOpt(EM_KEY, e.getMessage());
                    callback.invoke(failBody.toString());
                } catch (Exception e1) {
                    PelrovelLog.logError("MWSPelrovelNetWork", "e1:" + e1.getMessage());
                }
                PelrovelLog.logError("MWSPelrovelNetWork", "e:" + e.getMessage());
            }
            return null;
        }

        /**
         * Maps the JS policy to the internal one: 0 goes to 0 (network only), 1 goes to 2
         * (network, then write the cache), and 2 goes to 3 (cache only). Any other value falls
         * back to 0.
         */
        private int mapCachePolicy(int p) {
            if (p == 0) {
                return 0;
            } else if (p == 1) {
                return 2;
            } else if (p == 2) {
                return 3;
            }
            return 0;
        }
    }

    /**
     * Returns the cached text, or null for no user id, no url, no file or a read error; the caller
     * treats null as a miss. An interrupted wait is logged, and the read still proceeds.
     */
    private String readCache(String cacheUrl, String body) {
        if (momoId == null) {
            return null;
        }
        if (TextUtils.isEmpty(cacheUrl)) {
            return null;
        }
        final String localMomoId = momoId;
        String prefetchKey = BridgeManager.obtianBridger(MWSPreFetchManagerBridger.class).getPrefetchKey(localMomoId, cacheUrl, body);
        long start = System.currentTimeMillis();
        try {
            BridgeManager.obtianBridger(MWSPreFetchManagerBridger.class).waitForKey(prefetchKey);
        } catch (InterruptedException e) {
            PelrovelLog.logError("MWSPelrovelNetWork", "checkCache e:" + e.getMessage());
        }
        PelrovelLog.logInfo("MWSPelrovelNetWork", "checkCache wait time: %d, prefetch key: %s", (System.currentTimeMillis() - start), prefetchKey);
        File cacheFile = BridgeManager.obtianBridger(MWSPreFetchManagerBridger.class).getCacheFile(localMomoId, cacheUrl, prefetchKey);
        if (cacheFile != null && cacheFile.exists()) {
            try {
                return FileUtils.readFileAsString(cacheFile);
            } catch (IOException e) {
                PelrovelLog.logError("MWSPelrovelNetWork", "checkCache e:" + e.getMessage());
            }
        }
        return null;
    }


}
