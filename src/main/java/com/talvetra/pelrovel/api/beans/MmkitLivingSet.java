package com.talvetra.pelrovel.api.beans;

public class MmkitLivingSet extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int status;
        private int office;

        public int getStatus() {
            return status;
        }

        public int getOffice() {
            return office;
        }
    }
}
