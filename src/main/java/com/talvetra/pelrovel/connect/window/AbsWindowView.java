/*
 * Provides an abstract FrameLayout base for a connection window. It holds the window's ratio
 * position, string id and anchor flag, all set by callers and read back later. Subclasses must
 * supply getWindowType and may override init, refresh, getWindowPadding and isLocked. Every
 * constructor calls init after the FrameLayout constructor, which is the hook subclasses use to
 * build their views.
 */
package com.talvetra.pelrovel.connect.window;

import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class AbsWindowView extends FrameLayout {

    /**
     * The ConnectStatus annotation has no members and SOURCE retention, so it is not visible at
     * runtime and does not restrict any value.
     */
    protected static final int STATUS_IDLE = 0;
    protected static final int STATUS_ACTIVE = 1;
    protected static final int STATUS_LIMIT = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectStatus {

    }

    /**
     * This stays null until setRatioPosition is called; getRatioPosition returns it as stored,
     * without copying it.
     */
    protected WindowRatioPosition ratioPosition;
    private boolean anchor;

    protected String windowViewId;


    public AbsWindowView(Context context) {
        super(context);
        init();
    }

    public AbsWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    public AbsWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * init runs inside the superclass constructor, before subclass field initializers execute. An
     * override must not rely on subclass fields, and any field it assigns must not also have an
     * initializer, or the initializer will overwrite the value.
     */
    protected void init() {
        // Nothing here
    }

    /**
     * 窗口的位置占比
     */
    public WindowRatioPosition getRatioPosition() {
        return ratioPosition;
    }

    public abstract int getWindowType();

    public void setRatioPosition(WindowRatioPosition ratioPosition) {
        this.ratioPosition = ratioPosition;
    }

    /**
     * refresh does nothing by default; subclasses may override it to redraw their content.
     */
    public void refresh() {

    }

    public void setWindowViewId(String windowViewId) {
        this.windowViewId = windowViewId;
    }

    public String getWindowViewId() {
        return windowViewId;
    }

    /**
     * 窗口的空余预留，默认 2dp，子类可重写
     */
    public int getWindowPadding() {
        // The 2dp default is converted to pixels at each call, so the value follows the device
        // density.
        return PelrovelKit.dpToPx(2.0F);
    }

    public void setIsAnchor(boolean isAnchor) {
        this.anchor = isAnchor;
    }

    public boolean isAnchor() {
        return anchor;
    }

    /**
     * isLocked always returns false here; a subclass must override it to report a locked window.
     */
    public boolean isLocked() {
        return false;
    }

}
