/*
 * Header spinner: a text with a rotating arrow. Tapping its root layout opens a dropdown menu of
 * string options and reports the chosen index. The class is its own click, item-click and dismiss
 * listener. The flow runs from onClick, which opens a menu with the current options and selection,
 * to onItemClick, which updates the text and index, to onDismiss, which clears the selected state.
 * The selected state is kept on the root layout. Each change starts a scroller run of duration
 * 300, and computeScroll feeds its x value to the arrow as a rotation between 0 and -180 degrees.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.common.view.dialog.OnItemSelectedListener;
import com.talvetra.pelrovel.sdk.R;

/**
 * spinner 组件，点击弹出下拉选项菜单
 */
public class HeaderSpinner extends FrameLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    private TextView textView = null;

    private View tipsView;

    /**
     * Null until setOptions receives a non-empty array; onClick does nothing while it is null or
     * empty.
     */
    private String[] options = null;

    /**
     * Stays -1 until setOptions clamps a value into range.
     */
    private int selectedIndex = -1;

    private View rootLayout = null;

    private RotatingImageView arrowIcon = null;

    /**
     * Non-null only while a menu is open; onDismiss clears it.
     */
    private SimpleMenuSmartBox dropdownMenu = null;

    private Scroller scroller = null;

    private Log4Android logger = new Log4Android(this);

    private OnItemSelectedListener onItemSelectedListener = null;

    private OnSpinnerDropdownListener dropdownListener = null;

    public HeaderSpinner(Context context) {
        super(context);
        initView();
    }

    public HeaderSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HeaderSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.hani_common_headerbar_spinner, this, true);

        textView = (TextView) findViewById(R.id.spinner_stv_text);

        rootLayout = findViewById(R.id.root_layout);
        // Clicks on the root layout open the menu; replacing this listener through
        // setOnClickListener below stops the menu from opening on tap.
        rootLayout.setOnClickListener(this);

        arrowIcon = (RotatingImageView) findViewById(R.id.spinner_iv_rotaing);
        tipsView = findViewById(R.id.spinner_iv_tips);

        scroller = new Scroller(getContext(), new LinearInterpolator(), true);
    }

    public TextView getTextView() {
        return this.textView;
    }

    @Override public void setOnClickListener(OnClickListener l) {
        rootLayout.setOnClickListener(l);
    }

    public void showTips() {
        tipsView.setVisibility(View.VISIBLE);
    }

    public void hideTips() {
        tipsView.setVisibility(View.GONE);
    }

    public void setOptions(String[] options, int selectedIndex) {
        // A null or empty list hides the spinner but keeps the earlier options array.
        if (options == null || options.length <= 0) {
            setVisibility(INVISIBLE);
            return;
        }
        this.options = options;
        setVisibility(VISIBLE);
        // Clamps into range: with 3 options, 5 becomes 2 and -1 becomes 0.
        if (selectedIndex >= options.length) {
            selectedIndex = options.length - 1;
        } else if (selectedIndex < 0) {
            selectedIndex = 0;
        }

        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex){
        // Unlike setOptions, this does not clamp and does not update the shown text.
        this.selectedIndex = selectedIndex;
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    public String[] getOptions() {
        return this.options;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int resid) {
        textView.setText(getContext().getString(resid));
    }

    @Override public void onClick(View v) {
        if (options == null || options.length <= 0) {
            return;
        }
        // The root layout is marked selected and the arrow sweep starts before the canOpen check.
        setSelected(true);
        if (dropdownListener != null && !dropdownListener.canOpen()) {
            return;
        }
        // A new menu is built on every open, so it always shows the current options and
        // selectedIndex.
        dropdownMenu = new SimpleMenuSmartBox(getContext(), this, options, selectedIndex);
        dropdownMenu.setWrapContent(true);
        dropdownMenu.setOnItemClickListener(this);
        dropdownMenu.setOnDismissListener(this);
        dropdownMenu.onShow();
    }

    public void setOnItemClickListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setOnDropdownListener(OnSpinnerDropdownListener dropdownListener) {
        this.dropdownListener = dropdownListener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override public void onDismiss() {
        setSelected(false);
        dropdownMenu = null;
    }

    @Override public void setSelected(boolean selected) {
        rootLayout.setSelected(selected);
        // Any running sweep is aborted first, so the new one starts from a fixed angle instead of
        // continuing the old run.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (selected) {
            // Selecting sweeps from 0 by -180; deselecting starts at -180 and moves by +180 back
            // to 0.
            scroller.startScroll(0, 0, -180, 0, 300);
        } else {
            scroller.startScroll(-180, 0, 180, 0, 300);
        }
        // invalidate leads to computeScroll, which drives the arrow animation frame by frame.
        invalidate();
    }

    @Override public boolean isSelected() {
        return rootLayout.isSelected();
    }

    public void dismissMenu() {
        if (dropdownMenu != null) {
            dropdownMenu.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        // position indexes the same options array the menu was built from.
        setText(options[position]);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(position);
        }
    }

    @Override public void computeScroll() {
        // While the scroller is still running, its x value becomes the arrow angle and another
        // frame is requested; once it finishes, the arrow keeps its last angle.
        if (scroller.computeScrollOffset()) {
            arrowIcon.setDegress(scroller.getCurrX());
            postInvalidate();
        }
    }

    public interface OnSpinnerDropdownListener {

        boolean canOpen();
    }
}
