/*
 * Executes a parsed goto map: launch asks shouldIntercept, then prepareBundle turns the key,
 * title, params and logs into Bundle extras chosen by the goto key, then buildIntent is asked for
 * an Intent to start. Two keys perform their action inside prepareBundle and stop the flow there.
 * buildIntent reports the key and bundle through FunctionChecker and returns null, so launch ends
 * with false after that report.
 */
package com.talvetra.momo.innergoto.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.eventcenter.event.StartLinkPanelEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.quickopenliveroom.QuickOpenLiveRoomHelper;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.gui.activities.replay.ReplayActivity;
import com.talvetra.pelrovel.livesdk.FunctionChecker;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转实际执行类
 */
@SuppressLint({"LogUse", "AsyncTask"})
public class GotoLogic extends GotoBase {

    // Bundle keys filled by the "url" case with params as the address and the map's title.
    public static final String KEY_WEBVIEW_URL = "webview_url";
    public static final String KEY_WEBVIEW_TITLE = "webview_title";

    public GotoLogic() {
    }

    public static boolean launch(Map<String, String> gotoMap, Context context) {

        String gotoType = gotoMap.get(KEY_GOTO_KEY);
        if (shouldIntercept(gotoMap, context)) {
            return true;
        }
        // 获取即将跳转携带的参数
        Pair<Boolean, Bundle> prepared = prepareBundle(gotoMap, context);
        // first is false when the map lacks gotokey, when a "url" goto has no address, or when the
        // key's action already ran inside prepareBundle.
        if (!prepared.first) {
            return false;
        }

        // 准备跳转
        Intent intent;
        intent = buildIntent(gotoType, context, prepared.second);
        // buildIntent as shown returns null, so this branch is skipped and launch returns false.
        if (intent != null) {
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    public static boolean shouldIntercept(Map<String, String> gotoMap, Context context) {
        return false;
    }


    // 把跳转参数放入Bundle；返回false时不再继续跳转
    private static Pair<Boolean, Bundle> prepareBundle(Map<String, String> gotoMap,
                                                      Context context) {

        Bundle bundle = new Bundle();


        // Maps from dispatch always carry gotokey, so this check matters only for direct callers
        // of launch.
        if (!gotoMap.containsKey(KEY_GOTO_KEY)) {
            return Pair.create(false, null);
        }

        String type = gotoMap.get(KEY_GOTO_KEY);
        String title = gotoMap.get(KEY_TITLE);
        String logs = gotoMap.get(KEY_LOGS);

        // A map with no params entry, such as one parsed from "[t|a|]", gets an empty bundle and
        // skips both the switch and recordSource; the three kliao keys continue with params null.
        if (!gotoMap.containsKey(KEY_PARAMS) && !isKliaoPage(type)) {
            return Pair.create(true, bundle);
        }

        String params = gotoMap.get(KEY_PARAMS);

        // A switch on a null String throws NullPointerException, which is possible if gotokey is
        // present but mapped to null.
        switch (type) {
            case "url":
                if (StringUtils.isEmpty((CharSequence) params)) {
                    return Pair.create(false, null);
                }
                bundle.putString(KEY_WEBVIEW_URL, params);
                bundle.putString(KEY_WEBVIEW_TITLE, title);
                break;
            // These keys add return_flag and fall through to goto_live_profile, which stores
            // params as room_id and logs as src, defaulting to "goto_src_empty".
            case "goto_live_return_index":
            case "goto_live_profilev2":
                bundle.putBoolean("return_flag", true);
                // 继续执行下一分支
            case "goto_live_profile":
                bundle.putString("room_id", params);
                bundle.putString("src",
                        TextUtils.isEmpty(logs) ? "goto_src_empty" : logs);
                break;
            case "goto_live_profile_back":
            case "goto_plive_profile_back":
                // params is JSON holding roomid and back_goto; if it fails to parse, those extras
                // are left out but src is still set.
                try {
                    if (!TextUtils.isEmpty(params)) {
                        JSONObject json = new JSONObject(params);
                        bundle.putString("room_id", json.optString("roomid"));
                        bundle.putString("KEY_BACK_GOTO", json.optString("back_goto"));
                    }
                } catch (JSONException ex) {
                }
                bundle.putString("src",
                        TextUtils.isEmpty(logs) ? "goto_src_empty" : logs);
                break;
            case "goto_search_recent":
            case "goto_live_mycover":
                // These keys store the room id under key_room_id, and key_src appears only when
                // logs is non-empty, with no default.
                bundle.putString("key_room_id", params);
                if (!TextUtils.isEmpty(logs)) {
                    bundle.putString("key_src", logs);
                }
                break;
            // Same fall-through pattern as the live keys above: return_flag first, then room_id
            // and src.
            case "goto_plive_return_index":
            case "goto_plive_profilev2":
                bundle.putBoolean("return_flag", true);
                // 继续执行下一分支
            case "goto_plive_profile":
                bundle.putString("room_id", params);
                bundle.putString("src",
                        TextUtils.isEmpty(logs) ? "goto_src_empty" : logs);
                break;
            // params is JSON holding roomid and momoid, with momoid stored as
            // finish_goto_user_profile_userid; the next case repeats this for
            // goto_obslive_fromnearby.
            case "goto_plive_fromnearby":
                try {
                    if (!TextUtils.isEmpty(params)) {
                        JSONObject json = new JSONObject(params);
                        String toMid = json.optString("momoid");
                        bundle.putString("room_id", json.optString("roomid"));
                        bundle.putString("finish_goto_user_profile_userid", toMid);
                    }
                } catch (JSONException ex) {
                }
                bundle.putString("src",
                        TextUtils.isEmpty(logs) ? "goto_src_empty" : logs);
                break;
            case "goto_obslive_fromnearby":
                try {
                    if (!TextUtils.isEmpty(params)) {
                        JSONObject json = new JSONObject(params);
                        String toMid = json.optString("momoid");
                        bundle.putString("room_id", json.optString("roomid"));
                        bundle.putString("finish_goto_user_profile_userid", toMid);
                    }
                } catch (JSONException ex) {
                }
                bundle.putString("src",
                        TextUtils.isEmpty(logs) ? "goto_src_empty" : logs);
                break;
            case "goto_group_apply":
                // params is either a JSON object with gid and text or a bare group id; any '{'
                // selects JSON parsing, and a parse failure leaves gid unset.
                if (params.contains("{")) {
                    JSONObject js;
                    try {
                        js = new JSONObject(params);
                        bundle.putString("gid", js.optString("gid"));
                        bundle.putString("text", js.optString("text"));
                    } catch (JSONException e) {
                    }
                } else {
                    bundle.putString("gid", params);
                }
                break;
            case "goto_playback_profile":
                // For replay, params is the room id and logs the video URL, each defaulting to the
                // empty string.
                String roomId = TextUtils.isEmpty(params) ? "" : params;
                String videoUrl = TextUtils.isEmpty(logs) ? "" : logs;
                bundle.putString(ReplayActivity.roomIdKey, roomId);    // 房间ID
                bundle.putString(ReplayActivity.videoUrlKey, videoUrl);
                break;
            case "goto_mylive_profile":
                String mRoomId = TextUtils.isEmpty(params) ? "" : params;
                String src = TextUtils.isEmpty(logs) ? "goto_src_empty" : logs;
                bundle.putString("room_id", mRoomId);
                bundle.putString("src", src);
                break;
            case "goto_gamegroup":
                bundle.putString("name", title);
                bundle.putString("appid", params);
                break;
            case "goto_register":
                try {
                    // A params value that is not JSON throws JSONException here, and the three
                    // register fields are left out of the bundle.
                    JSONObject _json_ = new JSONObject(params);
                    bundle.putString("username", _json_.optString("username"));
                    bundle.putString("verify_code", _json_.optString("verify_code"));
                    bundle.putString("uid", _json_.optString("uid"));
                } catch (JSONException e) {
                }
                break;
            // These two keys act right here, opening the live room through QuickOpenLiveRoomHelper
            // or dispatching StartLinkPanelEvent, and return false so launch builds no intent and
            // itself returns false.
            case "goto_live_room":
                QuickOpenLiveRoomHelper.handleQuickOpenLiveRoomAction(context, type,
                        TextUtils.isEmpty(params) ? "" : params,
                        TextUtils.isEmpty(logs) ? "goto_src_empty" : logs);
                return Pair.create(false, null);
            case "goto_show_start_link_panel":
                NotifyDispatcher.dispatch(new StartLinkPanelEvent());
                return Pair.create(false, null);
            default:
                break;
        }
        // Reached by every case that breaks out of the switch, including unknown keys, which keep
        // an empty bundle.
        SourceLogic.recordSource(context, gotoMap, bundle);
        return Pair.create(true, bundle);
    }

    // Names the three keys let into the switch without a params entry; none has its own case, so
    // they reach default and recordSource.
    private static boolean isKliaoPage(String type) {
        return TextUtils.equals("goto_kliao_single_home", type)
                || TextUtils.equals("goto_kliao_square_my", type)
                || TextUtils.equals("goto_kliao_square_home", type);
    }

    /**
     * 上报当前不支持的跳转
     *
     * @return 始终返回null，不进行跳转
     */
    private static Intent buildIntent(String gotoType, Context context, Bundle b) {

        Intent intent = new Intent();
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an Application.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The report joins "Func_Goto_", the goto key, "_" and Bundle.toString(), so the extras
        // prepared above appear in it.
        FunctionChecker.notifyAppNoSupport("Func_Goto_" + gotoType + "_" + b.toString());
        return null;
    }
}
