/*
 * Shows a bottom popup with a text field for editing a room title, opens the soft keyboard with
 * it, and passes the confirmed text to a callback. inputShown is shared by show, hide, the size
 * listener and the dismiss listener. show sets it, and hide, a dismissal, or a keyboard collapse
 * seen as the view growing tall clears it. The constructor inflates the views before building the
 * popup, which wraps popupView, and attaches listeners last. sendTitle posts a title change apart
 * from the popup.
 */
package com.talvetra.pelrovel.gui.activities.radiolive;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.radiolive.api.RadioChangeTitleRequest;
import com.talvetra.pelrovel.gui.common.view.KeyBoardRelativeLayout;
import com.talvetra.pelrovel.sdk.R;

public class RadioLiveHeadTitleManager {
    private InputMethodManager mInputMethodManager;
    private PopupWindow mPopupWindow = null;
    private KeyBoardRelativeLayout popupView;
    private EditText editText;
    private View send;
    private Context context;
    private IRadioHeadView callback;

    public RadioLiveHeadTitleManager(Context context) {
        this.context = context;
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        initPopupWindow();
        setListener();
    }


    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.hani_include_head_title, null);
        popupView = (KeyBoardRelativeLayout) contentView;
        editText = (EditText) popupView.findViewById(R.id.live_edit_send_text);
        send = popupView.findViewById(R.id.live_edit_send_btn);

        // Tapping the popup's own background closes it.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    private void setListener() {
        popupView.setOnSizeChangedListener(new KeyBoardRelativeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // 80% of screen height separates a keyboard-shrunk height from a full one. Example
                // on a 2000 px screen, with a threshold of 1600: a drop from 1900 to 1000 marks
                // the input shown. A rise from 1000 to 1900 hides the popup. A rise from 1700 to
                // 1900 is ignored.
                int screenHeight = PelrovelKit.getScreenHeight();
                if (h < oldh || oldh == 0) {
                    if (h > 0.8f * screenHeight) {
                        return;
                    }
                    inputShown = true;
                } else {
                    if (oldh > 0.8f * screenHeight) {
                        return;
                    }
                    if (h < 0.8f * screenHeight) {
                        return;
                    }
                    if (inputShown) {
                        hide();
                    }
                }
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback the tap does nothing and the popup stays open.
                if (callback != null) {
                    callback.onTitleConfirmed(editText.getText().toString());
                    hide();
                }
            }
        });
    }

    private void initPopupWindow() {
        //初始化popupWindow
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the flag however the popup closes, for example by an outside touch, so
                // show works again.
                inputShown = false;
            }
        });
        mPopupWindow.update();
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private boolean inputShown;

    public void show(View parent, CharSequence desc) {
        // desc must not be null, since its length places the cursor at the end of the text.
        if (inputShown || parent == null) {
            return;
        }
        editText.setText(desc);
        editText.setSelection(desc.length());
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        inputShown = true;
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }

    public void hide() {
        // Does nothing unless the flag is set, so repeated calls are harmless.
        if (inputShown) {
            inputShown = false;
            mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            mPopupWindow.dismiss();
        }
    }

    public void sendTitle(String title, String desc) {
        // Both strings must be non-empty. The request is posted with a null argument, and its
        // result is not handled here.
        if (PelrovelKit.isEmpty(title) || PelrovelKit.isEmpty(desc)) {
            return;
        }
        new RadioChangeTitleRequest(title, desc).postHeadSafe(null);
    }

    public interface IRadioHeadView {
        void onTitleConfirmed(String title);
    }

    public void setCallback(IRadioHeadView callback) {
        this.callback = callback;
    }
}
