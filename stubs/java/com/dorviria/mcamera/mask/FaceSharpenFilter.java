package com.dorviria.mcamera.mask;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Stand-in for the media engine's sharpen filter (GL renderer): passes the picture through.
 */
public class FaceSharpenFilter extends BasicFilter {
}
