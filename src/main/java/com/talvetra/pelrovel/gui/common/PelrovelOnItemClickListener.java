package com.talvetra.pelrovel.gui.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

/**
 * Item click listener that hands a stat map to doItemClick and then reports it under statType,
 * when one is given.
 */
public abstract class PelrovelOnItemClickListener implements AdapterView.OnItemClickListener {

    private String mStatType = "";

    public PelrovelOnItemClickListener(String statType) {
        this.mStatType = statType;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        HashMap<String, String> map = new HashMap<String, String>();
        doItemClick(adapterView, view, position, id, map);
        if (!TextUtils.isEmpty(mStatType)) {
            StatManager.getManager().trackEvent(mStatType, map);
        }
    }

    public abstract void doItemClick(AdapterView<?> adapterView, View view, int position, long id, HashMap<String, String> map);
}
