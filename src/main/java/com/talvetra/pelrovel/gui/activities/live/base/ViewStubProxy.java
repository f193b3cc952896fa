/*
 * Inflates the wrapped ViewStub on the first getView call and caches the result, cast to T.
 */
package com.talvetra.pelrovel.gui.activities.live.base;

import android.view.View;
import android.view.ViewStub;

public class ViewStubProxy<T extends View> {


    private ViewStub viewStub;
    private T view;

    public ViewStubProxy(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    public T getView() {

        // A ViewStub can be inflated only once, so later calls reuse the cached view.
        if (this.view == null) {
            this.view = (T) this.viewStub.inflate();
        }
        return this.view;
    }
}
