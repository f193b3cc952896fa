/*
 * Adapts a plain Activity to the ILiveActivity interface that AbsLiveController instances work
 * against. Controllers register through attachController into a HashSet, and the host forwards
 * lifecycle, permission, back-press, configuration and profile events by calling the dispatch
 * methods, each of which walks a copy of that set. dispatchPause and dispatchResume also keep the
 * foreground flag that isForeground reports, and dispatchDestroy ends with dispatchRelease.
 * Several ILiveActivity queries here return null or false, and tryFinish and setLiveMode do
 * nothing.
 */
package com.talvetra.pelrovel.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.permission.PermissionManager;
import com.talvetra.pelrovel.foundation.permission.PermissionUtil;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

public class BaseMomoLive implements ILiveActivity {
    /**
     * Because this is a set, attaching the same controller twice keeps one entry, so each
     * controller gets each event once. Dispatch follows the set's iteration order, not attach
     * order, except where getSortedControllers ranks the controllers.
     */
    HashSet<AbsLiveController> controllers = new HashSet();
    public Activity activity;
    /**
     * Set to true by dispatchResume and to false by dispatchPause; it stays false until the first
     * resume.
     */
    private boolean foreground;

    public BaseMomoLive(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getLiveContext() {
        return this.activity;
    }

    @Override
    public Activity getNomalActivity() {
        return this.activity;
    }

    @Override
    public void tryFinish() {
    }

    @Override
    public boolean isPublishing() {
        return false;
    }

    @Override
    public LiveData getLiveData() {
        return null;
    }

    @Override
    public void attachController(AbsLiveController controller) {
        this.controllers.add(controller);
    }

    @Override
    public void dettachController(AbsLiveController controller) {
        this.controllers.remove(controller);
    }

    @Override
    public Mode getMode() {
        return null;
    }

    @Override
    public BaseActivity getLiveBaseActivity() {
        return null;
    }

    @Override
    public PermissionManager getPermissionManager() {
        return null;
    }

    @Override
    public boolean isForeground() {
        return this.foreground;
    }

    @Override
    public ILiveActivity.LiveMode getLiveMode() {
        return null;
    }

    @Override
    public void setLiveMode(ILiveActivity.LiveMode mode) {
    }

    @Override
    public ILifeHoldable getLiveLifeHolder() {
        return null;
    }

    /**
     * Walks a copy of the set, so a callback may attach or detach controllers without a
     * ConcurrentModificationException. A controller detached mid-loop still gets this call, unlike
     * in forEachController.
     */
    public void dispatchCreate() {
        for (AbsLiveController controller : new ArrayList<>(this.controllers)) {
            controller.onActivityCreate();
        }
    }

    public void dispatchStart() {
        for (AbsLiveController controller : new ArrayList<>(this.controllers)) {
            controller.onActivityStart();
        }
    }

    public void dispatchStop() {
        for (AbsLiveController controller : new ArrayList<>(this.controllers)) {
            controller.onActivityStop();
        }
    }

    public void dispatchPause() {
        // Cleared before the callbacks run, so controllers that query isForeground during
        // onActivityPause already see the background state.
        this.foreground = false;

        for (AbsLiveController controller : new ArrayList<>(this.controllers)) {
            controller.onActivityPause();
        }
    }

    public void dispatchResume() {
        // Set before the callbacks, so a controller that checks isForeground in onActivityResume
        // sees true, as ChatLiveController's replay of buffered messages needs.
        this.foreground = true;

        for (AbsLiveController controller : new ArrayList<>(this.controllers)) {
            controller.onActivityResume();
        }
    }

    public void dispatchDestroy() {
        for (AbsLiveController controller : new ArrayList<>(this.controllers)) {
            controller.onActivityDestroy();
        }

        // Release runs only after every controller has had onActivityDestroy, so no controller is
        // released while others are still handling destroy.
        this.dispatchRelease();
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single denied permission, or a cancelled request with no results, reports the whole
        // request as denied.
        if (grantResults != null && grantResults.length > 0 && PermissionUtil.getInstance().allGranted(grantResults)) {
            this.dispatchPermissionGranted(requestCode);
        } else {
            this.dispatchPermissionDenied(requestCode);
        }
    }

    // Stops at the first controller that consumes the result.
    protected void dispatchPermissionGranted(int requestCode) {
        // Controllers are asked in the set's iteration order, not by priority; if none returns
        // true, every controller sees the result.
        for (AbsLiveController controller : new ArrayList<>(this.controllers)) {
            if (controller.onPermissionGranted(requestCode)) {
                break;
            }
        }
    }

    /**
     * Same rule as the granted case: the first controller that returns true ends the loop.
     */
    protected void dispatchPermissionDenied(int requestCode) {
        for (AbsLiveController controller : new ArrayList<>(this.controllers)) {
            if (controller.onPermissionDenied(requestCode)) {
                break;
            }
        }
    }

    /**
     * Every controller is notified; nothing here lets one controller stop the others.
     */
    public void dispatchBackPressed() {
        for (AbsLiveController controller : new ArrayList<>(this.controllers)) {
            controller.onActivityBackPressed();
        }
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {
        for (AbsLiveController controller : new ArrayList<>(this.controllers)) {
            controller.onActivityConfigurationChanged(newConfig);
        }
    }

    /**
     * Also called at the end of dispatchDestroy; releasing does not remove controllers from the
     * set.
     */
    public void dispatchRelease() {
        for (AbsLiveController controller : new ArrayList<>(this.controllers)) {
            controller.release();
        }
    }

    public void dispatchReset() {
        for (AbsLiveController controller : new ArrayList<>(this.controllers)) {
            controller.reset();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Asks controllers in descending onCanActivityFinish priority and returns false at the first
     * refusal, so lower-priority controllers are not asked. Returns true when all agree or when no
     * controller is attached.
     */
    public boolean canActivityFinish() {
        Iterator iterator = this.getSortedControllers(AbsLiveController.Method.onCanActivityFinish).iterator();

        AbsLiveController controller;
        do {
            if (!iterator.hasNext()) {
                return true;
            }

            controller = (AbsLiveController)iterator.next();
        } while(controller.onCanActivityFinish());

        return false;
    }

    public void dispatchFirstInitProfile() {
        // A new record with the current time is written only when none exists or the stored room
        // differs, so re-entering the same room keeps the first entry time. Example: with room A
        // stored, entering A changes nothing; entering B stores B with the current time.
        if (GlobalData.getInstance().getLastEnterRoomInfo() == null || !this.getLiveData().getRoomId().equals(GlobalData.getInstance().getLastEnterRoomInfo().getRoomId())) {
            GlobalData.getInstance().setLastEnterRoomInfo(new GlobalData.LastEnterRoomInfo(this.getLiveData().getRoomId(), System.currentTimeMillis()));
        }

        // Profile events go through forEachController, so a controller detached by an earlier
        // controller's callback is skipped.
        this.forEachController(new BaseMomoLive.LoopCall() {
            public void handle(AbsLiveController controller) {
                controller.onFirstInitProfile();
            }
        });
    }

    public void dispatchInitProfile() {
        this.forEachController(new BaseMomoLive.LoopCall() {
            public void handle(AbsLiveController controller) {
                controller.onInitProfile();
            }
        });
    }

    public void dispatchUpdateLink() {
        this.forEachController(new BaseMomoLive.LoopCall() {
            public void handle(AbsLiveController controller) {
                controller.updateLink();
            }
        });
    }

    public void dispatchInitSettings() {
        this.forEachController(new BaseMomoLive.LoopCall() {
            public void handle(AbsLiveController controller) {
                controller.onInitSettings();
            }
        });
    }

    public void dispatchInitProductList() {
        this.forEachController(new BaseMomoLive.LoopCall() {
            public void handle(AbsLiveController controller) {
                controller.onInitProductList();
            }
        });
    }

    // Iterates over a snapshot, skipping controllers detached during the loop.
    private void forEachController(BaseMomoLive.LoopCall call) {
        Iterator iterator = (new ArrayList(this.controllers)).iterator();

        while(iterator.hasNext()) {
            AbsLiveController controller = (AbsLiveController)iterator.next();
            // The contains check catches detaches made by earlier callbacks in this loop.
            // Controllers attached during the loop are not in the snapshot, so they wait for the
            // next dispatch.
            if (this.controllers.contains(controller)) {
                call.handle(controller);
            }
        }

    }

    // Sorted by descending priority for the given method.
    protected ArrayList<AbsLiveController> getSortedControllers(final AbsLiveController.Method method) {
        ArrayList<AbsLiveController> temp = new ArrayList(this.controllers);
        Collections.sort(temp, new Comparator<AbsLiveController>() {
            public int compare(AbsLiveController o1, AbsLiveController o2) {
                return compareByPriority(o1, o2);
            }

            public int compareByPriority(AbsLiveController o1, AbsLiveController o2) {
                int p1 = o1.getMethodPriority(method);
                int p2 = o2.getMethodPriority(method);
                // Subtracting p1 from p2 puts higher priority first. Example: priorities 1 and 5
                // give 5 - 1 = 4 > 0, so the priority-5 controller sorts ahead. Because
                // Collections.sort is stable, equal priorities keep the set's order.
                return p2 - p1;
            }
        });
        return temp;
    }

    /**
     * The callback forEachController runs for each controller that is still attached.
     */
    private interface LoopCall {
        void handle(AbsLiveController controller);
    }
}
