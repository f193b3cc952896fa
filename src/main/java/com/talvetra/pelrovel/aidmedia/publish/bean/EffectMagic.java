package com.talvetra.pelrovel.aidmedia.publish.bean;

/**
 * One gesture effect: the place (type) it is stored under and the path of its mask.
 */
public class EffectMagic {

    String type;
    String path;

    public EffectMagic() {
    }

    public EffectMagic(String type, String path) {
        this.type = type;
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
