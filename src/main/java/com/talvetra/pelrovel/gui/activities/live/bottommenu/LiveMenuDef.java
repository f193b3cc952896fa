/*
 * Holds the string ids that name live-room menu entries and maps them to drawable resources for
 * their icons and, for one id, an animation. Both maps are filled once, in static blocks, when the
 * class loads. They are read through getIconRes and getAnimRes, which return 0 for an empty id or
 * an id with no entry instead of failing. MenuAdapter looks up icons here by each entry's id.
 */
package com.talvetra.pelrovel.gui.activities.live.bottommenu;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 按钮默认图标存放地
 */
public class LiveMenuDef {


    /**
     * Lookups are plain HashMap key matches, so each value must equal the id carried by a menu
     * entry exactly, including case.
     */
    public static final String LINKING = "linking";//连麦
    public static final String SETTINGPANEL = "settingPanel";//设置
    public static final String DECORATE = "decorate";
    public static final String FANSCLUB = "fansClub";//粉丝团

    //IDs
    public static final String HELPER = "helper";
    public static final String SHARE = "share";
    public static final String STICKER = "sticker";
    public static final String VOICETOOL = "voiceTool";
    public static final String VOICEBACKGROUNDTOOL = "voiceBackGroundTool";
    public static final String REVERSCAMERA = "reversCamera";
    public static final String PK = "pk";

    public static final String CLARITY = "clarity";
    public static final String DEFINITION = "definition";

    public static final String JOINWOLFGAME = "joinWolfGame";
    public static final String FULL = "full";
    public static final String MINIMIZE = "minimize";
    public static final String TRIVIASHARE = "triviaShare";
    public static final String SCREENCAP = "screencap";
    public static final String HORIZONTAL = "horizontal";

    public static final String ANNOUNCEMENT = "announcement";
    public static final String COMMERCE = "commerce";
    public static final String DEVELOPMENU = "developMenu";

    public static final String ACCOMPANY = "accompany";//伴奏

    public static final String MALL = "privilegeShop";

    public enum ShowPosition {
        NONE, CONFIGA, CONFIGB, MENULIST
    }

    /**
     * Public and mutable; only the ids put below have an icon, so ANNOUNCEMENT, COMMERCE,
     * DEVELOPMENU, ACCOMPANY and MALL resolve to 0 through getIconRes.
     */
    public static HashMap<String, Integer> iconMap = new HashMap<String, Integer>();

    static {
        iconMap.put(LINKING, com.talvetra.pelrovel.sdk.R.drawable.hani_icon_menu_connect);
        iconMap.put(HELPER, com.talvetra.pelrovel.sdk.R.drawable.hani_icon_menu_expand);
        iconMap.put(SETTINGPANEL, com.talvetra.pelrovel.sdk.R.drawable.hani_icon_menu_spread);
        iconMap.put(DECORATE, com.talvetra.pelrovel.sdk.R.drawable.hani_icon_menu_anchor_tool);
        iconMap.put(SHARE, com.talvetra.pelrovel.sdk.R.drawable.hani_icon_menu_share);
        iconMap.put(STICKER, com.talvetra.pelrovel.sdk.R.drawable.hani_icon_start_sticker);
        iconMap.put(VOICETOOL, com.talvetra.pelrovel.sdk.R.drawable.hani_icon_menu_tuning);
        iconMap.put(VOICEBACKGROUNDTOOL, com.talvetra.pelrovel.sdk.R.drawable.hani_icon_menu_ackground);
        iconMap.put(REVERSCAMERA, com.talvetra.pelrovel.sdk.R.drawable.hani_btn_flip);
        iconMap.put(PK, com.talvetra.pelrovel.sdk.R.drawable.hani_live_menu_pk);
        iconMap.put(CLARITY, com.talvetra.pelrovel.sdk.R.drawable.hanni_icon_menu_hd);
        // CLARITY and DEFINITION map to the same drawable, so the two ids look alike in the menu.
        iconMap.put(DEFINITION, com.talvetra.pelrovel.sdk.R.drawable.hanni_icon_menu_hd);
        iconMap.put(JOINWOLFGAME, com.talvetra.pelrovel.sdk.R.drawable.hani_live_menu_langrensha);
        iconMap.put(FULL, com.talvetra.pelrovel.sdk.R.drawable.hani_icon_menu_full);
        iconMap.put(MINIMIZE, com.talvetra.pelrovel.sdk.R.drawable.hani_icon_menu_minimize);
        iconMap.put(FANSCLUB, com.talvetra.pelrovel.sdk.R.drawable.hani_icon_menu_funs);
        iconMap.put(SCREENCAP, com.talvetra.pelrovel.sdk.R.drawable.hani_screen_recoder_icon_nomal);
        iconMap.put(TRIVIASHARE, com.talvetra.pelrovel.sdk.R.drawable.hani_live_trivia_share_icon);
        iconMap.put(HORIZONTAL, com.talvetra.pelrovel.sdk.R.drawable.hani_horizontal_icon);
    }

    /**
     * Checks emptiness and key presence before unboxing; for example getIconRes("pk") gives the pk
     * drawable, while getIconRes("accompany") or a null id gives 0.
     */
    public static int getIconRes(String s) {
        if (!TextUtils.isEmpty(s) && iconMap.containsKey(s)) {
            return iconMap.get(s).intValue();
        } else {
            return 0;
        }

    }

    /**
     * Animated drawables keyed the same way as iconMap; only PK has an entry.
     */
    public static HashMap<String, Integer> animMap = new HashMap<String, Integer>();

    static {
        animMap.put(PK, com.talvetra.pelrovel.sdk.R.drawable.hani_pk_arena_menu_icon_pk_anim);
    }

    /**
     * Same lookup rule as getIconRes: an empty or unmapped id gives 0, so callers must read 0 as
     * no animation.
     */
    public static int getAnimRes(String id) {
        return (!TextUtils.isEmpty(id) && animMap.containsKey(id)) ? animMap.get(id) : 0;
    }
}
