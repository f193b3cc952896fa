package com.dorviria.mcamera.xengine;

/**
 * An entry of a 3D gift model's animations list, read from the model's JSON.
 */
public class MDXAnimationItem {
}
