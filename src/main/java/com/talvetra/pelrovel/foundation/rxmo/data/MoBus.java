/*
 * Static entry points to the default greenrobot EventBus: post publishes an event, and observe
 * returns a stream of posted events that are instances of the given class.
 */
package com.talvetra.pelrovel.foundation.rxmo.data;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.talvetra.pelrovel.foundation.rxmo.internal.Preconditions;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

public class MoBus {

    @NonNull
    public static void post(@NonNull Object event) {
        Preconditions.checkNotNull(event, "event == null");
        EventBus.getDefault().post(event);
    }

    @CheckResult
    @NonNull
    public static <T> Observable<T> observe(@NonNull Class<T> clz) {
        Preconditions.checkNotNull(clz, "clz == null");
        // The double cast retypes the Object stream, which BusDisposable's isInstance filter
        // backs.
        return (Observable<T>) (Observable<?>) new BusObservable<T>(clz);
    }



}
