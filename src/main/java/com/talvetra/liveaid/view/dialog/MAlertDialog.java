/*
 * A generic alert dialog built on one fixed layout that holds a title, a replaceable content area,
 * a message text and three buttons addressed by slot index 0 to 2. The constructor looks up those
 * views once and routes every button click to this dialog's onClick, and the static factories then
 * fill in a message and one or two slots. A button's DialogInterface listener lives in that
 * button's tag, so onClick reads the tag, calls the listener with the slot index, and dismisses
 * unless disableDismissOnClick was called beforehand. show does nothing when the host activity is
 * finishing, and otherwise restyles the buttons by how many are visible.
 */
package com.talvetra.liveaid.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.module.base.BaseActivity;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MAlertDialog extends LifeSafetyDialog implements View.OnClickListener {
	/**
	 * Slots 0, 1 and 2 follow the order of the three lookups in the constructor; every index given
	 * to addButton, setButtonListener or setButtonTextColor addresses this list, so an index
	 * outside 0..2 throws from List.get.
	 */
	protected List<Button> buttons;

	private boolean enabled = true;
	private int requestCode;
	protected List<Integer> buttonIds;

	private View titleView = null;
	private ViewGroup contentLayout = null;
	protected View buttonBar = null;


	public void setDividerVisibility(int visibility) {
		dividerView.setVisibility(visibility);
	}

	public void setTitleVisibility(int visibility) {
		titleView.setVisibility(visibility);
	}

	/**
	 * These copies of the values passed to setCancelable and setCanceledOnTouchOutside exist
	 * because onTouchEvent must read them.
	 */
	private boolean cancelableFlag = true;
	private boolean canceledOnTouchOutsideFlag = false;

	/**
	 * Acts as a one-shot switch: disableDismissOnClick clears it, and the next onClick keeps the
	 * dialog open and sets it back to true, so only one dismissal is skipped.
	 */
	private boolean dismissOnClickFlag = true;

	private Log4Android logger = new Log4Android(this);
	private final View dividerView;

	/**
	 * Creates a new dialog.
	 *
	 * @param context context
	 */
	public MAlertDialog(Context context) {
		// The superclass setContentView is called directly because this class's override adds
		// views into contentLayout, which is still null at this point.
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		super.setContentView(R.layout.dialog_common_generic);
		// The window spans the full width, and its height wraps the content.
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(layout);
		buttons = new ArrayList<>();
		Button b = (Button) findViewById(R.id.dilaog_button1);
		b.setOnClickListener(this);
		buttons.add(b);
		b = (Button) findViewById(R.id.dilaog_button2);
		b.setOnClickListener(this);
		buttons.add(b);

		b = (Button) findViewById(R.id.dilaog_button3);
		b.setOnClickListener(this);
		buttons.add(b);

		titleView = findViewById(R.id.dialog_layout_title);
		contentLayout = (ViewGroup) findViewById(R.id.dialog_layout_content);
		buttonBar = findViewById(R.id.dialog_layout_button);
		dividerView = findViewById(R.id.view_line);
		// These calls go through the overrides below, so the mirrored flags are set as well;
		// touch-outside cancelling therefore starts out enabled even though its field starts
		// false.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setTitle(R.string.dialog_title_alert);
	}
	/**
	 * Consumes BACK events whose repeat count is 0 by returning true, so the dialog's default back
	 * handling does not run for them; repeated events return false and pass through. It takes
	 * effect only after enableBackKeyDismiss installs it.
	 */
	private DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {

				return true;
			}
			return false;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		logger.debug((Object) "onTouchEvent");
		// Any ACTION_DOWN that reaches this method cancels the dialog when both flags are true,
		// with no check on where the touch landed; in every other case the default Dialog handling
		// decides.
		if (cancelableFlag && canceledOnTouchOutsideFlag && event.getAction() == MotionEvent.ACTION_DOWN) {
			cancel();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		cancelableFlag = flag;
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		canceledOnTouchOutsideFlag = cancel;
	}

	/**
	 * Compares by reference, so the result is the clicked view's slot number, or -1 for a view not
	 * in the list; onClick passes this number to listeners as "which".
	 */
	private int indexOfButton(View b) {
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i) == b) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void setContentView(View view) {
		// Clears the content area first, so at most one custom content view exists; the title,
		// message and button bar are not touched.
		if (contentLayout.getChildCount() > 0) {
			contentLayout.removeAllViews();
		}
		contentLayout.addView(view);
	}

	public void setContentPadding(int left, int right, int top, int bottom) {
		// A negative argument keeps that side's current padding; for example, (-1, -1, 20, 0)
		// changes only the top to 20 and the bottom to 0.
		left = left < 0 ? contentLayout.getPaddingLeft() : left;
		right = right < 0 ? contentLayout.getPaddingRight() : right;
		top = top < 0 ? contentLayout.getPaddingTop() : top;
		bottom = bottom < 0 ? contentLayout.getPaddingBottom() : bottom;
		Drawable background = contentLayout.getBackground();
		contentLayout.setPadding(left, top, right, bottom);
		contentLayout.setBackgroundDrawable(background);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null parent means the layout root's own layout params are dropped, and
		// addView gives the view contentLayout's default params.
		setContentView(AidKit.getInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (contentLayout.getChildCount() > 0) {
			contentLayout.removeAllViews();
		}
		contentLayout.addView(view, params);
	}

	/**
	 * 获得内容容器
	 */
	public View getContentLayout() {
		return contentLayout;
	}

	@Override
	public void show() {
		// 避免context为空时的空针
		if (getContext() == null) {
			return;
		}
		// 无法在销毁Activity上创建dialog
		if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
			return;
		} else if (getContext() instanceof android.view.ContextThemeWrapper
				&& ((android.view.ContextThemeWrapper) getContext()).getBaseContext() instanceof Activity
				&& ((Activity) ((android.view.ContextThemeWrapper) getContext()).getBaseContext()).isFinishing()) {
			return;
		} else if (getContext() instanceof android.support.v7.view.ContextThemeWrapper
				&& ((android.support.v7.view.ContextThemeWrapper) getContext()).getBaseContext() instanceof Activity
				&& ((Activity) ((android.support.v7.view.ContextThemeWrapper) getContext()).getBaseContext()).isFinishing()) {
			return;
		}
		super.show();

		// Counts the visible buttons, and btn ends up as the last visible one in slot order. With
		// one visible button it gets the single-button background; with two or three, the last one
		// is selected. For example, createWithThreeButtons shows slots 0 and 2, so slot 2 is
		// selected.
		int showBtnCount = 0;
		Button btn = null;
		for (Button button : buttons) {
			if (button.getVisibility() == View.VISIBLE) {
				showBtnCount++;
				btn = button;
			}

		}

		if (showBtnCount == 1) {
			btn.setBackgroundResource(R.drawable.btn_dialog_single);
		}

		if (showBtnCount == 2) {
			btn.setSelected(true);
		}

		if (showBtnCount == 3) {
			btn.setSelected(true);
		}

	}
	/**
	 * titleResId is resolved and passed to createWithThreeButtons as the message text, not as the
	 * title.
	 */
	public static MAlertDialog createWithTitleResAndButtonRes(Context ctx, int titleResId, int btnResId1, int btnResId2, DialogInterface.OnClickListener btnListener1, DialogInterface.OnClickListener btnListener2) {
		return createWithThreeButtons(ctx, ctx.getString(titleResId), AidKit.getString(btnResId1),AidKit.getString(btnResId2), btnListener1, btnListener2);
	}

	/**
	 * Only slots 0 and 2 are filled, and slot 1 is left as it is.
	 */
	public static MAlertDialog createWithThreeButtons(Context context, CharSequence message, CharSequence btnName1, CharSequence btnName2, DialogInterface.OnClickListener btnListener1, DialogInterface.OnClickListener btnListener2) {
		MAlertDialog dialog = new MAlertDialog(context);
		dialog.setMessage(message);
		dialog.addButton(0, btnName1, btnListener1);
		dialog.addButton(2, btnName2, btnListener2);
		return dialog;
	}

	/**
	 * A null listener means a click on this button only dismisses the dialog.
	 */
	public MAlertDialog setButtonListener(int index, DialogInterface.OnClickListener btnListener) {
		Button button = buttons.get(index);
		button.setTag(btnListener);
		return this;
	}

	public MAlertDialog setButtonTextColor(int which, @ColorRes int color){
		Button button=buttons.get(which);
		button.setTextColor(getContext().getResources().getColor(color));

		return this;
	}

	public static MAlertDialog createWithCancelAndConfirm(Context ctx, CharSequence msg, DialogInterface.OnClickListener confirmButtonListener, DialogInterface.OnClickListener cancelButtonListener) {
		// The cancel text and listener go to slot 0 and the confirm pair to slot 2, which is the
		// reverse of the parameter order.
		return createWithThreeButtons(ctx, msg, ctx.getString(R.string.dialog_btn_cancel), ctx.getString(R.string.dialog_btn_confim), cancelButtonListener, confirmButtonListener);
	}

	public static MAlertDialog createWithMessageResCancelAndConfirm(Context ctx, int msgStrResId, DialogInterface.OnClickListener confirmButtonListener, DialogInterface.OnClickListener cancelButtonListener) {
		return createWithThreeButtons(ctx, AidKit.getString(msgStrResId), ctx.getString(R.string.dialog_btn_cancel), ctx.getString(R.string.dialog_btn_confim), cancelButtonListener, confirmButtonListener);
	}

	public static MAlertDialog createWithMessage(Context ctx, CharSequence msg, DialogInterface.OnClickListener confirmButtonListener) {
		// The cancel button gets a null listener, so tapping it only dismisses.
		return createWithThreeButtons(ctx, msg, ctx.getString(R.string.dialog_btn_cancel), ctx.getString(R.string.dialog_btn_confim), null, confirmButtonListener);
	}

	public static MAlertDialog createWithMessageRes(Context ctx, int msgStrResId, DialogInterface.OnClickListener confirmButtonListener) {
		return createWithTitleResAndButtonRes(ctx, msgStrResId, R.string.dialog_btn_cancel, R.string.dialog_btn_confim, null, confirmButtonListener);
	}

	/**
	 * Fills only slot 0, so show gives that single button the single-button background.
	 */
	public static MAlertDialog createWithConfirm(Context ctx, CharSequence message, DialogInterface.OnClickListener confirmButtonListener) {
		MAlertDialog dialog = new MAlertDialog(ctx);
		dialog.setMessage(message);
		dialog.addButton(0, ctx.getString(R.string.dialog_btn_confim), confirmButtonListener);
		return dialog;
	}

	public static MAlertDialog createWithButtonText(Context ctx, CharSequence message, String text, DialogInterface.OnClickListener confirmButtonListener) {
		MAlertDialog dialog = new MAlertDialog(ctx);
		dialog.setMessage(message);
		dialog.addButton(0, text, confirmButtonListener);
		return dialog;
	}

	public static MAlertDialog createWithMessageResAndButtonText(Context ctx, int message, int btnText, DialogInterface.OnClickListener confirmButtonListener) {
		return createWithButtonText(ctx, AidKit.getString(message), AidKit.getString(btnText), confirmButtonListener);
	}

	public static MAlertDialog createWithConfirmRes(Context ctx, int message, DialogInterface.OnClickListener listener) {
		return createWithConfirm(ctx, ctx.getString(message), listener);
	}

	public int getRequestCode() {
		return requestCode;
	}

	@Override
	public void onClick(View view) {
		DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) view.getTag();
		if (listener != null) {
			// The listener runs before the dismiss check, so a listener that calls
			// disableDismissOnClick keeps this very click from closing the dialog.
			listener.onClick(this, indexOfButton(view));
		}
		if (dismissOnClickFlag) {
			dismiss();
		} else {
			dismissOnClickFlag = true;
		}
	}

	public Button addButtonWithColor(int which, int btnTextResId, int colorResId, DialogInterface.OnClickListener listener) {
		Button btn = addButton(which, getContext().getString(btnTextResId), listener);
		btn.setTextColor(getContext().getResources().getColor(colorResId));
		return btn;
	}

	public Button addButtonRes(int which, int resId, DialogInterface.OnClickListener listener) {
		return addButton(which, getContext().getString(resId), listener);
	}

	/**
	 * Replaces the slot's text and listener, makes the button visible, and always shows the button
	 * bar along with it.
	 */
	public Button addButton(int which, CharSequence btnText, DialogInterface.OnClickListener listener) {
		Button button = buttons.get(which);
		button.setText(btnText);
		button.setVisibility(View.VISIBLE);
		setButtonListener(which, listener);
		buttonBar.setVisibility(View.VISIBLE);
		return button;
	}

	/**
	 * Works like addButton but leaves the button's existing tag listener in place.
	 */
	public Button showButton(int which, CharSequence btnText) {
		Button button = buttons.get(which);
		button.setText(btnText);
		button.setVisibility(View.VISIBLE);
		buttonBar.setVisibility(View.VISIBLE);
		return button;
	}

	public void setButtonBarVisibility(int visibility) {
		buttonBar.setVisibility(visibility);
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public void setMessageRes(int message) {
		setMessage(getContext().getString(message));
	}

	public void setMessage(CharSequence message) {
		((TextView) findViewById(R.id.dialog_tv_message)).setText(message);
	}

	@Override
	public void setTitle(int titleResId) {
		setTitle(getContext().getString(titleResId));
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null title, or one whose string form StringUtils.isEmpty treats as empty, hides the
		// whole title area instead of showing blank text.
		if (title != null && !StringUtils.isEmpty((CharSequence) title.toString())) {
			((TextView) findViewById(R.id.dialog_tv_title)).setText(title);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
	}

	public void setTitleTextGrey() {
		((TextView) findViewById(R.id.dialog_tv_title)).setTextColor(getContext().getResources().getColor(R.color.color_a8a8a8));
	}

	public void disableDismissOnClick() {
		dismissOnClickFlag = false;
	}

	public static void showDialog(Context activity, Dialog dialog) {
		// When the context is a BaseActivity, showing is delegated to its showDialog; otherwise
		// the dialog is shown directly.
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).showDialog(dialog);
		} else {
			dialog.show();
		}
	}

	public void enableBackKeyDismiss() {
		// Replaces any key listener set earlier.
		setOnKeyListener(backKeyListener);
	}
}
