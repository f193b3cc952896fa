/*
 * IAView implementation whose refresh does nothing.
 */
package com.talvetra.pelrovel.gui.activities.component.a;

public class LiveAView implements IAView {
    @Override
    public void refresh() {

    }
}
