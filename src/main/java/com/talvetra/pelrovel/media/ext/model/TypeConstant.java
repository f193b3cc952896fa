/*
 * Shared constants for the media layer. Int and String fields in an interface are implicitly
 * public static final, so any class that implements it can use them unqualified. HostFlag and
 * BusMode are annotations that let lint check int arguments against a fixed set, and the three
 * nested enums list input, aid-input and pusher kinds.
 */
package com.talvetra.pelrovel.media.ext.model;

import android.support.annotation.IntDef;
import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface TypeConstant {

    /**
     * Declared out of numeric order; only the values matter, not the order.
     */
    int  LEVEL_0=0;
    int  LEVEL_100=100;
    int  LEVEL_200=200;
    int  LEVEL_10=10;
    int  LEVEL_30=30;
    int  LEVEL_90=90;
    int  LEVEL_50=50;


    int  RESOURCE_UPDATE_0=0;
    int  RESOURCE_UPDATE_20=20;
    int  RESOURCE_UPDATE_21=21;

    int  PULL_TYPE_0=0;
    int  PULL_TYPE_1=1;
    int  PULL_TYPE_2=2;

    int   CAPTURE_TYPE_1=1;
    int   CAPTURE_TYPE_2=2;
    int   CAPTURE_TYPE_3=3;

    int  BEAUTY_TYPE_0=0;
    int  BEAUTY_TYPE_1=1;
    int  BEAUTY_TYPE_2=2;
    int  BEAUTY_TYPE_3=3;
    int  BEAUTY_TYPE_4=4;


    int  RESUME_PAUSE_STOP_TYPE_0=0;
    int  RESUME_PAUSE_STOP_TYPE_1=1;


    int  STOP_TYPE_0=0;
    int  STOP_TYPE_1=1;


    int  VIDEO_STATE_1=1;
    int  VIDEO_STATE_2=2;


    int  PAUSE_TYPE_1=1;
    int  PAUSE_TYPE_2=2;


    int  PAUSE_RESULT_0=0;
    int  PAUSE_RESULT_1=1;


    /**
     * Both pause constants are 15 (0x0F, the low four bits); 16 (0x10) and 32 (0x20) are single
     * bits, and 240 (0xF0) covers bits 4 to 7, so it includes both 16 and 32.
     */
    int  PAUSE_RECORD_TYPE=15;
    int  PAUSE_PLAY_TYPE=15;
    int  RECORD_TYPE_BACK_CAMERA=16;
    int  PLAY_TYPE_MUTE_AUDIO=32;
    int  PAUSE_AND_MUTE_TYPE=240;


    int  VIDEO_WIDTH=352;

    int  VIDEO_HEIGHT=640;

    int  AUDIO_LEVEL_0=0;
    int  AUDIO_LEVEL_1=1;
    int  AUDIO_LEVEL_2=2;
    int  AUDIO_LEVEL_3=3;
    int  AUDIO_LEVEL_4=4;

    int  SWITCH_OFF=0;
    int  SWITCH_ON=1;


    int  INDEX_NONE=0;

    int  INDEX_START=1;



    //-301直播中断
    int  ERROR_LIVE_INTERRUPTED=-301;
    /**
     * With -301 these form a run of consecutive negative codes; RequestModel hands -301 to
     * Callback.onError when a query-pub or online-room response has no pub entry.
     */
    int  ERROR_LIVE_OFFLINE=-302;
    int  ERROR_REVIEW_USER=-303;
    int  ERROR_REVIEW_ADMIN=-304;


    int  EVENT_0=0;
    int  EVENT_1=1;
    int  EVENT_2=2;
    int  EVENT_3=3;
    int  EVENT_4=4;
    int  EVENT_5=5;
    int  EVENT_6=6;

    int  EVENT_7=7;
    int  EVENT_8=8;
    int  EVENT_9=9;
    int  EVENT_10=10;
    int  EVENT_100=100;
    int  EVENT_101=101;
    int  EVENT_102=102;
    int  EVENT_103=103;
    int  EVENT_104=104;
    int  EVENT_105=105;
    int  EVENT_106=106;
    int  EVENT_107=107;

    int  EVENT_300=300;

    int  EVENT_200=200;

    int  EVENT_201=201;

    int  EVENT_12299=12299;

    int  MODE_1=1;


    int  MODE_2=2;

    int  MODE_3=3;


     /**
      * Compare these with equals rather than ==, since strings built at runtime are not guaranteed
      * to be the same instance.
      */
     String CREATE = "create";
     String RESUME = "resume";
     String START = "start";
     String PUSHING = "pushing";
     String STOP = "stop";
     String PAUSE = "pause";
     String RELEASE = "release";

    @Keep
    @IntDef({HostFlag.HOST_ONLY_SINGLE, HostFlag.HOST_ONLY_TWAIN, HostFlag.HOST_MORE_SINGLE, HostFlag.HOST_MORE_TWAIN})
    @Retention(RetentionPolicy.SOURCE)
    @interface HostFlag {
        // The low nibble is 0x1 for the ONLY flags and 0xF for the MORE flags, and the next nibble
        // is 1 for SINGLE and 2 for TWAIN, so each half can be tested with a mask.
        int HOST_ONLY_SINGLE = 0x00000011;/*单主单画面*/
        int HOST_ONLY_TWAIN = 0x00000021;/*单主双画面*/
        int HOST_MORE_SINGLE = 0x0000001F;/*多主单画面*/
        int HOST_MORE_TWAIN = 0x0000002F;/*多主双画面*/
    }


    /**
     * A parameter annotated with BusMode accepts only the listed values, which are not contiguous;
     * a new mode must be added both here and as a field below.
     */
    @Keep
    @IntDef({BusMode.BASE_COMMON_MODE, BusMode.BASE_FRIEND_MODE, BusMode.BASE_PK_MODE, BusMode.BASE_COMPERE_MODE, BusMode.BASE_LIVE_GAME_MODE,
            BusMode.ARENA_COMMON_MODE, BusMode.ARENA_BATTLE_ROYALE_MODE, BusMode.ARENA_THUMB_RELAY_MODE, BusMode.ARENA_LIVE_TOGETHER_MODE, BusMode.ARENA_LANDLORDS_MODE,
    BusMode.RADIO_COMMON_MODE,BusMode.RADIO_FRIEND_MODE,BusMode.RADIO_PK_ARENA,BusMode.RADIO_FULL_TIME,BusMode.RADIO_GAME,BusMode.OTHER_KILL_MODE
    ,BusMode.OTHER_AID_MODE})
    @Retention(RetentionPolicy.SOURCE)
    @interface BusMode {
        int BASE_COMMON_MODE = 0x0000006F;
        int BASE_FRIEND_MODE = 0x00000070;
        int BASE_PK_MODE = 0x00000071;
        int BASE_COMPERE_MODE = 0x00000072;
        int BASE_LIVE_GAME_MODE = 0x00000073;
        int ARENA_COMMON_MODE = 0x00000083;
        int ARENA_BATTLE_ROYALE_MODE = 0x00000085;
        int ARENA_THUMB_RELAY_MODE = 0x00000086;
        int ARENA_LIVE_TOGETHER_MODE = 0x00000087;
        int ARENA_LANDLORDS_MODE = 0x00000088;
        //电台模式
        int RADIO_COMMON_MODE=0x000000d3;
        int RADIO_FRIEND_MODE=0x000000d4;
        int RADIO_PK_ARENA=0x000000e7;
        int RADIO_FULL_TIME=0x000000fc;
        int RADIO_GAME=0x00000105;

        int OTHER_KILL_MODE=0x000000c3;
        int OTHER_AID_MODE=0x000000bf;
    }

    /**
     * Nested enums in an interface are implicitly public and static.
     */
    public static enum InputType {
        CAMERA,
        SCREEN,
        AUDIO
    }


    public static enum AidInputType {
        Multi,
        Image,
        Video
    }


    public  static enum PusherType {
        IJK,
        AGORA,
        WEILA,
        Multiple
    }





}
