/*
 * Contract for a share implementation. It is bound to an activity and an IShareCallback through
 * init, and receives activity results and intents. It exposes separate calls for sharing files,
 * links, text, web pages and media, plus readiness and installation checks and a dismiss call.
 */
package com.talvetra.liveaid.ui.common.share;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.HashMap;

public interface IShareInit {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void init(Activity activity, IShareCallback shareCallback);

    void handleIntent(Intent intent);

    void selectShareType(ShareType shareType);

    void shareFile(File file, String fileName);

    void shareLink(String url);

    void shareContent(String title, String content);

    void shareWebPage(@NonNull String title, String content, String coverUrl, String mediaUrl, ShareType shareType);

    void shareMediaFile(String title, String content, String coverUrl, String mediaUrl, String copyUrl, File file);

    void shareMedia(String title, String content, String coverUrl, String mediaUrl, String copyUrl, String shareType);

    void shareParams(HashMap<String, String> params);

    boolean isReady();

    void sendToPlatform(String title, String content, String coverUrl, String mediaUrl, String copyUrl, String shareType);

    boolean isAppInstalled();

    void dismiss();

    void sendToSession(String title, String content, String coverUrl, String mediaUrl, String copyUrl, String mediaType);
}
