/*
 * A lazily built, process-wide holder for one shared item: its text fields, cover, pixel size, a
 * mode number, two bitmaps and momoid. getInstance builds it on first use with empty strings, zero
 * size and mode 2. After that, callers read and overwrite the fields through plain accessors.
 * reset and clearInstance each restore a different subset of those defaults.
 */
package com.talvetra.liveaid.config;

import android.graphics.Bitmap;

public class CommunityConfig {
    private static CommunityConfig instance;
    private int mode;
    private String name;
    private String desc;
    private String url;
    private String cover;
    private int width;
    private int height;
    private Bitmap qrCode;
    private Bitmap bitmap;
    private String momoid;

    private CommunityConfig() {
    }

    /**
     * Only the first call, or the first call after clearInstance, builds the object. Every other
     * call returns that same object, so a write through any caller's reference is seen by all.
     */
    public static CommunityConfig getInstance() {
        if (instance == null) {
            instance = new CommunityConfig();
            instance.setDesc("");
            instance.setName("");
            instance.setUrl("");
            instance.setCover("");
            instance.setWidth(0);
            instance.setHeight(0);
            instance.setMode(2);
        }
        return instance;
    }
    /**
     * Restores only the text fields and the size to their getInstance values. Mode, both bitmaps
     * and momoid keep their current values; clearInstance drops those as well.
     */
    public void reset() {
        setDesc("");
        setName("");
        setUrl("");
        setCover("");
        setWidth(0);
        setHeight(0);
    }
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Bitmap getQrCode() {
        return qrCode;
    }

    public void setQrCode(Bitmap qrCode) {
        this.qrCode = qrCode;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The image that is cast: a photo, or a page of text drawn to a bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getMomoid() {
        return momoid;
    }

    public void setMomoid(String momoid) {
        this.momoid = momoid;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The next getInstance builds a fresh object with defaults. Any reference obtained earlier
     * still points at the old object and its values.
     */
    public static void clearInstance() {
        instance = null;
    }
}
