/*
 * Shares text, web pages and images to QQ through the Tencent SDK and reports the outcome to an
 * IShareCallback. Each public share method maps its arguments onto either shareWebPage or
 * shareLocalImage, which build a parameter Bundle and call shareToQQ with this instance's
 * listener. The host activity must forward onActivityResult so that Tencent.onActivityResultData
 * can route the result to BaseUiListener. The callback is a static field set by the constructor
 * and read by the static listener class. As a result, all instances use the callback of the most
 * recent instance built with a usable activity, and clear() resets it for all of them.
 */
package com.talvetra.lib_share.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvetra.lib_share.IShareCallback;
import com.talvetra.lib_share.share.BaseShare;
import com.talvetra.lib_share.share.ShareType;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

public class QQShare extends BaseShare {
    private Activity activity;
    private static IShareCallback callback;
    private Tencent tencent;
    private BaseUiListener uiListener = new BaseUiListener();

    @Override
    public void clear() {
        activity = null;
        callback = null;
        uiListener = null;
    }

    public QQShare(Activity activity, IShareCallback cb) {
        this.activity = activity;

        // A null or finishing activity makes the constructor return before tencent and the
        // callback are set. The activity checks in the share methods then stop any share before
        // tencent is used.
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        tencent = Tencent.createInstance(QQConfig.appId, activity);
        callback = cb;
    }

    @Override
    public boolean isAvailable() {
        // Returns true without checking whether QQ is installed.
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void processIntent(Intent intent) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void shareText(String text, ShareType shareType) {
        super.shareText(text, shareType);
        // The text becomes the title. For example, shareText("hi") sends title "hi", summary " ",
        // and an empty targetUrl and imageUrl.
        shareWebPage(text, "", "", "");
    }

    @Override
    public void shareImage(File image, String title, ShareType shareType) {
        super.shareImage(image, title, shareType);
        // Only the absolute path reaches the SDK, as imageLocalUrl. The title lands in the
        // fileName parameter, which shareLocalImage does not send.
        shareLocalImage(image.getAbsolutePath(), title, "", "", shareType);
    }

    @Override
    public void shareImageUrl(String url, String title, ShareType shareType) {
        super.shareImageUrl(url, title, shareType);
        // The image url serves as both the share target and the preview image.
        shareWebPage(title, url, url, "");
    }

    @Override
    public void shareWebpageWithOptionalText(String url, String title, String text, String content, String description, String imageUrl, ShareType shareType) {
        super.shareWebpageWithOptionalText(url, title, text, content, description, imageUrl, shareType);
        // Only title, url, imageUrl and text are sent; content and description are not read.
        shareWebPage(title, url, imageUrl, text);
    }

    @Override
    public void shareWebpageWithTextMessage(String url, String title, String text, String content, String description, String imageUrl, ShareType shareType) {
        super.shareWebpageWithTextMessage(url, title, text, content, description, imageUrl, shareType);
        shareWebPage(title, url, imageUrl, text);
    }

    @Override
    public void shareWebpageWithFile(String url, String title, String text, String content, String description, File image, ShareType shareType) {
        super.shareWebpageWithFile(url, title, text, content, description, image, shareType);
        // The file is not sent, so the web page goes out without a preview image.
        shareWebPage(title, url, "", text);
    }

    @Override
    public void shareWebpage(String url, String title, String text, String content, String description, String imageUrl, ShareType shareType) {
        super.shareWebpage(url, title, text, content, description, imageUrl, shareType);
        shareWebPage(title, url, imageUrl, text);
    }

    @Override
    public void shareLocalImage(String folder, String fileName, String fileType, String describe, ShareType shareType) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Only folder is sent, as the local image path, and the other parameters are not read. The
        // cflag of 2 here differs from the 1 that QZoneShare sends for the same request type.
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", folder);
        params.putString("appName", "哈你");
        params.putInt("cflag", 2);
        tencent.shareToQQ(activity, params, uiListener);

    }

    private void shareWebPage(final String title, final String targetUrl, final String imageUrl, final String summary) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // The SDK receives a single space instead of an empty or null title. The summary below
        // gets the same substitution.
        params.putString("title", TextUtils.isEmpty(title) ? " " : title);
        params.putString("targetUrl", targetUrl);

        if (!TextUtils.isEmpty(summary)) {
            params.putString("summary", summary);
        } else {
            params.putString("summary", " ");
        }
        params.putString("appName", "哈你");
        params.putString("imageUrl", imageUrl);

        tencent.shareToQQ(activity, params, uiListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both entry points end in Tencent.onActivityResultData with this instance's listener.
        handleActivityResult(requestCode, resultCode, data);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

    /**
     * Maps SDK results to IShareCallback. Completion becomes onSuccess whatever the response
     * holds, an error becomes onFailure with the UiError dropped, and a cancel becomes onCancel.
     * Because the class is static, it can only reach the shared static callback.
     */
    private static class BaseUiListener implements IUiListener {

        @Override
        public void onCancel() {
            if (null != callback) {
                callback.onCancel();
            }
        }

        @Override
        public void onComplete(Object response) {
            if (null != callback) {
                callback.onSuccess();
            }
        }

        @Override
        public void onError(UiError e) {
            if (null != callback) {
                callback.onFailure();
            }
        }

    }
}
