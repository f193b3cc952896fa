/*
 * Base fragment for a live room that relays lifecycle, permission, mode, profile and close events
 * to a set of attached AbsLiveController objects. Controllers join and leave through
 * attachController and dettachController. Each broadcast loops over a copy of the set, so a
 * controller may attach or detach others during a callback without breaking the loop. Permission
 * results go to a lazily built PermissionManager that is given this fragment as its
 * ILivePermission. Back press and tryFinish first ask controllers, in priority order, whether the
 * screen may close. The host activity is captured in onAttach or setmActivity and is null before
 * that.
 */
package com.talvetra.pelrovel.gui.activities.live.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.permission.ILivePermission;
import com.talvetra.pelrovel.foundation.permission.PermissionManager;
import com.talvetra.pelrovel.gui.activities.live.interfaces.LiveShareData;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.BaseLiveFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public abstract class AbsLiveFragment extends BaseLiveFragment implements ILivePermission, ILiveActivity, ILiveFragment {
    /**
     * Set only when the attached context is a BaseActivity. getLiveContext, getNomalActivity and
     * getIntent all read it, so they see null until then.
     */
    protected BaseActivity mActivity = null;
    /**
     * A HashSet holds no duplicates and has no defined order, so plain broadcasts reach
     * controllers in an unspecified order. methodPriorityCallList is the only place that sorts
     * them.
     */
    HashSet<AbsLiveController> mControllers = new HashSet<AbsLiveController>();

    PermissionManager mPermissionManager;
    private LiveShareData mLiveShareData;

    /**
     * The single dialog owned by showDialog and closeDialog. Showing a new one always closes the
     * previous one first.
     */
    private Dialog dialog = null;
    private RoomPProfile intentRoomProfile = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other kind of context leaves mActivity unchanged.
        if (context instanceof BaseActivity)
            this.mActivity = (BaseActivity) context;
    }

    public void setmActivity(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public BaseActivity getLiveBaseActivity() {
        return mActivity;
    }

    @Override
    public ILifeHoldable getLiveLifeHolder() {
        return this;
    }

    @Override
    public Context getLiveContext() {
        return mActivity;
    }

    @Override
    public Activity getNomalActivity() {
        return mActivity;
    }

    @Override
    public PermissionManager getPermissionManager() {
        // Built on first use with whatever activity is set at that moment, then reused, so later
        // activity changes do not reach it.
        if (mPermissionManager == null) {
            mPermissionManager = new PermissionManager(getLiveBaseActivity(), this);
        }
        return mPermissionManager;
    }

    @Override
    public AbsLiveFragment getFragment() {
        return this;
    }

    @Override
    public void attachController(AbsLiveController controller) {
        mControllers.add(controller);
    }

    @Override
    public void dettachController(AbsLiveController controller) {
        mControllers.remove(controller);
    }

    /**
     * Starts as None. reset() returns it to None without notifying controllers.
     */
    ILiveActivity.LiveMode mLiveMode = ILiveActivity.LiveMode.None;

    @Override
    public void setLiveMode(ILiveActivity.LiveMode mode) {
        // Setting the current mode again is a no-op, so controllers only hear of real transitions.
        if (mLiveMode == mode) {
            return;
        }
        // The old value is kept so controllers receive both ends of the transition, for example
        // None to Phone.
        ILiveActivity.LiveMode oldMode = mLiveMode;
        mLiveMode = mode;
        onLiveModeChanged(oldMode, mLiveMode);
    }

    @Override
    public ILiveActivity.LiveMode getLiveMode() {
        return mLiveMode;
    }

    /**
     * True only between onResume and onPause.
     */
    private boolean foreground = false;

    @Override
    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // The first controller that returns true claims the request, and the rest are not called.
        // Because set order is unspecified, which controller gets the first chance is not fixed.
        for (AbsLiveController ctrlr : new ArrayList<>(mControllers)) {
            if (ctrlr.onPermissionGranted(requestCode)) {
                break;
            }
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        for (AbsLiveController ctrlr : new ArrayList<>(mControllers)) {
            if (ctrlr.onPermissionDenied(requestCode)) {
                break;
            }
        }
    }

    /**
     * Only controllers that are already attached at this point receive onActivityCreate.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (AbsLiveController ctrlr : new ArrayList<>(mControllers)) {
            ctrlr.onActivityCreate();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        for (AbsLiveController ctrlr : new ArrayList<>(mControllers)) {
            ctrlr.onActivityStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before notifying, so controllers already see isForeground() true inside
        // onActivityResume.
        foreground = true;
        for (AbsLiveController ctrlr : new ArrayList<>(mControllers)) {
            ctrlr.onActivityResume();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cleared before notifying, so controllers see false inside onActivityPause.
        foreground = false;
        for (AbsLiveController ctrlr : new ArrayList<>(mControllers)) {
            ctrlr.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (AbsLiveController ctrlr : new ArrayList<>(mControllers)) {
            ctrlr.onActivityStop();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        for (AbsLiveController ctrlr : new ArrayList<>(mControllers)) {
            ctrlr.onActivityDestroy();
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (AbsLiveController ctrlr : new ArrayList<>(mControllers)) {
            ctrlr.onActivityConfigurationChanged(newConfig);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The manager interprets the result. Grant or denial then reaches controllers through
        // onPermissionGranted or onPermissionDenied.
        getPermissionManager().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Public and non-final, so subclasses can override or extend the fan-out that setLiveMode
     * triggers.
     */
    public void onLiveModeChanged(ILiveActivity.LiveMode oldMode, ILiveActivity.LiveMode mMode) {
        for (AbsLiveController ctrlr : new ArrayList<>(mControllers)) {
            ctrlr.onLiveModeChanged(oldMode, mMode);
        }
    }


    public void onFirstInitProfile() {

        // Records the room as last entered only when nothing is recorded yet or the stored room id
        // differs. Re-entering the same room keeps its original timestamp; entering room B after
        // room A replaces it with B and the current time.
        if (GlobalData.getInstance().getLastEnterRoomInfo() == null
                || !getLiveData().getRoomId().equals(GlobalData.getInstance().getLastEnterRoomInfo().getRoomId())) {
            GlobalData.getInstance().setLastEnterRoomInfo(new GlobalData.LastEnterRoomInfo(getLiveData().getRoomId(), System.currentTimeMillis()));
        }


        // Controllers are notified only after the last-entered record is updated.
        safeLoopCall(new LoopCall() {
            @Override
            public void onCall(AbsLiveController ctrlr) {
                ctrlr.onFirstInitProfile();
            }
        });
    }

    public void onInitProfile() {
        safeLoopCall(new LoopCall() {

            @Override
            public void onCall(AbsLiveController ctrlr) {
                ctrlr.onInitProfile();
            }
        });
    }

    public void onInitProfileLink() {
        safeLoopCall(new LoopCall() {

            @Override
            public void onCall(AbsLiveController ctrlr) {
                ctrlr.updateLink();
            }
        });
    }

    public void onInitSettings() {
        safeLoopCall(new LoopCall() {

            @Override
            public void onCall(AbsLiveController ctrlr) {
                ctrlr.onInitSettings();
            }
        });
    }

    public void onInitProductList() {
        safeLoopCall(new LoopCall() {

            @Override
            public void onCall(AbsLiveController ctrlr) {
                ctrlr.onInitProductList();
            }
        });
    }

    public void onInitProfileExt() {
        safeLoopCall(new LoopCall() {

            @Override
            public void onCall(AbsLiveController ctrlr) {
                ctrlr.onInitProfileExt();
            }
        });
    }

    /**
     * Uses a plain snapshot loop, not safeLoopCall, so a controller detached earlier in this same
     * pass still receives the call.
     */
    public void onSelectStarChanged() {
        for (AbsLiveController ctrlr : new ArrayList<>(mControllers)) {
            ctrlr.onSelectStarChanged();
        }
    }

    /**
     * One controller callback, used by safeLoopCall to share its loop across the profile and
     * settings notifications.
     */
    private interface LoopCall {
        void onCall(AbsLiveController ctrlr);
    }

    /**
     * Iterates a snapshot, but skips any controller that an earlier callback in the same pass has
     * detached. Controllers attached during the pass are not called until the next broadcast.
     */
    private void safeLoopCall(LoopCall loopCall) {
        for (AbsLiveController ctrlr : new ArrayList<>(mControllers)) {
            if (mControllers.contains(ctrlr)) {
                loopCall.onCall(ctrlr);
            }
        }
    }


    @Override
    public void setIntentRoomProfile(RoomPProfile roomProfile) {
        intentRoomProfile = roomProfile;
    }

    @Override
    public void setLiveShareData(LiveShareData data) {
        mLiveShareData = data;
    }

    public LiveShareData getLiveShareData() {
        return mLiveShareData;
    }

    public RoomPProfile getIntentRoomProfile() {
        return intentRoomProfile;
    }

    /**
     * 获取按方法优先级从高到低排序的Controller列表
     *
     * @param method Controller的方法
     * @return 优先级列表
     */
    protected ArrayList<AbsLiveController> methodPriorityCallList(final AbsLiveController.Method method) {
        // Sorted on a copy so the shared set is untouched. The order is descending by
        // getMethodPriority: priorities 5, 0 and 10 come out as 10, 5, 0. Equal priorities keep
        // the set's unspecified order.
        ArrayList<AbsLiveController> arrayList = new ArrayList<>(mControllers);
        Collections.sort(arrayList, new Comparator<AbsLiveController>() {
            @Override
            public int compare(AbsLiveController o1, AbsLiveController o2) {
                return o2.getMethodPriority(method) - o1.getMethodPriority(method);
            }
        });
        return arrayList;
    }

    /**
     * 询问所有 Controller 是否可以安全地关闭当前界面
     *
     * @return 是否可以安全地关闭当前界面
     */
    protected boolean canActivityFinish() {
        // Stops at the first controller that refuses, so lower-priority controllers are not asked
        // at all.
        for (AbsLiveController ctrlr : methodPriorityCallList(AbsLiveController.Method.onCanActivityFinish)) {
            if (!ctrlr.onCanActivityFinish()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 关闭 Activity
     *
     */
    @Override
    public void tryFinish() {
        // The host activity is finished only when every controller agrees.
        if (!canActivityFinish()) {
            return;
        }
        mActivity.finish();
    }


    /**
     * Returns false, so the event is reported as not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns false, so dispatch is reported as not handled here.
        return false;
    }

    @Override
    public void finish() {
    }

    /**
     * 所有 Controller 都允许关闭时，通知它们回退事件
     *
     * @return 是否已处理
     */
    @Override
    public boolean onBackPressed() {
        // A single veto makes this return false, and then no controller receives
        // onActivityBackPressed. Otherwise every controller is notified and true is returned.
        if (!canActivityFinish()) {
            return false;
        }
        for (AbsLiveController ctrlr : new ArrayList<>(mControllers)) {
            ctrlr.onActivityBackPressed();
        }
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    public void reset() {
        for (AbsLiveController ctrlr : new ArrayList<>(mControllers)) {
            ctrlr.reset();
        }
        // Assigned directly rather than through setLiveMode, so no onLiveModeChanged fires. The
        // next setLiveMode away from None will notify.
        mLiveMode = ILiveActivity.LiveMode.None;
    }

    /**
     * Controllers are notified, but mControllers itself is not cleared here.
     */
    public void release() {
        for (AbsLiveController ctrlr : new ArrayList<>(mControllers)) {
            ctrlr.release();
        }
    }

    @Override
    public void onDeath() {

    }

    @Override
    public void onBan() {

    }

    @Nullable
    public Intent getIntent() {
        // Returns null before an activity is attached.
        if (mActivity != null) {
            return mActivity.getIntent();
        }
        return null;
    }

    /**
     * Synchronized together with closeDialog, so replacing the dialog is one step. The new dialog
     * is stored even when the activity is missing or finishing, but it is only shown when the
     * activity is alive.
     */
    public synchronized void showDialog(Dialog dialog) {
        closeDialog();
        this.dialog = dialog;
        if (mActivity != null && !mActivity.isFinishing()) {
            dialog.show();
        }
    }

    public synchronized void closeDialog() {
        // The reference is dropped only when the dialog was showing and the activity is alive.
        // Otherwise it stays stored until the next showDialog replaces it.
        if (dialog != null && dialog.isShowing()) {
            if (mActivity != null && !mActivity.isFinishing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }
}
