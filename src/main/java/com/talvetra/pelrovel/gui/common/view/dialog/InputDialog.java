/*
 * Full-width dialog with a title, an optional content line and one text field, closed by a
 * positive or a negative button. Views are looked up once in initView, after the layout is set,
 * and the setters write straight to them. Only the positive button passes the typed text on, to
 * the InputConfirmListener if one is set.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class InputDialog extends LifeSafetyDialog {
    private Button positiveButton;
    private Button negativeButton;
    private TextView titleView;
    private TextView contentView;
    private InputConfirmListener confirmListener;

    private EditText inputView;

    public InputDialog(Context context) {
        // initView must run here, since every setter below uses the views it finds.
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        initView(context);
    }

    private void initView(Context context) {
        this.setContentView(R.layout.hani_dialog_input_account);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);
        findViews();
        bindListeners();
    }

    private void findViews() {
        positiveButton = (Button) this.findViewById(R.id.dialog_input_bt_positive);
        negativeButton = (Button) this.findViewById(R.id.dialog_input_bt_negative);
        titleView = (TextView) this.findViewById(R.id.dialog_input_tv_title);
        contentView = (TextView) this.findViewById(R.id.dialog_input_tv_content);
        inputView = (EditText) this.findViewById(R.id.dialog_input_et_input);
    }

    private void bindListeners() {
        // The dialog closes first, then the listener gets the field's text as a String, possibly
        // empty; without a listener the click only closes the dialog.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(inputView.getText().toString());
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Writes to this layout's own title view instead of the Dialog window title.
     */
    @Override
    public void setTitle(int resid) {
        titleView.setText(resid);
    }

    public void setInputHint(int resid) {
        inputView.setHint(resid);
    }

    public void setInputType(int type) {
        inputView.setInputType(type);
    }

    public void setContentText(int resid) {
        contentView.setText(resid);
    }

    public void setInputSingleLine(boolean singleline) {
        if (inputView != null) {
            inputView.setSingleLine(singleline);
        }
    }

    /**
     * Hidden content uses GONE, so it takes no space in the layout.
     */
    public void setContentVisible(boolean visible) {
        if (visible) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    public void setInputConfirmListener(InputConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Called from the positive button only; the negative button and cancelling never call it.
     */
    public interface InputConfirmListener {
        void onConfirm(String text);
    }

}
