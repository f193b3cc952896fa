/*
 * Asks the user to confirm a purchase, with a cancel button, a confirm button and a checkbox added
 * under the message. Confirming passes the checkbox state to the PayListener and then dismisses;
 * cancel has no listener of its own.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.MoDialogInterface;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

public class PayAlertDialog extends MAlertDialog {

    private CheckBox checkBox;

    private PayListener listener;

    private Log4Android logger = new Log4Android(this);

    public PayAlertDialog(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        setButton(0, getContext().getString(R.string.dialog_btn_cancel), (DialogInterface.OnClickListener) null);
        // Slots 0 and 2 hold cancel and confirm. The confirm handler reads the checkbox at click
        // time, so it reports the state the user last toggled, and it dismisses even when no
        // listener is set.
        setButton(2, getContext().getString(R.string.dialog_btn_confim), new MoDialogInterface.OnMoDialogClickListener("") {
            @Override
            public void doOnClick(DialogInterface dialog, int which, HashMap<String, String> stats) {
                if (listener != null) {
                    listener.payEnter(checkBox.isChecked());
                }
                PayAlertDialog.this.dismiss();
            }
        });
        checkBox = new CheckBox(getContext());
        checkBox.setGravity(Gravity.LEFT);
        checkBox.setButtonDrawable(R.drawable.hani_selector_pay_checked);
        checkBox.setText(R.string.hint_product_dialog_check);
        checkBox.setTextColor(getContext().getResources().getColor(R.color.pelrovel_dialog_pay_checkbox));
        checkBox.setTextSize(14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 14dp top margin separates the checkbox from the content above. The content layout is
        // cast to LinearLayout, so it must be one for addView to succeed.
        params.setMargins(0, PelrovelKit.dpToPx(14), 0, 0);
        checkBox.setLayoutParams(params);
        ((LinearLayout) getContentLayout()).addView(checkBox);
    }

    /**
     * String.format substitutes price into the placeholder of the hint resource; for example, 60
     * is written where the resource puts its number.
     */
    public void setProductCountMessage(int price) {
        setMessage(String.format(getContext().getString(R.string.hint_product_dialog_content), price));
    }

    public void setPayListener(PayListener listener) {
        this.listener = listener;
    }

    public interface PayListener {
        void payEnter(boolean set);
    }
}
