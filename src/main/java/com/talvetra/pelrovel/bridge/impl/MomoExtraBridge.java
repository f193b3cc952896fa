/*
 * Handles JS bridge commands from a web page for the auth, http and device domains, replying
 * through insertCallback with JSON strings, and passes the rest to ExtraBridge. runCommand routes
 * by domain and then by command. Device commands are mapped to an index and sent to getSystemInfo,
 * getClientInfo or getReferee, each of which builds a JSONObject for the page callback. The
 * resetSession reply comes back asynchronously from MKWebSessionHandler.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.text.TextUtils;

import com.talvetra.mkdialog.MKWebSessionHandler;
import com.talvetra.mmutil.log.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.talvetra.referee.RefereeService;

import talvetra.com.mklibrary.core.base.ui.MKWebView;
import talvetra.com.mklibrary.core.jsbridge.ExtraBridge;
import talvetra.com.mklibrary.core.utils.MKUtils;

import java.util.Set;

import org.json.JSONObject;

public class MomoExtraBridge extends ExtraBridge {
    public MomoExtraBridge(MKWebView webView) {
        super(webView);
    }

    @Override
    public boolean runCommand(String domian, String command, final JSONObject paramObject) throws Exception {
        if ("auth".equals(domian)) {
            if (!command.equals("setPassport")) {
                return false;
            }
            final String callback = paramObject.optString("callback");
            // With no context the passport counts as not set, so the page gets status 1 with the
            // failure message; on success it gets status 0 with the success message.
            boolean passport = getContext() != null ? MKWebSessionHandler.setPassport(getContext()) : false;
            insertCallback(callback, MKUtils.createJson(new String[]{"status", "message"}, new String[]{passport ? "0" : "1", passport ? "设置成功" : "获取WebSession失败"}).toString());
            return true;
        } else if ("http".equals(domian)) {
            if (command.equals("resetSession")) {
                // The old session is cleared before the update starts, so it is dropped even if
                // the update fails. Control then continues to super.runCommand instead of
                // returning.
                MKWebSessionHandler.clearWebSession(getContext());
                MKWebSessionHandler.updateWebSession(new MKWebSessionHandler.WebSessionUpdateListener() {
                    @Override
                    public void onFinished() {
                        // The update finishes later, so a reply is sent only if checkStatus passes
                        // at that moment; the code is 0 here and 1 in onError.
                        if (MomoExtraBridge.this.checkStatus()) {
                            MomoExtraBridge.this.insertCallback(MKWebView.getJSCallback(paramObject), "", "成功", "0");
                        }
                    }

                    @Override
                    public void onError() {
                        if (MomoExtraBridge.this.checkStatus()) {
                            MomoExtraBridge.this.insertCallback(MKWebView.getJSCallback(paramObject), "", "失败", "1");
                        }
                    }
                });
            }
        } else if ("device".equals(domian)) {
            int commandIndex;
            // Mapping names to indices first lets sendSMS, getStepCounter and bindPhone share one
            // unsupported branch. For example, getReferee becomes 5 and reaches getReferee, while
            // an unknown name becomes -1 and returns false without calling super.
            switch (command) {
                case "bindPhone":
                    commandIndex = 4;
                    break;
                case "getStepCounter":
                    commandIndex = 3;
                    break;
                case "getSystemInfo":
                    commandIndex = 0;
                    break;
                case "getClientInfo":
                    commandIndex = 1;
                    break;
                case "sendSMS":
                    commandIndex = 2;
                    break;
                case "getReferee":
                    commandIndex = 5;
                    break;
                default:
                    commandIndex = -1;
                    break;
            }
            switch (commandIndex) {
                case 0:
                    getSystemInfo(paramObject);
                    return true;
                case 1:
                    getClientInfo(paramObject);
                    return true;
                case 2:
                case 3:
                case 4:
                    // handled by reporting the command as unsupported
                    FunctionChecker.notifyAppNoSupport("RUN_COMMAND:" + command);
                    return true;
                case 5:
                    getReferee(paramObject);
                    return true;
                default:
                    return false;
            }
        } else if (!"ui".equals(domian)) {
            FunctionChecker.notifyAppNoSupport("RUN_COMMAND:" + command);
        }
        return super.runCommand(domian, command, paramObject);
    }

    /**
     * Sends system name, OS and model versions, uid, mac id, IMSI and Android id to the callback
     * from MKWebView.getJSCallback. A non-empty IMSI is encoded and an empty one is sent as
     * unknown. Nothing is sent when mkWebview is null, and an exception is only logged.
     */
    public void getSystemInfo(final JSONObject params) {
        try {
            if (this.mkWebview != null) {
                final String jsCallback = MKWebView.getJSCallback(params);
                JSONObject result = new JSONObject();
                result.put("systemName", "Android");
                result.put("systemVersion", PelrovelKit.getSystemVersion());
                result.put("model", PelrovelKit.getModel());
                result.put("modelVersion", PelrovelKit.getModelVersion());
                result.put("uid", PelrovelKit.getUid());
                result.put("macid", PelrovelKit.getMacId());
                String imsi = PelrovelKit.getImsi();
                if (!PelrovelKit.isEmpty(imsi)) {
                    result.put("imsi", StringUtils.encode(imsi));
                } else {
                    result.put("imsi", "unknown");
                }
                result.put("android_id", PelrovelKit.getAndroidId());
                insertCallback(jsCallback, result.toString());
            }
        } catch (Exception e) {
            Log4Android.getInstance().error(e);
        }
    }

    /**
     * Unlike getSystemInfo, this reads the callback straight from the callback key and does not
     * check mkWebview; a failure is logged and no reply is sent.
     */
    public void getClientInfo(JSONObject params) {
        try {
            JSONObject result = new JSONObject();
            result.put("version", PelrovelKit.getVersionName());
            result.put("build", PelrovelKit.getVersionCode());
            insertCallback(params.optString("callback"), result.toString());
        } catch (Exception e) {
            Log4Android.getInstance().error(e);
        }
    }

    /**
     * Builds a flat JSON object from every non-null RefereeService key, using the key itself when
     * its value is null or empty: key a mapped to an empty string is sent as a:a.
     */
    private void getReferee(final JSONObject jsonObject) {
        final String callback = jsonObject.optString("callback");
        final JSONObject result = new JSONObject();
        // The key set is fetched outside the try, so a failure there propagates to runCommand;
        // failures in the loop or while sending are only logged.
        Set<String> keys = RefereeService.getInstance().getKeySet();
        try {
            for (String key : keys) {
                if (key != null) {
                    String value = RefereeService.getInstance().getMappedValue(key);
                    if (TextUtils.isEmpty(value)) {
                        value = key;
                    }
                    result.put(key, value);
                }
            }
            insertCallback(callback, result.toString());
        } catch (Exception e) {
            Log4Android.getInstance().error(e);
        }
    }
}
