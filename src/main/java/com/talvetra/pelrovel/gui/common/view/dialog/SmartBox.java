package com.talvetra.pelrovel.gui.common.view.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

/**
 * Base class for popups built from an inflated layout, shown full width and as tall as their
 * content, either as a drop-down under an anchor or at a given location. When the popup is
 * focusable, the content view listens for touches and keys: lifting a finger anywhere on it closes
 * the popup, and releasing Back closes it while isKeyDismissible returns false, its default. The
 * popup's own dismiss callback is forwarded to an optional OnDismissListener. Subclasses look up
 * child views with findContentView and report selections through notifyCheckedChanged.
 */
public abstract class SmartBox implements View.OnKeyListener, View.OnTouchListener, PopupWindow.OnDismissListener {

    public interface OnDismissListener {
        public void onDismissed();
    }

    public interface OnCheckedChangeListener {
        public void onChecked(int id);
    }

    protected PopupWindow popupWindow = null;
    private View contentView = null;
    private OnDismissListener dismissListener = null;
    private OnCheckedChangeListener checkedChangeListener = null;
    protected Context context = null;

    @TargetApi(Build.VERSION_CODES.M)
    public SmartBox(Context ctx, int resId, boolean focusable) {
        contentView = PelrovelKit.getLayoutInflater().inflate(resId, null);
        context = ctx;


        // The last argument sets whether the popup takes focus, which it needs in order to receive
        // the Back key.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        // The popup can sit over the keyboard and still let the keyboard open.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setOnDismissListener(this);
        // On API 19 and later the popup window uses the toast window type.
        if (Build.VERSION.SDK_INT >= 19) {
            popupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_TOAST);
        }
        popupWindow.setAnimationStyle(R.style.Popup_Animation_DownUp);
        // Touch and key handling is wired up only for focusable popups; a non-focusable one is
        // closed only through dismissPopup.
        if (focusable) {
            contentView.setOnTouchListener(this);
            contentView.setFocusableInTouchMode(true);
            contentView.setOnKeyListener(this);
            contentView.setFocusable(true);
            contentView.setClickable(true);
        }
    }

    public SmartBox(Context ctx, int resId) {
        this(ctx, resId, true);
    }

    public void setPopupSize(int widht,int height){
        popupWindow.setWidth(widht);
        popupWindow.setHeight(height);
    }

    public void setPopupAnimation(int resId) {
        popupWindow.setAnimationStyle(resId);
    }

    /**
     * Walks the view tree depth-first and makes every descendant focusable with this key listener,
     * so Back reaches onKey whichever child has focus.
     */
    private void setupChildKeys(View v) {
        if (v == null) {
            return;
        }
        v.setFocusable(true);
        v.setOnKeyListener(this);
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); ++i) {
                setupChildKeys(vg.getChildAt(i));
            }
        }

    }

    public View findContentView(int resId) {
        return contentView.findViewById(resId);
    }

    public boolean isPopupShowing() {
        return popupWindow.isShowing();
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    public void showDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void setOnDismissListener(OnDismissListener l) {
        dismissListener = l;
    }

    public void setOnCheckedChangeListener(SmartBox.OnCheckedChangeListener l) {
        checkedChangeListener = l;
    }

    protected void notifyCheckedChanged(int id) {
        if (checkedChangeListener != null) {
            checkedChangeListener.onChecked(id);
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP closes the popup once per press. Returning true consumes the
        // key, while other keys, or a subclass returning true from isKeyDismissible, let the event
        // pass on.
        if (isKeyDismissible() == false && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismissPopup();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent me) {
        // Any touch that ends on the content view closes the popup, including taps on its children
        // that do not consume the touch themselves.
        if (me.getAction() == MotionEvent.ACTION_UP) {
            dismissPopup();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    protected boolean isKeyDismissible() {
        return false;
    }
}
