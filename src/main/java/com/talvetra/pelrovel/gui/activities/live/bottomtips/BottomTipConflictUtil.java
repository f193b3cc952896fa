/*
 * Keeps a process-wide registry of popups that block bottom tips, and BottomTipController refuses
 * to show a tip while any registered popup is showing.
 */
package com.talvetra.pelrovel.gui.activities.live.bottomtips;

import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class BottomTipConflictUtil {
    /**
     * Weak references let registered popups be collected, and entries are never removed; since
     * WeakReference keeps identity equality, registering the same window twice stores two entries.
     */
    private static Set<WeakReference<CommonPopupWindow>> mConflictList = new HashSet<>();

    public static void addConflict(CommonPopupWindow window) {
        WeakReference<CommonPopupWindow> weakReference = new WeakReference<>(window);
        mConflictList.add(weakReference);
    }

    public static boolean isConflict() {
        if (mConflictList.size() > 0) {
            // Cleared references are skipped, and an empty set returns false.
            for (WeakReference<CommonPopupWindow> weakReference : mConflictList) {
                CommonPopupWindow popupWindow = weakReference.get();
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
