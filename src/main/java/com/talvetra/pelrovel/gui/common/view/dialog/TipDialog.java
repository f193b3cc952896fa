package com.talvetra.pelrovel.gui.common.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;

/**
 * A one-line tip dropped under a view, such as the header bar; it goes by itself after a few
 * seconds or on a tap.
 */
public class TipDialog extends CommonPopupWindow {

    private static final long SHOW_DURATION = 3000;

    private TextView messageView;

    private Runnable dismissTask;

    public TipDialog(Context context) {
        super(context);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        messageView.setGravity(Gravity.CENTER);
        messageView.setBackgroundColor(Color.parseColor("#CC000000"));
        int padding = PelrovelKit.dpToPx(10f);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(messageView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setType(TYPE_POPUPWINDOW);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
        // Only the latest show's task dismisses; one left from an earlier showing, which may sit
        // on the old window's handler, does nothing.
        dismissTask = new Runnable() {
            @Override
            public void run() {
                if (dismissTask == this && isShowing()) {
                    dismiss();
                }
            }
        };
        messageView.postDelayed(dismissTask, SHOW_DURATION);
    }
}
