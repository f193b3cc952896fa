package com.talvetra.pelrovel.api.beans;

import com.talvetra.pelrovel.aid.beans.ScreenParamBean;

/**
 * Reply of /user/setting/helper_quality, the same reply that ScreenParamBean reads: its data
 * holds the stream qualities that the bit rate window offers.
 */
public class BitRateBean extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity extends ScreenParamBean.DataEntity {
    }
}
