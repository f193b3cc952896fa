package com.talvetra.pelrovel.gui.activities.live.giftmanager;

import android.view.ViewGroup;

/**
 * The layout that shows the gifts of one user, and whether they sit off its centre.
 */
public class GiftManagerEntity {
    private String momoId;
    private ViewGroup parentView;
    private boolean notCenter;

    public String getMomoId() {
        return momoId;
    }

    public void setMomoId(String momoId) {
        this.momoId = momoId;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    public boolean isNotCenter() {
        return notCenter;
    }

    public void setNotCenter(boolean notCenter) {
        this.notCenter = notCenter;
    }
}
