/*
 * Plain mutable holders for the inputs of DataEngine's start, query and end publish requests. Each
 * value is forwarded into the request as it stands, and unset fields go out as 0, false or null.
 */
package com.talvetra.pelrovel.media.ext.engine;

public class DataEngineEvent {

    /**
     * Input for processStartPub, where type is sent as the push type. The fields are
     * package-private, so code in this package can set them without the setters.
     */
    public static class StartPubEvent {
        int type;
        String roomId;
        String source;
        /**
         * Passed as stream_to_conf to RoomPStartPubRequest.
         */
        int streamToConf;
        boolean voice;
        /**
         * Sent as the last argument of RoomPStartPubRequest.
         */
        int pushMode;
        String extra;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public int getStreamToConf() {
            return streamToConf;
        }

        public void setStreamToConf(int streamToConf) {
            this.streamToConf = streamToConf;
        }

        public boolean isVoice() {
            return voice;
        }

        public void setVoice(boolean voice) {
            this.voice = voice;
        }

        public int getPushMode() {
            return pushMode;
        }

        public void setPushMode(int pushMode) {
            this.pushMode = pushMode;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }
    }

    /**
     * Input for processQueryPub. All nine fields go to RoomPQueryPubRequest in this order: room
     * id, type, stream compatibility mode, source, query type, first-create flag, media status
     * code and extra, then voice after a null mic id.
     */
    public static class QueryPubEvent {
        int type;
        String roomId;
        String source;
        String extra;
        int mediaStatusCode;
        int queryPubType;
        boolean voice;
        int streamCompatibilityMode;
        /**
         * Read first when the query request is built, and logged as isFirstCreate. It is false
         * unless set.
         */
        boolean firstCreate;

        public boolean isFirstCreate() {
            return firstCreate;
        }

        public void setFirstCreate(boolean firstCreate) {
            this.firstCreate = firstCreate;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public int getMediaStatusCode() {
            return mediaStatusCode;
        }

        public void setMediaStatusCode(int mediaStatusCode) {
            this.mediaStatusCode = mediaStatusCode;
        }

        public int getQueryPubType() {
            return queryPubType;
        }

        public void setQueryPubType(int queryPubType) {
            this.queryPubType = queryPubType;
        }

        public boolean isVoice() {
            return voice;
        }

        public void setVoice(boolean voice) {
            this.voice = voice;
        }

        public int getStreamCompatibilityMode() {
            return streamCompatibilityMode;
        }

        public void setStreamCompatibilityMode(int streamCompatibilityMode) {
            this.streamCompatibilityMode = streamCompatibilityMode;
        }
    }


    /**
     * Input for processEndPub. Only these three values are sent, so the end request carries no
     * voice, mode or extra data.
     */
    public static class EndPubEvent {
        int type;
        String roomId;
        String source;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }
}
