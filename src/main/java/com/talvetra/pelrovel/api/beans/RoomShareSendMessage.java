package com.talvetra.pelrovel.api.beans;

public class RoomShareSendMessage extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String lotteryAction;

        public String getLotteryAction() {
            return lotteryAction;
        }
    }
}
