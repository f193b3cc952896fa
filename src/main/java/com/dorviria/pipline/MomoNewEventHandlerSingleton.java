/*
 * Process-wide holder for one MomoNewEventHandler, so any code can send events to it without a
 * reference; events sent while none is set are dropped.
 */
package com.dorviria.pipline;

import android.os.Message;

public class MomoNewEventHandlerSingleton {
    private static final Object lock = new Object();
    private static MomoNewEventHandler instance = null;

    public static void setInstance(MomoNewEventHandler _instance) {
        synchronized (lock) {
            instance = _instance;
        }
    }

    public static void sendEvent(int mainCmd, int subCmd, int param, Object obj) {
        if (instance != null) {
            synchronized (lock) {
                // Rechecks under the lock so a concurrent setInstance(null) cannot clear the
                // instance between the check and its use.
                if (instance != null) {
                    Message msg = instance.obtainMessage(mainCmd, subCmd, param, obj);
                    instance.sendMessage(msg);
                }
            }
        }
    }
}
