/*
 * Shares text, web pages and images to Qzone through the Tencent SDK and reports the outcome to an
 * IShareCallback. Web-page shares go through shareWebPageToQZone, which builds a Bundle and calls
 * shareToQzone, while local images go through shareToQQ with cflag 1. As in QQShare, the callback
 * is a static field shared by all instances and read by the static listener. The host activity
 * must forward onActivityResult so the SDK can deliver results. Unlike QQShare, neither the
 * constructor nor the share methods check the activity state before calling the SDK.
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
import java.util.ArrayList;

public class QZoneShare extends BaseShare {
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

    public QZoneShare(Activity activity, IShareCallback cb) {
        this.activity = activity;
        tencent = Tencent.createInstance(QQConfig.appId, activity);
        callback = cb;
    }

    @Override
    public boolean isAvailable() {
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
        // The text becomes the title, with an empty target, image and summary. The empty image url
        // means no imageUrl entry is added to the Bundle.
        shareWebPageToQZone(text, "", "", "");
    }

    @Override
    public void shareImage(File image, String title, ShareType shareType) {
        super.shareImage(image, title, shareType);
        // The absolute path goes out as imageLocalUrl, and the title is not sent.
        shareLocalImage(image.getAbsolutePath(), title, "", "", shareType);
    }

    @Override
    public void shareImageUrl(String url, String title, ShareType shareType) {
        super.shareImageUrl(url, title, shareType);
        // The image url serves as both the share target and the single preview image.
        shareWebPageToQZone(title, url, url, "");
    }

    @Override
    public void shareWebpageWithOptionalText(String url, String title, String text, String content, String description, String imageUrl, ShareType shareType) {
        super.shareWebpageWithOptionalText(url, title, text, content, description, imageUrl, shareType);

        // Picks the first non-empty value among title, text and description as the share title, or
        // falls back to a fixed default text. For example, with an empty title and text "clip",
        // the title sent is "clip". The summary is always empty here and becomes a single space.
        if (!TextUtils.isEmpty(title)) {
            shareWebPageToQZone(title, url, imageUrl, "");
        } else if (!TextUtils.isEmpty(text)) {
            shareWebPageToQZone(text, url, imageUrl, "");
        } else if (!TextUtils.isEmpty(description)) {
            shareWebPageToQZone(description, url, imageUrl, "");
        } else {
            shareWebPageToQZone("分享来自哈你的视频", url, imageUrl, "");
        }
    }

    @Override
    public void shareWebpageWithTextMessage(String url, String title, String text, String content, String description, String imageUrl, ShareType shareType) {
        super.shareWebpageWithTextMessage(url, title, text, content, description, imageUrl, shareType);
        shareWebPageToQZone(title, url, imageUrl, text);
    }

    @Override
    public void shareWebpageWithFile(String url, String title, String text, String content, String description, File image, ShareType shareType) {
        super.shareWebpageWithFile(url, title, text, content, description, image, shareType);
        // The file is not sent, so no image list is attached.
        shareWebPageToQZone(title, url, "", text);
    }

    @Override
    public void shareWebpage(String url, String title, String text, String content, String description, String imageUrl, ShareType shareType) {
        super.shareWebpage(url, title, text, content, description, imageUrl, shareType);
        shareWebPageToQZone(title, url, imageUrl, text);
    }

    @Override
    public void shareLocalImage(String url, String title, String thumbUrl, String summary, ShareType shareType) {
        // Only url is sent; title, thumbUrl and summary are not read.
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", url);
        params.putString("appName", "哈你");
        // A cflag of 1 here, versus 2 in QQShare, is the only difference between the Bundles the
        // two classes build for local images.
        params.putInt("cflag", 1);

        tencent.shareToQQ(activity, params, uiListener);
    }

    private void shareWebPageToQZone(final String title, final String targetUrl, final String imageUrl, final String summary) {

        Bundle queZoneParams = new Bundle();
        queZoneParams.putInt("req_type", 1);
        // An empty or null title and summary each become a single space.
        queZoneParams.putString("title", TextUtils.isEmpty(title) ? " " : title);
        if (!TextUtils.isEmpty(summary)) {
            queZoneParams.putString("summary", summary);
        } else {
            queZoneParams.putString("summary", " ");
        }
        queZoneParams.putString("targetUrl", targetUrl);
        // The image url is wrapped in a one-element list. When the url is empty, the imageUrl key
        // is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(imageUrl)) {
            ArrayList<String> imageList = new ArrayList<String>();
            imageList.add(imageUrl);
            queZoneParams.putStringArrayList("imageUrl", imageList);
        }
        // Unlike the local-image path, which uses shareToQQ, this path uses shareToQzone.
        tencent.shareToQzone(activity, queZoneParams, uiListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * This method is private here, so callers must go through onActivityResult.
     */
    private void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

    /**
     * Uses the same mapping as in QQShare: completion becomes onSuccess, an error becomes
     * onFailure, and a cancel becomes onCancel, always via the shared static callback.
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
