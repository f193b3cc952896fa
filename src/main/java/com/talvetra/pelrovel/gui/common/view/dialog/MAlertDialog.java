/*
 * Generic alert dialog with an optional title, a replaceable content area, a message and three
 * fixed buttons. Factory methods create it and set the message and buttons. setButton shows a
 * button and stores its DialogInterface listener in the button's tag. onClick reads that tag,
 * calls back with the button's index, then dismisses unless skipNextDismiss was called. The
 * setContentView overrides redirect into the content area instead of replacing the window. show
 * refuses to run for a finishing activity, including one wrapped in a theme wrapper, then styles
 * the last visible button.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class MAlertDialog extends LifeSafetyDialog implements View.OnClickListener {

    /**
     * The three layout buttons in index order 0, 1, 2; a button's position here is the index its
     * listener receives.
     */
    protected List<Button> buttons;
    private int textStyle;
    private boolean enabledFlag = true;
    private View titleLayout = null;
    protected ViewGroup contentLayout = null;
    protected View buttonLayout = null;

    /**
     * Local copies of the framework flags, read by onTouchEvent; the overridden setters keep them
     * in sync.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = false;
    /**
     * One-shot flag: skipNextDismiss clears it, and onClick restores it after the next click.
     */
    private boolean dismissOnClick = true;
    private Log4Android logger = new Log4Android(this);

    /**
     * Consumes the first back key event (repeat count 0), so back does not close the dialog; other
     * keys pass through. It is installed only by consumeBackKey.
     */
    private OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    private final View lineView;

    public MAlertDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        // super.setContentView is required here: this class's override would add the layout into
        // contentLayout, which is still null at this point.
        super.setContentView(R.layout.hani_common_dialog_generic);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Full width, with height wrapping the content.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        buttons = new ArrayList<Button>();
        Button btn1 = (Button) findViewById(R.id.dilaog_button1);
        btn1.setOnClickListener(this);
        buttons.add(btn1);

        Button btn2 = (Button) findViewById(R.id.dilaog_button2);
        btn2.setOnClickListener(this);
        buttons.add(btn2);

        Button btn3 = (Button) findViewById(R.id.dilaog_button3);
        btn3.setOnClickListener(this);
        buttons.add(btn3);

        titleLayout = findViewById(R.id.dialog_layout_title);

        contentLayout = (ViewGroup) findViewById(R.id.dialog_layout_content);

        buttonLayout = findViewById(R.id.dialog_layout_button);

        lineView = findViewById(R.id.view_line);

        // Goes through the overrides so the local cancelable flags match the framework's.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // A default title is shown unless a caller clears it with a null or empty title.
        setTitle(R.string.dialog_title_alert);
    }

    public void setLineVisibility(int visibility) {
        lineView.setVisibility(visibility);
    }

    public void setTitleVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }

    /**
     * Dialog calls this for touches no view in the window handled. When both flags are true, any
     * ACTION_DOWN reaching here cancels the dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        logger.debug((Object) "onTouchEvent");
        if (cancelable && canceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
            cancel();
            return true;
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
        this.canceledOnTouchOutside = cancel;
    }

    /**
     * Returns -1 for a view that is not one of the three buttons.
     */
    private int indexOfButton(View v) {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i) == v) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void setContentView(View contentView) {
        // Any previous content is removed, so the content area holds at most one custom view.
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }
        contentLayout.addView(contentView);
    }

    /**
     * A negative value keeps the current padding on that side; for example, (10, -1, 0, -1)
     * changes only left and top. The background is read before the padding change and applied
     * again after it.
     */
    public void setContentPadding(int left, int right, int top, int bottom) {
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
        Drawable background = contentLayout.getBackground();
        contentLayout.setPadding(left, top, right, bottom);
        contentLayout.setBackgroundDrawable(background);
    }

    @Override
    public void setContentView(int layoutId) {
        LayoutInflater inflater = PelrovelKit.getLayoutInflater();
        // Inflating with a null parent drops the layout's root layout_ attributes; the view is
        // then added with the content area's default parameters.
        View view = inflater.inflate(layoutId, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View contentView, ViewGroup.LayoutParams params) {
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }
        contentLayout.addView(contentView, params);
    }

    public View getContentLayout() {
        return contentLayout;
    }

    @Override
    public void show() {
        // show does nothing without a context or while the owning activity is finishing.
        if (getContext() == null) {
            return;
        }
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }

        // The platform and support-library ContextThemeWrapper are different classes, so each
        // needs its own check to reach a wrapped activity.
        if (getContext() instanceof ContextThemeWrapper && ((ContextThemeWrapper) getContext()).getBaseContext() instanceof Activity && ((Activity) ((ContextThemeWrapper) getContext()).getBaseContext()).isFinishing()) {
            return;
        }

        if (getContext() instanceof android.support.v7.view.ContextThemeWrapper
                && ((android.support.v7.view.ContextThemeWrapper) getContext()).getBaseContext() instanceof Activity
                && ((Activity) ((android.support.v7.view.ContextThemeWrapper) getContext()).getBaseContext()).isFinishing()) {
            return;
        }

        super.show();
        // Styling runs after super.show, based on which buttons setButton made visible.
        int count = 0;
        Button lastBtn = null;
        for (Button btn : buttons) {
            if (btn.getVisibility() == View.VISIBLE) {
                count++;
                lastBtn = btn;
            }
        }

        //只显示一个按钮时使用单按钮背景
        if (count == 1) {
            lastBtn.setBackgroundResource(R.drawable.hani_btn_dialog_single);
        }

        if (count == 2) {
            // With two or three visible buttons, the last one in list order is selected. A
            // two-button dialog uses buttons 0 and 2, so button 2 is the selected one.
            lastBtn.setSelected(true);
        }

        if (count == 3) {
            lastBtn.setSelected(true);
        }
    }

    /**
     * The resource-id factories resolve their strings, then delegate to the CharSequence versions.
     */
    public static MAlertDialog createTwoButtonDialogRes(Context context, int msg, int btn1, int btn2, OnClickListener listener1, OnClickListener listener2) {
        return createTwoButtonDialog(context, context.getString(msg), PelrovelKit.getStringById(btn1), PelrovelKit.getStringById(btn2), listener1, listener2);
    }

    public static MAlertDialog createThreeButtonDialogRes(Context context, int msg, int btn1, int btn2, int btn3, OnClickListener listener1, OnClickListener listener2, OnClickListener listener3) {
        return createThreeButtonDialog(context, context.getString(msg), PelrovelKit.getStringById(btn1), PelrovelKit.getStringById(btn2), PelrovelKit.getStringById(btn3), listener1, listener2, listener3);
    }

    public static MAlertDialog createThreeButtonDialog(Context context, CharSequence msg, CharSequence btn1, CharSequence btn2, CharSequence btn3, OnClickListener listener1, OnClickListener listener2, OnClickListener listener3) {
        MAlertDialog dialog = new MAlertDialog(context);
        dialog.setMessage(msg);
        dialog.setButton(0, btn1, listener1);
        dialog.setButton(1, btn2, listener2);
        dialog.setButton(2, btn3, listener3);

        return dialog;
    }

    /**
     * Uses slots 0 and 2 and leaves the middle button hidden, so listener2 receives index 2.
     */
    public static MAlertDialog createTwoButtonDialog(Context context, CharSequence msg, CharSequence btn1, CharSequence btn2, OnClickListener listener1, OnClickListener listener2) {
        MAlertDialog dialog = new MAlertDialog(context);
        dialog.setMessage(msg);
        dialog.setButton(0, btn1, listener1);
        dialog.setButton(2, btn2, listener2);
        return dialog;
    }

    public MAlertDialog setButtonListener(int index, OnClickListener listener) {
        buttons.get(index).setTag(listener);
        return this;
    }

    /**
     * Cancel goes in slot 0 and confirm in slot 2. The parameters are onSubmit, onCancel, but they
     * are passed on as listener1 = onCancel and listener2 = onSubmit.
     */
    public static MAlertDialog createDefaultTwoButtonDialog(Context context, CharSequence msg, OnClickListener onSubmit, OnClickListener onCancel) {
        return createTwoButtonDialog(context, msg, context.getString(R.string.dialog_btn_cancel), context.getString(R.string.dialog_btn_confim), onCancel, onSubmit);
    }

    public static MAlertDialog createDefaultTwoButtonDialogRes(Context context, int msg, OnClickListener onSubmit, OnClickListener onCancel) {
        return createTwoButtonDialog(context, PelrovelKit.getStringById(msg), context.getString(R.string.dialog_btn_cancel), context.getString(R.string.dialog_btn_confim), onCancel, onSubmit);
    }

    public static MAlertDialog createConfirmDialog(Context context, CharSequence msg, OnClickListener onSubmit) {
        // A null cancel listener still lets the cancel click dismiss the dialog through onClick.
        return createTwoButtonDialog(context, msg, context.getString(R.string.dialog_btn_cancel), context.getString(R.string.dialog_btn_confim), null, onSubmit);
    }

    public static MAlertDialog createConfirmDialogRes(Context context, int msg, OnClickListener onSubmit) {
        return createTwoButtonDialogRes(context, msg, R.string.dialog_btn_cancel, R.string.dialog_btn_confim, null, onSubmit);
    }

    public static MAlertDialog createLinkDialog(Context context, String msg, String btnString, String url) {
        // The link button opens url through GotoHelper; an empty url just dismisses.
        return createTwoButtonDialog(context, msg, PelrovelKit.getStringById(R.string.dialog_btn_cancel), btnString, null, new OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (!TextUtils.isEmpty(url)) {
                    GotoHelper.gotoPage(url, context);
                }
            }
        });
    }

    /**
     * The single visible button gets the single-button background in show.
     */
    public static MAlertDialog createSingleButtonDialog(Context context, CharSequence msg, OnClickListener onSubmit) {
        MAlertDialog dialog = new MAlertDialog(context);
        dialog.setMessage(msg);
        dialog.setButton(0, context.getString(R.string.dialog_btn_confim), onSubmit);
        return dialog;
    }

    public static MAlertDialog createCustomButtonDialog(Context context, CharSequence msg, String btnString, OnClickListener onSubmit) {
        MAlertDialog dialog = new MAlertDialog(context);
        dialog.setMessage(msg);
        dialog.setButton(0, btnString, onSubmit);
        return dialog;
    }

    public static MAlertDialog createCustomButtonDialogRes(Context context, int msg, int btnString, OnClickListener onSubmit) {
        return createCustomButtonDialog(context, PelrovelKit.getStringById(msg), PelrovelKit.getStringById(btnString), onSubmit);
    }

    public static MAlertDialog createSingleButtonDialogRes(Context context, int msg, OnClickListener onSubmit) {
        return createSingleButtonDialog(context, context.getString(msg), onSubmit);
    }

    public int getTextStyle() {
        return textStyle;
    }

    @Override
    public void onClick(View v) {
        // The listener comes from the button's tag, set by setButtonListener; a button without one
        // only dismisses.
        OnClickListener listener = (OnClickListener) v.getTag();
        if (listener != null) {
            listener.onClick(this, indexOfButton(v));
        }
        if (dismissOnClick) {
            dismiss();
        } else {
            dismissOnClick = true;
        }
    }

    /**
     * This int overload treats the int as a string resource id and reaches the CharSequence
     * overload through setButtonRes.
     */
    public Button setButton(int index, int resText, OnClickListener listener) {
        return setButtonRes(index, resText, listener);
    }

    public Button setButtonRes(int index, int resText, OnClickListener listener) {
        return setButton(index, getContext().getString(resText), listener);
    }

    /**
     * index must be 0 to 2, or buttons.get throws. The button and the whole button row become
     * visible; the listener may be null.
     */
    public Button setButton(int index, CharSequence text, OnClickListener listener) {
        Button btn = buttons.get(index);
        btn.setText(text);
        btn.setVisibility(View.VISIBLE);
        // setButtonListener stores the listener in the button's tag, where onClick looks it up.
        setButtonListener(index, listener);
        buttonLayout.setVisibility(View.VISIBLE);
        return btn;
    }

    public void setButtonLayoutVisibility(int visibility) {
        buttonLayout.setVisibility(visibility);
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public void setMessage(int resMsg) {
        setMessage(getContext().getString(resMsg));
    }

    public void setMessage(CharSequence msg) {
        ((TextView) findViewById(R.id.dialog_tv_message)).setText(msg);
    }

    @Override
    public void setTitle(int resTitle) {
        setTitle(getContext().getString(resTitle));
    }

    @Override
    public void setTitle(CharSequence msg) {
        // A null or empty title hides the whole title bar instead of showing blank text.
        if (msg == null || StringUtils.isEmpty((CharSequence) msg.toString())) {
            titleLayout.setVisibility(View.GONE);
        } else {
            TextView tvTitle = (TextView) findViewById(R.id.dialog_tv_title);
            tvTitle.setText(msg);
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    public void applyTitleColor() {
        TextView tvTitle = (TextView) findViewById(R.id.dialog_tv_title);
        tvTitle.setTextColor(getContext().getResources().getColor(R.color.text_content));
    }

    /**
     * Call it from inside a button listener to keep the dialog open for that click only.
     */
    public void skipNextDismiss() {
        dismissOnClick = false;
    }

    public static void showDialog(Context context, Dialog dialog) {
        // Goes through BaseActivity.showDialog when the context is one; any other context shows
        // the dialog directly.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showDialog(dialog);
        } else {
            dialog.show();
        }
    }

    /**
     * After this call, back presses no longer dismiss the dialog.
     */
    public void consumeBackKey() {
        setOnKeyListener(keyListener);
    }

}
