package com.dorviria.pipline.manager;

/**
 * Stand-in for the media engine's MergeManagerFilter (device/renderer code): only the members the pipeline code calls.
 */
public class MergeManagerFilter {
}
