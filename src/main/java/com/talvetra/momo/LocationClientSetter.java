/*
 * Installs the location client configuration: a locater option read from preferences and a memory
 * cache that serves a stored location only within a time window chosen by the caller's mode.
 * createLocationOption can also be called on its own to build an option with the same stored
 * settings.
 */
package com.talvetra.momo;

import android.content.Context;

import com.talvetra.framework.location.ILocationMemoryCache;
import com.talvetra.framework.location.LocaterType;
import com.talvetra.framework.location.LocationClient;
import com.talvetra.framework.location.LocationConfiguration;
import com.talvetra.framework.location.LocationMode;
import com.talvetra.framework.location.LocationOption;
import com.talvetra.framework.location.extern.DefaultMemoryCache;
import com.talvetra.framework.storage.preference.PreferenceUtil;

public class LocationClientSetter {

    public static void initLocationClient(Context context) {
        final LocationConfiguration.Builder builder = new LocationConfiguration.Builder();
        builder.setContext(context)
                .setOption(createLocationOption())
                .setMemoryCache(new LocationMemoryCache());
        LocationClient.setConfiguration(builder.build());
    }

    public static LocationOption createLocationOption() {
        // Reads the stored locater type code and falls back to the code of ALL when nothing is
        // stored under that key.
        LocaterType type = LocaterType.fromCode(PreferenceUtil.getValue("momolocate_locater_type_6_2",
                LocaterType.ALL.getCode()));
        LocationOption option = new LocationOption();
        option.setLocaterType(type);
        // The location mode is fixed to BOTH whatever locater type is stored.
        option.setLocationMode(LocationMode.BOTH);
        return option;
    }

    public static class LocationMemoryCache extends DefaultMemoryCache {
        public static final int CACHE_MODE_1 = 1;
        public static final int CACHE_MODE_2 = 2;
        public static final int CACHE_MODE_3 = 3;
        public static final int CACHE_MODE_4 = 4;
        public static final int CACHE_MODE_5 = 5;
        /**
         * Mode 1 allows 60,000 ms (1 minute); modes 2, 3 and 5 each allow 600,000 ms (10 minutes).
         */
        private final int maxAgeMode1 = 1000 * 60;
        private final int maxAgeMode2 = 1000 * 600;
        private final int maxAgeMode3 = 1000 * 600;
        private final int maxAgeMode5 = 1000 * 600;

        // Returns the cached location only while it is not older than the maximum age of the mode.
        @Override
        public ILocationMemoryCache.LocationResultInfo getCachedResult(int mode) {
            // Mode 4 and any unknown mode never return a cached location.
            switch (mode) {
                case CACHE_MODE_1:
                    // The absolute difference also accepts a cached time slightly in the future.
                    // For example, a result cached 90 s ago misses in mode 1 but is returned in
                    // modes 2, 3 and 5.
                    if (Math.abs(System.currentTimeMillis() - cachedTime) <= maxAgeMode1) {
                        return cachedResult;
                    }
                    break;
                case CACHE_MODE_2:
                    if (Math.abs(System.currentTimeMillis() - cachedTime) <= maxAgeMode2) {
                        return cachedResult;
                    }
                    break;
                case CACHE_MODE_3:
                    if (Math.abs(System.currentTimeMillis() - cachedTime) <= maxAgeMode3) {
                        return cachedResult;
                    }
                    break;
                case CACHE_MODE_4:
                    return null;
                case CACHE_MODE_5:
                    if (Math.abs(System.currentTimeMillis() - cachedTime) <= maxAgeMode5) {
                        return cachedResult;
                    }
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        public void setCachedResult(ILocationMemoryCache.LocationResultInfo result) {
            // Storing is left entirely to DefaultMemoryCache; this override only changes how
            // results are read back.
            super.setCachedResult(result);
        }
    }
}
