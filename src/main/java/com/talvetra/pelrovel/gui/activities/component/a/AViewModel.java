/*
 * View model for AComponent that adds nothing to the base class.
 */
package com.talvetra.pelrovel.gui.activities.component.a;

import com.talvetra.pelrovel.gui.activities.component.AbsViewModel;

public class AViewModel extends AbsViewModel<AComponent> {

}
