/*
 * Shows a full-width, vertically centred confirmation dialog. The cancel button and taps outside
 * the dialog dismiss it, while the confirm action is left to the caller. The constructor inflates
 * the layout before initView looks up the views, so the setters work straight after construction.
 */
package com.talvetra.pelrovel.gui.activities.live.game.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talvetra.pelrovel.gui.common.view.dialog.LifeSafetyDialog;
import com.talvetra.pelrovel.sdk.R;

/**
 * 确认 dialog
 */
public class GameConfirmDialog extends LifeSafetyDialog {

    private Button mConfirmBtn;
    private Button mCancelBtn;
    private TextView mTitle;

    public GameConfirmDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);

        // The layout must be set before initView runs, because findViewById only searches the
        // inflated content and would otherwise return null.
        super.setContentView(R.layout.hani_game_confirm_dialog);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        getWindow().setAttributes(lp);

        setCanceledOnTouchOutside(true);

        initView();

    }

    private void initView() {
        mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mTitle = (TextView) findViewById(R.id.title);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * The confirm button has no listener until this is called, and nothing here dismisses the
     * dialog on confirm, so the given listener must call dismiss if the dialog should close.
     */
    public void setConfirmButtonClickListener(View.OnClickListener onClickListener) {
        mConfirmBtn.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题
     */
    public void setTitle(String msg) {
        // A null or empty title is ignored, leaving the text from the layout or from an earlier
        // call.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        mTitle.setText(msg);
    }


}
