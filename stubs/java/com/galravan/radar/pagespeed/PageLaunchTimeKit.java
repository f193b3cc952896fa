// Stand-in for the Radar performance monitor's PageLaunchTimeKit (com.galravan.radar, not served by any registry):
// page launch timing, which measures nothing here.
package com.galravan.radar.pagespeed;

import com.galravan.radar.core.RadarKit;

public class PageLaunchTimeKit extends RadarKit {
}
