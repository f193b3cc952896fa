package com.talvetra.pelrovel.foundation.innergoto.entity;

/**
 * Params of the "web_dialog" live event: the page, how much of the screen it takes and how it
 * closes.
 */
public class LiveEventWebDialogEntity {

    private String url;
    private String newUrl;
    private int type;
    private int global;
    private int hasClose;
    private boolean canback;
    private double percentOfScreen;
    private double ratio;

    public String getUrl() {
        return url;
    }

    /**
     * The page to open: the url with local parameters when setNewUrl was called, else the url.
     */
    public String getShowUrl() {
        return newUrl != null ? newUrl : url;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }

    public int getType() {
        return type;
    }

    public int getGlobal() {
        return global;
    }

    public int getHasClose() {
        return hasClose;
    }

    public boolean isCanback() {
        return canback;
    }

    public double getPercentOfScreen() {
        return percentOfScreen;
    }

    public double getRatio() {
        return ratio;
    }
}
