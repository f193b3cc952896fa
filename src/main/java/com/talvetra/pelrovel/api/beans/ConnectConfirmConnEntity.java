package com.talvetra.pelrovel.api.beans;

public class ConnectConfirmConnEntity extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private AgoraEntity agora;

        public AgoraEntity getAgora() {
            return agora;
        }
    }
}
