/*
 * Handler holding its target weakly, so queued messages do not keep it alive; getRef yields null
 * once the target is collected.
 */
package com.talvetra.pelrovel;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class UIHandler<T> extends Handler {

    private WeakReference<T> ref;

    public UIHandler(T t) {
        this.ref = new WeakReference<T>(t);
    }

    public T getRef() {
        return ref != null ? ref.get() : null;
    }
}
