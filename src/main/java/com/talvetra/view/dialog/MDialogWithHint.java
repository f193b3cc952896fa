/*
 * Adds a hint line at the end of a PelrovelAlertDialog's root layout. Field initializers find the
 * root layout and create a TextView, and the constructor styles that view, appends it and gives
 * the root a hint background. createWithHint fills in the message, two buttons and the hint text;
 * createWithResIds resolves resource ids first.
 */
package com.talvetra.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.livesdk.R;

/**
 * 带有hint的弹层
 * 
 */
public class MDialogWithHint extends PelrovelAlertDialog {
	
	/**
	 * Field initializers run after the PelrovelAlertDialog constructor returns, so this lookup
	 * sees whatever layout that constructor installed; if the id is absent, the field is null and
	 * addView in the constructor fails.
	 */
	ViewGroup rootLayout = (ViewGroup) findViewById(R.id.dialog_layout_root);
	TextView hintView = new TextView(getContext());

	public MDialogWithHint(Context context) {
		super(context);
		hintView.setTextColor(0xFF000000);
		hintView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// setPadding takes raw pixels, so this spacing does not scale with screen density.
		hintView.setPadding(20, 10, 20, 10);
		rootLayout.addView(hintView);
		rootLayout.setBackgroundResource(R.drawable.bg_dialog_hint);
	}

	/**
	 * @return the hintView
	 */
	public TextView getHintView() {
		return hintView;
	}

	/**
	 * @param hintView the hintView to set
	 */
	public void setHintView(TextView hintView) {
		// Only the reference changes: the new view is not added to rootLayout, yet later
		// getHintView calls return it instead of the view on screen.
		this.hintView = hintView;
	}
	
	public static MDialogWithHint createWithResIds(Context context,
			int msg, int negativeTextRes, int positiveTextRes, int hint,
			DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive) {
		return createWithHint(context, context.getString(msg), PelrovelKit.getStringById(negativeTextRes), PelrovelKit.getStringById(positiveTextRes), PelrovelKit.getStringById(hint), negative,  positive);
	}

	public static MDialogWithHint createWithHint(Context context, CharSequence msg, CharSequence negativeText, CharSequence positiveText,
			CharSequence hint, DialogInterface.OnClickListener negative, DialogInterface.OnClickListener positive) {
		MDialogWithHint dialog = new MDialogWithHint(context);
		dialog.setMessage(msg);
		// 0 and 2 are passed unchanged to PelrovelAlertDialog.setButton, which defines their
		// meaning; they are not the DialogInterface button constants that MAlertDialog uses.
		dialog.setButton(0, negativeText, negative);
		dialog.setButton(2,  positiveText, positive);
		dialog.hintView.setText(hint);
		return dialog;
	}
}
