/*
 * Sends Momo share requests for web pages, text and images through the SDK's IMomoShareAPI and
 * turns SDK responses into IShareCallback calls. The constructor creates the shared static api
 * with the debug or production app ID and feeds the activity's intent to the static eventHandler;
 * later intents arrive through processIntent. Share methods build a media object, wrap it in a
 * MomoMessage and a MomoSendMessageRequest and call sendRequest; the web-page and URL-image
 * variants first download through BaseShare's helpers and build the request in the callback.
 * clear() detaches the activity so late callbacks send nothing.
 */
package com.talvetra.lib_share.share.momo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talvetra.lib_share.HaniDebugger;
import com.talvetra.lib_share.IShareCallback;
import com.talvetra.lib_share.share.BaseShare;
import com.talvetra.lib_share.share.ShareType;
import com.talvetra.lib_share.share.TaskCallback;
import com.talvetra.lib_share.toast.Toaster;
import com.talvetra.momo.sdk.openapi.BaseResponse;
import com.talvetra.momo.sdk.openapi.IMomoApiEventHandler;
import com.talvetra.momo.sdk.openapi.IMomoShareAPI;
import com.talvetra.momo.sdk.openapi.MomoApiFactory;
import com.talvetra.momo.sdk.openapi.MomoImageObject;
import com.talvetra.momo.sdk.openapi.MomoMessage;
import com.talvetra.momo.sdk.openapi.MomoSendMessageRequest;
import com.talvetra.momo.sdk.openapi.MomoTextObject;
import com.talvetra.momo.sdk.openapi.MomoWebpageObject;
import com.talvetra.momo.sdk.utils.MLog;
import com.pelrovel.lib_util.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class MomoShare extends BaseShare {

    /**
     * Nulled by clear(); the async callbacks test it before sending, which is how a cleared or
     * finishing screen cancels a pending share.
     */
    private Activity activity;
    /**
     * Static and replaced by each constructor that passes the activity check, so every instance
     * sends through the most recently created API.
     */
    private static IMomoShareAPI api;
    /**
     * Static, so the latest constructor's callback receives every response, and clear() removes it
     * only when this instance registered it.
     */
    private static IShareCallback callback;
    /**
     * The callback this instance registered, if any.
     */
    private IShareCallback ownCallback;

    /**
     * Static and reads the static callback only when a response arrives, so results go to
     * whichever callback is registered at that moment.
     */
    static IMomoApiEventHandler eventHandler = new IMomoApiEventHandler() {
        @Override
        public void onResponse(BaseResponse baseResp) {
            int errCode = baseResp.getErrorCode();
            baseResp.getErrorText();
            // Maps SDK error codes: 0 calls onSuccess, -2 calls onCancel, and -1, -3, -4 and -5
            // call onFailure; e.g. -4 gives onFailure.
            switch (errCode) {
                case 0:
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    break;
                case -2:
                    if (callback != null) {
                        callback.onCancel();
                    }
                    break;
                case -5:
                case -4:
                case -3:
                case -1:
                    if (callback != null) {
                        callback.onFailure();
                    }
                    break;
                // Any other code, such as 1 or -6, produces no callback at all.
                default:
                    break;
            }
        }
    };

    /**
     * A null or finishing activity returns right after storing it, leaving callback, ownCallback
     * and api as earlier instances set them.
     */
    public MomoShare(Activity activity, IShareCallback callback) {
        this.activity = activity;
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }

        this.callback = callback;
        // Remembered per instance so clear() can tell whether the shared callback is still this
        // one.
        this.ownCallback = callback;
        // HaniDebugger.debug is read only here, so it must be set before construction to pick
        // DEV_APP_ID over PROD_APP_ID and to enable SDK logging.
        api = MomoApiFactory.createMomoApi(this.activity, HaniDebugger.debug ? MomoConfig.DEV_APP_ID : MomoConfig.PROD_APP_ID);
        MLog.setDebug(HaniDebugger.debug);
        api.isInstalled();
        api.isSupportShareApi();
        try {
            // Offers the activity's current intent to the SDK with eventHandler; any exception is
            // swallowed so construction still completes.
            api.handleIntent(activity.getIntent(), eventHandler);
        } catch (Exception e) {
        }
    }


    /**
     * Builds the thumbnail synchronously from a local file and sends a web-page share; the no-op
     * super call runs before the activity check.
     */
    @Override
    public void shareWebpageWithFile(String actionUrl, String title, String description, String imageUrl,String textContent,
                                     File file, ShareType type) {
        super.shareWebpageWithFile(actionUrl, title, description, imageUrl, textContent, file, type);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = null;
        Bitmap bitmap = null;
        try {
            // A file that fails to decode leaves bitmap null, so compress throws, the exception is
            // swallowed, data stays null and the page is still sent with a null thumbnail.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // JPEG quality 30 on a 0 to 100 scale keeps the thumbnail small; the image shares
            // below use 10.
            int quality = 30;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            data = bos.toByteArray();
        } catch (Exception e) {
        } finally {
            // Recycled in finally because only the compressed bytes are needed after this point.
            if (bitmap != null) {
                bitmap.recycle();
            }
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        MomoWebpageObject media = new MomoWebpageObject();
        media.setActionUrl(actionUrl);
        media.setTitle(title);
        media.setDescription(description);
        media.setThumbData(data);

        MomoMessage msg = new MomoMessage();
        // Appending "" turns a null textContent into the text "null".
        msg.setTextContent(textContent + "");
        msg.setMediaObject(media);

        MomoSendMessageRequest req = new MomoSendMessageRequest();
        // The transaction is the current time in milliseconds, so two requests made in the same
        // millisecond carry the same value.
        req.setTransaction(String.valueOf(System.currentTimeMillis()));
        req.setScene(toMomoScene(type));
        req.setMessage(msg);
        api.sendRequest(activity, req);
    }

    /**
     * Downloads the thumbnail from imagPath, not imageUrl, and sends the page once the bytes
     * arrive; textContent is ignored.
     */
    @Override
    public void shareWebpage(final String actionUrl, final String title, final String description,final String imageUrl,String textContent, final String imagPath, final ShareType type) {
        super.shareWebpage(actionUrl, title, description, imageUrl, textContent, imagPath, type);
        // Checked before the download starts and again in the callback, because the activity can
        // finish or be cleared while the download runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new ImageSaveUtil(new TaskCallback<byte[]>() {
            @Override
            public void onResult(byte[] resultBytes) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                MomoWebpageObject media = new MomoWebpageObject();
                media.setActionUrl(actionUrl);
                media.setTitle(title);
                media.setDescription(description);
                // Null bytes from an empty path or a failed download still send the page, just
                // without a thumbnail.
                if (resultBytes != null) {
                    media.setThumbData(resultBytes);
                }

                MomoMessage msg = new MomoMessage();
                // The message text is set to null, so this variant never carries text.
                msg.setTextContent((String) null);
                msg.setMediaObject(media);

                MomoSendMessageRequest req = new MomoSendMessageRequest();
                req.setTransaction(String.valueOf(System.currentTimeMillis()));
                req.setScene(toMomoScene(type));
                req.setMessage(msg);
                api.sendRequest(activity, req);
            }
        }).downloadBytes(imagPath);
    }
    /**
     * Same flow as shareWebpage, but only non-empty textContent is attached as message text.
     */
    @Override
    public void shareWebpageWithOptionalText(final String actionUrl, final String title, final String description,final String imageUrl,String textContent, final String imagPath, final ShareType type) {
        super.shareWebpageWithOptionalText(actionUrl, title, description, imageUrl, textContent, imagPath, type);
        // When api.isInstalled() is false, shows util_share_mm_no_installed and sends nothing. This runs
        // before any activity check.
        if (!api.isInstalled()) {
            Toaster.showShortResource(R.string.util_share_mm_no_installed);
            return;
        }
        new ImageSaveUtil(new TaskCallback<byte[]>() {
            @Override
            public void onResult(byte[] resultBytes) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                MomoWebpageObject media = new MomoWebpageObject();
                media.setActionUrl(actionUrl);
                media.setTitle(title);
                media.setDescription(description);
                if (resultBytes != null) {
                    media.setThumbData(resultBytes);
                }

                MomoMessage msg = new MomoMessage();
                // Null or empty text leaves the message text unset rather than sending "null" or
                // "".
                if (!TextUtils.isEmpty(textContent)){
                    msg.setTextContent(textContent);
                }
                msg.setMediaObject(media);
                MomoSendMessageRequest req = new MomoSendMessageRequest();
                req.setTransaction(String.valueOf(System.currentTimeMillis()));
                req.setScene(toMomoScene(type));
                req.setMessage(msg);
                api.sendRequest(activity, req);
            }
        }).downloadBytes(imagPath);
    }

    /**
     * Like shareWebpage but always attaches text; there is no activity check before the download
     * starts, only inside the callback.
     */
    @Override
    public void shareWebpageWithTextMessage(final String actionUrl, final String title, final String description, final String imageUrl,String textContent,final String imagPath, final ShareType type) {
        super.shareWebpageWithTextMessage(actionUrl, title, description, imageUrl, textContent, imagPath, type);

        new ImageSaveUtil(new TaskCallback<byte[]>() {
            @Override
            public void onResult(byte[] resultBytes) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                MomoWebpageObject media = new MomoWebpageObject();
                media.setActionUrl(actionUrl);
                media.setTitle(title);
                media.setDescription(description);
                if (resultBytes != null) {
                    media.setThumbData(resultBytes);
                }

                MomoMessage msg = new MomoMessage();
                // As in shareWebpageWithFile, a null textContent is sent as "null".
                msg.setTextContent(textContent + "");
                msg.setMediaObject(media);

                MomoSendMessageRequest req = new MomoSendMessageRequest();
                req.setTransaction(String.valueOf(System.currentTimeMillis()));
                req.setScene(toMomoScene(type));
                req.setMessage(msg);
                api.sendRequest(activity, req);
            }
        }).downloadBytes(imagPath);
    }

    /**
     * Sends plain text synchronously; the activity check runs before the no-op super call.
     */
    @Override
    public void shareText(String text, ShareType type) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.shareText(text, type);
        MomoTextObject momo_object = new MomoTextObject();
        momo_object.setText(text);

        MomoMessage momo_msg = new MomoMessage();
        momo_msg.setMediaObject(momo_object);

        MomoSendMessageRequest momo_req = new MomoSendMessageRequest();
        momo_req.setTransaction(String.valueOf(System.currentTimeMillis()));
        momo_req.setScene(toMomoScene(type));
        momo_req.setMessage(momo_msg);
        api.sendRequest(activity, momo_req);
    }

    /**
     * Decodes a local file, compresses it to JPEG at quality 10 as the thumbnail and sends the
     * decoded bitmap as the image; a failed decode or compress reports onFailure to the shared
     * callback and sends nothing.
     */
    @Override
    public void shareImage(File file, String text, ShareType type) {
        if (activity != null && !activity.isFinishing()) {
            super.shareImage(file, text, type);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] data = null;
            Bitmap bitmap = null;
            try {
                // A null bitmap from a failed decode makes compress throw, which leaves data null
                // and leads to the failure branch.
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                int quality = 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                data = bos.toByteArray();
            } catch (Exception e) {
            } finally {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (data == null) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
            // Built from the decoded bitmap.
            MomoImageObject momo_object = new MomoImageObject(bitmap);
            momo_object.setThumbData(data);

            MomoMessage momo_msg = new MomoMessage();
            momo_msg.setMediaObject(momo_object);

            MomoSendMessageRequest momo_req = new MomoSendMessageRequest();
            momo_req.setTransaction(String.valueOf(System.currentTimeMillis()));
            momo_req.setScene(toMomoScene(type));
            momo_req.setMessage(momo_msg);
            api.sendRequest(activity, momo_req);
            // Recycled only after sendRequest has returned, so the image object holds a live
            // bitmap while the request is built and sent.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Downloads the image URL to a file through ImageFileSaveUtil, then decodes and sends it like
     * shareImage; the activity is checked only once the download reports back.
     */
    @Override
    public void shareImageUrl(String imageUrl, String text, final ShareType type) {
        super.shareImageUrl(imageUrl, text, type);
        new ImageFileSaveUtil(new TaskCallback<String>() {
            @Override
            public void onResult(String resultPath) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                MomoImageObject localMedia = null;
                Bitmap resultBitmap = null;
                byte[] resultBytes = null;
                // An empty path or a failed decode is reported as a failure and nothing is sent.
                if (!TextUtils.isEmpty(resultPath)) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    try {
                        // Decoding the saved file means an empty or corrupt download surfaces as a
                        // null bitmap and then null bytes.
                        resultBitmap = BitmapFactory.decodeFile(resultPath);
                        // Same quality 10 as shareImage, so local and URL images produce
                        // thumbnails alike.
                        int quality = 10;
                        resultBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                        resultBytes = bos.toByteArray();
                    } catch (Exception e) {
                    } finally {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (resultBytes == null) {
                    if (resultBitmap != null) {
                        resultBitmap.recycle();
                    }
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                if (resultBitmap != null) {
                    localMedia = new MomoImageObject(resultBitmap);
                    if (resultBytes != null) {
                        localMedia.setThumbData(resultBytes);
                    }
                }

                MomoMessage msg = new MomoMessage();
                msg.setMediaObject(localMedia);

                MomoSendMessageRequest req = new MomoSendMessageRequest();
                req.setTransaction(String.valueOf(System.currentTimeMillis()));
                req.setScene(toMomoScene(type));
                req.setMessage(msg);
                api.sendRequest(activity, req);
                // Recycled after the send, as in shareImage.
                if (resultBitmap != null) {
                    resultBitmap.recycle();
                }
            }
        }).downloadAndSave(imageUrl);
    }

    /**
     * Delegates to shareImage with the path as a File and title as the text; description and
     * webUrl are not passed on.
     */
    @Override
    public void shareLocalImage(@NonNull final String imgPath, final String title, String description, String webUrl, final ShareType type) {
        super.shareLocalImage(imgPath, title, description, webUrl, type);
        shareImage(new File(imgPath), title, type);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Checks the installed package list for the Momo package name through the stored activity.
     */
    @Override
    public boolean isAvailable() {
        return isAppInstalled(activity, "com.talvetra.momo");
    }

    /**
     * Runs the same package check as isAvailable, so the two always agree.
     */
    @Override
    public boolean isSupported() {
        return isAppInstalled(activity, "com.talvetra.momo");
    }

    @Override
    public void clear() {
        // Nulls the static callback only if this instance registered it.
        this.activity = null;
        // If a newer instance has since registered its own callback, the comparison fails and that
        // callback stays in place.
        if (callback == ownCallback) {
            this.callback = null;
        }
        ownCallback = null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Forwards later intents to the shared api with the static eventHandler, so their responses
     * reach the current callback.
     */
    @Override
    public void processIntent(Intent intent) {
        api.handleIntent(intent, eventHandler);
    }


    /**
     * 陌陌 动态 type 1
     * <p>
     * 陌陌 朋友 type 0
     */
    private int toMomoScene(ShareType type) {
        // Any type other than MOMO_DT or MOMO_PY, e.g. WX_PY or NONE, falls back to scene 0.
        if (type == ShareType.MOMO_DT) {
            return 1;
        } else if (type == ShareType.MOMO_PY) {
            return 0;
        } else {
            return 0;
        }
    }

}
