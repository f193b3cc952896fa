package com.dorviria.mcamera.mask.bean;

/**
 * A region of the picture: centre x and y, width and height, as fractions of the picture.
 */
public class ObjectRegion {
    public float x;
    public float y;
    public float w;
    public float h;
}
