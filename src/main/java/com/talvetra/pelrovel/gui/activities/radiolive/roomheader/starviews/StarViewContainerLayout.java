/*
 * Hosts a single PhoneLiveStarItemView and forwards the header calls from the live room to it. The
 * child is created on the first setMode call. Before that, every forwarding method returns without
 * doing anything, because starItemView is still null. Callers must therefore call setMode before
 * setHeaderData, setIRadioliveHeaderView, setHeaderTitle, clearAll or stop. The stored mode does
 * not affect which child is built: any value, including OBS_NOT_DONE, produces the same phone star
 * view.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.roomheader.starviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.gui.activities.radiolive.interfaces.IRadioliveHeaderView;
import com.talvetra.pelrovel.gui.activities.radiolive.roomheader.starviews.view.PhoneLiveStarItemView;

/**
 * 主播头信息ViewContainer
 *
 */
public class StarViewContainerLayout extends FrameLayout {

    /**
     * Stays OBS_NOT_DONE until setMode runs. It is only read back through getmModeType.
     */
    private StartViewContainerEnmu modeType = StartViewContainerEnmu.OBS_NOT_DONE;//模式类型
    /**
     * Null until the first setMode, so every method below checks it before forwarding.
     */
    private PhoneLiveStarItemView starItemView;

    public StarViewContainerLayout(Context context) {
        super(context);
    }

    public StarViewContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public StarViewContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StarViewContainerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

    }

    public void setMode(StartViewContainerEnmu modeType) {
        this.modeType = modeType;
        // The phone live star view is created once, whatever the mode
        if (starItemView == null) {
            // Clears any children already in the frame, so the star view becomes its only child.
            // Later setMode calls skip this block and keep the existing view.
            removeAllViews();
            starItemView = new PhoneLiveStarItemView(getContext());
            this.addView(starItemView);
        }
    }

    public StartViewContainerEnmu getmModeType() {
        return modeType;
    }

    public PhoneLiveStarItemView getPhoneLiveStarView() {
        return starItemView;
    }

    /**
     * Resets the child's timers and sub-views. It does nothing if setMode has not been called.
     */
    public void clearAll() {
        if (starItemView != null) {
            starItemView.clearAll();
        }
    }

    public void stop() {
        if (starItemView != null) {
            starItemView.stop();
        }
    }


    /**
     * Data sent before setMode is dropped, not queued.
     */
    public void setHeaderData(String data) {
        if(starItemView==null){
            return;
        }
        starItemView.setHeaderData(data);
    }
    /**
     * The listener is handed to the child's RadioliveHeaderView and is lost if setMode has not yet
     * run.
     */
    public void setIRadioliveHeaderView(IRadioliveHeaderView listener){
        if(starItemView==null){
            return;
        }
        starItemView.setRadioliveHeaderViewListener(listener);
    }


    /**
     * Forwards the title and edit flag, which decide whether tapping the title opens the editor.
     */
    public void setHeaderTitle(String mTitle, boolean editable) {
        if(starItemView==null){
            return;
        }
        starItemView.setHeaderTitle(mTitle,editable);
    }
}
