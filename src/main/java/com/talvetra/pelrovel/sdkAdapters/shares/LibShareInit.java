package com.talvetra.pelrovel.sdkAdapters.shares;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.talvetra.lib_share.share.BaseShare;
import com.talvetra.lib_share.share.momo.MomoShare;
import com.talvetra.lib_share.share.qq.QQShare;
import com.talvetra.lib_share.share.qq.QZoneShare;
import com.talvetra.lib_share.share.sinawb.SinaWbShare;
import com.talvetra.lib_share.share.weixin.WeixinShare;
import com.talvetra.pelrovel.share.ShareType;

import java.io.File;
import java.util.HashMap;

/**
 * The SDK's own share channels, used until the host sets another IShareInit: each ShareType goes
 * to its lib_share sender (WeChat, QQ, QZone, Weibo, momo); COPYURL copies the link. Types without
 * a sender (NONE, SAVE_SD, LIVE_SUGGEST) cannot share.
 */
public class LibShareInit implements IShareInit {

    private Activity activity;
    private IShareCallback callback;
    private ShareType shareType = ShareType.NONE;
    private BaseShare share;

    private final com.talvetra.lib_share.IShareCallback senderCallback = new com.talvetra.lib_share.IShareCallback() {
        @Override
        public void onSuccess() {
            if (callback != null) {
                callback.onShareSuccess();
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onShareCancel();
            }
        }

        @Override
        public void onFailure() {
            if (callback != null) {
                callback.onShareError("");
            }
        }
    };

    @Override
    public void initCurrentSceneShare(Activity activity, IShareCallback shareCallback) {
        releaseShare();
        this.activity = activity;
        this.callback = shareCallback;
    }

    @Override
    public void setCurrentShareType(ShareType type) {
        releaseShare();
        shareType = type != null ? type : ShareType.NONE;
        if (activity == null) {
            return;
        }
        switch (shareType) {
            case WX_PY:
            case WX_PYQ:
                share = new WeixinShare(activity, senderCallback);
                break;
            case QQ_FRIEND:
                share = new QQShare(activity, senderCallback);
                break;
            case QZONE:
                share = new QZoneShare(activity, senderCallback);
                break;
            case SINA_WB:
                share = new SinaWbShare(activity, senderCallback);
                break;
            case MOMO_SHIKE:
            case MOMO_FENSIQ:
            case MOMO_PY:
            case MOMO_DT:
                share = new MomoShare(activity, senderCallback);
                break;
            default:
                break;
        }
    }

    private com.talvetra.lib_share.share.ShareType senderType() {
        return com.talvetra.lib_share.share.ShareType.valueOf(shareType.name());
    }

    @Override
    public boolean isThirdAppInstalled() {
        return shareType == ShareType.COPYURL || (share != null && share.isAvailable());
    }

    @Override
    public boolean canShare() {
        return shareType == ShareType.COPYURL || (share != null && share.isSupported());
    }

    @Override
    public void cancelShare() {
        if (share != null) {
            share.clear();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (share != null) {
            share.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The lib_share senders take no extra parameters.
     */
    @Override
    public void setShareExtraParams(HashMap<String, String> params) {
    }

    /**
     * Senders that answer through an intent (Weibo) read their result from it.
     */
    @Override
    public void setCurrentActivityIntent(Intent intent) {
        if (share != null && intent != null) {
            share.handleIntent(intent);
        }
    }

    @Override
    public void shareWebpage(String openURL, String language, String title, String description, String extra, File localImgFile) {
        if (copyLink(openURL) || share == null) {
            return;
        }
        share.shareWebpageWithFile(openURL, title, description, null, extra, localImgFile, senderType());
    }

    @Override
    public void release() {
        releaseShare();
        activity = null;
        callback = null;
    }

    @Override
    public void shareWebpageWithUrl(String openURL, String language, String title, String description, String extra, String previewImageUrl) {
        if (copyLink(openURL) || share == null) {
            return;
        }
        share.shareWebpageWithOptionalText(openURL, title, description, extra, description, previewImageUrl, senderType());
    }

    @Override
    public void shareText(String text) {
        if (copyLink(text) || share == null) {
            return;
        }
        share.shareText(text, senderType());
    }

    @Override
    public void shareImage(File imgFile, String extra) {
        if (share != null) {
            share.shareImage(imgFile, extra, senderType());
        }
    }

    @Override
    public void shareLocalImage(@NonNull String localFilePath, String title, String desc, String topic, ShareType shareType) {
        if (shareType != null && shareType != this.shareType) {
            setCurrentShareType(shareType);
        }
        if (share != null) {
            share.shareLocalImage(localFilePath, title, desc, topic, senderType());
        }
    }

    @Override
    public void shareImageWithUrl(String imgUrl, String extra) {
        if (share != null) {
            share.shareImageUrl(imgUrl, extra, senderType());
        }
    }

    /**
     * A video goes out as a web page of its target, or of the video link without one.
     */
    @Override
    public void shareVideo(String link, String title, String description, String targetUrl, String extra, String previewImageUrl) {
        shareWebpageWithUrl(targetUrl != null && !targetUrl.isEmpty() ? targetUrl : link, null, title, description, extra, previewImageUrl);
    }

    @Override
    public void shareMusic(String link, String title, String description, String targetUrl, String extra, String previewImageUrl) {
        shareWebpageWithUrl(targetUrl != null && !targetUrl.isEmpty() ? targetUrl : link, null, title, description, extra, previewImageUrl);
    }

    // COPYURL puts the link on the clipboard and counts as shared.
    private boolean copyLink(String link) {
        if (shareType != ShareType.COPYURL) {
            return false;
        }
        if (activity != null) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("share", link));
            }
        }
        if (callback != null) {
            callback.onShareSuccess();
        }
        return true;
    }

    private void releaseShare() {
        if (share != null) {
            share.onDestroy();
            share = null;
        }
    }
}
