/*
 * Forwards trace calls to a PelrovelChainBridger obtained from BridgeManager. These calls time a
 * request or a launch through its start, its named steps and its end. The bridger is looked up
 * when an instance is built and kept in a field, and every method checks that field through
 * isBridgerReady before passing its arguments on unchanged. The class builds no trace keys itself;
 * callers supply them.
 */
package com.talvetra.pelrovel.statistic.molivechain;

import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.PelrovelChainBridger;

import org.json.JSONObject;

/**
 * Facade over PelrovelChainBridger. When no bridger was obtained, every call does nothing and
 * returns null, -1 or false. flushFormat takes one %s: formatting it with "x" gives
 * "android.flush.x".
 */
public class PelrovelChainManger {    public static final String flushFormat       = "android.flush.%s";
    public static final String clientLocation    = "android.client.location";
    public static final String clientPrefix      = "live-android.client.";
    /**
     * clientPrefix is joined in at compile time, so this constant equals
     * "live-android.client.recommendhomeflush". clientLocation does not use the prefix.
     */
    public static final String recommendHomeFlush      = clientPrefix + "recommendhomeflush";
    public static final String nearbyHomeFlush         = clientPrefix + "nearbyhomeflush";
    public static final String newestHomeFlush         = clientPrefix + "newesthomeflush";
    public static final String joinPhoneRoom           = clientPrefix + "joinphoneroom";
    public static final String phoneUserProfile        = clientPrefix + "phoneuserproflie";
    public static final String phoneStartLiving        = clientPrefix + "phonestartliving";

    /**
     * Null when the lookup found nothing. It stays null until initBridger runs again.
     */
    private PelrovelChainBridger bridger;
    private static PelrovelChainManger instance;

    /**
     * Synchronized, so when several threads make the first call together only one instance is
     * created. Every later call returns that same instance.
     */
    public static synchronized PelrovelChainManger getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new PelrovelChainManger();
        return instance;
    }

    /**
     * The constructor is public, so calling new builds a separate instance with its own lookup,
     * apart from the one getInstance holds.
     */
    public PelrovelChainManger() {
        initBridger();
    }

    /**
     * Calling this again repeats the lookup and overwrites the field, even when the new result is
     * null.
     */
    public void initBridger() {
        bridger = BridgeManager.obtianBridger(PelrovelChainBridger.class);
    }

    public String startTrace(String api) {
        if (!isBridgerReady()) {
            return null;
        }

        return bridger.start(api);
    }

    /**
     * Calls the two-argument end, while finishTrace calls the one-argument end(key). These are two
     * different bridger methods.
     */
    public void endTrace(String api, String prefix) {
        if (!isBridgerReady()) {
            return;
        }

        bridger.end(api, prefix);
    }

    public void finishTrace(String key) {
        if (!isBridgerReady()) {
            return;
        }

        bridger.end(key);
    }

    public void startStep(String api, String type) {
        if (!isBridgerReady()) {
            return;
        }

        bridger.startStep(api, type);
    }

    public void endStep(String api, String type) {
        if (!isBridgerReady()) {
            return;
        }

        bridger.endStep(api, type);
    }

    public String getTraceId(String api) {
        if (!isBridgerReady()) {
            return null;
        }

        return bridger.getTraceId(api);
    }

    public int getStepIndex(String api) {
        if (!isBridgerReady()) {
            return -1;
        }

        return bridger.getStepIndex(api);
    }

    public void onStop() {
        if (!isBridgerReady()) {
            return;
        }

        bridger.onStop();
    }

    public boolean needFreshConfig() {
        if (!isBridgerReady()) {
            return false;
        }

        return bridger.isNeedFreshConfig();
    }

    public void refreshConfig(JSONObject jsonObject) {
        if (!isBridgerReady()) {
            return;
        }

        bridger.refreshConfig(jsonObject);
    }



    /**
     * The launch methods mirror startTrace, startStep, endStep and endTrace, but call separate
     * launch methods on the bridger.
     */
    public String launchStart(String api) {
        if (!isBridgerReady()) {
            return null;
        }
        return bridger.launchStart(api);
    }

    public void launchStartStep(String api, String type) {
        if (!isBridgerReady()) {
            return;
        }
        bridger.launchStartStep(api, type);
    }

    public void launchEndStep(String api, String type) {
        if (!isBridgerReady()) {
            return;
        }
        bridger.launchEndStep(api, type);
    }

    public void launchEnd(String api, String prefix) {
        if (!isBridgerReady()) {
            return;
        }
        bridger.launchEnd(api, prefix);
    }

    public void removeKey(String api) {
        if (!isBridgerReady()) {
            return;
        }
        bridger.removeKey(api);
    }

    /**
     * Forwards to whichLaunchKey.
     */
    public String getLaunchKey() {
        if (!isBridgerReady()) {
            return null;
        }

        return bridger.whichLaunchKey();
    }

    public void clear() {
        if (!isBridgerReady()) {
            return;
        }

        bridger.clear();
    }

    /**
     * Only tests the field. It does not repeat the lookup; only initBridger does that.
     */
    public boolean isBridgerReady() {
        return bridger != null;
    }

}
