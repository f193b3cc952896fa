/*
 * Builds Weibo share messages from text, images, web pages and thumbnails, and sends them either
 * through the installed Weibo app (MODE_CLIENT) or through the SDK web flow with a stored OAuth
 * token (MODE_WEB). Each public share method turns its input into SDK objects and passes them to
 * shareByMode, which picks a multi-message or single-message request. Remote thumbnails are
 * downloaded first through ImageFileSaveUtil. Before sending, shareByMode registers an event
 * subscriber. WbShareActivity later posts a SinaWbEvent whose content string is matched here to
 * call the IShareCallback, and every branch of that handler unregisters the subscriber again. The
 * Weibo API object is shared through WbShareAPIHolder, and clear drops the activity and callback,
 * so later sends stop before building a request and callbacks are skipped.
 */
package com.talvetra.lib_share.share.sinawb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talvetra.lib_share.IShareCallback;
import com.talvetra.lib_share.share.BaseShare;
import com.talvetra.lib_share.share.ImageUtil;
import com.talvetra.lib_share.share.ShareType;
import com.talvetra.lib_share.share.StorageUtil;
import com.talvetra.lib_share.share.TaskCallback;
import com.talvetra.lib_share.toast.Toaster;
import com.pelrovel.lib_util.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SinaWbShare extends BaseShare implements IWeiboHandler.Response {

    /**
     * Target width and height in pixels for the sampled decode and the first scaling step in
     * loadCompressedBitmap.
     */
    public static final int THUMB_SIZE = 150;
    /**
     * MODE_CLIENT sends through the installed Weibo app; MODE_WEB sends through the SDK web flow
     * with an AuthInfo and a saved token.
     */
    public static final int MODE_CLIENT = 1;
    public static final int MODE_WEB = 2;

    /**
     * Needed to launch the SDK request; a null or finishing activity makes both send methods
     * return without sending, and clear sets it to null.
     */
    private Activity activity;

    private IWeiboShareAPI weiboApi;
    private IShareCallback shareCallback;
    /**
     * Defaults to the web flow, which needs no installed app; isAvailable, isSupported,
     * shareByMode and sendMultiMessage all branch on this value.
     */
    private int shareMode = MODE_WEB;

    /**
     * With a null activity the constructor returns at once, leaving activity, callback and
     * weiboApi unset.
     */
    public SinaWbShare(Activity activity, IShareCallback shareCallback) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        this.shareCallback = shareCallback;
        // The API instance comes from the process-wide holder, so every SinaWbShare and
        // WbShareActivity uses the same object; registerApp runs on each construction.
        weiboApi = WbShareAPIHolder.getInstance().getWeiboApi(activity);
        weiboApi.registerApp();
    }

    public void setShareMode(int shareMode) {
        this.shareMode = shareMode;
    }

    @Override
    public boolean isAvailable() {
        if (MODE_WEB == shareMode) {
            return true;
        }
        return weiboApi.isWeiboAppInstalled();
    }

    @Override
    public boolean isSupported() {
        if (MODE_WEB == shareMode) {
            return true;
        }
        return weiboApi.isWeiboAppSupportAPI();
    }

    @Override
    public void onDestroy() {
        unregisterEventSubscriber();
    }

    @Override
    public void processIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void shareText(String text, ShareType type) {
        super.shareText(text, type);
        TextObject textObject = createTextObject(text);
        shareByMode(textObject, null, null, null, null, null);
    }

    @Override
    public void shareImage(File imageFile, String content, ShareType type) {
        super.shareImage(imageFile, content, type);
        Bitmap srcBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        Bitmap thumbBitmap = loadCompressedBitmap(imageFile, false);
        TextObject textObject = createTextObject(content);
        ImageObject imageObject = createImageObject(srcBitmap, thumbBitmap);
        shareByMode(textObject, imageObject, null, null, null, null);
    }

    @Override
    public void shareImageUrl(final String imageUrl, final String content, final ShareType type) {
        super.shareImageUrl(imageUrl, content, type);
        // An empty download path is reported as a failure and nothing is shared.
        ImageFileSaveUtil imageFileSaveUtil = new ImageFileSaveUtil(new TaskCallback<String>() {
            @Override
            public void onResult(String path) {
                File file = null;
                if (!TextUtils.isEmpty(path)) {
                    file = new File(path);
                } else {
                    if (shareCallback != null) {
                        shareCallback.onFailure();
                    }
                    return;
                }
                shareImage(file, content, type);
            }
        });
        imageFileSaveUtil.downloadAndSave(imageUrl);
    }

    @Override
    public void shareWebpageWithTextMessage(final String webUrl, final String title, final String description, final String schema, final String detail, final String imageThumbUrl, final ShareType type) {

        super.shareWebpageWithTextMessage(webUrl, title, description, schema, detail, imageThumbUrl, type);
        ImageFileSaveUtil imageFileSaveUtil = new ImageFileSaveUtil(new TaskCallback<String>() {
            @Override
            public void onResult(String path) {
                if (TextUtils.isEmpty(path)) {
                    MusicObject musicObject = createMusicObject(title, description, null, webUrl);
                    shareByMode(null, null, null, musicObject, null, null);
                } else {
                    Bitmap thumbBitmap = loadCompressedBitmap(new File(path), false);
                    MusicObject musicObject = createMusicObject(title, description, thumbBitmap, webUrl);
                    shareByMode(null, null, null, musicObject, null, null);
                }
            }
        });
        imageFileSaveUtil.downloadAndSave(imageThumbUrl);
    }

    @Override
    public void shareWebpageWithOptionalText(final String webUrl, final String title, final String description, final String schema, final String detail, final String imageThumbUrl, final ShareType type) {

        super.shareWebpageWithOptionalText(webUrl, title, description, schema, detail, imageThumbUrl, type);
        if (weiboApi != null && !weiboApi.isWeiboAppInstalled()) {  //如果微博未安装直接提示
            Toaster.showShortResource(R.string.util_share_sina_no_installed);
            return;
        }
        ImageFileSaveUtil imageFileSaveUtil = new ImageFileSaveUtil(new TaskCallback<String>() {
            @Override
            public void onResult(String path) {
                // Title fallback: a non-empty title is used as is, otherwise the description, and
                // if both are empty a fixed default title. For example, title "" and description
                // "Live now" gives "Live now".
                String shareTitle = title;
                if (TextUtils.isEmpty(shareTitle)) {
                    if (TextUtils.isEmpty(description)) {
                        shareTitle = "来自示例直播的分享";
                    } else {
                        shareTitle = description;
                    }
                }

                if (TextUtils.isEmpty(path)) {
                    // A single space is passed as the description rather than an empty string;
                    // with no thumbnail only the video object is sent.
                    VideoObject videoObject = createVideoObject(shareTitle, " ", null, webUrl);
                    shareByMode(null, null, null, null, videoObject, null);
                } else {
                    // The downloaded file is decoded three times: a full bitmap for the image
                    // object and two separate thumbnails under the 32 KiB limit.
                    ImageObject imageObject = createImageObject(BitmapFactory.decodeFile(path), loadCompressedBitmap(new File(path), false));
                    VideoObject videoObject = createVideoObject(shareTitle, " ", loadCompressedBitmap(new File(path), false), webUrl);
                    // A multi-message carries both image and video; a single message keeps only
                    // the video object, because it overwrites the image (see sendSingleMessage).
                    shareByMode(null, imageObject, null, null, videoObject, null);
                }
            }
        });
        imageFileSaveUtil.downloadAndSave(imageThumbUrl);
    }

    @Override
    public void shareWebpageWithFile(String webUrl, String title, String description, String scheme, String content, File file, ShareType type) {
        super.shareWebpageWithFile(webUrl, title, description, scheme, content, file, type);
        Bitmap thumbBitmap = loadCompressedBitmap(file, true);
        WebpageObject webpageObject = createWebpageObject(title, description, thumbBitmap, webUrl, content);
        shareByMode(null, null, webpageObject, null, null, null);
    }

    @Override
    public void shareWebpage(String url, String title, String description, String scheme, String content, String thumbUrl, final ShareType type) {
        super.shareWebpage(url, title, description, scheme, content, thumbUrl, type);
        // Same fallback as shareWebpageWithOptionalText, computed before the download so the
        // callback can capture it as a final value.
        final String shareTitle = TextUtils.isEmpty(title) ? TextUtils.isEmpty(description) ? "来自示例直播的分享" : description : title;
        ImageFileSaveUtil imageFileSaveUtil = new ImageFileSaveUtil(new TaskCallback<String>() {
            @Override
            public void onResult(String path) {

                if (TextUtils.isEmpty(path)) {
                    WebpageObject webpageObject = createWebpageObject(shareTitle, " ", null, url, content);
                    shareByMode(null, null, webpageObject, null, null, null);
                } else {
                    // The image object gets a thumbnail under 32 KiB, while the web page object's
                    // thumbnail is limited to 24 KiB.
                    ImageObject imageObject = createImageObject(BitmapFactory.decodeFile(path), loadCompressedBitmap(new File(path), false));
                    WebpageObject webpageObject = createWebpageObject(shareTitle, " ", loadCompressedBitmap(new File(path), true), url, content);
                    shareByMode(null, imageObject, webpageObject, null, null, null);
                }
            }
        });
        imageFileSaveUtil.downloadAndSave(thumbUrl);
    }

    @Override
    public void shareLocalImage(@NonNull String localImagePath, String description, String scheme, String url, ShareType type) {
        super.shareLocalImage(localImagePath, description, scheme, url, type);
        TextObject textObject = createTextObject(description);
        Bitmap srcBitmap = BitmapFactory.decodeFile(localImagePath);
        Bitmap thumbBitmap = loadCompressedBitmap(new File(localImagePath), false);
        ImageObject imageObject = createImageObject(srcBitmap, thumbBitmap);
        shareByMode(textObject, imageObject, null, null, null, null);
    }

    /**
     * Central send step used by every share method. Registering the subscriber first means the
     * result event posted later by WbShareActivity is caught. In client mode, when the installed
     * app does not support the API, no request is sent and no callback is made.
     */
    private void shareByMode(TextObject textObject, ImageObject imageObject, WebpageObject
            webpageObject, MusicObject musicObject, VideoObject videoObject, VoiceObject
            voiceObject) {
        registerEventSubscriber();

        if (shareMode == MODE_CLIENT) {
            if (weiboApi.isWeiboAppSupportAPI()) {
                int supportApi = weiboApi.getWeiboAppSupportAPI();
                // Apps reporting a support level of 10351 or higher receive a multi-message
                // request; lower levels get the single-message request, which carries only one
                // object.
                if (supportApi >= 10351) {
                    sendMultiMessage(textObject, imageObject, webpageObject, musicObject, videoObject, voiceObject);
                } else {
                    sendSingleMessage(textObject, imageObject, webpageObject, musicObject, videoObject, voiceObject);
                }
            }
        } else if (shareMode == MODE_WEB) {
            sendMultiMessage(textObject, imageObject, webpageObject, musicObject, videoObject, voiceObject);
        }
    }

    private void sendMultiMessage(TextObject textObject, ImageObject imageObject, WebpageObject
            webpageObject, MusicObject musicObject, VideoObject videoObject, VoiceObject voiceObject) {
        // Returns without any callback when the activity is gone or finishing, including after
        // clear.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (textObject != null) {
            weiboMessage.textObject = textObject;
        }

        if (imageObject != null) {
            weiboMessage.imageObject = imageObject;
        }

        // Web page, music, video and voice share the mediaObject slot and are checked in that
        // order, so the last non-null one wins; for example, web page plus video sends only the
        // video.
        if (webpageObject != null) {
            weiboMessage.mediaObject = webpageObject;
        }

        if (musicObject != null) {
            weiboMessage.mediaObject = musicObject;
        }

        if (videoObject != null) {
            weiboMessage.mediaObject = videoObject;
        }

        if (voiceObject != null) {
            weiboMessage.mediaObject = voiceObject;
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());

        request.multiMessage = weiboMessage;
        // Client mode hands the request to the installed app; its result comes back through
        // WbShareActivity and the event subscriber.
        if (shareMode == MODE_CLIENT) {
            weiboApi.sendRequest(activity, request);
        } else if (shareMode == MODE_WEB) {
            // Web mode sends with an AuthInfo for this app and the previously saved access token;
            // if no token was saved, an empty string is passed.
            AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write,follow_app_official_microblog");
            Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(activity.getApplicationContext());
            String tokenJson = "";
            if (token != null) {
                tokenJson = token.getToken();
            }
            // The listener reports an SDK exception as failure and a cancelled login as cancel;
            // onComplete only saves the parsed token for later shares and reports nothing itself.
            boolean isSend = weiboApi.sendRequest(activity, request, authInfo, tokenJson, new WeiboAuthListener() {
                @Override
                public void onWeiboException(WeiboException e) {
                    if (shareCallback != null) {
                        shareCallback.onFailure();
                    }
                }

                @Override
                public void onComplete(Bundle bundle) {
                    Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.saveAccessToken(activity.getApplicationContext(), token);
                }

                @Override
                public void onCancel() {
                    if (shareCallback != null) {
                        shareCallback.onCancel();
                    }
                }
            });
            // A false return from sendRequest is reported as failure at once.
            if (!isSend) {
                if (shareCallback != null) {
                    shareCallback.onFailure();
                }
            }
        }
    }

    /**
     * Used for apps below the support threshold. A WeiboMessage has a single mediaObject slot, so
     * each non-null argument overwrites the previous one; voice wins over video, music, web page,
     * image and text, in that order. For example, text plus image sends only the image.
     */
    private void sendSingleMessage(TextObject textObject, ImageObject imageObject, WebpageObject
            webpageObject, MusicObject musicObject, VideoObject videoObject, VoiceObject voiceObject) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        WeiboMessage weiboMessage = new WeiboMessage();
        if (textObject != null) {
            weiboMessage.mediaObject = textObject;
        }

        if (imageObject != null) {
            weiboMessage.mediaObject = imageObject;
        }

        if (webpageObject != null) {
            weiboMessage.mediaObject = webpageObject;
        }

        if (musicObject != null) {
            weiboMessage.mediaObject = musicObject;
        }

        if (videoObject != null) {
            weiboMessage.mediaObject = videoObject;
        }

        if (voiceObject != null) {
            weiboMessage.mediaObject = voiceObject;
        }
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());

        request.message = weiboMessage;
        // Unlike the web path, the return value is not checked here, so this step itself reports
        // no failure.
        weiboApi.sendRequest(activity, request);

    }

    /**
     * @param text 文本信息
     * @return 文本消息对象。
     */
    private TextObject createTextObject(String text) {
        // Null or empty text gives null, so callers can pass optional text and the message
        // builders skip the slot.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    /**
     * @param fullBitmap  完整的图片
     * @param thumbBitmap 缩略图
     * @return 多媒体（图片）消息对象。
     */
    private ImageObject createImageObject(Bitmap fullBitmap, Bitmap thumbBitmap) {
        // A failed decode (null bitmap) yields null, so no image slot is filled; the thumbnail
        // alone may be null.
        if (fullBitmap == null) {
            return null;
        }
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(fullBitmap);
        imageObject.setThumbImage(thumbBitmap);
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject createWebpageObject(String title, String description, Bitmap thumbBitmap,
                                              String webPageUrl, String content) {
        WebpageObject mediaObject = new WebpageObject();
        // Each web page object gets a fresh GUID from the SDK utility as its identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = description;
        mediaObject.setThumbImage(thumbBitmap);
        mediaObject.actionUrl = webPageUrl;
        mediaObject.defaultText = content;
        return mediaObject;
    }

    /**
     * Builds a music object with a fresh GUID; the thumbnail is null when the download failed.
     */
    private MusicObject createMusicObject(String title, String description, Bitmap thumbBitmap, String url) {
        // 创建多媒体（音乐）消息对象
        MusicObject musicObject = new MusicObject();
        musicObject.identify = Utility.generateGUID();
        musicObject.title = title;
        musicObject.description = description;
        musicObject.setThumbImage(thumbBitmap);
        musicObject.actionUrl = url;
        return musicObject;
    }

    /**
     * 创建多媒体（视频）消息对象。
     *
     * @return 多媒体（视频）消息对象。
     */
    private VideoObject createVideoObject(String title, String description, Bitmap thumbBitmap, String webPageUrl) {
        // 创建多媒体（视频）消息对象
        VideoObject videoObject = new VideoObject();
        videoObject.identify = Utility.generateGUID();
        videoObject.title = title;
        videoObject.description = description;
        // 压缩结果写入临时流后即丢弃，未被使用
        ByteArrayOutputStream baos = null;
        // With a null thumbnail, compress throws; the catch absorbs it, so construction continues
        // and the video object is still returned.
        try {
            baos = new ByteArrayOutputStream();
            thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        videoObject.setThumbImage(thumbBitmap);
        videoObject.actionUrl = webPageUrl;
        // The data URLs, the duration of 10 and the default text are the same for every share;
        // only title, description, thumbnail and action URL vary.
        videoObject.dataUrl = "www.weibo.com";
        videoObject.dataHdUrl = "www.weibo.com";
        videoObject.duration = 10;
        videoObject.defaultText = "www.weibo.com";
        return videoObject;
    }

    /**
     * 创建多媒体（音频）消息对象。
     *
     * @return 多媒体（音频）消息对象。
     */
    private VoiceObject createVoiceObject(String title, String description, Bitmap thumbBitmap,
                                          String webPageUrl, String leader, String loader, int duration, String performer) {
        VoiceObject voiceObject = new VoiceObject();
        voiceObject.identify = Utility.generateGUID();
        voiceObject.title = title;
        voiceObject.description = description;

        voiceObject.setThumbImage(thumbBitmap);
        voiceObject.actionUrl = webPageUrl;
        return voiceObject;
    }

    /**
     * Returns a bitmap whose encoded bytes fit a size limit: 32768 bytes normally, or three
     * quarters of that (24576 bytes) when asyncScreenshot is true. A file within the limit is
     * decoded as is. A larger one is decoded sampled to about 150 by 150 and re-encoded; if still
     * too large, it is scaled to 150 by 150 and then to 100 by 100. A null file or a read error
     * gives null.
     */
    private Bitmap loadCompressedBitmap(File file, boolean asyncScreenshot) {
        if (file != null) {
            try {
                byte[] thumbBytes = StorageUtil.readAllBytes(new FileInputStream(file));
                int thumbSize = 32 * 1024;
                if (asyncScreenshot) {
                    thumbSize = thumbSize * 3 / 4;
                }
                // Example: a 50,000-byte file exceeds 32,768 and is resampled; a 30,000-byte file
                // passes unchanged under the normal limit but is resampled under the 24,576-byte
                // limit.
                if (thumbBytes.length > thumbSize) {
                    final Bitmap bitmap = ImageUtil.decodeSampledBitmap(file.getAbsolutePath(), THUMB_SIZE, THUMB_SIZE);
                    thumbBytes = ImageUtil.bitmapToBytes(bitmap);
                    // The intermediate bitmap is recycled once its bytes are taken, so only the
                    // final decode holds pixel memory.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                    if (thumbBytes.length > thumbSize) {
                        // Second step, used when sampling alone did not bring the bytes under the
                        // limit; no further check follows, and the 100 by 100 bytes are used
                        // whatever their size.
                        final Bitmap bitmapScaled = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()), THUMB_SIZE, THUMB_SIZE, true);
                        final Bitmap bitmapFinal = ImageUtil.scaleBitmap(bitmapScaled, 100, 100);
                        thumbBytes = ImageUtil.bitmapToBytes(bitmapFinal);
                        if (bitmapScaled != null && !bitmapScaled.isRecycled()) {
                            bitmapScaled.recycle();
                        }
                        if (bitmapFinal != null && !bitmapFinal.isRecycled()) {
                            bitmapFinal.recycle();
                        }
                    }
                }
                // Decoding the final bytes yields a new bitmap, independent of the recycled
                // intermediates.
                return BitmapFactory.decodeByteArray(thumbBytes, 0, thumbBytes.length);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Receiver form of the same result handling as eventSubscriber, keyed by the intent action
     * instead of the event content; every branch unregisters the event subscriber before
     * reporting.
     */
    private BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            switch (intent.getAction()) {

                case "com.talvetra.pelrovel.wb.share_success":
                    unregisterEventSubscriber();
                    if (shareCallback != null) {
                        shareCallback.onSuccess();
                    }
                    break;
                case "com.talvetra.pelrovel.wb.share_cancel":
                    unregisterEventSubscriber();
                    if (shareCallback != null) {
                        shareCallback.onCancel();
                    }
                    break;
                case "com.talvetra.pelrovel.wb.share_failed":
                    unregisterEventSubscriber();
                    if (shareCallback != null) {
                        shareCallback.onFailure();
                    }
                    break;
                default:
                    unregisterEventSubscriber();
                    break;
            }
        }
    };

    @Override
    public void onResponse(BaseResponse baseResponse) {
        if (baseResponse == null) {
            return;
        }
        switch (baseResponse.errCode) {
            case 0:
                if (shareCallback != null) {
                    shareCallback.onSuccess();
                }
                break;
            case 1:
                if (shareCallback != null) {
                    shareCallback.onCancel();
                }
                break;
            case 2:
                if (shareCallback != null) {
                    shareCallback.onFailure();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the SinaWbEvent posted by WbShareActivity, whose content strings must match the
     * cases below exactly. A null event counts as failure; an unknown string only unregisters,
     * with no callback.
     */
    private SinaWbEventSubscriber eventSubscriber = new SinaWbEventSubscriber() {
        @Override
        public void onEventMainThread(SinaWbEvent event) {
            if (event == null) {
                unregisterEventSubscriber();
                if (shareCallback != null) {
                    shareCallback.onFailure();
                }
                return;
            }
            switch (event.getContent()) {

                case "com.talvetra.pelrovel.wb.share_success":
                    unregisterEventSubscriber();
                    if (shareCallback != null) {
                        shareCallback.onSuccess();
                    }
                    break;
                case "com.talvetra.pelrovel.wb.share_cancel":
                    unregisterEventSubscriber();
                    if (shareCallback != null) {
                        shareCallback.onCancel();
                    }
                    break;
                case "com.talvetra.pelrovel.wb.share_failed":
                    unregisterEventSubscriber();
                    if (shareCallback != null) {
                        shareCallback.onFailure();
                    }
                    break;
                default:
                    unregisterEventSubscriber();
                    break;
            }
        }
    };

    /**
     * Called before each send; the matching unregister runs from every result branch, onDestroy
     * and clear.
     */
    private void registerEventSubscriber() {
        eventSubscriber.register();
    }

    private void unregisterEventSubscriber() {
        eventSubscriber.unregister();
    }

    @Override
    public void clear() {
        unregisterEventSubscriber();
        activity = null;
        this.shareCallback = null;
    }
}
