/*
 * A composite text input that inflates a layout with a text view, an edit text and a clear button,
 * styles them from XML attributes, and forwards a small API to the inner edit text. Construction
 * runs in a fixed order: read the attributes, then inflate and style the views, then bind the
 * listeners. Every text change passes through one aggregating TextWatcher. It relays the change to
 * each registered watcher and, when showClearButton is on, shows or hides the clear button
 * depending on whether the text is empty. Focus changes and clearFocus also toggle the clear
 * button.
 */
package com.talvetra.pelrovel.gui.common.view.edittext;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.EmoteEditeText;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashSet;
import java.util.Set;

public class RoundPaddingEditText extends FrameLayout {

    /**
     * Values of the bgColorType attribute; any other value leaves the background and colors as the
     * inflated layout sets them.
     */
    private static final int BG_TYPE_RED = 0;
    private static final int BG_TYPE_GRAY = 1;

    private int bgColorType;
    private int editInputType;
    private int imeOptions;
    private String hint;
    private int bottomPadding;
    private boolean showClearButton;
    private int reservedValue;

    private EmoteTextView textView;
    private EmoteEditeText editText;
    private ImageButton clearButton;
    /**
     * The only watcher attached to the inner edit text; every constructor creates it before init
     * because bindListeners registers it.
     */
    private EtTextWachers textWatchers;
    /**
     * Holds the attributes passed to init. The one-argument constructor passes this field while it
     * is still null, so readStyleAttributes skips parsing and every style field keeps its Java
     * default (bgColorType 0, the red style).
     */
    private android.util.AttributeSet attributeSet = null;

    public RoundPaddingEditText(Context context) {
        super(context);
        textWatchers = new EtTextWachers();
        init(context, attributeSet);

    }

    public RoundPaddingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        textWatchers = new EtTextWachers();
        init(context, attrs);

    }

    public RoundPaddingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textWatchers = new EtTextWachers();
        init(context, attrs);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundPaddingEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        textWatchers = new EtTextWachers();
        init(context, attrs);

    }

    /**
     * Order matters: initViews reads the fields that readStyleAttributes fills, and bindListeners
     * needs the views that initViews finds.
     */
    protected void init(Context context, AttributeSet attributeSet) {
        this.attributeSet = attributeSet;
        //设置属性
        readStyleAttributes();
        initViews();
        bindListeners();

    }

    private void readStyleAttributes() {
        if (attributeSet != null) {
            // Values are copied into fields because the array is recycled at the end and must not
            // be read after that.
            TypedArray array = getContext().obtainStyledAttributes(attributeSet, R.styleable.PaddingEditTextStyle);
            bgColorType = array.getInt(R.styleable.PaddingEditTextStyle_pelrovel_bgColorType, BG_TYPE_RED);
            editInputType = array.getInt(R.styleable.PaddingEditTextStyle_pelrovel_editInputType, InputType.TYPE_CLASS_TEXT);
            imeOptions = array.getInt(R.styleable.PaddingEditTextStyle_pelrovel_editImeOptions, EditorInfo.IME_ACTION_DONE);
            hint = array.getString(R.styleable.PaddingEditTextStyle_pelrovel_editHint);
            // Read as a plain int and later treated as dp for the edit text's bottom padding.
            bottomPadding = array.getInt(R.styleable.PaddingEditTextStyle_pelrovel_editBottomPad, 0);
            showClearButton = array.getBoolean(R.styleable.PaddingEditTextStyle_pelrovel_enableShowClearBtn, false);
            array.recycle();
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.hani_view_round_padding_edit_text, this, true);
        textView = (EmoteTextView) findViewById(R.id.padding_et_textview);
        editText = (EmoteEditeText) findViewById(R.id.padding_et_edittext);
        clearButton = (ImageButton) findViewById(R.id.padding_et_clearbtn);

        editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        editText.setSingleLine(true);
        // A variation flag on its own has no class bits, so this exact value is combined with
        // TYPE_CLASS_TEXT; any other value is passed through unchanged.
        if (editInputType == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            editText.setInputType(editInputType);
        }
        editText.setImeOptions(imeOptions);
        editText.setHint(hint);
        if (bgColorType == BG_TYPE_RED) {
            textView.setBackgroundResource(R.drawable.hani_shape_edit_red);
            // The dimension is fetched in pixels and turned back into dp, because
            // setTextSize(float) takes scaled units rather than pixels.
            textView.setTextSize(PelrovelKit.pxToDp((float) PelrovelKit.getDimensionPixelSize(R.dimen.f1)));
            editText.setHintTextColor(getResources().getColor(R.color.hani_c25with30alpha));
            editText.setTextColor(getResources().getColor(R.color.hani_c25));
            editText.setTextSize(PelrovelKit.pxToDp((float) PelrovelKit.getDimensionPixelSize(R.dimen.f1)));
        } else if (bgColorType == BG_TYPE_GRAY) {
            textView.setBackgroundResource(R.drawable.hani_shape_edit_gray);
            textView.setTextSize(PelrovelKit.pxToDp((float) PelrovelKit.getDimensionPixelSize(R.dimen.f1)));
            editText.setHintTextColor(getResources().getColor(R.color.hintcolor2));
            editText.setTextColor(getResources().getColor(R.color.hani_c21));
            editText.setTextSize(PelrovelKit.pxToDp((float) PelrovelKit.getDimensionPixelSize(R.dimen.f1)));
        }
        // Both views share the horizontal padding and a 10dp top. The text view uses 10dp at the
        // bottom, while the edit text uses bottomPadding, so a value of 6 gives dpToPx(6).
        textView.setPadding((int) getResources().getDimension(R.dimen.hani_edittext_padding_left), PelrovelKit.dpToPx((float) 10),
                (int) getResources().getDimension(R.dimen.hani_edittext_padding_right), PelrovelKit.dpToPx((float) 10));
        editText.setPadding((int) getResources().getDimension(R.dimen.hani_edittext_padding_left), PelrovelKit.dpToPx((float) 10),
                (int) getResources().getDimension(R.dimen.hani_edittext_padding_right), PelrovelKit.dpToPx((float) bottomPadding));
        // Shows the clear button when focus arrives and hides it when focus leaves, but only if
        // there is text; with empty text the visibility is left as it was. This listener does not
        // check showClearButton.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Editable text = editText.getText();
                if (hasFocus) {
                    if (text != null && text.length() > 0) {
                        if (clearButton != null) {
                            clearButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (text != null && text.length() > 0) {
                        if (clearButton != null) {
                            clearButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

    }

    private void bindListeners() {
        editText.addTextChangedListener(textWatchers);
        // Setting empty text goes through textWatchers, so afterTextChanged hides the button when
        // showClearButton is on.
        clearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (editText != null) {
                    editText.setText("");
                }
            }
        });

    }

    /**
     * Returns null only if inflation did not find the edit text.
     */
    public Editable getText() {
        if (editText != null) {
            return editText.getText();
        }
        return null;
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    /**
     * Watchers go into the aggregator, not onto the edit text directly. Because it is a HashSet,
     * adding an equal watcher twice keeps one copy, and the order in which watchers are called is
     * not fixed.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        if (editText != null) {
            textWatchers.addWatcher(watcher);
        }
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        if (editText != null) {
            editText.setOnEditorActionListener(onEditorActionListener);
        }
    }

    public boolean requestInputFocus() {
        return editText.requestFocus();
    }

    public void setMaxLength(int length) {
        // Replaces every existing input filter on the edit text with this single length filter.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
    }

    public void setMaxLines(int maxLines) {
        editText.setMaxLines(maxLines);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    @Override
    public void clearFocus() {
        // isShown is also false when an ancestor is hidden. The method returns early when there is
        // neither focus nor a visible button to undo.
        boolean hasFocus = editText.hasFocus();
        boolean clearBtnVisiable = clearButton.isShown();
        if (!hasFocus && !clearBtnVisiable) {
            return;
        }
        editText.clearFocus();
        // The button is hidden here only when showClearButton is on; otherwise it keeps its
        // current visibility.
        if (showClearButton) {
            clearButton.setVisibility(View.GONE);
        }
    }

    public void setTransformationMethod(TransformationMethod transformationMethod) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        textView.setEnabled(enabled);
        // The clear button's visibility follows the enabled flag alone, whatever the current text
        // is.
        clearButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Relays each TextWatcher callback to every registered watcher and skips null entries.
     */
    private class EtTextWachers implements TextWatcher {
        Set<TextWatcher> watchers = new HashSet<>();

        public EtTextWachers() {

        }

        public void addWatcher(TextWatcher watcher) {
            watchers.add(watcher);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            for (TextWatcher w : watchers) {
                if (w != null)
                    w.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            for (TextWatcher w : watchers) {
                if (w != null)
                    w.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            for (TextWatcher w : watchers) {
                if (w != null)
                    w.afterTextChanged(s);
            }
            // Runs after the registered watchers, so the button reflects the final text; deleting
            // the last character gives length 0 and hides it.
            if (showClearButton) {
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

        }

    }
}
