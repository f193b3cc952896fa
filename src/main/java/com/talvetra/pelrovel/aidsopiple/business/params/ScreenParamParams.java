package com.talvetra.pelrovel.aidsopiple.business.params;

public class ScreenParamParams extends BaseParams {

    private int vheight;

    private long vfr;

    private int vwidth;

    private int vkbps;

    private int vbps;

    public ScreenParamParams(int vheight, long vfr, int vwidth, int vkbps, int vbps) {
        this.vheight = vheight;
        this.vfr = vfr;
        this.vwidth = vwidth;
        this.vkbps = vkbps;
        this.vbps = vbps;
    }

    public int getVheight() {
        return vheight;
    }

    public long getVfr() {
        return vfr;
    }

    public int getVwidth() {
        return vwidth;
    }

    public int getVkbps() {
        return vkbps;
    }

    public int getVbps() {
        return vbps;
    }

    @Override
    public String toString() {
        return "ScreenParamParams{" +
                "vheight=" + vheight +
                ",vfr=" + vfr +
                ",vwidth=" + vwidth +
                ",vkbps=" + vkbps +
                ",vbps=" + vbps +
                "}";
    }
}
