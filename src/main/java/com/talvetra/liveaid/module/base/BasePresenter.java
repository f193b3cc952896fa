/*
 * Base presenter that links itself to its view on construction and unlinks on destroy. The
 * constructor stores the view, registers itself through setPresenter, and then calls create, so
 * create runs before any subclass constructor body or field initializer. The other lifecycle
 * methods only log. Overrides of destroy must call super, because it detaches the view.
 */
package com.talvetra.liveaid.module.base;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;

import com.talvetra.pelrovel.foundation.util.Log4Android;

public abstract class BasePresenter<T extends IBaseView> implements IBasePresenter {
    protected Log4Android log = new Log4Android(getClass().getSimpleName());
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected final String tag = getClass().getSimpleName();
    public T view;

    public BasePresenter(T v) {
        this.view = v;
        v.setPresenter(this);
        this.create();
    }

    @Override
    public void stop() {
        log.debug("Presenter:" + tag + ":" + "stop");
    }

    @Override
    public void pause() {
        log.debug("Presenter:" + tag + ":" + "pause");
    }

    @Override
    public void resume() {
        log.debug("Presenter:" + tag + ":" + "resume");
    }

    @Override
    public void start() {
        log.debug("Presenter:" + tag + ":" + "start");
    }

    @Override
    @CallSuper
    public void destroy() {
        log.debug("Presenter:" + tag + ":" + "destroy");
        this.view.setPresenter(null);
        // After this, view is null, so work posted through handler must check it before use.
        this.view = null;
    }
}
