/*
 * Parses a goto anchor into type, action and params, plus an action id and callback fields for the
 * JSON form. Callers use parse and then the getters. A JSON anchor is read from an inner "m"
 * object and from top-level callback keys. Any other anchor must be a bracketed
 * "[type|action|params]" text, which is split on its bars; an anchor of neither form leaves every
 * field empty.
 */
package com.talvetra.pelrovel.foundation.util;

import android.text.TextUtils;

import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.CommonBridger;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GotoParser {
    protected static final String logKey = "logs";
    private static Log4Android logger = new Log4Android("PelroVelGotoParser");
    String type = "";
    String action = "";
    String params = "";
    String actionId = "";
    String callbackParams = "";
    String callbackPath = "";
    String callbackUrl = "";

    private GotoParser(String anchor) {
        if (PelrovelKit.isValidJson(anchor)) {
            try {
                JSONObject j = new JSONObject(anchor);
                // A missing "m" object makes the next read throw. The catch below logs it, and
                // every field keeps its empty default.
                JSONObject m = j.optJSONObject("m");
                this.type = m.optString("t", "");
                this.action = m.optString("a", "");
                this.params = m.optString("prm", "");
                this.actionId = m.optString("a_id", "");
                this.callbackParams = "";
                // cb_prm is kept as JSON text only when it holds an object; a string or number
                // under that key leaves callbackParams empty.
                if (j.optJSONObject("cb_prm") != null) {
                    this.callbackParams = j.optJSONObject("cb_prm").toString();
                }
                this.callbackPath = j.optString("cb_path", "");
                this.callbackUrl = j.optString("cb_url", "");
            } catch (Throwable th) {
                logger.error(th);
            }
        } else if (Pattern.compile("\\[.*?\\|.*?\\|.*?\\]").matcher(anchor).matches()) {
            // For "[live|open|123]" the pieces are live, open and 123. Extra bars keep only the
            // third piece as params. "[a|b|]" gives two pieces because split drops trailing empty
            // strings, so the check below empties all fields.
            String[] cuts = anchor.substring(1, anchor.length() - 1).split("\\|");
            if (cuts.length < 3) {
                this.type = "";
                this.action = "";
                this.params = "";
                return;
            }
            this.type = cuts[0];
            this.action = cuts[1];
            this.params = cuts[2];
        }
    }

    public static GotoParser parse(String anchor) {
        return new GotoParser(anchor);
    }

    public String getType() {
        return this.type;
    }

    public String getAction() {
        return this.action;
    }

    public String getParams() {
        return this.params;
    }

    /**
     * Same as getParams.
     */
    public String getParam() {
        return params;
    }

    /**
     * For the live room actions the params are the room id.
     */
    public String getRoomId() {
        return params;
    }

    public String getActionId() {
        return this.actionId;
    }

    public String getCallbackParams() {
        return this.callbackParams;
    }

    public String getCallbackPath() {
        return this.callbackPath;
    }

    public String getCallbackUrl() {
        return this.callbackUrl;
    }

    public HashMap<String, String> getGotoParam2(String goto_obj) {
        return BridgeManager.obtianBridger(CommonBridger.class).getGotoParam(goto_obj);
    }

    public String getLogSource(String go) {
        // A missing or empty "logs" entry falls back to the marker goto_src_empty, so callers
        // never get an empty source.
        String logSource = (String) getGotoParam2(go).get(logKey);
        if (TextUtils.isEmpty(logSource)) {
            return "goto_src_empty";
        }
        return logSource;
    }
}
