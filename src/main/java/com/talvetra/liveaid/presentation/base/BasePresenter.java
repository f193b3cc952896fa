/*
 * Shared base for presenters: a logger named after the runtime class and a main-thread handler.
 */
package com.talvetra.liveaid.presentation.base;

import android.os.Handler;
import android.os.Looper;

import com.talvetra.pelrovel.foundation.util.Log4Android;

public class BasePresenter {

    public Log4Android logger = new Log4Android(this.getClass().getSimpleName());

    public Handler handler = new Handler(Looper.getMainLooper());
}
