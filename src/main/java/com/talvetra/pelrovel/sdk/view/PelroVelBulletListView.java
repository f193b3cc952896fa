/*
 * Exposes BulletListView in the sdk.view package with only its one- and two-argument constructors,
 * adding no behavior.
 */
package com.talvetra.pelrovel.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talvetra.pelrovel.gui.common.view.BulletListView;

public class PelroVelBulletListView extends BulletListView {
    public PelroVelBulletListView(Context context) {
        super(context);
    }

    public PelroVelBulletListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
