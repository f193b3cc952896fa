/*
 * Shows a gesture guide whose image and tip text depend on the role. anchor picks the anchor image
 * and tip, otherwise the user ones are used, and isRadio switches only the tip to its radio
 * variant. The window is fixed at 180 by 180 dp, centered, and closes on a touch outside.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class PhoneLiveGestureGuideDialog extends LifeSafetyDialog {

    public PhoneLiveGestureGuideDialog(Context context, boolean anchor, boolean isRadio) {
        super(context, R.style.CustomDialog);
        View v = LayoutInflater.from(context).inflate(R.layout.hani_popup_phone_live_gesture_guide, null);
        ImageView iv = (ImageView)v.findViewById(R.id.popup_phone_live_gesture_guide_iv_gesture);
        TextView tv = (TextView) v.findViewById(R.id.popup_phone_live_gesture_guide_tv);
        // There are four tip strings but only two images, so isRadio never changes the image.
        if (anchor) {
            iv.setImageResource(R.drawable.hani_live_img_gesture_anchor);
            tv.setText(isRadio ? R.string.tips_phone_radio_live_gesture_anchor : R.string.tips_phone_live_gesture_anchor);
        } else {
            iv.setImageResource(R.drawable.hani_live_img_gesture_user);
            tv.setText(isRadio ? R.string.tips_phone_radio_live_gesture : R.string.tips_phone_live_gesture);
        }
        setContentView(v);

        // The window attributes are read, resized and written back; dpToPx converts 180 dp to
        // pixels for the current density.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = PelrovelKit.dpToPx(180);
        params.height = PelrovelKit.dpToPx(180);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
    }

}
