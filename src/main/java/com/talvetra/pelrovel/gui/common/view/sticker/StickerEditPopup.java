/*
 * Shows a full-width popup pinned to the bottom of the screen for editing one text sticker, with
 * the soft keyboard forced open. `show` loads the sticker's default text into the field. `submit`
 * (from the Done, Send or Enter key, or the complete button) writes the trimmed text back into the
 * sticker's location and calls the listener with the previous text. A text watcher cuts input to a
 * length limit. Closing the keyboard, detected through root-view size changes, dismisses the
 * editor and clears the field without submitting, as does a press inside the edit container.
 */
package com.talvetra.pelrovel.gui.common.view.sticker;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.StickerEntity;
import com.talvetra.pelrovel.foundation.util.KeyboardUtil;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.adapter.TextWatcherAdapter;
import com.talvetra.pelrovel.gui.common.view.KeyBoardRelativeLayout;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

public class StickerEditPopup extends CommonPopupWindow {


    /**
     * Called by `submit` after the editor is hidden; `entity`'s location already holds the new
     * trimmed text, and `oldText` is its previous default text, or "" when the location is null.
     */
    public interface TextStickerEditListener {
        void onTextStickerEdit(String oldText, StickerEntity entity);
    }

    private EditText editText;

    private View rootView;

    private View editContainer;

    private StickerEntity stickerEntity;

    /**
     * Holds twice the value given to `setMaxLength`; 0 means unset, and the text watcher then
     * falls back to 40.
     */
    private int maxLength;
    private TextStickerEditListener listener;
    private View completeButton;


    /**
     * Set when the root view shrinks or is first sized; cleared by `hideEditor`, so a later growth
     * only counts as a keyboard close after a fresh shrink.
     */
    private boolean keyboardWasShown;

    public StickerEditPopup(Context contentView) {
        super(contentView);
        initView(contentView);
        bindListeners();
    }

    private void initView(Context contentView) {
        setType(2);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView = LayoutInflater.from(contentView).inflate(R.layout.hani_popup_text_sticker_editor, null);
        setContentView(rootView);
        editContainer = findViewById(R.id.fl_edit_text_sticker);
        editText = (EditText) findViewById(R.id.et_text_sticker);
        completeButton = findViewById(R.id.btn_text_sitcker_compelete);
        // Keeps the keyboard up when the popup opens and resizes the window around it, which
        // produces the height changes the size listener relies on.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }


    private void bindListeners() {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Done, Send or a hardware Enter submits and returns whether the listener was
                // reached; any other action is still reported as handled.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    return submit();
                }
                return true;
            }
        });

        editText.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable editable) {
                String editStr = editable.toString().trim();
                if (!TextUtils.isEmpty(editStr)) {
                    // When the cut text differs from the trimmed input, the field is replaced and
                    // the cursor moved to its end; the toast shows half the limit, e.g.
                    // `setMaxLength(15)` stores 30 and the toast reports 15. An empty cut result
                    // leaves the field untouched.
                    int len = maxLength > 0 ? maxLength : 40;
                    String str = StringUtils.cutText(editStr, len);
                    if (!TextUtils.isEmpty(str) && !editStr.equals(str)) {
                        Toaster.showShortText(String.format(PelrovelKit.getStringById(R.string.error_anchor_speak_horn_text), len / 2));
                        editText.setText(str);
                        editText.setSelection(str.length());
                    }
                }
            }
        });

        completeButton.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> eventCommon) {
                submit();
            }
        });

        // A down press whose coordinates fall strictly inside the rectangle at `editContainer`'s
        // window position and size hides the editor without submitting and consumes the event;
        // every other touch passes through.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int[] location = new int[2];
                    editContainer.getLocationInWindow(location);
                    if (event.getX() > location[0] && event.getX() < (location[0] + editContainer.getWidth())
                            && event.getY() > location[1] && event.getY() < (location[1] + editContainer.getHeight())) {
                        hideEditor();
                        return true;
                    }
                }
                return false;
            }
        });

        if (rootView instanceof KeyBoardRelativeLayout) {
            ((KeyBoardRelativeLayout) rootView).setOnSizeChangedListener(new KeyBoardRelativeLayout.OnSizeChangedListener() {
                @Override
                public void onSizeChanged(int w, int h, int oldw, int oldh) {
                    // A shrink, or the first layout (`oldh` 0), marks the keyboard as shown. A
                    // growth counts as a keyboard close only if the old height was at most 80% of
                    // the screen, the new height is at least 80%, and the keyboard was marked
                    // shown. With a 2000 px screen (threshold 1600), 1900→1100 marks shown and
                    // 1100→1900 dismisses and clears.
                    int screenHeight = PelrovelKit.getScreenHeight();
                    if (h < oldh || oldh == 0) {
                        keyboardWasShown = true;
                    } else if (oldh > screenHeight * .8f) {
                        return;
                    } else if (h < screenHeight * .8f) {
                        return;
                    } else if (!keyboardWasShown) {
                        return;
                    } else {
                        // the keyboard was closed: dismiss the editor and drop the typed text
                        hideEditor();
                        editText.setText("");
                    }
                }
            });
        }
    }

    /**
     * Resetting the flag first stops a later size change from triggering a second close.
     */
    private void hideEditor() {
        keyboardWasShown = false;
        KeyboardUtil.hideKeyboard(editText);
        dismiss();
    }

    /**
     * The text is read before `hideEditor` runs, and the editor is hidden on every path. The
     * method returns true only when both a listener and a sticker are set. A null location still
     * reaches the listener, with "" as the old text and the entity unchanged.
     */
    private boolean submit() {
        String editStr = editText.getText().toString().trim();
        hideEditor();
        if (listener != null && stickerEntity != null) {
            String oldText = "";
            if (stickerEntity.getLocation() != null) {
                oldText = stickerEntity.getLocation().getDefault_text();
                stickerEntity.getLocation().setDefault_text(editStr);
            }
            listener.onTextStickerEdit(oldText, stickerEntity);
            return true;
        }
        return false;
    }

    /**
     * Clearing first keeps the previous sticker's text from showing when this entity has no
     * default text. `entity` must be non-null. The loaded text passes through the text watcher, so
     * it can be cut.
     */
    public void show(View parent, StickerEntity entity) {
        editText.setText("");
        if(entity.getLocation() != null && !TextUtils.isEmpty(entity.getLocation().getDefault_text())) {
            editText.setText(entity.getLocation().getDefault_text());
            editText.setSelection(editText.length());
        }
        stickerEntity = entity;
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The limit is doubled here; the watcher halves it again for the toast message.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength << 1;
    }

    public void setTextStickerEditListener(TextStickerEditListener listener) {
        this.listener = listener;
    }
}
