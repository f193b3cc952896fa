/*
 * A dialog anchored to the bottom of the screen that hosts an emotion menu view. The constructor
 * makes the window full width and only as tall as its content, turns on hardware acceleration,
 * applies a slide animation, and lets a touch outside cancel it. setEmotions passes the list
 * straight to the menu view.
 */
package com.talvetra.pelrovel.gui.common.view.emotion;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.talvetra.pelrovel.api.beans.EmotionListEntity;
import com.talvetra.pelrovel.gui.common.view.dialog.LifeSafetyDialog;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class EmotionMenuDialog extends LifeSafetyDialog {

    private PelrovelEmotionMenuView menuView;

    public EmotionMenuDialog(Context context) {
        super(context, R.style.AnchorToolDialog);
        menuView = new PelrovelEmotionMenuView(context);
        setContentView(menuView);
        // The window attributes are changed and then written back, since setAttributes applies
        // them.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.LiveSlideNormalAnimation);
        setCanceledOnTouchOutside(true);
    }

    public void setEmotions(List<EmotionListEntity.DataBean.EmotionsBean> emotions) {
        if (menuView != null) {
            menuView.setData(emotions);
        }
    }

}
