/*
 * Alert dialog sized to the screen's shorter side and centered, plus static factories that set its
 * message and one or two buttons. Each factory creates a new dialog, sets the message and places
 * buttons in slots 0 and 2, or only 0, resolving resource ids to strings first where ids are
 * given. setButtonListener is routed to setButtonListener2, which keeps the listener as the button
 * view's tag.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class PelrovelAlertDialog extends MAlertDialog {
    public PelrovelAlertDialog(Context context) {
        super(context);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width takes the smaller of screen width and height: a 1080 by 1920 screen gives 1080 in
        // portrait and, with the sizes swapped, still 1080 in landscape.
        params.width = PelrovelKit.getScreenHeight() > PelrovelKit.getScreenWidth() ? PelrovelKit.getScreenWidth() : PelrovelKit.getScreenHeight();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    @Override
    public MAlertDialog setButtonListener(int index, DialogInterface.OnClickListener listener) {
        return setButtonListener2(index, listener);
    }

    public static PelrovelAlertDialog createWithButtonIds(Context context, int msgId, int yesId, int noId, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        return createWithButtonTexts(context, context.getString(msgId), PelrovelKit.getStringById(yesId), PelrovelKit.getStringById(noId), yesListener, noListener);
    }

    /**
     * The yes button goes to slot 0 and the no button to slot 2; null listeners are passed through
     * unchanged.
     */
    public static PelrovelAlertDialog createWithButtonTexts(Context context, CharSequence msg, CharSequence yesButtonText, CharSequence noButtonText, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        PelrovelAlertDialog dialog = new PelrovelAlertDialog(context);
        dialog.setMessage(msg);
        dialog.setButton(0, yesButtonText, yesListener);
        dialog.setButton(2, noButtonText, noListener);
        return dialog;
    }

    /**
     * Overwrites the tag of the button at index and returns this for chaining; index must be a
     * valid position in the inherited buttons list.
     */
    public PelrovelAlertDialog setButtonListener2(int index, DialogInterface.OnClickListener listener) {
        buttons.get(index).setTag(listener);
        return this;
    }

    /**
     * Slot 0 gets the cancel text with noListener and slot 2 the confirm text with yesListener, so
     * the listeners are passed to createWithButtonTexts in swapped order.
     */
    public static PelrovelAlertDialog createWithMessageAndButtons(Context context, CharSequence msg, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        return createWithButtonTexts(context, msg, context.getString(R.string.dialog_btn_cancel), context.getString(R.string.dialog_btn_confim), noListener, yesListener);
    }


    public static PelrovelAlertDialog createWithMessageIdAndButtons(Context context, int msgId, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        return createWithButtonTexts(context, PelrovelKit.getStringById(msgId), context.getString(R.string.dialog_btn_cancel), context.getString(R.string.dialog_btn_confim), noListener, yesListener);
    }

    /**
     * The cancel button gets no listener; only confirm receives yesListener.
     */
    public static PelrovelAlertDialog createWithCancelAndConfirm(Context context, CharSequence msg, DialogInterface.OnClickListener yesListener) {
        return createWithButtonTexts(context, msg, context.getString(R.string.dialog_btn_cancel), context.getString(R.string.dialog_btn_confim), null, yesListener);
    }

    public static PelrovelAlertDialog createWithCancelAndConfirmId(Context context, int msgId, DialogInterface.OnClickListener yesListener) {
        return createWithButtonIds(context, msgId, R.string.dialog_btn_cancel, R.string.dialog_btn_confim, null, yesListener);
    }

    /**
     * A single button in slot 0, labelled with the confirm text.
     */
    public static PelrovelAlertDialog createWithConfirmOnly(Context context, CharSequence msg, DialogInterface.OnClickListener listener) {
        PelrovelAlertDialog dialog = new PelrovelAlertDialog(context);
        dialog.setMessage(msg);
        dialog.setButton(0, context.getString(R.string.dialog_btn_confim), listener);
        return dialog;
    }

    public static PelrovelAlertDialog createWithSingleButton(Context context, CharSequence msg, String buttonText, DialogInterface.OnClickListener listener) {
        PelrovelAlertDialog dialog = new PelrovelAlertDialog(context);
        dialog.setMessage(msg);
        dialog.setButton(0, buttonText, listener);
        return dialog;
    }

    /**
     * Both ids are resolved through PelrovelKit before delegating.
     */
    public static PelrovelAlertDialog createWithMessageIdAndSingleButton(Context context, int msgId, int btnTxtId, DialogInterface.OnClickListener listener) {
        return createWithSingleButton(context, PelrovelKit.getStringById(msgId), PelrovelKit.getStringById(btnTxtId), listener);
    }

    public static PelrovelAlertDialog createWithConfirmOnlyId(Context context, int msgId, DialogInterface.OnClickListener listener) {
        return createWithConfirmOnly(context, context.getString(msgId), listener);
    }


}
