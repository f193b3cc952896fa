package com.talvetra.pelrovel.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Switches the server sends as one int of flag bits, kept per namespace: "live" for the room
 * ({@link #FLAG_END_SHOW}, {@link #FLAG_LIVE_GUIDE}) and "moplayer" for the player
 * ({@link #FLAG_HARD_DECODE}, {@link #FLAG_LOW_BUFFER}).
 */
public class LiveConfig {

    public static final int FLAG_END_SHOW = 1;
    public static final int FLAG_LIVE_GUIDE = 1 << 1;
    public static final int FLAG_HARD_DECODE = 1;
    public static final int FLAG_LOW_BUFFER = 1 << 1;

    private static final int MIN_BUFFER_MS = 500;
    private static final int MAX_BUFFER_MS = 3000;
    private static final int LOW_MAX_BUFFER_MS = 1500;

    private static final Map<String, LiveConfig> CONFIGS = new HashMap<>();

    private int config;

    public static synchronized LiveConfig get(String namespace) {
        LiveConfig liveConfig = CONFIGS.get(namespace);
        if (liveConfig == null) {
            liveConfig = new LiveConfig();
            CONFIGS.put(namespace, liveConfig);
        }
        return liveConfig;
    }

    public static LiveConfig getInstance(String namespace) {
        return get(namespace);
    }

    public void setConfig(int config) {
        this.config = config;
    }

    public void updateConfig(int config) {
        setConfig(config);
    }

    public void parse(int config) {
        setConfig(config);
    }

    public void load(int config) {
        setConfig(config);
    }

    public int getConfigValue() {
        return config;
    }

    private boolean has(int flag) {
        return (config & flag) != 0;
    }

    public boolean isEnableEndShow() {
        return has(FLAG_END_SHOW);
    }

    public boolean isLiveGuideEnabled() {
        return has(FLAG_LIVE_GUIDE);
    }

    public int getMinBuffer() {
        return MIN_BUFFER_MS;
    }

    public int getMaxBuffer() {
        return has(FLAG_LOW_BUFFER) ? LOW_MAX_BUFFER_MS : MAX_BUFFER_MS;
    }

    /**
     * The decoder the player tries first, then the one it falls back to.
     */
    public String getPrimaryOption() {
        return has(FLAG_HARD_DECODE) ? "mediacodec" : "soft";
    }

    public String getSecondaryOption() {
        return has(FLAG_HARD_DECODE) ? "soft" : "mediacodec";
    }
}
