/*
 * Holds one effect entry as four plain fields (title, key, path and duration) with bean-style
 * accessors and no checks or logic. getMaskPath and getPath both return the same path field, so
 * setPath changes what each of them returns.
 */
package com.talvetra.pelrovel.media.publish.bean;

public class EffectMagic {

    String title;

    String key;
    String path;
    long duration;

    public EffectMagic() {
    }

    public EffectMagic(String title,String key, String path, long duration) {
        this.title = title;
        this.key = key;
        this.path = path;
        this.duration = duration;
    }

    public String getTitle() {
        return key;
    }

    public void setTitle(String title) {
        this.key = title;
    }

    public String getKey() {
        return title;
    }

    public void setKey(String key) {
        this.title = key;
    }

    public String getPath() {
        return path;
    }

    public String getMaskPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
