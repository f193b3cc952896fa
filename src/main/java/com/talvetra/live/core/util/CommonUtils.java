/*
 * Two small UI helpers. One formats a distance in metres as text. The other resizes a `ListView`
 * so it fits all its rows at once.
 */
package com.talvetra.live.core.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class CommonUtils {

    /**
     * Throwing here prevents instances, even when the constructor is reached by reflection.
     */
    private CommonUtils() {
        throw new RuntimeException("cannot init ScreenUtils");
    }

    /**
     * Values above 1000 are shown in km. For example, 1500f becomes "1.5km", while 1000f stays
     * "1000.0m" because the comparison is strict.
     */
    public static String formatDistance(float distance) {
        return new StringBuilder().append((distance > 1000) ? (distance / 1000.0) + "km" : distance + "m").toString();
    }

    /**
     * Sets the ListView height to the total height of its items and dividers.
     */
    public static void setListViewHeightToContent(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Every row is inflated and measured, so the cost grows with the adapter's item count.
            View listItem = listAdapter.getView(i, null, listView);
            // `measure(0, 0)` passes `UNSPECIFIED` for both dimensions, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n-1 dividers; for example, 3 rows of 50px with 2px dividers give 150 + 4 =
        // 154.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
