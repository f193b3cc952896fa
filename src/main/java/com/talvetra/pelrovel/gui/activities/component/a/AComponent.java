/*
 * Component bound to an IAView; refresh forwards to that view, so attach must run first.
 */
package com.talvetra.pelrovel.gui.activities.component.a;

import android.app.Activity;

import com.talvetra.pelrovel.gui.activities.component.AbsComponent;

public class AComponent extends AbsComponent<IAView> {

    public AComponent(Activity activity) {
        super(activity);
    }

    public void refresh(){
        getView().refresh();
    }
}
