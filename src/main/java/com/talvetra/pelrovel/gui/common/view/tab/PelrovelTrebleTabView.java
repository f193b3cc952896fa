/*
 * The constructor reads background color and initial state from the HoneyTrebleTab attributes and
 * pushes them into the switch, and callers set the three labels' text. setState, setWhichSide and
 * setStateSilently pass values straight to the switch. Selections from the switch reach the
 * TabSwitchListener unless a silent change is pending, which the next intercepted touch ends.
 */
package com.talvetra.pelrovel.gui.common.view.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

/**
 * Three text tabs over an inflated TrebleSlideSwitch. Unlike PelrovelDyTabView, a selection here
 * does not restyle the tab text.
 */
public class PelrovelTrebleTabView extends RelativeLayout {

    private static final int DEFAULT_BG_COLOR = Color.parseColor("#FFFFFF");

    TrebleSlideSwitch slideSwitch;

    TabSwitchListener tabSwitchListener;
    TrebleSlideSwitch.SlideListener slideListener;

    int bgColor;
    /**
     * Holds only the value read from attributes; later setState or setWhichSide calls do not
     * update it.
     */
    int whichSide;

    /** 为true时不回调tabSwitchListener */
    private boolean ignoreCallback = false;

    /**
     * State values for the switch; stateMiddle, 2, is the attribute default.
     */
    static int stateLeft = 1;
    static int stateMiddle = 2;
    static int stateRight = 3;

    TextView tabOne;
    TextView tabTwo;
    TextView tabThree;

    public PelrovelTrebleTabView(Context context) {
        this(context, null, 0);
    }

    public PelrovelTrebleTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PelrovelTrebleTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.hani_view_treble_tab, this);
        slideSwitch = (TrebleSlideSwitch) getRootView().findViewById(R.id.slide_switch);

        tabOne = (TextView) getRootView().findViewById(R.id.tab_one);
        tabTwo = (TextView) getRootView().findViewById(R.id.tab_two);
        tabThree = (TextView) getRootView().findViewById(R.id.tab_three);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HoneyTrebleTab);
        bgColor = ta.getColor(R.styleable.HoneyTrebleTab_honeyBgColor, DEFAULT_BG_COLOR);
        slideSwitch.setColor_theme(bgColor);
        // When the attribute is absent, the switch starts at stateMiddle.
        whichSide = ta.getInt(R.styleable.HoneyTrebleTab_honeyWhichSide, stateMiddle);
        slideSwitch.setState(whichSide);
        ta.recycle();

    }

    public int getmBgColor() {
        return bgColor;
    }

    public void setmBgColor(int bgColor) {
        this.bgColor = bgColor;
        slideSwitch.setColor_theme(bgColor);
    }

    public void setTabSwitchListener(TabSwitchListener l) {
        this.tabSwitchListener = l;
        slideListener = new TrebleSlideSwitch.SlideListener() {
            @Override
            public void onSideSelected(int id) {
                // ignoreCallback only holds back the outer listener.
                if (PelrovelTrebleTabView.this.tabSwitchListener != null && !ignoreCallback) {
                    PelrovelTrebleTabView.this.tabSwitchListener.onTabSelected(id);
                }
            }
        };
        slideSwitch.setSlideListener(slideListener);
    }

    public static interface TabSwitchListener {
        void onTabSelected(int which);
    }

    /**
     * Unlike setStateSilently, this leaves forwarding as it is.
     */
    public void setState(int state) {
        slideSwitch.setState(state);
    }

    public void setWhichSide(int state) {
        slideSwitch.setWhichSide(state);
    }

    public void setTabOneName(CharSequence tabName) {
        tabOne.setText(tabName);
    }

    public void setTabThreeName(CharSequence tabName) {
        tabThree.setText(tabName);
    }

    public void setTabTwoName(CharSequence tabName) {
        tabTwo.setText(tabName);
    }

    public void setStateSilently(int state) {
        // The flag is set before the change, so no selection reported before the next touch is
        // forwarded.
        ignoreCallback = true;
        slideSwitch.setState(state);
    }

    /** 触摸时恢复回调 */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each touch routed through this layout turns forwarding back on.
        ignoreCallback = false;
        return super.onInterceptTouchEvent(ev);
    }

}
