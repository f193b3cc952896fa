package com.dorviria.pipline.manager;

/**
 * Stand-in for the media engine's merge filter (combines inputs on the GL renderer); no member
 * of it is called.
 */
public class MergeManagerFilter {
}
