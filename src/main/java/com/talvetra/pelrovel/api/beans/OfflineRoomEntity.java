package com.talvetra.pelrovel.api.beans;

public class OfflineRoomEntity extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private ConfirmEntity confirm;

        public ConfirmEntity getConfirm() {
            return confirm;
        }

        public static class ConfirmEntity {
            private int status;

            public int getStatus() {
                return status;
            }
        }
    }
}
