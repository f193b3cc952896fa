/*
 * A row of three labels whose moving thumb is a DynamicSlideSwitch, created in code by setup and
 * placed in the layout's slide_switch container. When the switch reports a selection, the matching
 * label turns bold and the selection goes to the TabSwitchListener unless a silent selection is
 * pending. setup must run before setTabSwitchListener, slideTo or selectTab, since they all use
 * the switch it creates.
 */
package com.talvetra.pelrovel.gui.common.view.tab;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class PelrovelDyTabView extends RelativeLayout {

    /**
     * Null until setup runs.
     */
    DynamicSlideSwitch slideSwitch;
    FrameLayout slideSwitchContainer;

    TabSwitchListener tabSwitchListener;
    DynamicSlideSwitch.DynamicSlideListener slideListener;

    /**
     * These hold the values given to setup and are saved and restored with the view state; later
     * selections leave them unchanged.
     */
    int totalNum;
    int selectedSideIndex;

    /** 为true时不回调tabSwitchListener */
    private boolean ignoreCallback = false;

    public PelrovelDyTabView(Context context) {
        super(context);
        initView(context);
    }

    public PelrovelDyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PelrovelDyTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.hani_view_dy_tab, this);
        tabOne = (TextView) getRootView().findViewById(R.id.tab_one);
        tabTwo = (TextView) getRootView().findViewById(R.id.tab_two);
        tabThree = (TextView) getRootView().findViewById(R.id.tab_three);
        slideSwitchContainer = (FrameLayout) getRootView().findViewById(R.id.slide_switch);
    }

    TextView tabOne;
    TextView tabTwo;
    TextView tabThree;

    public void setup(int totalNum, int selectedSideIndex) {
        this.totalNum = totalNum;
        this.selectedSideIndex = selectedSideIndex;
        // 用参数初始化
        slideSwitch = new DynamicSlideSwitch(getContext(), this.totalNum, this.selectedSideIndex);
        // The -1 values are MATCH_PARENT, so the switch fills the container.
        slideSwitchContainer.addView(slideSwitch, -1, -1);
        // The first label is bolded right away, since the switch only notifies after a slide.
        setSelectedTt(this.selectedSideIndex);
    }

    public void setTabSwitchListener(TabSwitchListener l) {
        this.tabSwitchListener = l;
        // Each call replaces the switch's listener. The chain is: switch animation ends,
        // onSideSelected here runs, then setSelectedTt and onTabSelected.
        slideListener = new DynamicSlideSwitch.DynamicSlideListener() {
            @Override
            public void onSideSelected(int id) {

                setSelectedTt(id);

                if (PelrovelDyTabView.this.tabSwitchListener != null && !ignoreCallback) {
                    PelrovelDyTabView.this.tabSwitchListener.onTabSelected(id);
                }
            }
        };
        slideSwitch.setSlideListener(slideListener);
    }

    public static interface TabSwitchListener {
        void onTabSelected(int which);
    }

    /**
     * The type picks the overshoot direction: 0 moves rightward, 1 leftward.
     */
    public void slideTo(int type, int targetSide) {
        slideSwitch.slideToAndNotify(type, targetSide);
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

    public void selectTab(int which, int targetSide) {
        // Stays true until the next touch reaches onInterceptTouchEvent. The notification from
        // slideToAndNotify, at the end of the first animation stage, is dropped.
        ignoreCallback = true;
        // The label is bolded now, and setSelectedTt runs again when the first stage ends, because
        // only the outer listener is held back.
        setSelectedTt(targetSide);
        slideSwitch.slideToAndNotify(which, targetSide);
    }

    /** 触摸时恢复回调 */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any touch passing through this layout ends a pending silent selection, so later taps are
        // reported again.
        ignoreCallback = false;
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置三個text的顯示狀態
     * 
     * @param index WhichSlide
     */
    private void setSelectedTt(int index) {
        // Fake bold is first cleared on all three labels, so an index outside 0 to 2 leaves none
        // of them bold.
        TextPaint paint1 = tabOne.getPaint();
        paint1.setFakeBoldText(false);
        TextPaint paint2 = tabTwo.getPaint();
        paint2.setFakeBoldText(false);
        TextPaint paint3 = tabThree.getPaint();
        paint3.setFakeBoldText(false);

        if (index == 0) {
            paint1.setFakeBoldText(true);
        } else if (index == 1) {
            paint2.setFakeBoldText(true);
        } else if (index == 2) {
            paint3.setFakeBoldText(true);
        }

        tabOne.requestLayout();
        tabTwo.requestLayout();
        tabThree.requestLayout();
    }

    public TextView getmTabThreeName() {
        return tabThree;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Unwraps the super state from the key that onSaveInstanceState wrote; any other
        // Parcelable goes to super unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            totalNum = bundle.getInt("mTotalNum");
            selectedSideIndex = bundle.getInt("mSelectedSideIndex");
            state = bundle.getParcelable("instancePelrovelDyState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instancePelrovelDyState", super.onSaveInstanceState());

        bundle.putInt("mTotalNum", totalNum);
        bundle.putInt("mSelectedSideIndex", selectedSideIndex);
        return bundle;
    }

}
