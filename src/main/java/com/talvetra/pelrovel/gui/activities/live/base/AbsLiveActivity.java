/*
 * Base activity for live rooms that fans lifecycle, profile-loading, live-mode and permission
 * events out to a set of AbsLiveController objects, which register themselves through
 * attachController. Each broadcast loops over a copy of the set, so controllers may attach or
 * detach during a callback without a ConcurrentModificationException. Back presses and tryFinish
 * first ask controllers in priority order whether finishing is allowed, and any one can veto. The
 * activity also saves live-back info on pause and offers it on resume, records the last room
 * entered, and on finish clears view references held by InputMethodManager through reflection.
 */
package com.talvetra.pelrovel.gui.activities.live.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.inputmethod.InputMethodManager;

import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.permission.ILivePermission;
import com.talvetra.pelrovel.foundation.permission.PermissionManager;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.activities.live.liveback.LiveBackInfo;
import com.talvetra.pelrovel.gui.activities.live.liveback.LiveBackManager;
import com.talvetra.pelrovel.gui.common.BaseActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public abstract class AbsLiveActivity extends BaseActivity implements ILivePermission, ILiveActivity {

    protected final static String TV_STATION_SRC                 = "tv";
    public final static String    KEY_ONCE_SRC                   = "KEY_ONCE_SRC";
    PermissionManager mPermissionManager;
    /**
     * A HashSet, so a controller attached twice is called once and broadcast order is unspecified.
     * Only canActivityFinish sorts the controllers.
     */
    HashSet<AbsLiveController> mControllers = new HashSet<>();
    Log4Android mLog = new Log4Android(getClass().getSimpleName());
    /**
     * Starts at None; setLiveMode notifies controllers only when the mode actually changes.
     */
    LiveMode mLiveMode = LiveMode.None;

    @Override
    protected void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        onActivityCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        onActivityStart();
    }

    /**
     * The live-back info is cleared after the controllers have handled stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        onActivityStop();
        LiveBackManager.getInstance().clearLiveBackInfo();
    }

    /**
     * Controllers resume before the live-back check. For a room whose source equals the literal
     * "m40000", stored live-back info is cleared instead of offered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onActivityResume();

        if ("m40000".equals(getLiveData().getSrc())) {
            LiveBackManager.getInstance().clearLiveBackInfo();
        } else {
            // 添加弹出回头播的逻辑
            LiveBackManager.getInstance().tryPopShowLiveBack(this, getLiveData().getRoomId());
        }
    }

    /**
     * Info is saved only when a star is selected, because the entry needs that star's name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        onActivityPause();

        // 保存回头播push
        if (getLiveData().getSelectedStar() != null) {
            LiveBackManager.getInstance().putLiveBackInfo(new LiveBackInfo(getLiveData().getRoomId(),
                    getIntent(), getLiveData().getSelectedStar().getName()));
        }
    }

    /**
     * The IMM references are cleared after the superclass has finished the activity, using this
     * activity as the context.
     */
    @Override
    public void finish() {
        super.finish();
        fixInputMethodManagerLeak(getLiveContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onActivityDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onActivityConfigurationChanged(newConfig);
    }

    /**
     * Created lazily on first use, so permission results that arrive before any request still
     * reach a manager.
     */
    @Override
    public PermissionManager getPermissionManager() {
        if (mPermissionManager == null) {
            mPermissionManager = new PermissionManager(thisActivity(), this);
        }
        return mPermissionManager;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getPermissionManager().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each broadcast below copies the set first, so a controller that detaches itself or another
     * controller inside its callback does not break the loop.
     */
    public void onActivityCreate() {
        ArrayList<AbsLiveController> list = new ArrayList<>(mControllers);
        for (AbsLiveController controller : list) {
            controller.onActivityCreate();
        }
    }

    public void onActivityStart() {
        ArrayList<AbsLiveController> list = new ArrayList<>(mControllers);
        for (AbsLiveController controller : list) {
            controller.onActivityStart();
        }
    }

    public void onActivityStop() {
        ArrayList<AbsLiveController> list = new ArrayList<>(mControllers);
        for (AbsLiveController controller : list) {
            controller.onActivityStop();
        }
    }

    public void onActivityPause() {
        ArrayList<AbsLiveController> list = new ArrayList<>(mControllers);
        for (AbsLiveController controller : list) {
            controller.onActivityPause();
        }
    }

    public void onActivityResume() {
        ArrayList<AbsLiveController> list = new ArrayList<>(mControllers);
        for (AbsLiveController controller : list) {
            controller.onActivityResume();
        }
    }

    public void onActivityDestroy() {
        ArrayList<AbsLiveController> list = new ArrayList<>(mControllers);
        for (AbsLiveController controller : list) {
            controller.onActivityDestroy();
        }
    }

    public void onActivityBackPressed() {
        ArrayList<AbsLiveController> list = new ArrayList<>(mControllers);
        for (AbsLiveController controller : list) {
            controller.onActivityBackPressed();
        }
    }

    public void onActivityConfigurationChanged(Configuration configuration) {
        ArrayList<AbsLiveController> list = new ArrayList<>(mControllers);
        for (AbsLiveController controller : list) {
            controller.onActivityConfigurationChanged(configuration);
        }
    }

    /**
     * If any controller vetoes, the press is swallowed. Otherwise controllers are notified before
     * the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (!canActivityFinish()) {
            return;
        }

        ArrayList<AbsLiveController> list = new ArrayList<>(mControllers);
        for (AbsLiveController controller : list) {
            controller.onActivityBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void tryFinish() {
        if (!canActivityFinish()) {
            return;
        }
        finish();
    }

    /**
     * Controllers are asked from highest priority to lowest, and asking stops at the first false.
     * For example, with priorities 5, 0 and -2, a veto from the 5 means the others are never
     * asked.
     */
    protected boolean canActivityFinish() {
        for (AbsLiveController controller : methodPriorityCallList(AbsLiveController.Method.onCanActivityFinish)) {
            mLog.debug((Object) (controller + "#onCanActivityFinish, priority:" + controller.getMethodPriority(AbsLiveController.Method.onCanActivityFinish)));
            if (!controller.onCanActivityFinish()) {
                mLog.debug((Object) (controller + "#onCanActivityFinish return false"));
                return false;
            }
        }
        return true;
    }

    /**
     * The entry time is recorded only when there is no previous record or the room differs.
     * Re-entering the same room keeps its original timestamp.
     */
    public void onFirstInitProfile() {
        if (GlobalData.getInstance().getLastEnterRoomInfo() == null || !getLiveData()
                .getRoomId().equals(GlobalData.getInstance().getLastEnterRoomInfo().getRoomId())) {
            GlobalData.getInstance().setLastEnterRoomInfo(new GlobalData.LastEnterRoomInfo(getLiveData().getRoomId(),
                            System.currentTimeMillis()));
        }

        safeLoopCall(new LoopCall() {
            @Override
            public void onCall(AbsLiveController controller) {
                controller.onFirstInitProfile();
            }
        });
    }

    public void onInitProfile() {
        safeLoopCall(new LoopCall() {
            @Override
            public void onCall(AbsLiveController controller) {
                controller.onInitProfile();
            }
        });
    }

    public void onInitProfileLink() {

        safeLoopCall(new LoopCall() {
            @Override
            public void onCall(AbsLiveController controller) {
                controller.updateLink();
            }
        });
    }

    public void onInitSettings() {
        safeLoopCall(new LoopCall() {
            @Override
            public void onCall(AbsLiveController controller) {
                controller.onInitSettings();
            }
        });
    }

    public void onInitProductList() {
        safeLoopCall(new LoopCall() {
            @Override
            public void onCall(AbsLiveController controller) {
                controller.onInitProductList();
            }
        });
    }

    public void onInitProfileExt() {
        safeLoopCall(new LoopCall() {
            @Override
            public void onCall(AbsLiveController controller) {
                controller.onInitProfileExt();
            }
        });
    }

    /**
     * Plain loops like this one still call a controller that an earlier callback detached during
     * the same pass; safeLoopCall skips it.
     */
    public void onSelectStarChanged() {
        ArrayList<AbsLiveController> list = new ArrayList<>(mControllers);
        for (AbsLiveController controller : list) {
            controller.onSelectStarChanged();
        }
    }

    public void onLiveModeChanged(LiveMode oldMode, LiveMode newMode) {
        ArrayList<AbsLiveController> list = new ArrayList<>(mControllers);
        for (AbsLiveController controller : list) {
            controller.onLiveModeChanged(oldMode, newMode);
        }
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
     * Releases each controller but does not detach them; they stay in the set.
     */
    public void release() {
        ArrayList<AbsLiveController> list = new ArrayList<>(mControllers);
        for (AbsLiveController controller : list) {
            controller.release();
        }
    }

    /**
     * The mode is set back to None directly, without calling onLiveModeChanged.
     */
    public void reset() {
        ArrayList<AbsLiveController> list = new ArrayList<>(mControllers);
        for (AbsLiveController controller : list) {
            controller.reset();
        }
        mLiveMode = LiveMode.None;
    }

    /**
     * The first controller that returns true consumes the result and the rest are not told.
     * Because of the HashSet, which controller is asked first is unspecified.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        ArrayList<AbsLiveController> list = new ArrayList<>(mControllers);
        for (AbsLiveController controller : list) {
            if (controller.onPermissionGranted(requestCode)) {
                break;
            }
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        ArrayList<AbsLiveController> list = new ArrayList<>(mControllers);
        for (AbsLiveController controller : list) {
            if (controller.onPermissionDenied(requestCode)) {
                break;
            }
        }
    }

    /**
     * The comparator subtracts the first controller's priority from the second's, which sorts
     * descending. For example, priorities 0, 7 and 3 come out as 7, 3, 0, and controllers without
     * a set priority count as 0.
     */
    protected ArrayList<AbsLiveController> methodPriorityCallList(final AbsLiveController.Method method) {

        // Sorted by priority, highest first
        ArrayList<AbsLiveController> list = new ArrayList<>(mControllers);
        Collections.sort(list, new Comparator<AbsLiveController>() {
            @Override
            public int compare(AbsLiveController controller1, AbsLiveController controller2) {
                return controller2.getMethodPriority(method) - controller1.getMethodPriority(method);
            }
        });
        return list;
    }

    private interface LoopCall {
        void onCall(AbsLiveController controller);
    }

    /**
     * Iterates a copy but rechecks membership before each call, so a controller detached by an
     * earlier callback in the same pass is skipped.
     */
    private void safeLoopCall(LoopCall call) {
        ArrayList<AbsLiveController> list = new ArrayList<>(mControllers);
        for (AbsLiveController controller : list) {
            if (mControllers.contains(controller)) {
                call.onCall(controller);
            }
        }
    }

    /**
     * Setting the current mode again is a no-op. Otherwise the mode is stored before controllers
     * are notified, so getLiveMode already returns the new mode inside onLiveModeChanged.
     */
    @Override
    public void setLiveMode(LiveMode liveMode) {
        if (mLiveMode == liveMode) {
            return;
        }
        LiveMode oldLiveMode = mLiveMode;
        mLiveMode = liveMode;
        mLog.debug((Object) ("onLiveModeChanged, oldLiveMode:" + oldLiveMode + ", newLiveMode:" + mLiveMode));
        onLiveModeChanged(oldLiveMode, mLiveMode);
    }

    @Override
    public LiveMode getLiveMode() {
        return mLiveMode;
    }

    /**
     * Nulls three private InputMethodManager fields that hold views, found by name through
     * reflection. All three lookups happen before any write, so if one field is missing none are
     * cleared. Any throwable is printed and ignored.
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager) destContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            Field mCurRootView = imm.getClass().getDeclaredField("mCurRootView");
            Field mServedView = imm.getClass().getDeclaredField("mServedView");
            Field mNextServedView = imm.getClass().getDeclaredField("mNextServedView");
            mCurRootView.setAccessible(true);
            mServedView.setAccessible(true);
            mNextServedView.setAccessible(true);

            Object obj_get = mCurRootView.get(imm);
            if (obj_get != null) {
                mCurRootView.set(imm, null);
            }

            obj_get = mServedView.get(imm);
            if (obj_get != null) {
                mServedView.set(imm, null);
            }

            obj_get = mNextServedView.get(imm);
            if (obj_get != null) {
                mNextServedView.set(imm, null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * All four accessors return this activity, viewed through the type each caller needs.
     */
    @Override
    public BaseActivity getLiveBaseActivity() {
        return this;
    }

    @Override
    public Activity getNomalActivity() {
        return this;
    }

    @Override
    public Context getLiveContext() {
        return this;
    }

    @Override
    public ILifeHoldable getLiveLifeHolder() {
        return this;
    }

}
