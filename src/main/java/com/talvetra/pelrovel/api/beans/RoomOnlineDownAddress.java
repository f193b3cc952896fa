package com.talvetra.pelrovel.api.beans;

public class RoomOnlineDownAddress extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private AgoraEntity agora;
        private PubEntity pub;
        private int logcol_intsec;
        private int logup_intsec;

        public AgoraEntity getAgora() {
            return agora;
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

        public static class PubEntity {
            private String conference_server;
            private String conference_code;
            private int beauty_enable;
            private int video_filter;
            private int frame_rate;
            private int abit_rate;
            private int vbit_rate;
            private int sample_rate;
            private int codec_type;
            private int face_beauty;
            private int cam_quality;
            private int cam_pos;
            private int front_c_r;
            private int back_c_r;
            private int logcol_intesec;
            private int logup_intsec;
            private int in_high_level_friend;

            public String getConference_server() {
                return conference_server;
            }

            public String getConference_code() {
                return conference_code;
            }

            public int getBeauty_enable() {
                return beauty_enable;
            }

            public int getVideo_filter() {
                return video_filter;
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

            public int getCodec_type() {
                return codec_type;
            }

            public int getFace_beauty() {
                return face_beauty;
            }

            public int getCam_quality() {
                return cam_quality;
            }

            public int getCam_pos() {
                return cam_pos;
            }

            public int getFront_c_r() {
                return front_c_r;
            }

            public int getBack_c_r() {
                return back_c_r;
            }

            public int getLogcol_intesec() {
                return logcol_intesec;
            }

            public int getLogup_intsec() {
                return logup_intsec;
            }

            public int getIn_high_level_friend() {
                return in_high_level_friend;
            }

            public void setCam_pos(int cam_pos) {
                this.cam_pos = cam_pos;
            }
        }
    }
}
