/*
 * Callback contract that NoLeakHandler delivers messages to while isValid returns true.
 */
package com.talvetra.pelrovel.foundation.util;

import android.os.Message;

public interface NoLeakHandlerInterface {
    boolean isValid();

    void handleMessage(Message msg);
}
