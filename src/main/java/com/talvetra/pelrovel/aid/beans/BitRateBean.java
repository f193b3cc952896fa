package com.talvetra.pelrovel.aid.beans;

/**
 * Reply of the bit rate request.
 */
public class BitRateBean extends BaseApiBean {

    private BitRateBean.DataEntity data;

    public BitRateBean.DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private int enable;

        public int getEnable() {
            return enable;
        }
    }
}
