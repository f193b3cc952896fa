// Stand-in for the Radar performance monitor's LagKit (com.galravan.radar, not served by any registry):
// main-thread lag detection, which measures nothing here.
package com.galravan.radar.lag.lag;

import com.galravan.radar.core.RadarKit;

public class LagKit extends RadarKit {
}
