/*
 * Shows a full-screen, focusable guide layer for a room. Its OK button closes the layer and logs
 * the room id with the click.
 */
package com.talvetra.pelrovel.gui.common.view.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

public class PhoneLiveGestureGuidePopupwindow extends CommonPopupWindow {

    /**
     * The room id added to the OK button's click log.
     */
    String roomId;

    public PhoneLiveGestureGuidePopupwindow(Context context, String roomId) {
        super(context);
        this.roomId = roomId;
        View view = LayoutInflater.from(context).inflate(R.layout.hani_popup_phone_live_liver_gesture_guide, null);
        setContentView(view);
        setWidth(PelrovelKit.getScreenWidth());
        setHeight(PelrovelKit.getScreenHeight());
        setAnimationStyle(R.style.PopupAnimation);
        setType(TYPE_POPUPWINDOW);
        findViewById(R.id.popup_phone_live_gesture_guide_tv_ok).setOnClickListener(new PelrovelOnClickListener("honey_phone_live_gesture_guide_ok") {
            @Override
            public void doClick(View v, HashMap<String, String> logMap) {
                // This check stops a click that arrives after the layer has closed from dismissing
                // it again or logging the room id.
                if (isShowing()) {
                    dismiss();
                    logMap.put("roomid", roomId);
                }
            }
        });
    }

}
