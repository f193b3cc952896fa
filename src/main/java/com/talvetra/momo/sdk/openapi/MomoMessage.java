/*
 * Container for a share: optional text and feed topic plus one media payload. toBundle packs them
 * flat into a Bundle under fixed keys and fromBundle restores them. checkArgs requires a media
 * object and enforces length limits on the text and topic before deferring to the media object's
 * own check.
 */
package com.talvetra.momo.sdk.openapi;

import android.os.Bundle;

import com.talvetra.momo.sdk.utils.MLog;

public class MomoMessage {
    private String textContent;
    private String feedTopic;

    protected MomoBaseObject mediaObject;

    public MomoMessage() {
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setFeedTopic(String feedTopic) {
        this.feedTopic = feedTopic;
    }

    public void setMediaObject(MomoBaseObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getFeedTopic() {
        return feedTopic;
    }

    public MomoBaseObject getMediaObject() {
        return mediaObject;
    }

    /**
     * 获取消息内容的类型。
     * 
     * @return 消息的类型，目前如下：text,webpage,image.
     */
    public int getMediaType() {
        // -1 marks a message with no media; otherwise this is the payload's TYPE_ constant, e.g. 1
        // for an image.
        return mediaObject == null ? -1 : mediaObject.getType();
    }

    /**
     * 将 <code>MomoMessage</code> 转成 <code>Bundle</code>。
     * 
     * @param bundle 保存数据的 Bundle。
     * @return Bundle 类型的数据。
     */
    public Bundle toBundle(Bundle bundle) {
        bundle.putString("momo_message_feedTopic", feedTopic);
        bundle.putString("momo_message_text_plus", textContent);

        // The payload is stored as a Parcelable, so its writeToParcel layout and CREATOR decide
        // how it travels.
        bundle.putParcelable("momo_message_media", mediaObject);

        return bundle;
    }

    /**
     * 将 <code>Bundle</code> 里的数据转成 <code>MomoMessage</code>。
     * 
     * @param bundle 需要转成 <code>MomoMessage</code> 的 Bundle 类型数据。
     * @return <code>MomoMessage</code> 类型的数据。
     */
    public MomoMessage fromBundle(Bundle bundle) {
        feedTopic = bundle.getString("momo_message_feedTopic");
        textContent = bundle.getString("momo_message_text_plus");
        // Returns this same instance after overwriting all three fields, so keys missing from the
        // bundle reset those fields to null.
        mediaObject = bundle.getParcelable("momo_message_media");
        return this;
    }

    /**
     * 判断内容是否合法，只有MomoMessage内所包含的内容合法，才能正常跳转陌陌。<br/>
     * <p>
     * text长度不能超过512字符<br/>
     * feedTopic长度不能超过12字符<br/>
     * 
     * @return true合法，否则false。
     */
    public boolean checkArgs() {
        // Checks run in order and stop at the first failure; a missing media object fails even
        // when text is set.
        if (mediaObject == null) {
            MLog.f("MomoMessage-checkArgs fail, mediaObject is null");
            return false;
        } else if (mediaObject != null && !mediaObject.checkArgs()) {
            MLog.f("MomoMessage-checkArgs fail, mediaObject is invalid");
            return false;
        } else if (textContent != null && textContent.length() > 512) {
            MLog.f("MomoMessage-checkArgs fail, textContent is invalid");
            return false;

        } else if (feedTopic != null && feedTopic.length() > 12) {
            MLog.f("MomoMessage-checkArgs fail, feedTopic is invalid");
            return false;
        }

        return mediaObject.checkArgs();

    }
}
