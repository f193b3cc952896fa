package com.talvetra.pelrovel.bridge.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvetra.pelrovel.bridge.CommonBridger;
import com.talvetra.pelrovel.foundation.util.MarketSourceReader;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.view.gift.CommonHandler;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.talvetra.pelrovel.livesdk.app.AppContext;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CommonBridgerImpl implements CommonBridger {

    /**
     * These are map keys; gotoInfo2Map writes only title, gotokey, params, logs, websource and
     * callback.
     */
    protected static final String GOTO_PARAMS_TITLE = "title";
    protected static final String GOTO_PARAMS_GOTOLOG = "logs";
    public static final String GOTO_PARAMS_PARAMS = "params";
    protected static final String GOTO_PARAMS_KEY = "gotokey";
    protected static final String GOTO_PARAMS_FROM = "from";
    protected static final String GOTO_PARAMS_OLD_FROM = "oldfrom";
    protected static final String GOTO_PARAMS_WEBSOURCE = "websource";
    protected static final String GOTO_PARAMS_CALLBACK = "callback";
    protected static final String GOTO_PARAMS_SOUCE_DATA = "sourcedata";


    @Override
    public void reportStar(Context context, String starId, String roomId) {
        FunctionChecker.unsupported("reportStar:" + starId + ":" + roomId);
    }

    @Override
    public void reportUser(Context context, String userId, String roomId) {
        FunctionChecker.unsupported("reportUser:" + userId + ":" + roomId);

    }

    @Override
    public void showNormalTip(String msg) {
        // Normal, warning and error tips all show the same short Toast through the app context, so
        // they look identical.
        Toast.makeText(AppContext.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void showNormalTip(int msgid) {
        // The int overloads resolve the string resource through the app context's getText before
        // showing it.
        Toast.makeText(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getText(msgid), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void showWarningTip(String msg) {
        Toast.makeText(AppContext.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showWarningTip(int msgid) {
        Toast.makeText(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getText(msgid), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void showErrorTip(String msg) {
        Toast.makeText(AppContext.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void showErrorTip(int msgid) {
        Toast.makeText(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getText(msgid), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void gotoFastCharge(Activity activity, String protocol, int walletType) {
        Toaster.show("TODO livesdk:gotoFastCharge");

    }

    @Override
    public void showFastRechargeDialog(Activity activity, String title, String content, int walletType) {
        // Unlike gotoFastCharge, this calls CommonHandler.showRecharge with the activity; title,
        // content and walletType are not passed on.
        CommonHandler.showRecharge(activity);
    }

    @Override
    public void setPayConfirm(boolean needConfirm) {
        Toaster.show("TODO livesdk:setPayConfirm");

    }

    @Override
    public String getChannel() {
        return MarketSourceReader.getChannel();
    }


    @Override
    public void uploadDeviceInfoForLive() {

    }

    @Override
    public HashMap<String, String> getGotoParam(String prm) {
        return gotoInfo2Map(prm);
    }

    @Override
    public String getMKUserAgent() {
        // Built as a fixed prefix, a slash and PelrovelKit's version name; for example, version
        // 2.3 gives the prefix followed by "/2.3".
        return "momoKit/" + PelrovelKit.getVersionName();
    }

    @Override
    public boolean checkInterceptActiity(Activity activity) {
        return false;
    }

    @Override
    public void needBlockService(final SyncResourceListener listener) {
        // Reports success immediately and synchronously on the caller's thread; a null listener is
        // ignored.
        if (listener != null) {
            listener.onSuccess();
        }
        return;
    }

    @Override
    public boolean isShowPayConfirm() {
        return false;
    }

    /**
     * Accepts either a JSON object or a bracketed, pipe-separated list and returns a map of goto
     * parameters. Any exception, such as a JSON parse error, makes the result null, while input in
     * neither format gives an empty map.
     */
    public static HashMap<String, String> gotoInfo2Map(String gotoInfo) {
        try {
            HashMap<String, String> map = new HashMap<>();
            if (PelrovelKit.isJson(gotoInfo)) {

                JSONObject mainObj = new JSONObject(gotoInfo);

                // If the object has no "m" member, optJSONObject yields null and the next line
                // throws, which the catch turns into a null result.
                JSONObject m = mainObj.optJSONObject("m");
                String title = m.optString("t", "");
                String gotoKey = m.optString("a", "");
                String prm = m.optString("prm", "");
                String gotolog = m.optString("a_id", "");

                // Of these top-level fields, only cb_url is stored, under the callback key.
                String cb_prm = mainObj.optString("cb_prm", "");
                String cb_path = mainObj.optString("cb_path", "");
                String cb_url = mainObj.optString("cb_url", "");

                map.put(GOTO_PARAMS_TITLE, title);
                map.put(GOTO_PARAMS_KEY, gotoKey);
                map.put(GOTO_PARAMS_PARAMS, prm);
                map.put(GOTO_PARAMS_GOTOLOG, gotolog);

                // websource always equals the params value, since optString with an empty default
                // never returns null.
                map.put(GOTO_PARAMS_WEBSOURCE, TextUtils.isEmpty(prm) ? "" : prm);
                map.put(GOTO_PARAMS_CALLBACK, cb_url);
            } else {
                // The pattern must match the whole string and needs at least two pipes inside
                // square brackets, e.g. "[Title|key|p]".
                Pattern p = Pattern.compile("\\[.*?\\|.*?\\|.*?\\]");
                Matcher m = p.matcher(gotoInfo);
                if (m.matches()) {
                    // Strips the brackets and splits on pipes. split drops trailing empty pieces,
                    // so "[T|k|]" yields two pieces and no params key. "[||]" yields no pieces at
                    // all, so infoArry[0] throws and the method returns null.
                    String[] infoArry = gotoInfo.substring(1, gotoInfo.length() - 1).split("\\|");
                    map.put(CommonBridgerImpl.GOTO_PARAMS_TITLE, infoArry[0]);
                    map.put(CommonBridgerImpl.GOTO_PARAMS_KEY, infoArry[1]);
                    if (infoArry.length > 2) {
                        map.put(CommonBridgerImpl.GOTO_PARAMS_PARAMS, infoArry[2]);
                    }
                    if (infoArry.length > 3) {
                        map.put(CommonBridgerImpl.GOTO_PARAMS_GOTOLOG, infoArry[3]);
                    }
                }
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

}
