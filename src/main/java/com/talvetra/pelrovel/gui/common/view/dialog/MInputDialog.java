/*
 * Alert dialog whose content area holds an input layout; the constructor inflates it through the
 * inherited setContentView and keeps its EditText.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.content.Context;
import android.widget.EditText;

import com.talvetra.pelrovel.sdk.R;

public class MInputDialog extends com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog {
    private EditText inputField;

    public MInputDialog(Context context) {
        super(context);
        initInputViews();
    }

    private void initInputViews() {
        setContentView(R.layout.hani_dialog_input);
        inputField = (EditText) findViewById(R.id.et);
    }
}
