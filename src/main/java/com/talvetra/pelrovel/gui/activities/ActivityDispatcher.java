/*
 * Opens the app's screens from static methods and keeps no state of its own. Live-room, radio,
 * replay and playback screens are started directly: each launcher builds an Intent with the room
 * id, source tags and beans serialized to JSON by Gson. Every other screen is opened through the
 * ActivityDispatcherBridger that BridgeManager returns. openUrlForResult first pulls a URL out of
 * either a JSON target or a bracketed target, then opens it through the bridger. The goto, preview
 * and show methods only forward to the start methods.
 */
package com.talvetra.pelrovel.gui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.RadioProfile;
import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.api.beans.RoomPSettings;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.bridge.ActivityDispatcherBridger;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.gui.activities.live.PhoneLiveActivity;
import com.talvetra.pelrovel.gui.activities.live.music.MusicOperationActivity;
import com.talvetra.pelrovel.gui.activities.playback.PlaybackActivity;
import com.talvetra.pelrovel.gui.activities.radiolive.RadioLiveActivity;
import com.talvetra.pelrovel.gui.activities.replay.ReplayActivity;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class ActivityDispatcher {
    public static final String REMOTE_ID = "remote_id";
    public static final String TITLE = "title";
    /**
     * Extra key under which the live launchers store the Gson JSON of their profile bean; Gson
     * writes the text null when the bean is null.
     */
    public static final String PROFILE = "profile";
    public static final String FROM = "from";

    /**
     * Bridged launchers like this one build no intent here: they ask BridgeManager for the
     * ActivityDispatcherBridger implementation and pass their arguments on unchanged, so that
     * implementation decides which screen opens and with which extras.
     */
    public static void startPhoneLive(Context context, String recentId, String src) {
        BridgeManager.obtianBridger(ActivityDispatcherBridger.class).startPhoneLiveActivity(context, recentId, src);
    }

    public static void startPhoneLiveWithProfile(Context context, String recentId, BaseApiBean profile, String src, String from) {
        // The direct launchers share one layout: the room id goes under room_id, the source tags
        // under src and origin_src, and a room_type number is added. The three phone-live variants
        // differ only in that number (0 here, 1 for the quick and room-profile variants) and in
        // whether a profile is attached.
        Intent intent = new Intent(context, PhoneLiveActivity.class);
        intent.putExtra("room_id", recentId);
        intent.putExtra(PROFILE, new Gson().toJson(profile));
        intent.putExtra("src", src);
        intent.putExtra("origin_src", from);
        intent.putExtra("room_type", 0);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context such as the application
        // context; Android refuses such a launch without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startQuickPhoneLive(Context context, String recentId, String src) {
        Intent intent = new Intent(context, PhoneLiveActivity.class);
        intent.putExtra("room_id", recentId);
        intent.putExtra("src", src);
        intent.putExtra("room_type", 1);
        // The quick variant sends no PROFILE extra, so the screen receives room_type 1 without a
        // profile; the flag key is spelled is_qucikopen.
        intent.putExtra("is_qucikopen", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startPhoneLiveWithRoomProfile(Context context, String recentId, RoomPProfile profile, String src, String originSrc) {
        Intent intent = new Intent(context, PhoneLiveActivity.class);
        intent.putExtra("room_id", recentId);
        intent.putExtra(PROFILE, new Gson().toJson(profile));
        intent.putExtra("src", src);
        intent.putExtra("origin_src", originSrc);
        intent.putExtra("room_type", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startRadioLiveWithProfile(Context context, String recentId, BaseApiBean profile, String src, String from) {
        Intent intent = new Intent(context, RadioLiveActivity.class);
        intent.putExtra("room_id", recentId);
        intent.putExtra(PROFILE, new Gson().toJson(profile));
        intent.putExtra("src", src);
        intent.putExtra("origin_src", from);
        intent.putExtra("room_type", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startRadioLiveWithDelivery(Context context, String recentId, RoomProfile.DataEntity dataEntity, RoomProfileLink.DataEntity profileLink, long liveStartTime, RoomSettings.DataEntity roomSetting, ProductListItem productListItem, boolean isCoverChange, int fromCover) {
        Intent intent = new Intent(context, RadioLiveActivity.class);
        intent.putExtra("room_id", recentId);
        // Each loose entity is wrapped in a fresh container bean through setData, so the extra
        // holds the container's JSON rather than the bare entity; productListItem is the one value
        // serialized as passed.
        RoomPProfile roomPProfile = new RoomPProfile();
        roomPProfile.setData(dataEntity);
        intent.putExtra(PROFILE, new Gson().toJson(roomPProfile));
        RoomProfileLink roomProfileLink = new RoomProfileLink();
        roomProfileLink.setData(profileLink);
        // Narrowing the long to int keeps only its low 32 bits; for example, 4294967297 becomes 1.
        roomProfileLink.setTimesec((int) liveStartTime);
        intent.putExtra("profileLink", new Gson().toJson(roomProfileLink));
        RoomPSettings roomSettings = new RoomPSettings();
        roomSettings.setData(roomSetting);
        intent.putExtra("roomSettings", new Gson().toJson(roomSettings));
        intent.putExtra("productListItem", new Gson().toJson(productListItem));
        // The int fromCover goes under the key toRaidoDelivery, while the boolean isCoverChange
        // goes under hasChangeCover.
        intent.putExtra("toRaidoDelivery", fromCover);
        intent.putExtra("hasChangeCover", isCoverChange);
        // src is fixed here whatever the caller holds; startRadioLive uses the same constant.
        intent.putExtra("src", "m40000");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startRadioLive(Context context, String recentId, RadioProfile profile) {
        Intent intent = new Intent(context, RadioLiveActivity.class);
        intent.putExtra("room_id", recentId);
        // Unlike the other radio launchers, this one puts the profile under radio_profile rather
        // than PROFILE and sets no origin_src or room_type.
        intent.putExtra("radio_profile", new Gson().toJson(profile));
        intent.putExtra("src", "m40000");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startRadioLiveNoAnim(Context context, String recentId, RoomPProfile profile, String src, String from) {
        Intent intent = new Intent(context, RadioLiveActivity.class);
        intent.putExtra("room_id", recentId);
        intent.putExtra(PROFILE, new Gson().toJson(profile));
        intent.putExtra("src", src);
        intent.putExtra("origin_src", from);
        // Apart from the profile type, is_show_anim set to false and the missing room_type are the
        // only differences from startRadioLiveWithProfile.
        intent.putExtra("is_show_anim", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startRadioLiveWithBackTarget(Context context, String recentId, RoomPProfile profile, String src, String from, String backTarget) {
        Intent intent = new Intent(context, RadioLiveActivity.class);
        intent.putExtra("room_id", recentId);
        intent.putExtra(PROFILE, new Gson().toJson(profile));
        intent.putExtra("src", src);
        intent.putExtra("origin_src", from);
        intent.putExtra("is_show_anim", false);
        // Adds KEY_BACK_GOTO on top of the no-animation extras; a null backTarget is still put, as
        // a null string extra.
        intent.putExtra("KEY_BACK_GOTO", backTarget);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startHome(Context context) {
        BridgeManager.obtianBridger(ActivityDispatcherBridger.class).startHomeActivity(context);
    }

    public static void startRecharge(Context context) {
        BridgeManager.obtianBridger(ActivityDispatcherBridger.class).startRechargeActivity(context);
    }

    public static void startUserProfile(Context context, String remoteId, String title) {
        BridgeManager.obtianBridger(ActivityDispatcherBridger.class).startUserProfileActivity(context, remoteId, title);
    }

    public static void startMusic(Context context, String musicID, String remoteId) {
        BridgeManager.obtianBridger(ActivityDispatcherBridger.class).startMusicActivity(context, musicID, remoteId);
    }

    public static void startMusicScan(Context context, String scanID, String remoteId) {
        BridgeManager.obtianBridger(ActivityDispatcherBridger.class).startMusicScanActivity(context, scanID, remoteId);
    }

    public static void startMusicOperation(Context context, MusicOperationActivity.Data data) {
        BridgeManager.obtianBridger(ActivityDispatcherBridger.class).startMusicOperationActivity(context, data);
    }

    public static void startMusicManager(Context context) {
        BridgeManager.obtianBridger(ActivityDispatcherBridger.class).startMusicManagerActivity(context);
    }

    public static void startMusicPicker(Context context, int count) {
        BridgeManager.obtianBridger(ActivityDispatcherBridger.class).startMusicPickerActivity(context, count);
    }

    public static void startWebview(Context context, String url) {
        BridgeManager.obtianBridger(ActivityDispatcherBridger.class).startWebviewActivity(context, url);
    }

    /**
     * Picks the parser by the target's form: JSON text goes to parseProtocolParam and anything
     * else goes to parseBracketTarget. Both return an empty string when they cannot extract a
     * value.
     */
    public static void openUrlForResult(Activity activity, String target, int requestCode) {
        String url;
        if (PelrovelKit.isJsonString(target)) {
            url = parseProtocolParam(target);
        } else {
            url = parseBracketTarget(target);
        }
        // An empty url launches nothing, so onActivityResult never fires for this requestCode.
        if (!StringUtils.isEmpty((CharSequence) url)) {
            BridgeManager.obtianBridger(ActivityDispatcherBridger.class).startWebviewActivityForResult(activity, url, requestCode);
        }
    }

    public static void startAnchorEndGuide(Context context, String recentId, String showId, String src, boolean ismLive, String target) {
        BridgeManager.obtianBridger(ActivityDispatcherBridger.class).startAnchorEndGuideActivity(context, recentId, showId, src, ismLive, target);
    }

    public static void startLiveSetting(Context context) {
        BridgeManager.obtianBridger(ActivityDispatcherBridger.class).startLiveSettingActivity(context);
    }

    public static void startImageBrowserUrl(Context context, String url) {
        BridgeManager.obtianBridger(ActivityDispatcherBridger.class).startImageBrowserUrlActivity(context, url);
    }

    public static void startImageBrowserFile(Context context, String url) {
        BridgeManager.obtianBridger(ActivityDispatcherBridger.class).startImageBrowserFileActivity(context, url);
    }

    public static void startPublishFeed(Context context, String feedType, String src, long actionType, boolean isFromCompetition, String competitionId, String roomId) {
        BridgeManager.obtianBridger(ActivityDispatcherBridger.class).startPublishFeedActivity(context, feedType, src, actionType, isFromCompetition, competitionId, roomId);
    }

    /**
     * Returns the prm string of the nested m object; for {"m":{"prm":"x"}} it returns x. If m is
     * missing, mObj is null and the next call throws; the catch turns that into an empty result,
     * as it does for unparsable JSON.
     */
    private static String parseProtocolParam(String target) {
        String t, a, prm, a_id;
        try {
            JSONObject jsonObject = new JSONObject(target);
            JSONObject mObj = jsonObject.optJSONObject("m");
            t = mObj.optString("t", "");
            a = mObj.optString("a", "");
            prm = mObj.optString("prm", "");
            a_id = mObj.optString("a_id", "");
            return prm;
        } catch (Throwable e) {

        }
        return "";
    }

    private static String parseBracketTarget(String target) {
        // Expects the form "[x|y|z]" and returns the third field
        String pattern = "\\[.*?\\|.*?\\|.*?\\]";
        boolean isMatch = Pattern.matches(pattern, target);
        if (isMatch) {
            // Strips the brackets and splits on '|': [a|b|c] gives a, b, c and returns c, and
            // [a|b|c|d] also returns c. String.split drops trailing empty fields, so [a|b|] yields
            // only two fields and falls through to the empty result.
            String[] strsplit = target.substring(1, target.length() - 1).split("\\|");
            if (strsplit.length >= 3) {
                return strsplit[2];
            }
        }
        return "";
    }

    public static void startReplay(Context context, String recordId, String roomId) {
        // Neither this method nor startPlayback adds FLAG_ACTIVITY_NEW_TASK, so both need an
        // Activity context.
        Intent intent = new Intent(context, ReplayActivity.class);
        intent.putExtra(ReplayActivity.roomIdKey, recordId);
        intent.putExtra(ReplayActivity.videoUrlKey, roomId);
        context.startActivity(intent);
    }

    public static void startPlayback(Context context, String recentId, String recordId) {
        // PlaybackActivity builds the intent itself, so that class owns the keys of its extras.
        Intent intent = PlaybackActivity.createIntent(context, recentId, recordId);
        context.startActivity(intent);
    }

    /**
     * The aliases from here down forward to a start method with the same arguments in the same
     * order; gotoRadioLive, for example, behaves exactly like startRadioLive.
     */
    public static void gotoLiveRoom(Context context, String roomId, String src) {
        startPhoneLive(context, roomId, src);
    }

    public static void gotoRadioLive(Context context, String roomId, RadioProfile profile) {
        startRadioLive(context, roomId, profile);
    }

    public static void gotoLiveEnd(Context context, String roomId, String showId, String cover, boolean isLive, String target) {
        startAnchorEndGuide(context, roomId, showId, cover, isLive, target);
    }

    public static void gotoMusicManager(Context context) {
        startMusicManager(context);
    }

    public static void showImagePreview(Context context, String url) {
        startImageBrowserUrl(context, url);
    }

    public static void previewImage(Context context, String url) {
        startImageBrowserUrl(context, url);
    }

    public static void previewLocalImage(Context context, String path) {
        startImageBrowserFile(context, path);
    }

    public static void startPublishVideoFeed(Context context, String videoPath, String thumbPath, long duration, boolean isFromCompetition, String roomId, String extraId) {
        startPublishFeed(context, videoPath, thumbPath, duration, isFromCompetition, roomId, extraId);
    }
}
