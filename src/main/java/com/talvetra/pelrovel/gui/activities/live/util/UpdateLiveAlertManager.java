/*
 * Shows a one-button alert with pending tip text over an activity, using static state shared by
 * all callers. registerAlertTask arms a Runnable bound to an activity, and addAlertTask sets the
 * tip and runs that Runnable if one is armed. The tip therefore shows whichever call comes second.
 * showAlert clears both fields before showing, so each tip is shown at most once and a new
 * registration is needed for the next one.
 */
package com.talvetra.pelrovel.gui.activities.live.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;

public class UpdateLiveAlertManager {

    private static Runnable alertTask;
    private static String tips;

    public static void addAlertTask(String t) {
        tips = t;
        if (alertTask != null) {
            alertTask.run();
        }
    }

    public static void registerAlertTask(final Activity activity) {
        if (alertTask == null) {
            alertTask = new Runnable() {
                @Override
                public void run() {
                    // Reads the static tips when it runs, not when the Runnable is created.
                    showAlert(activity, tips);
                }
            };

        }

        // Registering with no pending tip only arms the task for a later addAlertTask.
        if (tips == null) {
            return;
        }

        alertTask.run();

    }

    public static void showAlert(Activity activity, String tips) {
        // Clearing happens even when no dialog is shown, so a call from showAlertPostDelayed also
        // drops any pending registration.
        unRegisterAlertTask();
        if (activity != null && !activity.isFinishing() && !TextUtils.isEmpty(tips)) {
            try {
                MAlertDialog.createCustomButtonDialog(activity, tips, "了解", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

            } catch (Exception e) {

            }
        }
    }

    public static void showAlertPostDelayed(final Activity activity, final String tips) {

        // The tip is passed in directly and shown after 3500 ms without using the stored task.
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAlert(activity, tips);
            }
        }, 3500);
    }

    public static void unRegisterAlertTask() {
        alertTask = null;
        tips = null;
    }

}
