/*
 * Holds share parameters parsed from a JSON string. The JSON constructor copies url, text, pic,
 * callback and title with optString, which yields an empty string for a missing key. It keeps
 * "resource" as JSON text. Any exception is swallowed, leaving the fields that were set before it.
 */
package com.talvetra.liveaid.foundation.util;

import org.json.JSONObject;

public class WebShareParams {
    public String shareType;
    public String url;
    public String text;
    public String picUrl;
    public String title;
    public String callbackName;
    public String extraData;
    public String resourceJson;

    public WebShareParams(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.url = jsonObject.optString("url");
            this.text = jsonObject.optString("text");
            this.picUrl = jsonObject.optString("pic");
            this.callbackName = jsonObject.optString("callback");
            this.title = jsonObject.optString("title");
            // If "resource" is present but not an object, optJSONObject gives null, and the
            // toString call throws into the empty catch.
            if (jsonObject.has("resource")) {
                this.resourceJson = jsonObject.optJSONObject("resource").toString();
            }
        } catch (Exception e) {

        }
    }

    public WebShareParams() {
    }
}
