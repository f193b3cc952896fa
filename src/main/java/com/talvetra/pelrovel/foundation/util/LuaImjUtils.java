/*
 * Holds a lazily created singleton with a version, a type and server key bytes, filled once by
 * init() through the security bridge. Before init the getters return the defaults and a null key.
 * encode() wraps a string with two characters from each end of a digest.
 */
package com.talvetra.pelrovel.foundation.util;

import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.ImSecurityBridger;

public class LuaImjUtils {

    public static final int DEFAULT_VERSION = 6;
    public static final int DEFAULT_TYPE = 1;
    private int version = DEFAULT_VERSION;
    private int type = DEFAULT_TYPE; // default type
    private byte[] serverPk;

    private static LuaImjUtils instance;
    private boolean initialized = false;

    private LuaImjUtils() {

    }

    /**
     * Only the first call takes effect; later calls keep the stored values.
     */
    public synchronized void init() {
        if (initialized)
            return;

        initialized = true;
        version = DEFAULT_VERSION;
        type = DEFAULT_TYPE;
        // Until this runs, getServerPk returns null.
        serverPk = fetchDefaultServerPk();
    }


    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static LuaImjUtils getInstance() {
        if (instance == null) {
            instance = new LuaImjUtils();
        }
        return instance;
    }


    private byte[] fetchDefaultServerPk() {
        ImSecurityBridger bridger = BridgeManager.obtianBridger(ImSecurityBridger.class);
       return bridger.getDefaultServerPK(1,3);
    }

    public int getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public byte[] getServerPk() {
        return serverPk;
    }

    // wraps the source with two chars taken from each end of a digest of its first four chars
    public String encode(String source) {
        // The source needs at least four characters, otherwise substring throws; the result is
        // four characters longer than the source.
        String k = StringUtils.digest("w[" + source.substring(0, 4) + "t}");
        return new StringBuilder().append(k.substring(k.length() - 2)).append(source).append(k.substring(0, 2)).toString();
    }
}
