package com.talvetra.pelrovel.media.player;

/**
 * Player options applied when a player prepares its data source.
 */
public class Configuration {

    boolean mediaCodecEnabled = true;
    boolean skipLoopFilter;
    String userAgent;
    int minBuffer;
    int maxBuffer;
    String primaryOption;
    String secondaryOption;
    public CacheConfig cacheConfig;

    public boolean isMediaCodecEnabled() {
        return mediaCodecEnabled;
    }

    public void setMediaCodecEnabled(boolean mediaCodecEnabled) {
        this.mediaCodecEnabled = mediaCodecEnabled;
    }

    public boolean isSkipLoopFilter() {
        return skipLoopFilter;
    }

    public void setSkipLoopFilter(boolean skipLoopFilter) {
        this.skipLoopFilter = skipLoopFilter;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public int getMinBuffer() {
        return minBuffer;
    }

    public void setMinBuffer(int minBuffer) {
        this.minBuffer = minBuffer;
    }

    public int getMaxBuffer() {
        return maxBuffer;
    }

    public void setMaxBuffer(int maxBuffer) {
        this.maxBuffer = maxBuffer;
    }

    public String getPrimaryOption() {
        return primaryOption;
    }

    public void setPrimaryOption(String primaryOption) {
        this.primaryOption = primaryOption;
    }

    public String getSecondaryOption() {
        return secondaryOption;
    }

    public void setSecondaryOption(String secondaryOption) {
        this.secondaryOption = secondaryOption;
    }

    public CacheConfig getCacheConfig() {
        return cacheConfig;
    }

    public void setCacheConfig(CacheConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
    }

    /**
     * Delay chasing: the player speeds up or slows down to keep its cache between these bounds.
     */
    public static class CacheConfig {
        public long acceDriveCacheDuration;
        public long deceDriveCacheDuration;
        public long maxDelay;

        public long getAcceDriveCacheDuration() {
            return acceDriveCacheDuration;
        }

        public long getDeceDriveCacheDuration() {
            return deceDriveCacheDuration;
        }

        public long getMaxDelay() {
            return maxDelay;
        }
    }
}
