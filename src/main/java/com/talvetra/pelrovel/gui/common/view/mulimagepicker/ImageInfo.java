package com.talvetra.pelrovel.gui.common.view.mulimagepicker;

/**
 * An image of the media store: its album, id and file, whether it is selected, and whether it
 * was just taken with the camera.
 */
public class ImageInfo {
    public String bucketId;
    public int imageId;
    public String path;
    public boolean selected;
    public boolean isCamera;
}
