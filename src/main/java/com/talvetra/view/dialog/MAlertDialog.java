/*
 * Builds app-styled alert dialogs on the support AlertDialog. MAlertDialog(Context) and
 * MAlertDialog(Context, boolean) apply a theme, stretch the window to full width, turn on
 * canceling, add an optional title and enlarge button text once the dialog is shown. show() does
 * nothing when the context, or the base of a theme wrapper around it, is a finishing Activity;
 * otherwise it shows the dialog and then enlarges the message text. setContentView wraps any
 * custom view in a shared frame whose inner container takes later padding changes, so it must run
 * before setContentPadding. Static factories build message-and-button dialogs, and two one-shot
 * flags can keep the dialog open for a single click or a single dismiss.
 */
package com.talvetra.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvetra.UIUtils;
import com.talvetra.pelrovel.livesdk.R;

/**
 * 弹出对话框
 *
 */
public class MAlertDialog extends AlertDialog implements
		View.OnClickListener {

	public DialogInterface.OnClickListener clickListener; //点击事件监听
	/**
	 * Copies of the framework's cancel settings, read by onTouchEvent; the overridden setters
	 * below keep them in step with the superclass.
	 */
	private boolean cancelable							= true;
	private boolean cancelOnTouchOutside				= false;
	private boolean dismissOnClick 						= true; //如果为false，点击后不关闭对话框。
	/**
	 * Inner container of the generic frame, null until setContentView runs; setContentPadding uses
	 * it without a null check.
	 */
	private ViewGroup contentLayout 					= null;

	/**
	 * Public aliases for the DialogInterface constants BUTTON3, BUTTON2 and BUTTON1, which share
	 * their values with BUTTON_NEUTRAL, BUTTON_NEGATIVE and BUTTON_POSITIVE; the factories pass
	 * them to setButton.
	 */
	public static int buttonNeutral 					= BUTTON3;
	public static int buttonNegative 					= BUTTON2;
	public static int buttonPositive 					= BUTTON1;

	public MAlertDialog(Context context) {
		this(context, true);
	}

	public MAlertDialog(Context context, boolean showTitle) {
		// Only this path runs the window and listener setup below; the theme and three-argument
		// constructors skip it, so cancelOnTouchOutside keeps its false default there.
		this(context, R.style.AlertDialogStyle);

		// MATCH_PARENT width with WRAP_CONTENT height makes the dialog span the window width and
		// grow only as tall as its content.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width 		= WindowManager.LayoutParams.MATCH_PARENT;
		params.height 		= WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);

		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		if (showTitle) {
			this.setTitle(R.string.dialog_title_alert);
		}

		// The buttons exist only once the dialog has been created by showing it, so their text
		// size is set in the show listener rather than in the constructor.
		this.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				getButton(BUTTON_POSITIVE).setTextSize(16);
				getButton(BUTTON_NEGATIVE).setTextSize(16);
				getButton(BUTTON_NEUTRAL).setTextSize(16);
			}
		});
	}

	public MAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public MAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void show() {
		// Each guard returns without showing, so show() on a dialog whose Activity is finishing
		// does nothing instead of attaching a window to that Activity.
		if (getContext() == null) {
			return;
		}
		if ((getContext() instanceof Activity) && ((Activity) getContext()).isFinishing()) {
			return;
		}
		// A dialog's context is usually a theme wrapper around the Activity, so the Activity is
		// reached through getBaseContext(). The framework and support wrapper classes are separate
		// types, and each needs its own check.
		if ((getContext() instanceof ContextThemeWrapper)
				&& (((ContextThemeWrapper) getContext()).getBaseContext() instanceof Activity)
				&& ((Activity) ((ContextThemeWrapper) getContext()).getBaseContext()).isFinishing()) {
			return;
		}

		if ((getContext() instanceof android.support.v7.view.ContextThemeWrapper)
				&& (((android.support.v7.view.ContextThemeWrapper) getContext()).getBaseContext() instanceof Activity)
				&& ((Activity) ((android.support.v7.view.ContextThemeWrapper) getContext()).getBaseContext())
				.isFinishing()) {
			return;
		}
		super.show();
		// super.show() creates the message TextView, so the resize has to come after it; the null
		// check covers layouts without that view.
		TextView text = (TextView) getWindow().findViewById(android.R.id.message);
		if (text != null) {
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With both flags on, any ACTION_DOWN that reaches this handler cancels the dialog and is
		// consumed; otherwise the framework decides. For example, after setCancelable(false) the
		// first flag is false and the touch falls through to super.
		if (cancelable && cancelOnTouchOutside) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				cancel();
				return true;
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		this.cancelable = flag;
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		this.cancelOnTouchOutside = cancel;
	}

	/**
	 * 内容区域的布局文件
	 *
	 * @param layoutId
	 */
	public void setContentLayout(int layoutId) {
		// Inflating with a null parent drops the root's layout params; the view is then handed to
		// setContentView, which wraps it.
		setContentView(getLayoutInflater().inflate(layoutId, null));
	}


	@Override
	public void setContentView(View contentLayout) {
		// Each call inflates a fresh copy of the generic frame and installs it with setView, so
		// the container is new every time. removeAllViews only clears children that the layout
		// itself ships with.
		View layout 	= getLayoutInflater().inflate(R.layout.common_dialog_generic, null);
		super.setView(layout);

		this.contentLayout = (ViewGroup) layout.findViewById(R.id.dialog_layout_content);
		this.contentLayout.setVisibility(View.VISIBLE);
		if (this.contentLayout.getChildCount() > 0) {
			this.contentLayout.removeAllViews();
		}
		this.contentLayout.addView(contentLayout);
	}

	/**
	 * 设置内容区域边距, 小于0表示不改变
	 */
	public void setContentPadding(int left, int right, int top,
			int bottom) {
		// Parameters arrive as left, right, top, bottom, but setPadding takes left, top, right,
		// bottom, so they are reordered below. For example, setContentPadding(0, 0, -1, -1) zeroes
		// left and right and keeps the current top and bottom.
		if (left < 0) {
			left = contentLayout.getPaddingLeft();
		}
		if (right < 0) {
			right = contentLayout.getPaddingRight();
		}
		if (top < 0) {
			top = contentLayout.getPaddingTop();
		}
		if (bottom < 0) {
			bottom = contentLayout.getPaddingBottom();
		}
		Drawable bg = contentLayout.getBackground();
		contentLayout.setPadding(left, top, right, bottom);
		contentLayout.setBackgroundDrawable(bg);
	}

	public static MAlertDialog createFromResources(Context context, int res_msg,
			int res_btn_neg, int res_btn_pos,
			DialogInterface.OnClickListener negative,
			DialogInterface.OnClickListener positive) {
		// The message is resolved through the Context, while the button labels go through
		// UIUtils.getStringResource.
		return createWithTexts(context, context.getString(res_msg),
				UIUtils.getStringResource(res_btn_neg),
				UIUtils.getStringResource(res_btn_pos), negative, positive);
	}

	public static MAlertDialog createWithTexts(Context context,
			CharSequence msg, CharSequence negativeText, CharSequence positiveText,
			DialogInterface.OnClickListener negative,
			DialogInterface.OnClickListener positive) {
		MAlertDialog dialog = new MAlertDialog(context);
		dialog.setMessage(msg);
		// negativeText goes on the negative button and positiveText on the positive one.
		dialog.setButton(buttonNegative, negativeText, negative);
		dialog.setButton(buttonPositive, positiveText, positive);
		return dialog;
	}


	public static MAlertDialog createConfirmCancel(Context context,
			CharSequence msg,
			DialogInterface.OnClickListener confirm,
			DialogInterface.OnClickListener cancel) {
		// The listeners are swapped on the way in: cancel goes to the negative button and confirm
		// to the positive one.
		return createWithTexts(context, msg,
				context.getString(R.string.dialog_btn_cancel),
				context.getString(R.string.dialog_btn_confim),
				cancel, confirm);
	}

	public static MAlertDialog createConfirmCancelRes(Context context,
			int resMsg,
			DialogInterface.OnClickListener confirm,
			DialogInterface.OnClickListener cancel) {
		return MAlertDialog.createWithTexts(context, UIUtils.getStringResource(resMsg),
				context.getString(R.string.dialog_btn_cancel),
				context.getString(R.string.dialog_btn_confim),
				cancel, confirm);
	}

	public static MAlertDialog createConfirm(Context context,
			CharSequence msg, DialogInterface.OnClickListener ok) {
		// Both buttons are shown, but the cancel button has a null listener, so tapping it only
		// closes the dialog.
		return createWithTexts(context,
				msg,
				context.getString(R.string.dialog_btn_cancel),
				context.getString(R.string.dialog_btn_confim),
				null,
				ok);
	}

	public static MAlertDialog createConfirmRes(Context context,
			int resMsg, DialogInterface.OnClickListener okListener) {
		return createFromResources(context,
				resMsg,
				R.string.dialog_btn_cancel,
				R.string.dialog_btn_confim,
				null,
				okListener);
	}

	/**
	 * Only the positive button is set, which gives a dialog with a single confirm button.
	 */
	public static MAlertDialog createSingleConfirm(Context context,
			CharSequence msg, DialogInterface.OnClickListener ok) {
		MAlertDialog dialog = new MAlertDialog(context);
		dialog.setMessage(msg);
		dialog.setButton(buttonPositive,
				context.getString(R.string.dialog_btn_confim),
				ok);
		return dialog;
	}

	public static MAlertDialog createSingleConfirmRes(Context context,
			int resMsg, DialogInterface.OnClickListener ok) {
		return MAlertDialog.createSingleConfirm(context,
				context.getString(resMsg),
				ok);
	}

	/**
	 * Passing false skips the default alert title, so the dialog has no title.
	 */
	public static MAlertDialog create(Context context) {
		return new MAlertDialog(context, false);
	}

	/**
	 * 自定义确认按钮的文字
	 */
	public static MAlertDialog createWithCustomCancel(Context context,
			CharSequence msg, String text, DialogInterface.OnClickListener cancel) {
		// The listener, despite its parameter name, is attached to the positive button together
		// with the custom label.
		MAlertDialog dialog = new MAlertDialog(context);
		dialog.setMessage(msg);
		dialog.setButton(buttonPositive, text, cancel);
		return dialog;
	}

	public static MAlertDialog createWithTextResIds(Context context,
			int msg, int id, DialogInterface.OnClickListener cancel) {
		return createWithCustomCancel(context, UIUtils.getStringResource(msg),
				UIUtils.getStringResource(id),
				cancel);
	}

	public static MAlertDialog createPositive(Context context, String text,
			DialogInterface.OnClickListener positive) {
		MAlertDialog dialog = new MAlertDialog(context, false);
		dialog.setButton(BUTTON_POSITIVE, text, positive);
		return dialog;
	}

	/**
	 * setView is used directly, so contentView is not wrapped in the generic frame and
	 * contentLayout stays null.
	 */
	public static MAlertDialog createWithView(Context context, View contentView) {
		MAlertDialog dialog = new MAlertDialog(context, false);
		dialog.setView(contentView);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// A false flag swallows one click: that click is ignored and the flag is reset, so the
		// next click dismisses again, unless blockDismiss is in effect.
		if (dismissOnClick) {
			dismiss();
		} else {
			dismissOnClick = true;
		}
	}

	public void setButtonByResId(int index, int textId, DialogInterface.OnClickListener clickListener) {
		setButton(index, getContext().getString(textId), clickListener);
	}

	public void setMessageRes(int textId) {
		setMessage(getContext().getString(textId));
	}

	@Override
	public void setMessage(CharSequence msg) {
		// Null or empty text is ignored rather than clearing the message, so an earlier message
		// stays; createWithTexts with an empty msg gives a dialog with no message.
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		super.setMessage(msg);
	}

	@Override
	public void setTitle(int titleId) {
		// Resolves the string and routes it through setTitle(CharSequence), so an empty string
		// resource is skipped just like empty text.
		setTitle(getContext().getString(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		if (TextUtils.isEmpty(title)) {
			return;
		}
		super.setTitle(title);
	}

	/**
	 * 这个按钮之后，不会立即取消对话框。
	 */
	public void keepOpenOnClick() {
		// onClick consumes this flag on the next click.
		dismissOnClick = false;
	}

	/**
	 * 这个属性，拦截一次dismiss之后会失效。
	 */
	private boolean dismissBlocked = false;

	/**
	 * Disarms the one-shot guard set by blockDismiss without dismissing the dialog.
	 */
	public void unblockDismiss() {
		dismissBlocked = false;
	}

	public void blockDismiss() {
		dismissBlocked = true;
	}

	@Override
	public void dismiss() {
		// A blocked dismiss is consumed and the flag cleared, so one blockDismiss() stops only the
		// next dismiss. For example, a row tap in MAlertListDialog after blockDismiss() leaves the
		// list open that one time.
		if (dismissBlocked) {
			dismissBlocked = false;
			return;
		}
		super.dismiss();
	}
}
