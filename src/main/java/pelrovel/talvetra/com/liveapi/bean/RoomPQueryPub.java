/*
 * Holds a nested tree of audio, video and publishing settings: the outer object wraps one
 * DataEntity, which holds logging and buffer ints, an AudioInfo, three InfoEntity video profiles,
 * a PubEntity, two MulEntity profiles and an EnhanceEntity. PubEntity in turn holds an
 * AgoraEntity. The classes only store values and compute, validate or default nothing beyond
 * Java's zero, false and null. Unlike MulEntity, EnhanceEntity and AgoraEntity, none of the
 * classes declared here implements Serializable.
 */
package pelrovel.talvetra.com.liveapi.bean;

public class RoomPQueryPub {

    /**
     * Null until setData is called, so callers reaching fields through getData() must handle that
     * case.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Static nested, so it can be created without an outer RoomPQueryPub instance.
     */
    public static class DataEntity {

        /**
         * Int flags and intervals default to 0 when unset; the class attaches no unit or range to
         * them.
         */
        private int log_event_enable;
        /**
         * Separate from PubEntity.buffer_intsec; each level keeps its own value.
         */
        private int buffer_intsec;
        /**
         * audio_info and the three InfoEntity modes have getters but no setters, and no
         * constructor writes them, so in Java they can only be filled by reflective field access;
         * otherwise their getters return null.
         */
        private AudioInfo audio_info;
        private InfoEntity standard_mode;
        private InfoEntity high_mode;
        private InfoEntity super_mode;
        private PubEntity pub;
        /**
         * Both fields use the same MulEntity type, so each carries its own width, height,
         * vbit_rate and frame_rate.
         */
        private MulEntity mul_com;
        private MulEntity mul_arena;
        private EnhanceEntity friend_enhance;
        private int logup_intsec;
        /**
         * logup_intsec and logcol_intsec, like log_event_enable, are plain ints, so zero is what
         * an unset field returns.
         */
        private int logcol_intsec;

        public AudioInfo getAudio_info() {
            return audio_info;
        }

        public InfoEntity getStandard_mode() {
            return standard_mode;
        }

        public InfoEntity getHigh_mode() {
            return high_mode;
        }

        public InfoEntity getSuper_mode() {
            return super_mode;
        }

        public EnhanceEntity getFriend_enhance() {
            return friend_enhance;
        }

        public void setFriend_enhance(EnhanceEntity friend_enhance) {
            this.friend_enhance = friend_enhance;
        }

        public MulEntity getMul_com() {
            return mul_com;
        }

        /**
         * The setter stores and the getter returns the same MulEntity reference, so changes made
         * through one are seen through the other.
         */
        public void setMul_com(MulEntity mul_com) {
            this.mul_com = mul_com;
        }

        public MulEntity getMul_arena() {
            return mul_arena;
        }

        public void setMul_arena(MulEntity mul_arena) {
            this.mul_arena = mul_arena;
        }

        public void setPub(PubEntity pub) {
            this.pub = pub;
        }

        public void setLogcol_intsec(int logcol_intsec) {
            this.logcol_intsec = logcol_intsec;
        }

        public void setLogup_intsec(int logup_intsec) {
            this.logup_intsec = logup_intsec;
        }

        public PubEntity getPub() {
            return pub;
        }

        public int getLogcol_intsec() {
            return logcol_intsec;
        }

        public int getLogup_intsec() {
            return logup_intsec;
        }

        public int getLog_event_enable() {
            return log_event_enable;
        }

        public void setLog_event_enable(int log_event_enable) {
            this.log_event_enable = log_event_enable;
        }

        public int getBuffer_intsec() {
            return buffer_intsec;
        }

        public void setBuffer_intsec(int buffer_intsec) {
            this.buffer_intsec = buffer_intsec;
        }

        /**
         * Three package-access ints with getters and setters; nothing ties sample_rate,
         * num_channels and abit_rate together or bounds them.
         */
        public static class AudioInfo {

            int sample_rate;
            int num_channels;
            int abit_rate;

            public int getAbit_rate() {
                return abit_rate;
            }

            public void setAbit_rate(int abit_rate) {
                this.abit_rate = abit_rate;
            }

            public int getSample_rate() {
                return sample_rate;
            }

            public void setSample_rate(int sample_rate) {
                this.sample_rate = sample_rate;
            }

            public int getNum_channels() {
                return num_channels;
            }

            public void setNum_channels(int num_channels) {
                this.num_channels = num_channels;
            }
        }

        /**
         * Same four ints as MulEntity but neither Serializable nor given a toString;
         * standard_mode, high_mode and super_mode each hold one.
         */
        public static class InfoEntity {

            int width;
            int height;
            int vbit_rate;
            int frame_rate;

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public int getFrame_rate() {
                return frame_rate;
            }

            public void setFrame_rate(int frame_rate) {
                this.frame_rate = frame_rate;
            }

            public int getVbit_rate() {
                return vbit_rate;
            }

            public void setVbit_rate(int vbit_rate) {
                this.vbit_rate = vbit_rate;
            }
        }

        /**
         * Publishing settings: a link and conference strings, many int options, one boolean and a
         * nested AgoraEntity, all private with plain accessors.
         */
        public static class PubEntity {


            /**
             * provider and codec_type are stored as raw ints; no constants in this class give them
             * names.
             */
            private int provider;
            private String rtmp_pub_link;
            private int frame_rate;
            private int abit_rate;
            private int vbit_rate;
            private int sample_rate;
            private int codec_type;
            /**
             * bit_rate_adaptive is an int, not a boolean, so whatever int the caller sets is kept.
             */
            private int bit_rate_adaptive;
            private int buffer_intsec;
            /**
             * normal_vbit_rate and low_vbit_rate parallel the mix_ pair in EnhanceEntity but are
             * separate fields, with no check that low stays below normal.
             */
            private int normal_vbit_rate;
            private int low_vbit_rate;
            private int conference_permissions;
            private String conference_server;
            private String conference_code;
            /**
             * Nothing keeps adaptive_cach_min at or below adaptive_cach_max; for example min 5 and
             * max 2 are stored as given.
             */
            private int adaptive_cach_min;
            private int adaptive_cach_max;
            private int face_beauty;
            /**
             * Defaults to false when never set; its getter is named isArena_single_push, following
             * the boolean accessor pattern.
             */
            private boolean arena_single_push;
            /**
             * Null until setAgora is called, so getAgora().getPull_type() without a null check
             * would throw NullPointerException.
             */
            private AgoraEntity agora;

            /**
             * These two strings sit apart from the other conference fields but follow the same
             * getter and setter pattern.
             */
            private String conference_momoid;
            private String conference_roomid;

            public AgoraEntity getAgora() {
                return agora;
            }

            public boolean isArena_single_push() {
                return arena_single_push;
            }

            public void setArena_single_push(boolean arena_single_push) {
                this.arena_single_push = arena_single_push;
            }

            public void setAgora(AgoraEntity agora) {
                this.agora = agora;
            }

            public int getNormal_vbit_rate() {
                return normal_vbit_rate;
            }

            public void setNormal_vbit_rate(int normal_vbit_rate) {
                this.normal_vbit_rate = normal_vbit_rate;
            }

            public int getLow_vbit_rate() {
                return low_vbit_rate;
            }

            public void setLow_vbit_rate(int low_vbit_rate) {
                this.low_vbit_rate = low_vbit_rate;
            }

            public int getConference_permissions() {
                return conference_permissions;
            }

            public void setConference_permissions(int conference_permissions) {
                this.conference_permissions = conference_permissions;
            }

            public String getConference_server() {
                return conference_server;
            }

            public void setConference_server(String conference_server) {
                this.conference_server = conference_server;
            }

            public String getConference_code() {
                return conference_code;
            }

            public void setConference_code(String conference_code) {
                this.conference_code = conference_code;
            }

            public int getAdaptive_cach_min() {
                return adaptive_cach_min;
            }

            public void setAdaptive_cach_min(int adaptive_cach_min) {
                this.adaptive_cach_min = adaptive_cach_min;
            }

            public int getAdaptive_cach_max() {
                return adaptive_cach_max;
            }

            public void setAdaptive_cach_max(int adaptive_cach_max) {
                this.adaptive_cach_max = adaptive_cach_max;
            }

            public int getFace_beauty() {
                return face_beauty;
            }

            public void setFace_beauty(int face_beauty) {
                this.face_beauty = face_beauty;
            }

            public void setRtmp_pub_link(String rtmp_pub_link) {
                this.rtmp_pub_link = rtmp_pub_link;
            }

            public void setFrame_rate(int frame_rate) {
                this.frame_rate = frame_rate;
            }

            public void setAbit_rate(int abit_rate) {
                this.abit_rate = abit_rate;
            }

            public void setVbit_rate(int vbit_rate) {
                this.vbit_rate = vbit_rate;
            }

            public void setSample_rate(int sample_rate) {
                this.sample_rate = sample_rate;
            }

            public void setProvider(int provider) {
                this.provider = provider;
            }

            public void setCodec_type(int codec_type) {
                this.codec_type = codec_type;
            }

            public void setBit_rate_adaptive(int bit_rate_adaptive) {
                this.bit_rate_adaptive = bit_rate_adaptive;
            }

            /**
             * Returns the link exactly as set; nothing here checks its scheme or format.
             */
            public String getRtmp_pub_link() {
                return rtmp_pub_link;
            }

            public int getFrame_rate() {
                return frame_rate;
            }

            public int getAbit_rate() {
                return abit_rate;
            }

            public int getVbit_rate() {
                return vbit_rate;
            }

            public int getSample_rate() {
                return sample_rate;
            }

            public int getProvider() {
                return provider;
            }

            public int getCodec_type() {
                return codec_type;
            }

            public int getBit_rate_adaptive() {
                return bit_rate_adaptive;
            }

            public int getBuffer_intsec() {
                return buffer_intsec;
            }

            public void setBuffer_intsec(int buffer_intsec) {
                this.buffer_intsec = buffer_intsec;
            }

            public String getConference_momoid() {
                return conference_momoid;
            }

            public void setConference_momoid(String conference_momoid) {
                this.conference_momoid = conference_momoid;
            }

            public String getConference_roomid() {
                return conference_roomid;
            }

            public void setConference_roomid(String conference_roomid) {
                this.conference_roomid = conference_roomid;
            }
        }
    }
}
