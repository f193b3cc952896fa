// Stand-in for the Radar performance monitor's MemoryAlertKit (com.galravan.radar, not served by any registry):
// memory alerts, which measures nothing here.
package com.galravan.radar.memory.alert;

import com.galravan.radar.core.RadarKit;

public class MemoryAlertKit extends RadarKit {
}
