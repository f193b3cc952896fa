package com.talvetra.pelrovel.aid.beans;

/**
 * Reply of the bit rate request.
 */
public class BitRateBean extends BaseApiBean {
}
