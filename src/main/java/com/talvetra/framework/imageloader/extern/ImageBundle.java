package com.talvetra.framework.imageloader.extern;

/**
 * An image name with its size type (which of the server's sizes, or a local file).
 */
public class ImageBundle {

    public final String url;
    public final int size;

    public ImageBundle(String url, int size) {
        this.url = url;
        this.size = size;
    }
}
