/*
 * Sends analytics events. Callers use the static helpers or the instance aliases, and each of
 * these builds a string map and hands it to trackEvent on the manager that getManager returns, so
 * the concrete subclass decides where events go. Subclasses also inherit every StatParam constant
 * and can use them without qualifying them.
 */
package com.talvetra.pelrovel.statistic;

import android.text.TextUtils;
import android.util.Log;

import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;

import java.util.HashMap;
import java.util.Map;

public abstract class StatManager implements StatLogType, StatParam {
    public static final String mySongs = "mysongs";
    public static final String localSongs = "localsongs";
    public static final String recommends = "recommends";
    public static final String searchSongs = "searchsongs";
    public static final String network = "network";
    public static final String local = "local";

    /**
     * Protected, so instances can come only from subclasses or from classes in this package.
     */
    protected StatManager() {
    }

    /**
     * LiveStatManagerImpl.getInstance is called again on each call, because this class keeps no
     * cached manager of its own.
     */
    public static StatManager getManager() {
        return LiveStatManagerImpl.getInstance();
    }

    public static StatManager getInstance() {
        return getManager();
    }

    /**
     * logEvent, onEvent, onStatEvent and statEvent each pass the name and map unchanged to
     * trackEvent.
     */
    public void logEvent(String eventName, Map<String, String> params) {
        trackEvent(eventName, params);
    }

    public void onEvent(String eventName, Map<String, String> params) {
        trackEvent(eventName, params);
    }

    public void onStatEvent(String eventName, Map<String, String> params) {
        trackEvent(eventName, params);
    }

    public void statEvent(String eventName, Map<String, String> params) {
        trackEvent(eventName, params);
    }

    /**
     * Routed through showBanner, so a null or empty id sends no event.
     */
    public static void logBannerShow(String bannerid) {
        showBanner(bannerid);
    }

    public static void statPkType(int type, String action) {
        pkMenuStat(type, action);
    }

    public abstract void initialize();

    public abstract void setType(int type);

    public abstract void trackEvent(String eventName, Map<String, String> params);

    public abstract void release();

    /**
     * TextUtils.isEmpty treats both null and "" as empty, and either one drops the event. For
     * example, page 2 with logInfo "home" sends the map {"logInfo": "home:2"}. Inside this method
     * the parameter hides StatParam.logInfo.
     */
    public static void showIndexPv(int page, String logInfo) {
        if(!TextUtils.isEmpty(logInfo)) {
            Map map = new HashMap();
            map.put("logInfo", logInfo + ":" + page);
            getManager().trackEvent("ml_live_home_index_show_pv", map);
        }
    }

    public static void showBanner(String bannerid) {
        if(!TextUtils.isEmpty(bannerid)) {
            HashMap stver = new HashMap();
            stver.put("bannerid", bannerid);
            getManager().trackEvent("honey_banner_show", stver);
        }
    }

    /**
     * pushMode is not checked, so a null is put into the map as a null value. The parameter hides
     * StatParam.pushMode. The Log.i line runs after every report.
     */
    public static void showMissionTab(String pushMode) {
        HashMap map = new HashMap();
        map.put("action", "show");
        map.put("push_mode", pushMode);
        getManager().trackEvent("honey_3_9_startlive_mission_tab", map);
        Log.i("TagView stat", "honey_3_9_startlive_mission_tab");
    }

    /**
     * push_mode is always "1" here, and also in showChangeBgTab.
     */
    public static void showRandomTopicTab() {
        HashMap map = new HashMap();
        map.put("action", "show");
        map.put("push_mode", "1");
        getManager().trackEvent("honey_3_9_random_topic_tab", map);
    }

    public static void showChangeBgTab() {
        HashMap map = new HashMap();
        map.put("action", "show");
        map.put("push_mode", "1");
        getManager().trackEvent("honey_3_9_changebg_tab", map);
    }

    /**
     * type is turned into text, so 3 becomes "3". live_mode is always "0" and user_type is always
     * "1".
     */
    public static void pkMenuStat(int type, String action) {
        HashMap map = new HashMap();
        map.put("type", String.valueOf(type));
        map.put("live_mode", "0");
        map.put("action", action);
        map.put("user_type", "1");
        getManager().trackEvent("honey_4_0_pk_menu", map);
        PelrovelLog.d("PkRelay", "StatManage ACTION="+action+" TYPE="+type);
    }
}
