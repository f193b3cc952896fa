package com.talvetra.pelrovel.api.beans;

public class BattleRoyaleJudgeEntity extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String survivor_action;

        public String getSurvivor_action() {
            return survivor_action;
        }
    }
}
