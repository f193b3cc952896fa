/*
 * Sends text, images, webpage, video and music links to a WeChat chat or to Moments through the
 * SDK, and reports the outcome to an IShareCallback. Each share method calls the base method and
 * registers the event subscriber. It then builds a WXMediaMessage with a media object, an optional
 * thumbnail and a title, picks the Timeline scene for WX_PYQ and the Session scene otherwise, and
 * calls sendReq. Thumbnails come either from a local file through attachThumb, or from bytes
 * downloaded by ImageSaveUtil, whose callback builds and sends the request. The outcome arrives
 * later as a WeixinEvent, which the subscriber maps to the callback before it stops listening.
 */
package com.talvetra.lib_share.share.weixin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talvetra.lib_share.HaniDebugger;
import com.talvetra.lib_share.IShareCallback;
import com.talvetra.lib_share.share.BaseShare;
import com.talvetra.lib_share.share.ImageUtil;
import com.talvetra.lib_share.share.ShareType;
import com.talvetra.lib_share.share.StorageUtil;
import com.talvetra.lib_share.share.TaskCallback;
import com.talvetra.lib_share.toast.Toaster;
import com.pelrovel.lib_util.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WeixinShare extends BaseShare {

    /**
     * Edge length in pixels used when an oversized thumbnail is sampled and scaled down, before
     * the final resize to 100 by 100.
     */
    private static final int THUMB_SIZE = 150;
    private Activity activity;
    /**
     * Created and registered in the constructor, and released by unregister, which clear also
     * calls.
     */
    private IWXAPI wxApi;
    /**
     * clear sets this to null, so every use of it checks for null first.
     */
    private IShareCallback callback;


    /**
     * The same debug-flag expression feeds both createWXAPI and registerApp, so the handle and the
     * registration always use one app ID.
     */
    public WeixinShare(Activity activity, IShareCallback callback) {
        this.activity = activity;
        this.callback = callback;
        wxApi = WXAPIFactory.createWXAPI(activity.getApplication().getApplicationContext(), HaniDebugger.debug ? WeixinConfig.APP_ID_DEBUG : WeixinConfig.APP_ID_RELEASE, false);
        //将应用的appId注册到微信
        wxApi.registerApp(HaniDebugger.debug ? WeixinConfig.APP_ID_DEBUG : WeixinConfig.APP_ID_RELEASE);
        wxApi.isWXAppInstalled();
        //判断当前版本是否支持API
        wxApi.isWXAppSupportAPI();


    }


    public boolean isWeixinInstalled() {
        return wxApi.isWXAppInstalled();
    }

    public void unregister() {
        wxApi.unregisterApp();
    }


    @Override
    public void shareWebpageWithFile(final String webpageUrl, final String title, final String description, String thumbUrl, String imagePath, final File thumbFile, final ShareType shareType) {
        super.shareWebpageWithFile(webpageUrl, title, description, thumbUrl, imagePath, thumbFile, shareType);
        registerSubscriber();
        new Thread() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                WXMediaMessage msg = new WXMediaMessage();

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                webpage.webpageUrl = webpageUrl;

                msg.description = description;
                msg.mediaObject = webpage;
                msg.title = title;
                // Without a thumbFile, the webpage is sent with no thumbnail.
                if (thumbFile != null) {
                    // If compressImage yields null, attachThumb leaves thumbData unset.
                    File compressImage = ImageUtil.compressImage(thumbFile);
                    attachThumb(msg, compressImage, thumbFile);
                }
                // This gives "webpage" followed by the millisecond time, for example
                // "webpage1234567890".
                req.transaction = new StringBuffer().append("webpage").append(System.currentTimeMillis()).toString().trim();
                req.message = msg;
                if (shareType == ShareType.WX_PYQ) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }

                wxApi.sendReq(req);
            }
        }.start();

    }

    /**
     * Sets msg.thumbData from compressImage and shrinks it in up to two more steps while it
     * exceeds 32768 bytes. First it decodes compressImage sampled toward 150 by 150 and re-encodes
     * it. If that is still too big, it decodes the original thumbFile, scales it to exactly 150 by
     * 150, resizes it to 100 by 100 and encodes the result. For example, a 50000-byte file goes to
     * the first step, and a 20000-byte result stops there. A null compressImage does nothing, and
     * an IOException is only printed, leaving thumbData unset.
     */
    private void attachThumb(WXMediaMessage msg, File compressImage, File thumbFile) {

        if (compressImage != null) {
            try {
                byte[] thumb = StorageUtil.readAllBytes(new FileInputStream(compressImage));
                // 1024 * 32 = 32768 bytes is the size limit checked both here and after the first
                // shrink.
                if (thumb.length > 1024 * 32) {
                    Bitmap bitmap = ImageUtil.decodeSampledBitmap(compressImage.getAbsolutePath(), THUMB_SIZE, THUMB_SIZE);
                    thumb = ImageUtil.bitmapToBytes(bitmap);
                    // The bitmap is recycled once its bytes are taken, freeing its pixel memory
                    // before the next decode.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (thumb.length > 1024 * 32) {
                        //将bitmap采样为质量压缩合适的大小
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(thumbFile.getAbsolutePath()), THUMB_SIZE, THUMB_SIZE, true);
                        Bitmap resizedBitmap = ImageUtil.resizeBitmap(scaledBitmap, 100, 100);
                        //压缩成数组，符合微信的规格
                        thumb = ImageUtil.bitmapToBytes(resizedBitmap);

                        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                            scaledBitmap.recycle();
                        }
                        if (resizedBitmap != null && !resizedBitmap.isRecycled()) {
                            resizedBitmap.recycle();
                        }
                    }
                }
                // This is set even if the last step still exceeds 32768 bytes, since no further
                // size check follows.
                msg.thumbData = thumb;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void shareWebpage(final String webpageUrl, final String title, final String description, String thumbPath, String imageUrl, final String thumbUrl, final ShareType shareType) {
        super.shareWebpage(webpageUrl, title, description, thumbPath, imageUrl, thumbUrl, shareType);
        registerSubscriber();
        // Exceptions and OutOfMemoryError raised while starting the download end listening and are
        // reported as a failure.
        try {
            new ImageSaveUtil(new TaskCallback<byte[]>() {
                @Override
                public void onResult(byte[] result) {
                    WXMediaMessage msg = new WXMediaMessage();
                    WXWebpageObject webpage = new WXWebpageObject();
                    if (shareType == ShareType.WX_PYQ) {
                        webpage.webpageUrl = webpageUrl;
                    } else {
                        webpage.webpageUrl = webpageUrl;
                    }
                    msg.description = description;
                    msg.mediaObject = webpage;
                    // A null result sends the message without a thumbnail.
                    if (result != null) {
                        msg.thumbData = result;
                    }
                    if (!TextUtils.isEmpty(title)) {
                        msg.title = title;
                    } else if (!TextUtils.isEmpty(description)) {
                        msg.title = description;
                    } else if (!TextUtils.isEmpty(imageUrl)) {
                        msg.title = imageUrl;
                    } else {
                        msg.title = "分享来自哈你直播的视频";
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Here the time comes first, for example "1234567890webpage", unlike the
                    // "webpage" prefix in shareWebpageWithFile.
                    req.transaction = System.currentTimeMillis() + "webpage";
                    req.message = msg;
                    if (shareType == ShareType.WX_PYQ) {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    } else {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }
                    wxApi.sendReq(req);
                }
            }).downloadBytes(thumbUrl);
        } catch (Exception | OutOfMemoryError e) {
            unregisterSubscriber();
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    @Override
    public void shareText(String text, ShareType shareType) {
        super.shareText(text, shareType);
        registerSubscriber();
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage mediaMessage = new WXMediaMessage();

        mediaMessage.description = text;
        mediaMessage.title = text;
        mediaMessage.mediaObject = textObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = System.currentTimeMillis() + "text";
        req.message = mediaMessage;
        if (shareType == ShareType.WX_PYQ) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        wxApi.sendReq(req);

    }

    @Override
    public void shareImage(File image, String thumbUrl, ShareType shareType) {
        super.shareImage(image, thumbUrl, shareType);
        registerSubscriber();


        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = image.getPath();


        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = imageObject;
        attachThumb(wxMediaMessage, image, image);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = System.currentTimeMillis() + "imgfile";
        req.message = wxMediaMessage;
        if (shareType == ShareType.WX_PYQ) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        wxApi.sendReq(req);
    }

    @Override
    public void shareImageUrl(String imageUrl, String thumbUrl, final ShareType shareType) {
        super.shareImageUrl(imageUrl, thumbUrl, shareType);
        registerSubscriber();
        try {
            new ImageFileSaveUtil(new TaskCallback<String>() {
                @Override
                public void onResult(String result) {
                    WXImageObject imageObject = new WXImageObject();
                    imageObject.imagePath = result;
                    WXMediaMessage wxMediaMessage = new WXMediaMessage();
                    wxMediaMessage.mediaObject = imageObject;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = System.currentTimeMillis() + "imgUrl";
                    // A null or empty result still sends the request, using that value as the
                    // image path and with no thumbnail.
                    if (!TextUtils.isEmpty(result)) {

                        File image = new File(result);
                        attachThumb(wxMediaMessage, image, image);
                    }
                    req.message = wxMediaMessage;
                    if (shareType == ShareType.WX_PYQ) {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    } else {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }
                    wxApi.sendReq(req);
                }
            }).downloadAndSave(imageUrl);
        } catch (Exception | OutOfMemoryError e) {
            unregisterSubscriber();
            if (callback != null) {
                callback.onFailure();
            }
        }

    }

    @Override
    public void shareWebpageWithOptionalText(final String webpageUrl, final String title, final String imageUrl, String thumbPath, final String description, final String thumbUrl, final ShareType shareType) {
        super.shareWebpageWithOptionalText(webpageUrl, title, imageUrl, thumbPath, description, thumbUrl, shareType);
        if (!isWeixinInstalled()) {
            Toaster.showShortResource(R.string.util_share_wx_no_installed);
            return;
        }
        registerSubscriber();
        try {
            new ImageSaveUtil(new TaskCallback<byte[]>() {
                @Override
                public void onResult(byte[] result) {
                    WXVideoObject obj = new WXVideoObject();
                    if (shareType == ShareType.WX_PYQ) {
                        obj.videoUrl = webpageUrl;
                    } else {
                        obj.videoUrl = webpageUrl;

                    }
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = obj;

                    if (!TextUtils.isEmpty(description)) {
                        msg.description = description;
                    }
                    if (result != null) {
                        msg.thumbData = result;
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = (new StringBuffer().append("video").append(System.currentTimeMillis()).toString()).trim();
                    req.message = msg;

                    if (shareType == ShareType.WX_PYQ) {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    } else {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }

                    if (!TextUtils.isEmpty(title)) {
                        req.message.title = title;
                    } else if (!TextUtils.isEmpty(imageUrl)) {
                        req.message.title = imageUrl;
                    } else if (!TextUtils.isEmpty(description)) {
                        req.message.title = description;
                    } else {
                        req.message.title = "分享来自哈你直播的视频";
                    }

                    //请求异常，微信没有回调回来
                    if (!wxApi.sendReq(req)) {
                        if (callback != null) {
                            isAvailable();
                            callback.onFailure();
                        }
                    }
                }
            }).downloadBytes(thumbUrl);
        } catch (Exception | OutOfMemoryError e) {
            unregisterSubscriber();
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    @Override
    public void shareWebpageWithTextMessage(final String webpageUrl, final String title, final String description, String imageUrl, String thumbPath, final String thumbUrl, final ShareType shareType) {
        super.shareWebpageWithTextMessage(webpageUrl, title, description, imageUrl, thumbPath, thumbUrl, shareType);
        registerSubscriber();
        try {
            new ImageSaveUtil(new TaskCallback<byte[]>() {
                @Override
                public void onResult(byte[] result) {
                    WXMusicObject music = new WXMusicObject();
                    music.musicUrl = webpageUrl;
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.description = description;
                    msg.mediaObject = music;
                    msg.title = title;
                    if (result != null) {
                        msg.thumbData = result;
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = (new StringBuffer().append("music").append(System.currentTimeMillis()).toString()).trim();
                    req.message = msg;

                    if (shareType == ShareType.WX_PYQ) {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    } else {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }

                    wxApi.sendReq(req);
                }
            }).downloadBytes(thumbUrl);
        } catch (Exception | OutOfMemoryError e) {
            unregisterSubscriber();
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * Nothing is handled here; share outcomes arrive only through the event subscriber.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void processIntent(Intent intent) {

    }

    @Override
    public boolean isAvailable() {

        return wxApi.isWXAppInstalled();
    }

    @Override
    public boolean isSupported() {
        return wxApi.isWXAppSupportAPI();
    }

    @Override
    public void clear() {
        unregisterSubscriber();
        unregister();
        activity = null;
        callback = null;

    }

    @Override
    public void onDestroy() {
        unregisterSubscriber();
    }

    /**
     * Receives outcome events for a pending share. Every branch unregisters first, so each
     * registration handles at most one event. A null event counts as a failure. Any payload other
     * than the three share actions, such as a login or pay action, ends listening with no
     * callback.
     */
    private WeixinEventSubscriber eventSubscriber = new WeixinEventSubscriber() {
        @Override
        public void onEventMainThread(WeixinEvent event) {
            if (event == null) {
                unregisterSubscriber();
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
            switch (event.getPayload()) {
                case WeixinConfig.ACTION_SHARE_SUCCESS:
                    unregisterSubscriber();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    break;
                case WeixinConfig.ACTION_SHARE_FAILED:
                    unregisterSubscriber();
                    if (callback != null) {
                        callback.onFailure();
                    }
                    break;
                case WeixinConfig.ACTION_SHARE_CANCEL:
                    unregisterSubscriber();
                    if (callback != null) {
                        callback.onCancel();
                    }
                    break;

                default:
                    unregisterSubscriber();
                    break;
            }
        }
    };

    /**
     * Unregisters before registering, so a subscriber left registered by an earlier share is
     * released before it is registered again.
     */
    private void registerSubscriber() {
        unregisterSubscriber();
        eventSubscriber.register();
    }

    private void unregisterSubscriber() {
        eventSubscriber.unregister();
    }

    @Override
    public void shareLocalImage(@NonNull String imagePath, String imageUrl, String title, String desc, ShareType shareType) {
        super.shareLocalImage(imagePath, imageUrl, title, desc, shareType);
        // Exceptions from shareImage end listening and are reported as a failure.
        try {
            if (!TextUtils.isEmpty(imageUrl)) {
                shareImage(new File(imagePath), imageUrl, shareType);
            } else if (!TextUtils.isEmpty(desc)) {
                shareImage(new File(imagePath), desc, shareType);
            } else {
                shareImage(new File(imagePath), "分享一张来自哈你直播的图片", shareType);
            }
        } catch (Exception e) {
            unregisterSubscriber();
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
