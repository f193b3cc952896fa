package com.talvetra.liveaid.module.photolist;

/**
 * An image of a community post, by its url. Once loaded it is marked large when it is wide enough
 * to cast; only such an image can be cast.
 */
public class UrlImage {

    private final String url;
    private boolean largeImage;

    public UrlImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setLargeImage(boolean largeImage) {
        this.largeImage = largeImage;
    }

    public boolean isValid() {
        return largeImage;
    }
}
