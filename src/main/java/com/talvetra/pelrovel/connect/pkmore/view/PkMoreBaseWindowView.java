/*
 * Abstract base for one window in the multi-anchor PK layout. It stores the identity and state a
 * window needs (encrypted id, momo id, slot position, the PK arena LinkUser, the anchor flag and
 * the room's LiveData) behind plain setters and getters. Subclasses supply view building and
 * listener wiring through initViews and initListeners.
 */
package com.talvetra.pelrovel.connect.pkmore.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.talvetra.pelrovel.api.beans.StarPkMoreLinkSuccessInfo;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.mvp.MvpView;

public abstract class PkMoreBaseWindowView extends AbsWindowView implements MvpView {

    private String encryptId;
    private String momoId;
    protected LiveData liveData;
    /**
     * Index of this window's slot; it stays 0 until setWindowPosition is called.
     */
    private int windowPosition;
    //团战信息
    public StarPkMoreLinkSuccessInfo.LinkUser pkArenaUser;
    //是否是主播
    private boolean anchor;

    public PkMoreBaseWindowView(Context context) {
        super(context);
    }

    public PkMoreBaseWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkMoreBaseWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkMoreBaseWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract void initViews();

    public abstract void initListeners();


    public void setWindowPosition(int windowPosition) {
        this.windowPosition = windowPosition;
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
     * Stores the LinkUser in the public pkArenaUser field, which callers can also read or replace
     * directly.
     */
    public void setPkArenaDataFromIm(StarPkMoreLinkSuccessInfo.LinkUser pkArenaDataFromIm) {
        this.pkArenaUser = pkArenaDataFromIm;
    }

    /**
     * Overrides an inherited isAnchor and answers from the local flag, which is false until
     * setAnchor is called.
     */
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
}
