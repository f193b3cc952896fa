/*
 * Answers whether a named feature is switched on and tells the host app when a feature is not
 * supported. Feature checks are read through RunningConfig, so their answers depend on whether its
 * SDK config bridger could be obtained. Unsupported notices all end in the AppManagerBridger's
 * onAppNoSupport.
 */
package com.talvetra.pelrovel.livesdk;

import com.talvetra.pelrovel.bridge.AppManagerBridger;
import com.talvetra.pelrovel.bridge.BridgeManager;

public class FunctionChecker {

    public static final String TUNION_FEATURE = "Func_TUnion";
    public static final String TZGAME_FEATURE = "Func_TZGame";
    public static final String REFEREE_FEATURE = "Func_Referee";
    public static final String PUSH_FEATURE = "Func_Push";
    public static final String LIANMAI_FEATURE = "Func_Lianmai";
    public static final String LIVE_SHARE_FEATURE = "Func_LiveShare";
    public static final String BACKGROUND_VOICE_FEATURE = "Func_Background_Voice";
    public static final String BOTTOM_TOOL_RECORD_FEATURE = "Func_Bottom_Tool_Record";
    public static final String BOTTOM_TOOL_MORE_FEATURE = "Func_Bottom_Tool_More";
    public static final String LITTLE_VIDEO_FEATURE = "Func_LittleVideo";
    //urlBlackedKey
    public static final String URL_BLACKED_KEY = "URL_BLACKED";
    //runCommand
    public static final String RUN_COMMAND_KEY = "RUN_COMMAND";
    public static final String BILL_FEATURE = "Func_Bill";
    public static final String CHARGE_FEATURE = "Func_Charge";
    public static final String GOTO_FEATURE = "Func_Goto";
    public static final String HIDE_EXCHANGE_FEATURE = "Func_Hide_Exchange";

    /**
     * Returns true when the property equals "true" or equals the empty string. Example: a value of
     * "false" fails both checks and gives false. When RunningConfig has no bridger,
     * isPropertyEqual always returns true, so every feature reads as enabled.
     */
    public static boolean isFeatureEnabled(String featureKey) {
        return RunningConfig.isPropertyEqual(featureKey, "true") || RunningConfig.isPropertyEqual(featureKey, "");
    }

    public static boolean isFunctionEnabled(String featureKey) {
        return isFeatureEnabled(featureKey);
    }

    /**
     * Same as unsupported and notifyAppNoSupport; each passes the text straight to the bridger.
     */
    public static void reportUnsupported(String noSupport) {
        notifyAppNoSupport(noSupport);
    }

    public static void unsupported(String noSupport) {
        notifyAppNoSupport(noSupport);
    }

    public static void notifyAppNoSupport(String noSupport) {
        BridgeManager.obtianBridger(AppManagerBridger.class).onAppNoSupport(noSupport);
    }

    /**
     * Sends an empty string as the unsupported reason.
     */
    public static void notifyAppNoSupportDefault() {
        BridgeManager.obtianBridger(AppManagerBridger.class).onAppNoSupport("");
    }
}
