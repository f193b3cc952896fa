package com.dorviria.mcamera.mask.bean;

/**
 * A fixed place of a sticker in the picture, given by its centre region.
 */
public class AbsolutePosition {
    private ObjectRegion center;

    public ObjectRegion getCenter() {
        return center;
    }

    public void setCenter(ObjectRegion center) {
        this.center = center;
    }
}
