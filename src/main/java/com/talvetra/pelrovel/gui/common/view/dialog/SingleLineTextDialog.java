/*
 * An alert dialog whose whole body is one EditText, with cancel and confirm buttons; confirm calls
 * the listener passed to the constructor. Input length is enforced by a TooLongValidator that
 * watches text changes, and callers can set a hint, preset text and read the current text.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.TooLongValidator;
import com.talvetra.pelrovel.sdk.R;

public class SingleLineTextDialog extends MAlertDialog {
    EditText editText = null;
    TooLongValidator lengthValidator = null;

    public SingleLineTextDialog(Context ctx, DialogInterface.OnClickListener l) {
        super(ctx);
        View v = PelrovelKit.getLayoutInflater().inflate(R.layout.hani_dialog_singleedittext, null);
        setContentView(v);
        // The inflated layout's root must itself be an EditText, or this cast fails.
        editText = (EditText) v;
        // -1: no length limit until setMaxLength is called
        editText.addTextChangedListener(lengthValidator = new TooLongValidator(-1, editText));
        setButton(0, R.string.dialog_btn_cancel, null);
        setButton(1, R.string.dialog_btn_confim, l);
    }

    public void setMaxLength(int len) {
        // The limit goes to the validator as a byte count through setMaxBytes, and it is checked
        // as the text changes.
        lengthValidator.setMaxBytes(len);
    }

    public Editable getInputText() {
        return editText.getText();
    }

    public void setHintText(String text) {
        editText.setHint(text);
    }

    public void setInputText(CharSequence s) {
        // Null or empty text is ignored, so the field keeps whatever it already held.
        if (StringUtils.isEmpty(s)) {
            return;
        }
        editText.setText(s);
        // Places the cursor after the preset text so that typing continues at the end.
        editText.setSelection(s.length());
    }
}
