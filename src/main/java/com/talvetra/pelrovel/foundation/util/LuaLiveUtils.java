/*
 * Provides a lazily created singleton whose init() sets version to 0 once and calls reload().
 * encode() wraps a source with digest characters derived from a separate key, and getKey() returns
 * a fixed string.
 */
package com.talvetra.pelrovel.foundation.util;

public class LuaLiveUtils {
    private Log4Android logger = new Log4Android("LuaLiveUtils");
    private boolean initialized = false;
    private static final String SCRIPT_VERSION_KEY = "script_client_enc_lua_version_live";
    private static final String ENC_COLOR_KEY = "l_enc_color_l_v2_live";
    private int version = 0;
    private static LuaLiveUtils instance;

    private LuaLiveUtils() {
    }

    /**
     * The initialized flag is set before reload, so later calls return at once.
     */
    public void init() {
        if (initialized)
            return;

        version = 0;
        initialized = true;

        reload();
    }

    public synchronized static LuaLiveUtils getInstance() {
        if (instance == null) {
            instance = new LuaLiveUtils();
        }
        return instance;
    }


    // wraps the source with two chars taken from each end of a digest of the key
    public String encode(String source, String key) throws Exception {
        // Unlike LuaImjUtils.encode, the digest comes from the key, so a source of any length,
        // including empty, is accepted; with a digest of two or more characters the result is four
        // characters longer.
        String k = StringUtils.digest("w[" + key + "t}");
        return new StringBuilder().append(k.substring(k.length() - 2)).append(source).append(k.substring(0, 2)).toString();
    }

    public String getKey() {
        return "YOUR_ENCRYPTION_KEY";
    }

    public int getVersion() {
        return version;
    }

    public synchronized void reload() {
    }
}
