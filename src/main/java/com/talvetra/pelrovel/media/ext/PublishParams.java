package com.talvetra.pelrovel.media.ext;

/**
 * What a screen hands to its publisher before pushing: the room, the source (publish url) and the
 * publish type. The setters return this so calls can be chained.
 */
public class PublishParams {

    private String roomId;
    private String src;
    private int type;

    public PublishParams setRoomId(String roomId) {
        this.roomId = roomId;
        return this;
    }

    public String getRoomId() {
        return roomId;
    }

    public PublishParams setSrc(String src) {
        this.src = src;
        return this;
    }

    public String getSrc() {
        return src;
    }

    /**
     * The source is what the publisher pushes to.
     */
    public String getPublishUrl() {
        return src;
    }

    public PublishParams setType(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    /**
     * The publish type is sent to the server as the pub source.
     */
    public int getPubSource() {
        return type;
    }

    @Override
    public String toString() {
        return "PublishParams{roomId=" + roomId + ", src=" + src + ", type=" + type + "}";
    }
}
