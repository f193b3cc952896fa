package com.talvetra.pelrovel.foundation.ui;

import android.app.Activity;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Hides an activity's status bar while at least one requester (a panel, a recorder) asks for it,
 * and shows it again when the last one lets go.
 */
public class StatusBarHideHelper {

    private static final Map<Activity, Set<Object>> requesters = new WeakHashMap<>();

    public static synchronized void setStatusBarHidden(Activity activity, Object requester, boolean hidden) {
        if (activity == null || requester == null) {
            return;
        }
        Set<Object> set = requesters.get(activity);
        if (set == null) {
            set = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
            requesters.put(activity, set);
        }
        if (hidden) {
            set.add(requester);
        } else {
            set.remove(requester);
        }
        if (set.isEmpty()) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setHidden(Activity activity, Object requester, boolean hidden) {
        setStatusBarHidden(activity, requester, hidden);
    }
}
