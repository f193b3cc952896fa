/*
 * Declares void launch methods that take the Context to start from plus string identifiers such as
 * room, show and user ids, with source and extra strings on several of them. None returns a value,
 * so a caller cannot learn from the call itself whether anything opened.
 */
package com.talvetra.pelrovel.bridge;

import android.app.Activity;
import android.content.Context;

import com.talvetra.pelrovel.gui.activities.live.music.MusicOperationActivity;

/**
 * Navigation entry points. BridgeManager.obtianBridger resolves this to
 * com.talvetra.pelrovel.bridge.impl.ActivityDispatcherBridgerImpl, which needs a public no-argument
 * constructor.
 */
public interface ActivityDispatcherBridger {

    void startAnchorEndGuideActivity(Context context, String roomId, String showId, String source, boolean isPublish, String extra);

    void startHomeActivity(Context context);

    void startImageBrowserFileActivity(Context context, String filePath);

    void startImageBrowserUrlActivity(Context context, String url);

    void startLiveSettingActivity(Context context);

    void startMusicActivity(Context context, String roomId, String showId);

    void startMusicManagerActivity(Context context);

    void startMusicOperationActivity(Context context, MusicOperationActivity.Data data);

    /**
     * Unlike startWebviewActivityForResult, this pairs its requestCode with a plain Context, so a
     * reply can be matched by that code in onActivityResult only if the Context passed is an
     * Activity.
     */
    void startMusicPickerActivity(Context context, int requestCode);

    void startMusicScanActivity(Context context, String roomId, String showId);

    void startPhoneLiveActivity(Context context, String roomId, String source);

    void startPublishFeedActivity(Context context, String content, String imagePath, long duration, boolean isVideo, String source, String extra);

    void startRechargeActivity(Context context);

    void startUserProfileActivity(Context context, String userId, String source);

    void startWebviewActivity(Context context, String url);

    /**
     * Takes an Activity because Android delivers the outcome to that Activity's onActivityResult,
     * matched by requestCode.
     */
    void startWebviewActivityForResult(Activity activity, String url, int requestCode);
}
