package com.dorviria.mcamera.xengine;

/**
 * An entry of a 3D gift model's actions list, read from the model's JSON.
 */
public class MDXActionItem {
}
