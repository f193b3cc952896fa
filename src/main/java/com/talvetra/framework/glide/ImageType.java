/*
 * Declares integer codes as interface constants, which are implicitly public, static and final, so
 * any implementing class can use them by bare name. Each value equals the number in its name; 8,
 * 9, 19 and 30 have no constant, and 10086 stands apart from the rest.
 */
package com.talvetra.framework.glide;

public interface ImageType {

    int TYPE_13 = 13;
    int TYPE_14 = 14;
    int TYPE_15 = 15;
    int TYPE_16 = 16;
    int TYPE_0 = 0;
    int TYPE_1 = 1;
    int TYPE_2 = 2;
    int TYPE_3 = 3;
    int TYPE_10 = 10;
    int TYPE_4 = 4;
    int TYPE_5 = 5;
    int TYPE_6 = 6;
    int TYPE_7 = 7;
    int TYPE_17 = 17;
    int TYPE_11 = 11;
    int TYPE_12 = 12;
    int TYPE_18 = 18;

    int TYPE_20 = 20;
    int TYPE_21 = 21;
    int TYPE_22 = 22;
    int TYPE_23 = 23;
    int TYPE_24 = 24;
    int TYPE_25 = 25;
    int TYPE_26 = 26;
    int TYPE_27 = 27;
    int TYPE_10086 = 10086;

    int TYPE_28 = 28;
    int TYPE_29 = 29;
    int TYPE_31 = 31;
    int TYPE_32 = 32;
    int TYPE_33 = 33;
    int TYPE_34 = 34;
    int TYPE_35 = 35;
    int TYPE_36 = 36;
    int TYPE_37 = 37;
    int TYPE_38 = 38;
    int TYPE_39 = 39;
    int TYPE_40 = 40;
}
