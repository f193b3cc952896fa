/*
 * Shows an upgrade notice in a MoFullScreenDialog whose single button only dismisses it. The
 * window is centred, its height wraps the content, and its width is the shorter screen side minus
 * 60dp, so it fits the same way in portrait and landscape.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class UpGradeDialog extends MoFullScreenDialog {
    private Context context;
    private View rootView;
    private TextView knowButton;

    public UpGradeDialog(Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.hani_dialog_upgrade,
                null);
        setContentView(rootView);
        initWindow();
    }

    private void initWindow() {

        // findViews must run before bindListeners, because bindListeners attaches the click
        // listener to the button it looks up.
        findViews();
        bindListeners();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Uses the shorter screen side. For example, on a 1080×2340 screen where 60dp is 180 px,
        // the width is 1080 − 180 = 900 px.
        int realWidth = PelrovelKit.getScreenHeight() > PelrovelKit.getScreenWidth() ? PelrovelKit.getScreenWidth() : PelrovelKit
                .getScreenHeight();
        lp.width = realWidth - PelrovelKit.dpToPx(60.0f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    private void findViews() {

        knowButton = (TextView) rootView.findViewById(R.id.i_know_tv_upgrad_dialog);
    }

    private void bindListeners() {
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
