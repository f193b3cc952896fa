/*
 * A two-state tab row wrapping the SlideSwitch from the inflated layout, mapping its boolean state
 * to tab index 0 or 1. The constructor reads background color, initial side and shape from styled
 * attributes and pushes them into the switch, and the later setters keep field and switch in step.
 * Selections from the switch reach the TabSwitchListener unless a silent selection is pending,
 * which the next intercepted touch ends.
 */
package com.talvetra.pelrovel.gui.common.view.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.sdk.R;

public class PelrovelTabView extends RelativeLayout {

    private static final int DEFAULT_BG_COLOR = Color.parseColor("#ffe500");

    int bgColor;
    int shape;
    boolean rightOpen;

    SlideSwitch slideSwitch;

    TabSwitchListener tabSwitchListener;
    SlideSwitch.SlideListener slideListener;

    private boolean ignoreCallback = false;

    public PelrovelTabView(Context context) {
        // Both shorter constructors delegate to the three-argument one, so the layout is always
        // inflated and the attributes read exactly once.
        this(context, null, 0);
    }

    public PelrovelTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PelrovelTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.hani_view_tab, this);
        slideSwitch = (SlideSwitch) getRootView().findViewById(R.id.slide_switch);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.molivetab);
        bgColor = ta.getColor(R.styleable.molivetab_pelrovelBgColor, DEFAULT_BG_COLOR);
        slideSwitch.setColor_theme(bgColor);
        rightOpen = ta.getBoolean(R.styleable.molivetab_pelrovelRightisOpen, false);
        slideSwitch.setState(rightOpen);
        // The shape defaults to 2 when the attribute is absent.
        shape = ta.getInt(R.styleable.molivetab_pelrovelTabshape, 2);
        slideSwitch.setShapeType(shape);
        ta.recycle();

    }

    public void setTabSwitchListener(TabSwitchListener l) {
        this.tabSwitchListener = l;
        slideListener = new SlideSwitch.SlideListener() {
            @Override
            public void onSideSelected(int id) {
                // ignoreCallback only blocks forwarding to the outer listener.
                if (PelrovelTabView.this.tabSwitchListener != null && !ignoreCallback) {
                    PelrovelTabView.this.tabSwitchListener.onTabSelected(id);
                }
            }
        };
        slideSwitch.setSlideListener(slideListener);
    }

    public static interface TabSwitchListener {
        void onTabSelected(int which);
    }

    public int getWhichSelected() {
        int which = 0;
        if (slideSwitch != null) {
            // true maps to 1 and false to 0; with no switch the result is 0.
            which = slideSwitch.getState() ? 1 : 0;
        }
        return which;
    }

    public void setWhichSelected(int which) {
        // Any positive value selects side 1; zero and negative values select side 0.
        if (which > 0) {
            slideSwitch.setState(true);
        } else {
            slideSwitch.setState(false);
        }
    }

    public void setWhichSelectedSilently(int which) {
        // Stays true until onInterceptTouchEvent sees a touch, so selections reported before then
        // are not forwarded.
        ignoreCallback = true;
        if (which > 0) {
            slideSwitch.setState(true);
        } else {
            slideSwitch.setState(false);
        }
    }

    public int getmBgColor() {
        return bgColor;
    }

    public void setmBgColor(int bgColor) {
        this.bgColor = bgColor;
        slideSwitch.setColor_theme(bgColor);
    }

    public int getmShape() {
        return shape;
    }

    public void setmShape(int shape) {
        // Stores the shape and applies it to the switch.
        this.shape = shape;
        slideSwitch.setShapeType(shape);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each touch routed through this layout turns forwarding back on.
        ignoreCallback = false;
        return super.onInterceptTouchEvent(ev);
    }

}
