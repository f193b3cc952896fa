/*
 * Routes screen-opening requests. The two startPhoneLiveActivity overloads build an explicit
 * Intent for PhoneLiveActivity and start it. startRechargeActivity hands a JSON entity for the
 * current account to the business manager. Every other method only reports its feature tag as
 * unsupported through FunctionChecker. No state is kept between calls, and recharge requires a
 * logged-in user; without one, a NeedLoginEvent is dispatched instead.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvetra.account.AccountManager;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.bridge.ActivityDispatcherBridger;
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.gui.activities.live.PhoneLiveActivity;
import com.talvetra.pelrovel.gui.activities.live.music.MusicOperationActivity;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.talvetra.pelrovel.livesdk.facade.business.BusinessConstants;
import com.talvetra.pelrovel.livesdk.facade.business.PelrovelBusinessManager;

public class ActivityDispatcherBridgerImpl implements ActivityDispatcherBridger {

    @Override
    public void startPhoneLiveActivity(Context context, String roomId, String liveType) {
        Intent intent = new Intent(context, PhoneLiveActivity.class);
        // room_id is put only for a non-empty roomId, so a null or empty id leaves the extra
        // absent rather than empty; src is put unconditionally and may be null.
        if (!StringUtils.isEmpty(roomId)) {
            intent.putExtra("room_id", roomId);
        }
        intent.putExtra("src", liveType);
        // room_type is always 0 when the activity is launched from this dispatcher.
        intent.putExtra("room_type", 0);
        // NEW_TASK is needed because context may be a non-Activity context such as the
        // application, and starting an activity from one without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startPhoneLiveActivity(Context context, String roomId, String liveType, boolean reInit) {
        Intent intent = new Intent(context, PhoneLiveActivity.class);
        if (!StringUtils.isEmpty(roomId)) {
            intent.putExtra("room_id", roomId);
        }
        intent.putExtra("src", liveType);
        intent.putExtra("room_type", 0);
        // This overload builds the same intent as the three-argument overload and adds only the
        // boolean re_init extra.
        intent.putExtra("re_init", reInit);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startHomeActivity(Context context) {
        // Starts nothing; like the other reportUnsupported methods, it ignores the context
        // argument.
        FunctionChecker.reportUnsupported("Home");
    }

    @Override
    public void startRechargeActivity(Context context) {
        // Without a login, a NeedLoginEvent with empty text is dispatched and the method stops;
        // the subscriber in AppManagerBridgerImpl reacts to that event by starting a login flow.
        if (!SimpleUser.isLoggedIn()) {
            NotifyDispatcher.dispatch(new NeedLoginEvent(""));
            return;
        }
        BusinessConstants.Recharge.CallBackDataEntity entity =
                new BusinessConstants.Recharge.CallBackDataEntity(AccountManager.getInstance().getCurrentAccount());
        // The entity is serialized to JSON and handled under the recharge / do_recharge keys; the
        // returned string is ignored.
        PelrovelBusinessManager.getInstance().handle("recharge", "do_recharge", entity.toJson());
    }

    @Override
    public void startUserProfileActivity(Context context, String momoId, String session) {
        // The tag embeds the argument, so a momoId of 123 yields USER:123; session is ignored.
        FunctionChecker.reportUnsupported("USER:" + momoId);
    }

    @Override
    public void startMusicActivity(Context context, String appId, String pad) {
        FunctionChecker.reportUnsupported("MUSIC:" + appId);
    }

    @Override
    public void startMusicScanActivity(Context context, String hid, String src) {
        FunctionChecker.reportUnsupported("MUSIC_SCAN:" + hid);
    }

    @Override
    public void startMusicOperationActivity(Context context, MusicOperationActivity.Data data) {
        FunctionChecker.reportUnsupported("MUSIC:OPERATION");
    }

    @Override
    public void startMusicManagerActivity(Context context) {
        FunctionChecker.reportUnsupported("MUSIC:MANAGER");
    }

    @Override
    public void startMusicPickerActivity(Context context, int type) {
        FunctionChecker.reportUnsupported("MUSIC:PICKER");
    }

    @Override
    public void startWebviewActivity(Context context, String url) {
        // The tag is built by string concatenation, so a null url gives WEBVIEW:null rather than
        // throwing.
        FunctionChecker.reportUnsupported("WEBVIEW:" + url);
    }

    @Override
    public void startWebviewActivityForResult(Activity activity, String url, int requestCode) {
        FunctionChecker.reportUnsupported("WEBVIEW:" + url);
    }

    @Override
    public void startAnchorEndGuideActivity(Context context, String liveId, String momoid, String avatar, boolean isMe, String guideType) {
        FunctionChecker.reportUnsupported("AnchorEndGuide:" + liveId);
    }

    @Override
    public void startLiveSettingActivity(Context context) {
        FunctionChecker.reportUnsupported("LiveSetting");
    }

    @Override
    public void startImageBrowserUrlActivity(Context context, String url) {
        FunctionChecker.reportUnsupported("ImageBrowser:" + url);
    }

    @Override
    public void startImageBrowserFileActivity(Context context, String path) {
        FunctionChecker.reportUnsupported("ImageBrowser:" + path);
    }

    @Override
    public void startPublishFeedActivity(Context context, String eventCode, String title, long beginLimitTs, boolean isFans, String components, String defaultTopic) {
        FunctionChecker.reportUnsupported("PublishFeed:" + components);
    }

}
