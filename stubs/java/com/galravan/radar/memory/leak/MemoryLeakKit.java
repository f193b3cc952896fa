// Stand-in for the Radar performance monitor's MemoryLeakKit (com.galravan.radar, not served by any registry):
// memory-leak detection, which measures nothing here.
package com.galravan.radar.memory.leak;

import com.galravan.radar.core.RadarKit;

public class MemoryLeakKit extends RadarKit {
}
