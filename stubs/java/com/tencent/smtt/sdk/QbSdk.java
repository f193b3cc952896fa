// Stand-in for the Tencent X5 web engine's QbSdk (com.tencent.smtt, not served by any registry).
// The X5 core is never there, so its init only reports that the system web view stays in use.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onViewInitFinished(false);
        }
    }

    public interface PreInitCallback {
        void onViewInitFinished(boolean x5Loaded);
    }
}
