package com.talvetra.pelrovel.gui.common.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

/**
 * Tells the viewer once that the room can be watched with the phone turned sideways. A tap
 * anywhere closes it.
 */
public class LiveLandGuideDialog extends LifeSafetyDialog {

    public LiveLandGuideDialog(Context context) {
        super(context, R.style.CustomDialog);
        TextView tip = new TextView(context);
        tip.setText("横屏观看，画面更大");
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tip.setGravity(Gravity.CENTER);
        tip.setBackgroundColor(Color.parseColor("#99000000"));
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(tip);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = PelrovelKit.dpToPx(200);
        params.height = PelrovelKit.dpToPx(120);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
    }
}
