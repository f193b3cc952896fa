/*
 * A cancelable loading dialog that shows a message and a looping animation, and can cancel an
 * AsyncTask tied to it. The animation starts in show and is cleared in dismiss. The cancel
 * listener reads the task field when cancel happens, so setTask may be called after construction.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class MoProcessDialog extends LifeSafetyDialog {

    AsyncTask task = null;

    View animationView = null;

    public MoProcessDialog(Context context) {
        super(context, R.style.Theme_Light_CustomDialog_Blue);
        setCancelable(true);
        setContentView(R.layout.hani_dialog_flipping_loading);
        TextView t = (TextView) findViewById(R.id.textview);
        t.setText(R.string.loading_press);
        animationView = findViewById(R.id.imageview);
        // Cancelling the dialog calls task.cancel(true), which allows a running task to be
        // interrupted; with no task set, cancel only closes the dialog.
        setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (task != null)
                    task.cancel(true);

            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Each show loads a fresh Animation instance and starts it on the image view.
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.hani_momo_loading);
        animationView.startAnimation(a);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        animationView.clearAnimation();
    }

    public MoProcessDialog(Context context, AsyncTask task) {
        this(context);
        setTask(task);
    }

    public void setTask(AsyncTask task) {
        this.task = task;
    }

    public MoProcessDialog(Context context, CharSequence msg, AsyncTask task) {
        this(context, msg);
        setTask(task);
    }

    /**
     * The base constructor runs first, so the default loading text is set and then replaced by
     * msg.
     */
    public MoProcessDialog(Context context, CharSequence msg) {
        this(context);
        TextView t = (TextView) findViewById(R.id.textview);
        t.setText(msg);
    }

    public MoProcessDialog(Context context, int sid) {
        this(context);
        TextView t = (TextView) findViewById(R.id.textview);
        t.setText(sid);
    }

    public void setMessage(CharSequence msg) {
        TextView t = (TextView) findViewById(R.id.textview);
        t.setText(msg);
    }

    public void setMessageResId(int resId) {
        TextView t = (TextView) findViewById(R.id.textview);
        t.setText(resId);
    }


}
