// Stand-in for the Radar performance monitor's RadarConfig (com.galravan.radar, not served by any
// registry): the app id, the kits and whether leaks are analysed in the foreground.
package com.galravan.radar.core;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RadarConfig {
    final Context context;
    final String appId;
    final List<RadarKit> kits;
    final boolean analyzeLeakForeground;

    private RadarConfig(Builder builder) {
        this.context = builder.context;
        this.appId = builder.appId;
        this.kits = builder.kits;
        this.analyzeLeakForeground = builder.analyzeLeakForeground;
    }

    public static class Builder {
        private final Context context;
        private final String appId;
        private List<RadarKit> kits = Collections.emptyList();
        private boolean analyzeLeakForeground;

        public Builder(Context context, String appId) {
            this.context = context == null ? null : context.getApplicationContext();
            this.appId = appId;
        }

        public Builder kits(RadarKit... kits) {
            this.kits = Collections.unmodifiableList(Arrays.asList(kits));
            return this;
        }

        public Builder analyzeLeakForeground(boolean analyzeLeakForeground) {
            this.analyzeLeakForeground = analyzeLeakForeground;
            return this;
        }

        public RadarConfig build() {
            return new RadarConfig(this);
        }
    }
}
