/*
 * Declares a second set of void launch methods, all taking a Context. Its web methods add a title
 * to the url, unlike ActivityDispatcherBridger's url-only startWebviewActivity. Its
 * startHomeActivity adds a boolean flag to that interface's one-argument form.
 */
package com.talvetra.pelrovel.bridge;

import android.content.Context;

public interface AidActivityDispatcherBridger {

    void startChooseLiveTypeActivity(Context context);

    void startCommunityActivity(Context context);

    void startGameConfigActivity(Context context);

    void startGamePushActivity(Context context);

    void startHomeActivity(Context context, boolean flag);

    void startLocalWebviewActivity(Context context, String url, String title);

    void startMultipleActivity(Context context);

    void startPrivacyActivity(Context context);

    void startScreenActivity(Context context);

    void startScreenRecordActivity(Context context);

    void startWebviewActivity(Context context, String url, String title);

}
