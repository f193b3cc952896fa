/*
 * Click listener that turns each click into a statistics event. Subclasses fill a parameter map
 * for the clicked view, and the event is reported under the name given at construction.
 */
package com.talvetra.liveaid.ui.common;

import android.view.View;

import com.talvetra.liveaid.foundation.statistic.molivestat.PelrovelStatHelper;

import java.util.HashMap;

public abstract class PelrovelOnClickListener implements View.OnClickListener {
    String eventName = "";

    public PelrovelOnClickListener(String eventName) {
        this.eventName = eventName;
    }

    @Override
    final public void onClick(View v) {
        HashMap<String, String> params = new HashMap<>();
        fillStatParams(v, params);
        reportEvent(params);
    }

    public void reportEvent(HashMap<String, String> params) {
        PelrovelStatHelper.getInstance().statEvent(eventName, params);
    }

    public abstract void fillStatParams(View v, HashMap<String, String> params);
}
