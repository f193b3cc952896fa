package com.talvetra.pelrovel.api.beans;

public class MmkitLivingSet extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private boolean status;
        private boolean office;

        public boolean getStatus() {
            return status;
        }

        public boolean getOffice() {
            return office;
        }
    }
}
