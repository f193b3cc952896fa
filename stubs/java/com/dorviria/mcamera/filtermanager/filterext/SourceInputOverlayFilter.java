package com.dorviria.mcamera.filtermanager.filterext;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Stand-in for the media engine's overlay filter (draws a second source over the picture on the
 * GL renderer): passes the picture through.
 */
public class SourceInputOverlayFilter extends BasicFilter {
}
