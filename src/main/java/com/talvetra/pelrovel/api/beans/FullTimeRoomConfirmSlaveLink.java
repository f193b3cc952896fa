package com.talvetra.pelrovel.api.beans;

public class FullTimeRoomConfirmSlaveLink extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private AgoraEntity agora;
        private RoomOnlineDownAddress.DataEntity.PubEntity pub;
        private int logcol_intsec;
        private int logup_intsec;

        public AgoraEntity getAgora() {
            return agora;
        }

        public RoomOnlineDownAddress.DataEntity.PubEntity getPub() {
            return pub;
        }

        public int getLogcol_intsec() {
            return logcol_intsec;
        }

        public int getLogup_intsec() {
            return logup_intsec;
        }
    }
}
