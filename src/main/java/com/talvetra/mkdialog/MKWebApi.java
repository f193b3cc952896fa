/*
 * Lazily created singleton HTTP client. Its getWebSession() posts to the token transfer endpoint
 * under the v1 base path and turns the response's data array into cookie values.
 */
package com.talvetra.mkdialog;

import com.talvetra.momo.util.jni.Codec;
import com.talvetra.util.HttpClient;

import talvetra.com.mklibrary.core.api.CookieValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MKWebApi extends HttpClient {


    private static MKWebApi instance = null;

    public static MKWebApi getInstance() {
        if (instance == null) {
            instance = new MKWebApi();
        }
        return instance;
    }

    private MKWebApi() {
    }


    public static String getV1() {
        return Codec.aaa() + "/v1";
    }


    /**
     * Entries that CookieValue.fromJson turns into null are skipped. Any failure from doPost or
     * the JSON parsing, such as a missing data array, is thrown to the caller.
     */
    public ArrayList<CookieValue> getWebSession() throws Exception {
        JSONObject jsonObject = new JSONObject(doPost(getV1() + "/account/token/transfer", null, null));
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        ArrayList<CookieValue> cookies = new ArrayList<CookieValue>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject token = jsonArray.getJSONObject(i);
            CookieValue cookieValue = CookieValue.fromJson(token);
            if (cookieValue != null) {
                cookies.add(cookieValue);
            }
        }
        return cookies;
    }
}
