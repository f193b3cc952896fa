/*
 * Abstract base for PK arena windows. It holds each window's identity (position, encryptId,
 * momoId), whether the local user is the anchor, the live data, and the latest link-success info
 * and arena data. Subclasses override these setters to rebuild their UI from the stored values.
 * addSurfaceView puts a video surface into the window, and release hands cleanup to the subclass's
 * reset.
 */
package com.talvetra.pelrovel.connect.pkarena.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.mvp.MvpView;

/**
 *    网红pk基类窗口
 */
public abstract class PkArenaBaseWindowView extends AbsWindowView implements MvpView {
    /**
     * Protected so subclasses can read its source and profile when they build requests.
     */
    protected LiveData liveData;
    /**
     * Tracks the surface currently attached, so addSurfaceView can remove it before attaching a
     * replacement.
     */
    protected SurfaceView surfaceView;

    public PkArenaBaseWindowView(Context context) {
        super(context);
    }

    public PkArenaBaseWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkArenaBaseWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkArenaBaseWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private int windowPosition;
    private String encryptId;
    private String momoId;
    private StarPkArenaLinkSuccessInfo linkSuccessInfo;
    private RoomProfile.DataEntity.ArenaBean.DataBean pkArenaData;
    private boolean anchor;

    public void setWindowPosition(int pos) {
        windowPosition = pos;
    }

    public int getWindowPosition() {
        return windowPosition;
    }

    public String getEncryptId() {
        return encryptId;
    }

    public void setEncryptId(String encryptId) {
        this.encryptId = encryptId;
    }

    public String getMomoId() {
        return momoId;
    }

    public void setMomoId(String momoId) {
        this.momoId = momoId;
    }

    /**
     * Only the info is stored here; isLeftSide is not kept, and is passed along so an overriding
     * subclass can pick the side-specific fields.
     */
    public void setLinkSuccessInfo(boolean isLeftSide, StarPkArenaLinkSuccessInfo info) {
        linkSuccessInfo = info;
    }

    public void bindLinkSuccessInfo(boolean isLeftSide, StarPkArenaLinkSuccessInfo info) {
        // Goes through the overridable setter, so a subclass's UI update runs for bound info too.
        setLinkSuccessInfo(isLeftSide, info);
    }

    /** The window is left: its state goes back to the start. */
    public void release() {
        reset();
    }

    public void setPkArenaDataFromApi(RoomProfile.DataEntity.ArenaBean.DataBean data) {
        // Stores the raw arena data; subclasses override this to also build their display from it.
        pkArenaData = data;
    }

    @Override
    public boolean isAnchor() {
        return anchor;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public void setLiveData(LiveData liveData) {
        this.liveData = liveData;
    }

    public void addSurfaceView(SurfaceView surfaceView, int realIndex) {
        PelrovelLog.debug("spr_ypt", "PkArenaConnectWindowView {" + getEncryptId() + "}addSurfaceView");
        // Removing the old surface first keeps this view holding at most the one surface that this
        // field references.
        if (this.surfaceView != null) {
            removeView(this.surfaceView);
        }
        this.surfaceView = surfaceView;
        // MATCH_PARENT plus equal margins fills the window inset by its padding on every side; for
        // example, a padding of 4 leaves a 4 px border around the video.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int windowPadding = getWindowPadding();
        layoutParams.setMargins(windowPadding, windowPadding, windowPadding, windowPadding);
        // realIndex is the child index inside this view group, which controls stacking against the
        // other children.
        addView(surfaceView, realIndex, layoutParams);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * Hook for when the window becomes visible; subclasses may leave it empty.
     */
    public abstract void onShown();

    /**
     * Must clear the window's transient UI state; release calls it.
     */
    public abstract void reset();
}
