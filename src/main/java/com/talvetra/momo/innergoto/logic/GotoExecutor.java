/*
 * Turns a goto string into a key map and launches it: execute unpacks an ActionParamBuilder into
 * dispatch, which calls parseGotoUrl, checks the goto key, merges caller parameters and tracking
 * fields, then hands the map to GotoLogic.launch. Two input forms are read: a JSON object holding
 * an "m" object, or a bracketed "[title|key|params|logs]" string. Exceptions along this chain
 * become a false result.
 */
package com.talvetra.momo.innergoto.logic;

import android.content.Context;
import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.momo.innergoto.callback.GotoCallback;
import com.talvetra.momo.innergoto.constant.GotoType;
import com.talvetra.momo.innergoto.helper.ActionParamBuilder;
import com.talvetra.momo.innergoto.helper.GotoTypeHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GotoExecutor extends GotoBase {

    public static boolean execute(ActionParamBuilder requestParams) {

        // Any exception thrown while parsing or inside GotoLogic.launch is caught here, so callers
        // only see true or false.
        try {
            return dispatch(requestParams.getGotoParam(), requestParams.getContext(),
                    requestParams.getCallback(), requestParams.getFrom(), requestParams.getFromEx(),
                    requestParams.getData(), requestParams.getSource(),
                    requestParams.getParamMap());
        } catch (Exception e) {
            return false;
        }

    }


    private static boolean dispatch(String gotoParam, Context context,
                                    GotoCallback cb,
                                    String from, String fromEx, String data, int source,
                                    Map<String, String> paramMap) {

        // 解析传过来的参数
        HashMap<String, String> gotoMap = parseGotoUrl(gotoParam);
        // parseGotoUrl returns null only after an exception; a string that is neither JSON nor
        // bracketed yields an empty map, which the empty-key check below rejects.
        if (gotoMap == null) {
            return false;
        }

        String params = gotoMap.get(KEY_PARAMS);

        // 这里获取跳转的入口。可能是webview，可能是其他，但是这里无法预知。需要处理
        String gotoKey = gotoMap.get(KEY_GOTO_KEY);
        // 目前来讲，如果操作类型字段为空，则直接返回失败
        if (TextUtils.isEmpty(gotoKey)) {
            return false;
        }


        // 开始跳转
        GotoType gotoType = GotoTypeHelper.parseType(gotoKey);
        // Only Normal goes on; keys "post", "goto_deeplink" and "goto_alert" fall to default and
        // give false.
        switch (gotoType) {
            case Normal:
                // Caller entries are merged after parsing, so a paramMap key such as "params" or
                // "gotokey" overrides the parsed value.
                if (paramMap != null) {
                    gotoMap.putAll(paramMap);
                }
                // The tracking fields are written last and unconditionally, so they replace
                // same-named paramMap entries and may be stored as null.
                gotoMap.put(KEY_FROM, from);
                gotoMap.put(KEY_OLD_FROM, fromEx);
                gotoMap.put(KEY_SOURCE_DATA, data);
                return GotoLogic.launch(gotoMap, context);

            default:
                break;

        }

        return false;

    }

    /**
     * 解析json内容或"[标题|类型|参数]"格式的内容
     *
     * @param gotoStr - 需要解析的字符串
     * @return - 解析完后的集合。如果解析失败，返回null
     */
    public static HashMap<String, String> parseGotoUrl(String gotoStr) {

        try {

            HashMap<String, String> gotoMap = new HashMap<>();

            // In JSON form the title, key, params and logs come from the "m" object's t, a, prm
            // and a_id, and the callback from top-level "cb_url"; without "m", optJSONObject gives
            // null and the resulting NullPointerException is caught to return null.
            if(PelrovelKit.isValidJson(gotoStr)) {

                JSONObject gotoJson = new JSONObject(gotoStr);
                JSONObject mObject = gotoJson.optJSONObject("m");
                String title = mObject.optString("t", "");
                String gotoKey = mObject.optString("a", "");
                String params = mObject.optString("prm", "");
                String logs = mObject.optString("a_id", "");

                String callbackPrm = gotoJson.optString("cb_prm", "");
                String callbackPath = gotoJson.optString("cb_path", "");
                String callback = gotoJson.optString("cb_url", "");

                gotoMap.put(KEY_TITLE, title);
                gotoMap.put(KEY_GOTO_KEY, gotoKey);
                gotoMap.put(KEY_PARAMS, params);
                gotoMap.put(KEY_LOGS, logs);
                gotoMap.put(KEY_WEB_SOURCE, TextUtils.isEmpty(params) ? "" : params);
                gotoMap.put(KEY_CALLBACK, callback);
            } else {
                Pattern pt = Pattern.compile("\\[.*?\\|.*?\\|.*?\\]");
                Matcher matcher = pt.matcher(gotoStr);
                if (!matcher.matches()) {
                    return gotoMap;
                }

                String splitStr = gotoStr.substring(1, gotoStr.length() - 1);//去掉"["和"]"；
                // split drops trailing empty pieces, so "[t|a|]" yields two parts and no params
                // entry; a fourth part, as in "[t|a|p|l]", becomes logs.
                String[] str = splitStr.split("\\|");
                gotoMap.put(KEY_TITLE, str[0]);
                gotoMap.put(KEY_GOTO_KEY, str[1]);
                if (str.length > 2) {
                    gotoMap.put(KEY_PARAMS, str[2]);
                }
                if (str.length > 3) {
                    gotoMap.put(KEY_LOGS, str[3]);
                }
            }



            return gotoMap;
        } catch (Exception e) {
            return null;
        }

    }

    private static boolean isNotEmpty(String objectStr) {
        return !TextUtils.isEmpty(objectStr);
    }


}
