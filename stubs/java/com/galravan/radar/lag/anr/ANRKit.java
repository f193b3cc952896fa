// Stand-in for the Radar performance monitor's ANRKit (com.galravan.radar, not served by any registry):
// application-not-responding detection, which measures nothing here.
package com.galravan.radar.lag.anr;

import com.galravan.radar.core.RadarKit;

public class ANRKit extends RadarKit {
}
