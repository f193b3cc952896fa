/*
 * Base for feature controllers in a live activity. The constructor registers the controller with
 * its ILiveActivity, which then calls the no-op hooks below on lifecycle, profile, mode and
 * permission events. Accessors go through the activity and cope with a null one. A per-method
 * priority map orders controllers for onCanActivityFinish, and the LifeHolder is released on reset
 * and release.
 */
package com.talvetra.pelrovel.gui.activities.live.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.lifeholder.LifeHolder;
import com.talvetra.pelrovel.foundation.permission.PermissionManager;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.BaseActivity;

import java.util.HashMap;

public abstract class AbsLiveController implements ILifeHoldable {

    protected ILiveActivity mLiveActivity;
    private LifeHolder     mLifeHolder      = new LifeHolder();
    /**
     * Only entries set through setMethodPriority are stored; missing methods count as priority 0.
     */
    private HashMap<Method, Integer> mMethodPriorityMap = new HashMap<Method, Integer>();

    /**
     * A null activity is allowed. Such a controller is never attached, gets no broadcasts, and its
     * accessors return null except getLiveContext.
     */
    public AbsLiveController(ILiveActivity liveActicity) {
        mLiveActivity = liveActicity;
        if (mLiveActivity != null) {
            mLiveActivity.attachController(this);
        }
    }

    public ILiveActivity getLiveActivity() {
        return mLiveActivity;
    }

    @Override
    public LifeHolder getLifeHolder() {
        return mLifeHolder;
    }

    public LiveData getLiveData() {
        if(mLiveActivity == null){
            return null;
        }
        return mLiveActivity.getLiveData();
    }

    public BaseActivity getActivty() {
        if(mLiveActivity == null){
            return null;
        }
        return mLiveActivity.getLiveBaseActivity();
    }
    public Activity getNomalActivity() {
        if(mLiveActivity == null){
            return null;
        }
        return mLiveActivity.getNomalActivity();
    }

    /**
     * Without an activity this falls back to PelrovelKit's context, so callers always get a
     * context.
     */
    public Context getLiveContext() {
        if(mLiveActivity == null){
            return PelrovelKit.getContext();
        }
        return mLiveActivity.getLiveContext();
    }

    public PermissionManager getPermissionManager(){
        return mLiveActivity != null?mLiveActivity.getPermissionManager():null;
    }

    /**
     * Returns false when there is no activity, so portrait is assumed.
     */
    public boolean isLand() {
        if (getActivty() == null) {
            return false;
        }
        return getActivty().getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The holder is released before it is reset, so it is reset only after the release has run.
     */
    public void reset() {
        mLifeHolder.release();
        mLifeHolder.reset();
    }

    public void release(){
        mLifeHolder.release();
    }

    public static enum Method{
        onCanActivityFinish
    }

    public int getMethodPriority(Method method) {
        return mMethodPriorityMap.containsKey(method) ? mMethodPriorityMap.get(method) : 0;
    }

    public void setMethodPriority(Method method, int priority) {
        mMethodPriorityMap.put(method, priority);
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityStop() {
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityDestroy() {
    }

    public void onActivityBackPressed() {
    }

    public void onActivityConfigurationChanged(Configuration configuration) {
    }

    /**
     * Returning false vetoes finishing the activity, and lower-priority controllers are then not
     * asked.
     */
    public boolean onCanActivityFinish() {
        return true;
    }

    public void onFirstInitProfile() {
    }

    public void onInitProfile() {
    }

    public void updateLink(){}


    public void onInitSettings() {
    }

    public void onInitProductList() {
    }

    public void onInitProfileExt() {
    }

    public void onSelectStarChanged() {
    }

    public void onLiveModeChanged(ILiveActivity.LiveMode oldLiveMode, ILiveActivity.LiveMode newLiveMode) {
    }

    /**
     * Returning true stops the activity from passing the result to any other controller. The same
     * holds for onPermissionDenied.
     */
    public boolean onPermissionGranted(int requestCode){
        return false;
    }

    public boolean onPermissionDenied(int requestCode){
        return false;
    }
}
