/*
 * A loading dialog that shows a tip text beside an animated image and can cancel an AsyncTask when
 * the user cancels the dialog. Every constructor chains to the single-context one, which sets the
 * layout, the default tip and the cancel listener. setTask, called directly or by the task-taking
 * constructors, stores the task that listener cancels. show starts the animation each time the
 * dialog appears, and dismiss clears it.
 */
package com.talvetra.liveaid.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.talvetra.liveaid.R;

/**
 * 进度对话框
 */
public class MoProcessDialog extends LifeSafetyDialog {
	/**
	 * May stay null, in which case cancelling only closes the dialog.
	 */
	AsyncTask<?, ?, ?> task = null;
	View loadingImage = null;

	public MoProcessDialog(Context context) {
		super(context, R.style.Theme_Light_CustomDialog_Blue);
		setCancelable(true);
		setContentView(R.layout.hani_dialog_flipping_loading);
		((TextView) findViewById(R.id.textview)).setText(R.string.loading_press);
		loadingImage = findViewById(R.id.imageview);
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (task != null) {
					// Runs only on cancel, not on a plain dismiss, so dismissing from code leaves
					// the task running; passing true allows the task's thread to be interrupted.
					task.cancel(true);
				}
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// The animation is loaded again on every show, so reshowing after dismiss restarts it.
		Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hani_momo_loading);
		loadingImage.startAnimation(rotateAnimation);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		loadingImage.clearAnimation();
	}

	/**
	 * @param onCanceledTask AsyncTask to be canceled
	 */
	public MoProcessDialog(Context ctx, AsyncTask<?, ?, ?> onCanceledTask) {
		this(ctx);
		setTask(onCanceledTask);
	}
	/**
	 * @param onCanceledTask AsyncTask to be canceled
	 */
	public void setTask(AsyncTask<?, ?, ?> onCanceledTask) {
		task = onCanceledTask;
	}
	/**
	 * @param onCanceledTask AsyncTask to be canceled
	 */
	public MoProcessDialog(Context context, CharSequence tip, AsyncTask<?, ?, ?> onCanceledTask) {
		// Sets the tip first through the two-argument constructor, then attaches the task.
		this(context, tip);
		setTask(onCanceledTask);
	}

	public MoProcessDialog(Context context, CharSequence tip) {
		this(context);
		((TextView) findViewById(R.id.textview)).setText(tip);
	}

	public MoProcessDialog(Context context, int tipResId) {
		this(context);
		((TextView) findViewById(R.id.textview)).setText(tipResId);
	}

	public void setMessage(CharSequence tip) {
		((TextView) findViewById(R.id.textview)).setText(tip);
	}

	public void setMessageRes(int res) {
		((TextView) findViewById(R.id.textview)).setText(res);
	}
}
