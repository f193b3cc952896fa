/*
 * Presenter base that adds debug and error logging helpers, tagged with the concrete subclass's
 * fully qualified class name.
 */
package com.talvetra.kotlin.base.mvp

import android.util.Log
import com.talvetra.pelrovel.mvp.MvpBasePresenter
import com.talvetra.pelrovel.mvp.MvpView

abstract class KotlinPresenter<T : MvpView> : MvpBasePresenter<T>() {
    fun logD(log: String) {
        Log.d(this.javaClass.name, log)
    }

    fun logE(log: String) {
        Log.e(this.javaClass.name, log)
    }
}
