package com.talvetra.pelrovel.gui.common;

import android.text.TextUtils;
import android.view.View;

import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

/**
 * Click listener that hands a stat map to doClick and then reports it under statType, when one
 * is given.
 */
public abstract class PelrovelOnClickListener implements View.OnClickListener {

    private String mStatType = "";

    public PelrovelOnClickListener(String statType) {
        this.mStatType = statType;
    }

    public void setStatType(String statType) {
        this.mStatType = statType;
    }

    @Override
    public final void onClick(View v) {
        HashMap<String, String> map = new HashMap<String, String>();
        doClick(v, map);
        if (!TextUtils.isEmpty(mStatType)) {
            StatManager.getManager().trackEvent(mStatType, map);
        }
    }

    public abstract void doClick(View v, HashMap<String, String> map);
}
