/*
 * Holds ten share fields: title, content, three URLs, media type, origin, room, scene and show id.
 * It moves them into and out of an Android Bundle under the fixed KEY_ keys. buildBundle writes
 * every field and the one Bundle this instance owns in a single pass, and restoreFromBundle reads
 * them back and logs each. Getters and setters touch only the fields, so the Bundle reflects the
 * last buildBundle call, not later setter changes.
 */
package com.talvetra.liveaid.ui.common.share;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.talvetra.pelrovel.foundation.util.Log4Android;

public class ShareBundle {

    /**
     * Bundle keys shared by buildBundle and restoreFromBundle; a bundle written under other keys
     * restores as null fields.
     */
    public static final String KEY_TITLE = "title";

    public static final String KEY_CONTENT = "content";

    public static final String KEY_COVER_URL = "coverUrl";

    public static final String KEY_MEDIA_URL = "mediaUrl";

    /**
     * Stored lowercase as "mediatype", unlike the camel-case URL keys, so code reading the bundle
     * directly should use these constants.
     */
    public static final String KEY_MEDIA_TYPE = "mediatype";

    public static final String KEY_COPY_URL = "copyUrl";

    public static final String KEY_FROM = "from";

    public static final String KEY_ROOM = "room";

    public static final String KEY_SCENE = "scene";

    public static final String KEY_SHOW_ID = "showid";

    private static final Log4Android LOG = new Log4Android("ShareBundle");

    /**
     * Created once per instance and reused, so every buildBundle call overwrites and returns the
     * same Bundle object.
     */
    private Bundle bundle;
    /**
     * 复制内容的地址
     */
    private String copyUrl;

    private String coverUrl;

    private String mediaUrl;

    private String title;

    private String content;

    private String mediaType;

    private String from;

    private String roomId;

    private String scene;

    private String showId;

    public ShareBundle() {
        this.bundle = new Bundle();
    }

    public Bundle buildBundle(String copyUrl, String coverUrl, String mediaUrl, String title, String content, @NonNull String mediaType, String from, String roomId, @NonNull String scene, String showId) {
        this.copyUrl = copyUrl;
        this.coverUrl = coverUrl;
        this.mediaUrl = mediaUrl;
        this.title = title;
        this.content = content;
        this.mediaType = mediaType;
        this.from = from;
        this.roomId = roomId;
        this.scene = scene;
        this.showId = showId;
        this.bundle.putString(KEY_COPY_URL, copyUrl);
        this.bundle.putString(KEY_COVER_URL, coverUrl);
        this.bundle.putString(KEY_MEDIA_URL, mediaUrl);
        this.bundle.putString(KEY_TITLE, title);
        this.bundle.putString(KEY_CONTENT, content);
        this.bundle.putString(KEY_MEDIA_TYPE, mediaType);
        this.bundle.putString(KEY_FROM, from);
        this.bundle.putString(KEY_ROOM, roomId);
        this.bundle.putString(KEY_SCENE, scene);
        this.bundle.putString(KEY_SHOW_ID, showId);
        return this.bundle;
    }

    public void restoreFromBundle(Bundle bundle) {
        // Reads from the given bundle, which must be non-null, not the owned one; a missing key
        // gives null for that field. The owned Bundle is left unchanged, so a later buildBundle is
        // needed to copy these values into it.
        this.copyUrl = bundle.getString(KEY_COPY_URL);
        this.coverUrl = bundle.getString(KEY_COVER_URL);
        this.mediaUrl = bundle.getString(KEY_MEDIA_URL);
        this.title = bundle.getString(KEY_TITLE);
        this.content = bundle.getString(KEY_CONTENT);
        this.mediaType = bundle.getString(KEY_MEDIA_TYPE);
        this.from = bundle.getString(KEY_FROM);
        this.roomId = bundle.getString(KEY_ROOM);
        this.scene = bundle.getString(KEY_SCENE);
        this.showId = bundle.getString(KEY_SHOW_ID);
        // Each restored value is logged under its field name, including content and URLs.
        LOG.log((Object) ("recoverBundle this.copyUrl :" + copyUrl));
        LOG.log((Object) ("recoverBundle this.coverUrl :" + coverUrl));
        LOG.log((Object) ("recoverBundle this.mediaUrl :" + mediaUrl));
        LOG.log((Object) ("recoverBundle this.title :" + title));
        LOG.log((Object) ("recoverBundle this.content :" + content));
        LOG.log((Object) ("recoverBundle this.mediaType :" + mediaType));
        LOG.log((Object) ("recoverBundle this.from :" + from));
        LOG.log((Object) ("recoverBundle this.roomid :" + roomId));
        LOG.log((Object) ("recoverBundle this.scene :" + scene));
        LOG.log((Object) ("recoverBundle this.showid :" + showId));
    }

    public String getShowId() {
        return showId;
    }

    /**
     * Setters change only the field; the owned Bundle keeps the value from the last buildBundle.
     */
    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }


    public String getCopyUrl() {
        return copyUrl;
    }

    public void setCopyUrl(String copyUrl) {
        this.copyUrl = copyUrl;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * String constants for mediaType values; nothing in this class checks that mediaType is one of
     * them.
     */
    public interface MediaType {
        String WEB = "web";
        String IMAGE = "image";
        String LOCAL_IMAGE = "local_image";
        String VIDEO = "video";
        String MUSIC = "music";
        String TEXT = "text";
    }

    /**
     * String constants for scene values, likewise not enforced here.
     */
    public interface ShareScene {
        String LIVE_ROOM = "live_room";
        String WEB_SHARE = "web_share";
        String RECORD_LIVE = "record_live";
        String CAPTURE_LIVE = "capture_live";
    }


}
