/*
 * Static entry points that open app screens without depending on their activity classes. Each
 * method looks up the AidActivityDispatcherBridger implementation through BridgeManager on every
 * call. It then forwards its context and any arguments to the matching start method.
 */
package com.talvetra.liveaid.ui;

import android.content.Context;

import com.talvetra.pelrovel.bridge.AidActivityDispatcherBridger;
import com.talvetra.pelrovel.bridge.BridgeManager;

public class ActivityDispatcher {

    /**
     * checkProtocol is passed through unchanged; how it is used is up to the bridger.
     */
    public static void openHome(Context context, boolean checkProtocol) {
        BridgeManager.obtianBridger(AidActivityDispatcherBridger.class).startHomeActivity(context, checkProtocol);
    }

    /**
     * Takes a url, while openLocalWebview takes a uri; both pass the title through unchanged.
     */
    public static void openWebview(Context context, String url, String title) {
        BridgeManager.obtianBridger(AidActivityDispatcherBridger.class).startWebviewActivity(context, url, title);
    }

    public static void openLocalWebview(Context context, String uri, String title) {
        BridgeManager.obtianBridger(AidActivityDispatcherBridger.class).startLocalWebviewActivity(context, uri, title);
    }

    public static void openPrivacy(Context context) {
        // Takes only a context, the same one-argument form used by openMultiple, openScreen,
        // openScreenRecord, openCommunity, openChooseLiveType and openGameConfig.
        BridgeManager.obtianBridger(AidActivityDispatcherBridger.class).startPrivacyActivity(context);
    }

    public static void openMultiple(Context context) {
        BridgeManager.obtianBridger(AidActivityDispatcherBridger.class).startMultipleActivity(context);
    }

    public static void openScreen(Context context) {
        BridgeManager.obtianBridger(AidActivityDispatcherBridger.class).startScreenActivity(context);
    }

    public static void openScreenRecord(Context context) {
        BridgeManager.obtianBridger(AidActivityDispatcherBridger.class).startScreenRecordActivity(context);
    }

    public static void openCommunity(Context context) {
        BridgeManager.obtianBridger(AidActivityDispatcherBridger.class).startCommunityActivity(context);
    }
    // chooseLiveType

    public static void openChooseLiveType(Context context) {
        BridgeManager.obtianBridger(AidActivityDispatcherBridger.class).startChooseLiveTypeActivity(context);
    }

    public static void openGameConfig(Context context) {
        BridgeManager.obtianBridger(AidActivityDispatcherBridger.class).startGameConfigActivity(context);
    }
}
