/*
 * Overrides initViews so the gift tray group is filled with this package's GiftTrayViewMix trays
 * and then laid out.
 */
package com.talvetra.pelrovel.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

public class GiftTrayGroupViewMix extends com.talvetra.pelrovel.gui.activities.live.gifttray.view.GiftTrayGroupViewMix {

    public GiftTrayGroupViewMix(Context context) {
        super(context);
    }

    public GiftTrayGroupViewMix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftTrayGroupViewMix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GiftTrayGroupViewMix(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initViews() {

        // Makes mGiftTrayCount trays. Each one joins the view tree, shares the group's one
        // mOnStateChangedListener, and is kept in mGiftTrayViewMixs in the order it was added. A
        // count of zero adds none.
        for (int i = 0; i < mGiftTrayCount; i++) {
            GiftTrayViewMix trays = new GiftTrayViewMix(getContext());
            addView(trays);
            trays.setOnStateChangeListener(mOnStateChangedListener);
            mGiftTrayViewMixs.add(trays);
        }

        // Called once after the loop, so it runs with every tray already added and listed.
        updateLayout();
    }
}
