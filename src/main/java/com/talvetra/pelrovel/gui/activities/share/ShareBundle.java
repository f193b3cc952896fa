/*
 * Holds the fields of one share (links, text, media type, source, room, scene and several ids) and
 * moves them in and out of an Android Bundle. Callers fill it through one of the build methods,
 * which copy their arguments into the fields and also write them under fixed string keys into the
 * single Bundle this object owns and returns. A receiving side calls restoreFromBundle, or
 * parseBundle, to read those keys back into the fields, after which the plain getters and the
 * alias getters expose them. The key strings the build methods write must match the KEY_ constants
 * that restoreFromBundle reads.
 */
package com.talvetra.pelrovel.gui.activities.share;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.talvetra.pelrovel.foundation.util.Log4Android;

public class ShareBundle {
    /**
     * Used only by restoreFromBundle, to log the restored values.
     */
    private static final Log4Android LOG = new Log4Android("ShareBundle");
    private String from;
    private String showId;
    private String copyUrl;
    private String mediaType;
    private String coverUrl;
    /**
     * Set only by buildAudioBundle, restoreFromBundle and setAudio; the other build methods leave
     * it as it was and never write isAudio into the Bundle.
     */
    private boolean audio;
    private String mediaUrl;
    private String title;
    private String content;
    private String roomId;
    private String scene;
    private String shiftId;
    private String animalId;
    private String eggId;
    private String invitedId;
    /**
     * One Bundle per ShareBundle, created with the object and returned by every build method
     * without copying, so keys pile up across calls: after buildFullBundle then buildBundle, the
     * shiftid, animalid and eggid entries from the first call are still present, and a caller that
     * changes the returned Bundle changes this one.
     */
    private Bundle bundle = new Bundle();

    /**
     * Copies all thirteen arguments into the fields and writes each as a string under its key; a
     * null argument is stored as a null entry, which restoreFromBundle reads back as null. Unlike
     * buildBundle it also writes shiftid, animalid and eggid.
     */
    public Bundle buildFullBundle(String copyUrl, String coverUrl, String mediaUrl, String title, String content, @NonNull String medType, String from, String roomId, @NonNull String scene, String showId, @NonNull String shiftId, @NonNull String animalId, String eggId) {
        this.copyUrl = copyUrl;
        this.coverUrl = coverUrl;
        this.mediaUrl = mediaUrl;
        this.title = title;
        this.content = content;
        this.mediaType = medType;
        this.from = from;
        this.roomId = roomId;
        this.scene = scene;
        this.showId = showId;
        this.shiftId = shiftId;
        this.animalId = animalId;
        this.eggId = eggId;
        bundle.putString("copyUrl", copyUrl);
        bundle.putString("coverUrl", coverUrl);
        bundle.putString("mediaUrl", mediaUrl);
        bundle.putString("title", title);
        bundle.putString("content", content);
        // The media type goes under "mediatype" and roomId under "room", matching KEY_MEDIA_TYPE
        // and KEY_ROOM rather than the field names.
        bundle.putString("mediatype", medType);
        bundle.putString("from", from);
        bundle.putString("room", roomId);
        bundle.putString("scene", scene);
        bundle.putString("showid", showId);
        bundle.putString("shiftid", shiftId);
        bundle.putString("animalid", animalId);
        bundle.putString("eggid", eggId);
        return bundle;
    }

    /**
     * Writes the ten shared fields only; shiftId, animalId, eggId, invitedId and audio are neither
     * changed in the fields nor removed from the Bundle, so values from an earlier build call on
     * this object remain.
     */
    public Bundle buildBundle(String copyUrl, String coverUrl, String mediaUrl, String title, String content, @NonNull String medType, String from, String roomId, @NonNull String scene, String showId) {
        this.copyUrl = copyUrl;
        this.coverUrl = coverUrl;
        this.mediaUrl = mediaUrl;
        this.title = title;
        this.content = content;
        this.mediaType = medType;
        this.from = from;
        this.roomId = roomId;
        this.scene = scene;
        this.showId = showId;
        bundle.putString("copyUrl", copyUrl);
        bundle.putString("coverUrl", coverUrl);
        bundle.putString("mediaUrl", mediaUrl);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("mediatype", medType);
        bundle.putString("from", from);
        bundle.putString("room", roomId);
        bundle.putString("scene", scene);
        bundle.putString("showid", showId);
        return bundle;
    }

    /**
     * Same ten fields as buildBundle plus invitedId under "invitedid"; createWebBundle forwards
     * here unchanged.
     */
    public Bundle buildInvitedBundle(String copyUrl, String coverUrl, String mediaUrl, String title, String content, @NonNull String medType, String from, String roomId, @NonNull String scene, String showId, String invitedId) {
        this.copyUrl = copyUrl;
        this.coverUrl = coverUrl;
        this.mediaUrl = mediaUrl;
        this.title = title;
        this.content = content;
        this.mediaType = medType;
        this.from = from;
        this.roomId = roomId;
        this.scene = scene;
        this.showId = showId;
        this.invitedId = invitedId;
        bundle.putString("copyUrl", copyUrl);
        bundle.putString("coverUrl", coverUrl);
        bundle.putString("mediaUrl", mediaUrl);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("mediatype", medType);
        bundle.putString("from", from);
        bundle.putString("room", roomId);
        bundle.putString("scene", scene);
        bundle.putString("showid", showId);
        bundle.putString("invitedid", invitedId);
        return bundle;
    }

    /**
     * Sets audio first, then delegates to buildBundle; the local bundle is the same object as the
     * field, so isAudio lands in the shared Bundle. With isAudio true the result holds the ten
     * string keys plus isAudio=true.
     */
    public Bundle buildAudioBundle(String copyUrl, String coverUrl, String mediaUrl, String title, String content, @NonNull String medType, String from, String roomId, @NonNull String scene, String showId, boolean isAudio) {
        this.audio = isAudio;
        Bundle bundle = buildBundle(copyUrl, coverUrl, mediaUrl, title, content, medType, from, roomId, scene, showId);
        bundle.putBoolean(ShareBundle.KEY_IS_AUDIO, isAudio);
        return bundle;
    }

    /**
     * Keys read by restoreFromBundle; the build methods write the same strings as literals, so
     * changing a constant without the matching literal breaks the round trip.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_COVER_URL = "coverUrl";
    public static final String KEY_MEDIA_URL = "mediaUrl";
    public static final String KEY_MEDIA_TYPE = "mediatype";
    public static final String KEY_COPY_URL = "copyUrl";
    public static final String KEY_FROM = "from";
    public static final String KEY_ROOM = "room";
    public static final String KEY_SCENE = "scene";
    public static final String KEY_SHOW_ID = "showid";
    public static final String KEY_SHIFT_ID = "shiftid";
    public static final String KEY_ANIMAL_ID = "animalid";
    public static final String KEY_EGG_ID = "eggid";
    public static final String KEY_INVITED_ID = "invitedid";
    public static final String KEY_IS_AUDIO = "isAudio";

    /**
     * 恢复分享的bundle数据到ShareBundle
     *
     * @param bundle
     */
    public void restoreFromBundle(Bundle bundle) {
        // 链接
        this.copyUrl = bundle.getString(KEY_COPY_URL);
        // 封面路径
        this.coverUrl = bundle.getString(KEY_COVER_URL);
        // 媒体链接
        this.mediaUrl = bundle.getString(KEY_MEDIA_URL);
        // 分享标题
        this.title = bundle.getString(KEY_TITLE);
        // 分享内容
        this.content = bundle.getString(KEY_CONTENT);
        // 媒体类型
        this.mediaType = bundle.getString(KEY_MEDIA_TYPE);
        // 分享来源
        this.from = bundle.getString(KEY_FROM);
        // 分享的roomid
        this.roomId = bundle.getString(KEY_ROOM);
        // 分享场景
        this.scene = bundle.getString(KEY_SCENE);
        // An absent key gives null, so a Bundle from buildBundle restores shiftId, animalId, eggId
        // and invitedId as null.
        this.showId = bundle.getString(KEY_SHOW_ID);
        this.shiftId = bundle.getString(KEY_SHIFT_ID);
        this.animalId = bundle.getString(KEY_ANIMAL_ID);
        this.eggId = bundle.getString(KEY_EGG_ID);
        this.invitedId = bundle.getString(KEY_INVITED_ID);
        // 是否是音频
        this.audio = bundle.getBoolean(KEY_IS_AUDIO, false);
        // Each restored string field is logged, one LOG.error call per field.
        LOG.error((Object) ("recoverBundle this.copyUrl :" + this.copyUrl));
        LOG.error((Object) ("recoverBundle this.coverUrl :" + this.coverUrl));
        LOG.error((Object) ("recoverBundle this.mediaUrl :" + this.mediaUrl));
        LOG.error((Object) ("recoverBundle this.title :" + this.title));
        LOG.error((Object) ("recoverBundle this.content :" + this.content));
        LOG.error((Object) ("recoverBundle this.mediaType :" + this.mediaType));
        LOG.error((Object) ("recoverBundle this.from :" + this.from));
        LOG.error((Object) ("recoverBundle this.roomid :" + this.roomId));
        LOG.error((Object) ("recoverBundle this.scene :" + this.scene));
        LOG.error((Object) ("recoverBundle this.showid :" + this.showId));
        LOG.error((Object) ("recoverBundle this.shiftid :" + this.shiftId));
        LOG.error((Object) ("recoverBundle this.animal :" + this.animalId));
        LOG.error((Object) ("recoverBundle this.eggid :" + this.eggId));
        LOG.error((Object) ("recoverBundle this.invitedid :" + this.invitedId));
    }

    /**
     * The getters and setters below touch only the fields, never the Bundle, so a value set here
     * reaches a Bundle only when passed to a later build call.
     */
    public String getShowId() {
        return showId;
    }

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

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public String getAnimalId() {
        return animalId;
    }

    public void setAnimalId(String animalId) {
        this.animalId = animalId;
    }

    public String getEggId() {
        return eggId;
    }

    public void setEggId(String eggId) {
        this.eggId = eggId;
    }

    public String getInvitedId() {
        return invitedId;
    }

    public void setInvitedId(String invitedId) {
        this.invitedId = invitedId;
    }

    /**
     * False until buildAudioBundle, createBundle, restoreFromBundle or setAudio sets it.
     */
    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    /**
     * Media type strings; no code in this class checks medType against them.
     */
    public interface MediaType {
        String IMAGE = "image";
        // 本地截图
        String LOCAL_IMAGE = "local_image";
        String VIDEO = "video";
        String WEB = "web";
        String TEXT = "text";
        String MUSIC = "music";
    }

    /**
     * Scene strings; like MediaType, the build methods do not check scene against them.
     */
    public interface ShareScene {
        String LIVE_ROOM = "live_room";
        String WEB_SHARE = "web_share";
        String RECORD_LIVE = "record_live";
        String CATH_ANIMAL_RECORD_LIVE = "cath_animal_record_live";
        String MY_RECORD_LIVE = "my_record_live";
        String CAPTURE_LIVE = "capture_live";
        String MONEY_CATCHER = "money_catcher";
    }

    // The names that the share dialogs use for the same values.

    public Bundle createBundle(String copyUrl, String coverUrl, String mediaUrl, String title, String content, @NonNull String medType, String from, String roomId, @NonNull String scene, String showId, boolean isAudio) {
        // buildAudioBundle under another name, so it also sets audio and writes isAudio.
        return buildAudioBundle(copyUrl, coverUrl, mediaUrl, title, content, medType, from, roomId, scene, showId, isAudio);
    }

    public Bundle createWebBundle(String copyUrl, String coverUrl, String mediaUrl, String title, String content, @NonNull String medType, String from, String roomId, @NonNull String scene, String showId, String invitedId) {
        return buildInvitedBundle(copyUrl, coverUrl, mediaUrl, title, content, medType, from, roomId, scene, showId, invitedId);
    }

    public Bundle buildCatchAnimalBundle(String copyUrl, String coverUrl, String mediaUrl, String title, String content, @NonNull String medType, String from, String roomId, @NonNull String scene, String showId, @NonNull String shiftId, @NonNull String animalId, String eggId) {
        // Forwards all thirteen arguments to buildFullBundle.
        return buildFullBundle(copyUrl, coverUrl, mediaUrl, title, content, medType, from, roomId, scene, showId, shiftId, animalId, eggId);
    }

    public void parseBundle(Bundle bundle) {
        // Same as restoreFromBundle, including its logging.
        restoreFromBundle(bundle);
    }

    /**
     * getCategory reads scene and getContentType reads mediaType; these aliases share the plain
     * getters' fields and add no conversion.
     */
    public String getCategory() {
        return scene;
    }

    public String getContentType() {
        return mediaType;
    }

    public String getContentUrl() {
        return mediaUrl;
    }

    /**
     * getShareUrl and getLinkUrl both read copyUrl, so setShareUrl also changes getLinkUrl and
     * getCopyUrl.
     */
    public String getShareUrl() {
        return copyUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.copyUrl = shareUrl;
    }

    public String getLinkUrl() {
        return copyUrl;
    }

    public String getCover() {
        return coverUrl;
    }

    public void setCover(String cover) {
        this.coverUrl = cover;
    }

    /**
     * getDesc and getExtra both read content, which setDesc writes.
     */
    public String getDesc() {
        return content;
    }

    public void setDesc(String desc) {
        this.content = desc;
    }

    public String getExtra() {
        return content;
    }

    public String getSrc() {
        return from;
    }

    /**
     * getInviteCode and getRecommendId both read invitedId.
     */
    public String getInviteCode() {
        return invitedId;
    }

    public String getRecommendId() {
        return invitedId;
    }

    public boolean isShareAudio() {
        return audio;
    }

    /**
     * These three read shiftId, animalId and eggId, which only buildFullBundle,
     * buildCatchAnimalBundle, restoreFromBundle or their setters fill.
     */
    public String getCatchSceneId() {
        return shiftId;
    }

    public String getCatchRecordId() {
        return animalId;
    }

    public String getCatchRecordExtra() {
        return eggId;
    }
}
