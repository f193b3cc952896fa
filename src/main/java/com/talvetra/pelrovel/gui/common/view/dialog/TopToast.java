package com.talvetra.pelrovel.gui.common.view.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.eventcenter.event.TopToastEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.imjson.client.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

/**
 * A non-interactive banner shown at the top of the screen, made of an icon and a message on
 * SmartBox's popup. The static showNormal, showWarning and showError methods do not show a banner
 * themselves; after 500 ms they dispatch a TopToastEvent through NotifyDispatcher, and the
 * receiver of that event shows the banner. Each showAtLocation or showDropDown clears any pending
 * hide and schedules a new one 1500 ms later, so showing again restarts the timer. Touch and key
 * handling is turned off, so the banner can only close through its timer or dismissImmediately.
 */
public class TopToast extends SmartBox{

    private View rootView;
    private PelrovelImageView iconView;
    private TextView textView;
    private LinearLayout notifyLayout;
    private static final int SHOW_DELAY = 500;

    private static final int DISPLAY_DURATION = 1500;

    /**
     * Any message closes the popup. Exceptions from dismissPopup are ignored, so a hide that fires
     * after the popup has already gone does nothing visible.
     */
    private Handler hideHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                dismissPopup();
            } catch (Exception ignored) {
            }
        }

    };

    public TopToast(Context context) {
        super(context, R.layout.hani_view_notify_dialog);
        setPopupAnimation(R.style.Notify_Dialog_Anim);
        initViews();
    }

    public static void showNormal(final String message) {
        // Null or empty messages are dropped before anything is scheduled.
        if (StringUtils.isEmpty(message)) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so these static methods must be
        // called from a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NotifyDispatcher.dispatch(new TopToastEvent(message, TopToastEvent.TopToastType.NormalTip));
            }
        }, SHOW_DELAY);
    }

    public static void showWarning(final String message) {
        if (StringUtils.isEmpty(message)) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NotifyDispatcher.dispatch(new TopToastEvent(message, TopToastEvent.TopToastType.WarningTip));
            }
        }, SHOW_DELAY);
    }

    public static void showError(final String message) {
        if (StringUtils.isEmpty(message)) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NotifyDispatcher.dispatch(new TopToastEvent(message, TopToastEvent.TopToastType.ErrorTip));
            }
        }, SHOW_DELAY);
    }

    /**
     * Both overrides return false, so the popup never consumes touches or keys.
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent me) {
        return false;
    }

    private void initViews() {
        // Since the popup takes no focus and no touches, touches go to the window underneath.
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(false);
        popupWindow.setOutsideTouchable(false);

        rootView = findContentView(R.id.rl_notify_dialog);
        notifyLayout = (LinearLayout) findContentView(R.id.notify_layout);
        iconView = (PelrovelImageView) rootView.findViewById(R.id.notify_image);
        textView = (TextView) rootView.findViewById(R.id.notify_tex);
    }

    /**
     * The icon is set as the view's background, not as its image content; unknown types leave the
     * current icon in place.
     */
    public void setIconByType(TopToastEvent.TopToastType type) {
        switch (type) {
            case NormalTip:
                iconView.setBackgroundResource(R.drawable.hani_icon_toast_correct);
                break;
            case WarningTip:
                iconView.setBackgroundResource(R.drawable.hani_icon_toast_prompt);
                break;
            case ErrorTip:
                iconView.setBackgroundResource(R.drawable.hani_icon_toast_error);
                break;
            default:
                break;
        }
    }

    public void setBackgroundResource(int i) {
        rootView.setBackgroundResource(i);
    }

    public void setBackgroundColorValue(int color){
        rootView.setBackgroundColor(color);
    }

    public void setMessage(String str) {
        textView.setText(str);
    }

    public void adjustPaddingForStatusBar(){
        try {
            int statusBarHeight= PelrovelKit.getStatusBarHeight();
            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            // The banner grows by the status bar height, and the same amount of top padding pushes
            // the content below the status bar. For example, a 144 px header with a 72 px status
            // bar gives a height of 216 px with 72 px of top padding. Any exception leaves the
            // layout unchanged.
            lp.height = PelrovelKit.getResources().getDimensionPixelSize(R.dimen.header_bar_height) + statusBarHeight;
            rootView.setLayoutParams(lp);
            rootView.invalidate();

            notifyLayout.setPadding(0,statusBarHeight,0,0);
            notifyLayout.invalidate();
        }catch (Exception e){

        }
    }

    public void setMessageResId(int resId) {
        textView.setText(resId);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Removing message 0 first means that a show during a pending hide restarts the full 1500
        // ms instead of closing early.
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0, DISPLAY_DURATION);
    }

    @Override
    public void showDropDown(View anchor) {
        super.showDropDown(anchor);
        hideHandler.removeMessages(0);
        hideHandler.sendEmptyMessageDelayed(0,DISPLAY_DURATION);
    }

    @Override
    protected boolean isKeyDismissible() {
        return false;
    }

    public void dismissImmediately() {
        // Clearing the timer first keeps a pending hide from firing after the banner is gone.
        try {
            hideHandler.removeMessages(0);
            dismissPopup();
        } catch (Exception ignored) {
        }
    }
}
