// Stand-in for the base of the Radar performance monitor's kits (com.galravan.radar, not served by
// any registry): one kind of measurement that Radar is told to run.
package com.galravan.radar.core;

public abstract class RadarKit {
}
