/*
 * Manages the host's publish view while a link session is attached. bind sets a host flag and
 * applies either a background or a cover. It then switches publishing to the session's room and
 * starts a 30-second timeout. If neither onChannelAdd nor unbind cancels the timeout first, the
 * handler notifies the listener once. switchPush and startTimeout read the publishView and
 * linkInfo that bind stores, so bind comes first. unbind resets the host flag and, outside
 * single-push mode, clears the cover.
 */
package com.talvetra.pelrovel.connect.basepk.common;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.connect.basepk.BaseFace2FaceSei;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.publish.PublishView;

public class MoreSingleTrustee {
    /**
     * Thirty seconds, expressed in milliseconds for sendMessageDelayed.
     */
    private static final long TIMEOUT_DELAY = 30 * 1000;

    public interface Face2FaceTrusteeListener {
        void onTrusteeTimeout();
    }

    private PublishView publishView;
    private boolean isMoreSingle;
    private MoreSingleLinkBaseInfo linkInfo;
    private Face2FaceTrusteeListener trusteeListener;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * object, so that thread must have one and timeouts are delivered on it.
     */
    private Handler timeoutHandler = new TimeoutHandler();

    /**
     * isMoreSingle chooses between a plain background drawable (single push) and a left-half
     * small-window cover (double push). The host flag values are passed through as literals.
     */
    public void bind(PublishView publishView, boolean isMoreSingle, MoreSingleLinkBaseInfo info, Face2FaceTrusteeListener listener) {
        PelrovelLog.log("spr_ypt", "MoreSingleTrustee==>onBind");
        this.publishView = publishView;
        this.linkInfo = info;
        this.trusteeListener = listener;
        this.isMoreSingle = isMoreSingle;
        if (isMoreSingle) {
            this.publishView.setHostFlag(31);
            loadBackground();
        } else {
            this.publishView.setHostFlag(47);
            applyWindowPosition(true);
        }
        // Both the push switch and the timeout read linkInfo; startTimeoutFromInfo dereferences it
        // without a check, so info must be non-null.
        switchPushFromInfo();
        startTimeoutFromInfo();
    }

    public void bind(PublishView publishView, MoreSingleLinkBaseInfo info, Face2FaceTrusteeListener listener) {
        bind(publishView, true, info, listener);
    }

    private void loadBackground() {
        if (publishView == null) {
            return;
        }
        if (linkInfo.getBackgroundUrl() != null && !TextUtils.isEmpty(linkInfo.getBackgroundUrl())) {
            CacheImageHelper.loadImage4(linkInfo.getBackgroundUrl(), new CacheImageHelper.ImageCallBack() {
                @Override
                public void onNewResultImpl(final Bitmap bitmap) {
                    // The image may arrive after unbind; it is still applied if a view is stored.
                    if (bitmap == null || publishView == null) {
                        return;
                    }
                    publishView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            });
        }
    }

    private void applyWindowPosition(boolean hasBackground) {
        if (publishView != null) {
            // With a background, the cover uses the left-half small preset (x 0, y 0.2157, w 0.5,
            // h 0.4188).
            final WindowRatioPosition position = hasBackground ? BaseFace2FaceSei.createSmallRatioPosition(0) : ConnectUtil.getFullWindowPosition();
            // Without a background URL, or when called with false from unbind, the cover is
            // cleared instead of loaded.
            if (hasBackground && !TextUtils.isEmpty(linkInfo.getBackgroundUrl())) {
                CacheImageHelper.loadImage4(linkInfo.getBackgroundUrl(), new CacheImageHelper.ImageCallBack() {
                    @Override
                    public void onNewResultImpl(final Bitmap bitmap) {
                        if (bitmap == null) {
                            return;
                        }
                        if (publishView != null) {
                            publishView.setCoverBitmap(position, bitmap);
                        }
                    }
                });
            } else {
                publishView.clearCover();
            }
        }
    }

    public void unbind() {
        PelrovelLog.log("spr_ypt", "MoreSingleTrustee==>onUnbind");
        if (publishView != null) {
            publishView.setHostFlag(17);
        }
        // Cancelling here keeps the listener from firing after the session is unbound.
        cancelTimeout();
        if (!isMoreSingle) {
            applyWindowPosition(false);
        }
    }

    /**
     * A joining channel ends the wait, so the pending timeout is dropped without notifying the
     * listener.
     */
    public void onChannelAdd() {
        PelrovelLog.log("spr_ypt", "MoreSingleTrustee==>onChannelAdd");
        cancelTimeout();
    }

    public void switchOut() {
        PelrovelLog.log("spr_ypt", "MoreSingleTrustee==>switchOut");
        if (publishView != null) {
            publishView.switchOutPublish();
        }
        // Connect mode 1 is posted even when no view is stored.
        AnchorModeManagerEvents.postConnectModeChange(1);
    }

    private void switchPushFromInfo() {
        if (linkInfo != null && linkInfo.getRoomId() != null) {
            // The room id must parse as a long; Long.parseLong throws NumberFormatException
            // otherwise.
            switchPush(Long.parseLong(linkInfo.getRoomId()), linkInfo.getSdkType());
        }
    }

    /**
     * For users in the config list, first shows a toast naming the sdk and the push mode. It then
     * switches the view to the room using the pusher code mapped from sdkType. publishView must be
     * non-null here.
     */
    public void switchPush(long roomId, int sdkType) {
        PelrovelLog.log("spr_ypt", "switchPush roomId=" + roomId);
        PelrovelLog.log("spr_ypt", "switchPush sdkPl=" + sdkType);
        PelrovelLog.log("spr_ypt", "switchPush isMoreSingle=" + isMoreSingle);
        if (PelroVelConfigs.isCurrentUserInList()) {
            Toaster.showShortText((sdkType == 1 ? "声网pk" : "微辣pk") + (isMoreSingle ? "单推流" : "双推流"));
        }
        publishView.switchPublish(new PublishView.SwitchPublishListener() {
            @Override
            public void onSwitchSuccess() {
                PelrovelLog.log("spr_ypt", "switchPublish success!");
            }
        }, roomId, PushUtils.toPusherTypeCode(sdkType));
    }

    private void startTimeoutFromInfo() {
        startTimeout(linkInfo.getRoomId());
    }

    /**
     * The timeout restarts rather than stacks, because all pending messages are removed first.
     * Example: calls at 0 s and at 10 s fire once, at 40 s.
     */
    public void startTimeout(String momoId) {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            Message message = new Message();
            message.obj = momoId;
            timeoutHandler.sendMessageDelayed(message, TIMEOUT_DELAY);
        }
    }

    public void cancelTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    private class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only String payloads trigger the callback, so a timeout started with a null room id
            // expires without notifying anyone.
            if (msg.obj != null && msg.obj instanceof String) {
                if (trusteeListener != null) {
                    trusteeListener.onTrusteeTimeout();
                }
                removeCallbacksAndMessages(null);
            }
        }
    }
}
