/*
 * Defines the goto action names. When the class loads, it collects the value of every String field
 * declared here into a list by reflection, so isGotoKey can tell known actions from unknown ones.
 * Adding a String constant registers it automatically, with no list to edit.
 */
package com.talvetra.pelrovel.foundation.innergoto;

import com.talvetra.pelrovel.statistic.fabricstatistic.FabricHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GotoKeys {

    public static final String  LIVE_PROFILE                    = "goto_live_profile";
    public static final String  PLIVE_PROFILE                   = "goto_plive_profile";
    public static final String  LIVE_INDEX                      = "goto_live_index";
    public static final String  LIVE_PROFILE_V2                 = "goto_live_profilev2";
    public static final String  PLIVE_PROFILE_V2                = "goto_plive_profilev2";
    public static final String  LIVE_RETURN_INDEX               = "goto_live_return_index";
    public static final String  PLIVE_RETURN_INDEX              = "goto_plive_return_index";
    public static final String  NOTICE_PAGE                     = "goto_notice_page";
    public static final String  ITEM_PAGE                       = "goto_item_page";
    public static final String  ITEM_PAGE_INDEX                 = "goto_item_page_inde";
    public static final String  URL                             = "goto_url";
    public static final String  APP                             = "goto_app";
    /**
     * This is also a String field, so "url" is registered and isGotoKey("url") returns true even
     * though it names a parameter.
     */
    public static final String  URL_PARAM                       = "url";
    public static final String  PROFILE                         = "goto_profile";
    public static final String  ACCOUNT                         = "goto_account";
    public static final String  WEIBO_AUTH                      = "goto_weibo_auth";
    public static final String  HOMEPAGE                        = "goto_homepage";
    public static final String  MYLIVE_PROFILE                  = "goto_mylive_profile";
    public static final String  LIVE_EVENT                      = "goto_live_event";
    public static final String  LIVE_ROOM                       = "goto_live_room";
    public static final String  DEEPLINK                        = "goto_deeplink";
    public static final String  ALERT                           = "goto_alert";
    /**
     * Has the same value as LIVE_ROOM, so the list holds "goto_live_room" twice; contains is
     * unaffected.
     */
    public static final String  LIVE_ROOM_ALIAS                 = "goto_live_room";
    public static final String  SHOW_START_LINK_PANEL           = "goto_show_start_link_panel";
    /**
     * Not a String field, so the scan skips it. Its initializer must run before the static block
     * below, since static initialisers run in text order. If the block came first, this field
     * would still be null, add would throw, the catch would log, and this initializer would then
     * leave an empty list.
     */
    private static     List<String> registeredKeys              = new ArrayList<>();

    static {
        collectKeys();
    }

    /**
     * collect all keys from "public static final string" variables
     */
    private static void collectKeys() {
        try {
            // Resolves to this same class; getDeclaredFields also returns the private list, which
            // the type check filters out.
            Class     gotoKeys = Class.forName(GotoKeys.class.getName());
            Field[] fields   = gotoKeys.getDeclaredFields();
            for (Field field : fields) {
                if (!String.class.equals(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                String value = (String) field.get(null);
                registeredKeys.add(value);
            }
        } catch (Exception e) {
            // On a reflection failure, the keys read so far stay in the list and the remaining
            // ones are lost.
            FabricHelper.logCustom("reflectionError");
        }
    }

    /**
     * Exact, case-sensitive match against the collected values, scanned linearly.
     */
    public static boolean isGotoKey(String key) {
        return registeredKeys.contains(key);
    }
}
