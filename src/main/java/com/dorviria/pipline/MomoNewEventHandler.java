package com.dorviria.pipline;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler that receives the pipeline's events (see MomoNewEventHandlerSingleton): what is the
 * main command, arg1 the sub command, arg2 the parameter and obj the event data.
 */
public class MomoNewEventHandler extends Handler {
    public MomoNewEventHandler(Looper looper) {
        super(looper);
    }
}
