/*
 * Holds constants for the connect module: window size and offset ratios, a 30-second timeout in
 * milliseconds, and integer on/off flags.
 */
package com.talvetra.pelrovel.connect.config;

public class ConnectConfig {

    public static final String MODULE_NAME = "connect";

    /**
     * present 连麦者小窗口宽高比例
     */
    public static final float WIDTH_RATIO_MAIN = 0.599432f;
    public static final float HEIGHT_RATIO_MAIN = 0.696875f;

    /**
     * 主播小窗口宽高比例
     */
    public static final float WIDTH_RATIO_SUB = 0.369318f;
    public static final float HEIGHT_RATIO_SUB = 0.203125f;

    /**
     * 连麦小窗偏移距离
     */
    public static final float OFFSET_RATIO = 0.0094308f;

    /**
     * 超时时间
     */
    public static final long TIMEOUT_MILLIS = 30 * 1000;

    /**
     * Integer form of an enabled state; FLAG_DISABLED is its 0 counterpart.
     */
    public static final int FLAG_ENABLED = 1;

    public static final int FLAG_DISABLED = 0;

}
