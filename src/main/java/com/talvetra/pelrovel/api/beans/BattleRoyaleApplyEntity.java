package com.talvetra.pelrovel.api.beans;

public class BattleRoyaleApplyEntity extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int survivor_join_remain_time;

        public int getSurvivor_join_remain_time() {
            return survivor_join_remain_time;
        }
    }
}
