/*
 * Keeps a global enabled flag together with a mode byte and an auth level derived from it.
 * setEnabled updates all three together, while assigning the public enabled field directly changes
 * neither until refreshAuthLevel recomputes the level alone.
 */
package com.talvetra.pelrovel.foundation.imjson.client.auth;

public class AuthConfigs {
    public static final boolean ENABLED_FLAG = true;
    public static boolean enabled = ENABLED_FLAG;

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    private static final byte BYTE_MODE_OFF = 1;
    private static final byte BYTE_MODE_ON = 2;
    private static byte authModeByte = BYTE_MODE_ON;
    private static int authLevel = enabled ? MODE_THREE : MODE_TWO;

    /**
     * Leaves authModeByte untouched, so after a direct write to enabled the byte can disagree with
     * the flag.
     */
    public static void refreshAuthLevel() {
        authLevel = enabled ? MODE_THREE : MODE_TWO;
    }

    /**
     * Enabled gives mode byte 2 and level 3, so isModeThree is true; disabled gives byte 1 and
     * level 2.
     */
    public static void setEnabled(boolean enabled) {
        AuthConfigs.enabled = enabled;
        authModeByte = AuthConfigs.enabled ? BYTE_MODE_ON : BYTE_MODE_OFF;
        authLevel = AuthConfigs.enabled ? MODE_THREE : MODE_TWO;
    }

    public static boolean isModeThree() {
        return authLevel == MODE_THREE;
    }

    public static boolean isModeTwo() {
        return authLevel == MODE_TWO;
    }

    public static byte getAuthMode() {
        return authModeByte;
    }

    /**
     * Back to the default flag, mode byte and level.
     */
    public static void reset() {
        setEnabled(ENABLED_FLAG);
    }
}
