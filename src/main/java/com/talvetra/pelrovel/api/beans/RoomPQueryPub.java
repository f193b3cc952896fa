package com.talvetra.pelrovel.api.beans;

public class RoomPQueryPub extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private PubEntity pub;
        private int logup_intsec;
        private int logcol_intsec;
        private int log_event_enable;
        private EnhanceEntity friend_enhance;
        private MulEntity mul_com;
        private MulEntity mul_arena;

        public PubEntity getPub() {
            return pub;
        }

        public int getLogup_intsec() {
            return logup_intsec;
        }

        public int getLogcol_intsec() {
            return logcol_intsec;
        }

        public int getLog_event_enable() {
            return log_event_enable;
        }

        public EnhanceEntity getFriend_enhance() {
            return friend_enhance;
        }

        public MulEntity getMul_com() {
            return mul_com;
        }

        public MulEntity getMul_arena() {
            return mul_arena;
        }

        public static class PubEntity {
            private int provider;
            private String rtmp_pub_link;
            private int frame_rate;
            private int vbit_rate;
            private AgoraEntity agora;
            private int abit_rate;
            private int low_vbit_rate;
            private int normal_vbit_rate;
            private boolean arena_single_push;

            public int getProvider() {
                return provider;
            }

            public String getRtmp_pub_link() {
                return rtmp_pub_link;
            }

            public int getFrame_rate() {
                return frame_rate;
            }

            public int getVbit_rate() {
                return vbit_rate;
            }

            public AgoraEntity getAgora() {
                return agora;
            }

            public int getAbit_rate() {
                return abit_rate;
            }

            public int getLow_vbit_rate() {
                return low_vbit_rate;
            }

            public int getNormal_vbit_rate() {
                return normal_vbit_rate;
            }

            public boolean isArena_single_push() {
                return arena_single_push;
            }
        }
    }
}
