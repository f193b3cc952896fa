/*
 * Holds integer event codes written in hex, grouped by their upper bits (0x1000, 0x2000, 0x3000
 * and so on), with each name repeating the code in decimal. Two static helpers classify a code by
 * its lowest four bits only, so they ignore which group a code belongs to.
 */
package com.dorviria.pipline;

/**
 * 事件定义
 */
public class MomoEvent {
    public static final int EVENT_0 = 0x0000;
    public static final int EVENT_1 = 0x0001;

    /**
     * Masks off everything but the low nibble: 0x2000 & 0x000F = 0 gives true, while 0x2003 gives
     * 3 and returns false.
     */
    public static boolean isLowNibbleZero(int v) {
        return (v & 0x000F) == 0;
    }

    /**
     * True only when the low nibble equals 1, as for 0x1001, 0x3101 or EVENT_1; 0x1011 also passes
     * because bits above the lowest four are ignored.
     */
    public static boolean isLowNibbleOne(int v) {
        return (v & 0x000F) == 1;
    }

    public static final int EVENT_4096 = 0x1000;
    public static final int EVENT_4097 = 0x1001;
    public static final int EVENT_4098 = 0x1002;
    public static final int EVENT_4099 = 0x1003;
    public static final int EVENT_4100 = 0x1004;
    public static final int EVENT_4101 = 0x1005;
    public static final int EVENT_4102 = 0x1006;
    public static final int EVENT_4103 = 0x1007;
    /**
     * The 0x..00 and 0x..01 codes in a group differ only in the low nibble, so the two helpers
     * above tell them apart.
     */
    public static final int EVENT_4352 = 0x1100;
    public static final int EVENT_4353 = 0x1101;

    public static final int EVENT_8192 = 0x2000;
    public static final int EVENT_8193 = 0x2001;
    public static final int EVENT_8194 = 0x2002;
    public static final int EVENT_8195 = 0x2003;
    public static final int EVENT_8196 = 0x2004;
    public static final int EVENT_8448 = 0x2100;
    public static final int EVENT_8449 = 0x2101;

    public static final int EVENT_12288 = 0x3000;
    public static final int EVENT_12289 = 0x3001;
    public static final int EVENT_12290 = 0x3002;
    public static final int EVENT_12291 = 0x3003;
    public static final int EVENT_12292 = 0x3004;
    public static final int EVENT_12293 = 0x3005;
    public static final int EVENT_12294 = 0x3006;
    public static final int EVENT_12295 = 0x3007;
    public static final int EVENT_12296 = 0x3008;
    public static final int EVENT_12297 = 0x3009;
    public static final int EVENT_12298 = 0x300a;
    public static final int EVENT_12299 = 0x300b;
    public static final int EVENT_12300 = 0x300c;
    public static final int EVENT_12301 = 0x300d;
    public static final int EVENT_12302 = 0x300e;
    public static final int EVENT_12544 = 0x3100;
    public static final int EVENT_12545 = 0x3101;

    public static final int EVENT_16385 = 0x4001;
    public static final int EVENT_16386 = 0x4002;
    public static final int EVENT_16640 = 0x4100;
    public static final int EVENT_20736 = 0x5100;
    public static final int EVENT_24832 = 0x6100;
    public static final int EVENT_28928 = 0x7100;
    public static final int EVENT_32770 = 0x8002;
    public static final int EVENT_37120 = 0x9100;

    public static final int EVENT_40960 = 0xA000;
    public static final int EVENT_40961 = 0xA001;
    public static final int EVENT_40962 = 0xA002;

    /**
     * 0x0F00 has a zero low nibble, so isLowNibbleZero accepts it as well.
     */
    public static final int EVENT_3840 = 0x0F00;

    public static final int EVENT_202 = 0xCA;
    public static final int EVENT_203 = 0xCB;
    public static final int EVENT_210 = 0xD2;
    public static final int EVENT_255 = 0xff;
    public static final int EVENT_211 = 0xD3;
    public static final int EVENT_204 = 0xCC;
    public static final int EVENT_205 = 0xCD;
    public static final int EVENT_206 = 0xCE;
    public static final int EVENT_207 = 0xCF;
    /**
     * Written in decimal unlike its neighbours, but 208 equals 0xD0 and 209 equals 0xD1,
     * continuing the 0xCA to 0xD4 run.
     */
    public static final int EVENT_208 = 208;
    public static final int EVENT_209 = 209;
    public static final int EVENT_212 = 0xD4;
}
