/*
 * Specializes the parent gift tray in three ways. showCombo plays the combo step only for combo
 * gifts, but always sets state 2 and posts handler message 1 after 400 ms. hideGift is overridden
 * to do nothing, and showNewAnim keeps the parent's behavior.
 */
package com.talvetra.pelrovel.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talvetra.pelrovel.foundation.util.Log4Android;

public class GiftTrayViewMix extends com.talvetra.pelrovel.gui.activities.live.gifttray.view.GiftTrayViewMix {
    private static final Log4Android log = new Log4Android("zhujj");
    public GiftTrayViewMix(Context context) {
        super(context);
    }

    public GiftTrayViewMix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftTrayViewMix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GiftTrayViewMix(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void showNewAnim() {
        super.showNewAnim();
    }

    @Override
    public void showCombo() {
        log.info("showCombo()------------"+mInfo.type);
        // Non-combo gifts skip the combo data and animation but still get the state change and the
        // delayed message below.
        if (mInfo.comboGift) {
            setComboData();
            showComboAnim();
        }
        clearMessage();
        setState(2);
        mHandler.sendEmptyMessageDelayed(1, 400);
    }

    @Override
    protected void hideGift() {

    }
}
