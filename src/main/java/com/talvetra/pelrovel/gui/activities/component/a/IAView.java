/*
 * View contract for AComponent; it adds only refresh.
 */
package com.talvetra.pelrovel.gui.activities.component.a;

import com.talvetra.pelrovel.gui.activities.component.IView;

public interface IAView extends IView{

    void refresh();

}
