/*
 * Process-wide singleton that receives every PermissionChecker result and turns it into listener
 * calls and an optional deny dialog. Application lifecycle callbacks keep a weak reference to the
 * latest created or resumed activity and choose currentDialog from the registered dialogs
 * belonging to it. The host activity must forward onRequestPermissionsResult here; PermissionUtil
 * reduces the result and calls back into onPermissionGranted or onPermissionDenied, which look up
 * the checker by request code.
 */
package com.talvetra.lib_permission;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionCheckerManager implements IPermission {

    private static PermissionCheckerManager instance;

    /**
     * Weak so the manager does not keep a finished activity alive; getActivity returns null once
     * it is collected.
     */
    private WeakReference<Activity> activityRef;

    private Set<IPermissionDialog> dialogs = new HashSet<>();

    /**
     * Dialog belonging to the tracked activity, or null if none was registered for it.
     */
    private IPermissionDialog currentDialog;

    public synchronized static PermissionCheckerManager getInstance() {
        if (instance == null) {
            instance = new PermissionCheckerManager();
        }

        return instance;
    }

    public Activity getActivity() {
        return this.activityRef == null ? null : this.activityRef.get();
    }

    public void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityRef = new WeakReference<Activity>(activity);

                if (dialogs == null) {
                    return;
                }

                // No reset before the scan here; onActivityResumed, which follows, clears
                // currentDialog and repeats the scan.
                for(IPermissionDialog dialog : dialogs) {
                    if (dialog.getActivity() == getActivity()) {
                        currentDialog = dialog;

                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                activityRef = new WeakReference<Activity>(activity);
                // Cleared first so an activity without a registered dialog leaves none selected;
                // if several match, the last one the HashSet yields wins.
                currentDialog = null;
                if (dialogs == null) {
                    return;
                }

                for(IPermissionDialog dialog : dialogs) {
                    if (dialog.getActivity() == getActivity()) {
                        currentDialog = dialog;

                    }
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (dialogs == null) {
                    return;
                }

                // Matches against the activity being destroyed. Removing null from a HashSet
                // changes nothing.
                IPermissionDialog currentDialog = null;
                for(IPermissionDialog dialog : dialogs) {
                    if (dialog.getActivity() == activity) {
                        currentDialog = dialog;
                    }
                }

                dialogs.remove(currentDialog);
            }
        });
    }


    /**
     * Order matters: clear the microphone cache, free the checker for new requests, fire the
     * listener, then reset rationaleShown. An exception from either try block is turned into a
     * denial for the same code.
     */
    public void onPermissionGranted(int requestCode) {
        final PermissionChecker checker = PermissionChecker.fromRequestCode(requestCode);
        try {
            checker.clearPermissionCache(getActivity());
        } catch (Exception e) {
            onPermissionDenied(requestCode);
        }

        if (checker != null) {
            checker.setRequesting(false);
        }

        try {
            checker.notifyGranted();
            checker.setRationaleShown(false);
        } catch (Exception e) {
            onPermissionDenied(requestCode);
        }
    }

    public void onPermissionDenied(final int requestCode) {
        final PermissionChecker checker = PermissionChecker.fromRequestCode(requestCode);
        if (checker == null) {
            return;
        }

        // Denial marks rationaleShown and fires onDenied before any dialog appears; notifyDenied
        // also drops the listener.
        checker.setRationaleShown(true);
        checker.notifyDenied();
        // The dialog is cancelled, rewired and reshown with this checker's message; both buttons
        // free the checker and may open app settings, and only the positive one dismisses the
        // dialog.
        if (currentDialog != null && getActivity() != null) {
            currentDialog.cancel();
            currentDialog.setButtonListeners(
                    new Runnable() {
                        @Override
                        public void run() {
                            checker.setRequesting(false);
                            currentDialog.dismiss();
                            openSettingsIfNeeded(checker.getRequestCode());
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            checker.setRequesting(false);
                            openSettingsIfNeeded(checker.getRequestCode());
                        }
                    }
            );

            currentDialog.setMessage(getActivity().getResources().getString(checker.getDenyMessageRes()));
        }

        // While the dialog shows, requesting stays true, so request() on this checker is ignored
        // until a button is pressed; with no dialog the checker is freed at once.
        if (currentDialog != null) {
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.show();
        } else {
            checker.setRequesting(false);
        }
    }


    /**
     * Not reached through PermissionUtil with this manager as callback, because isRationaleEnabled
     * always returns false.
     */
    public void onPermissionRationale(final int requestCode, final List<String> permissions) {
        final PermissionChecker checker = PermissionChecker.fromRequestCode(requestCode);

        // TODO 说明权限，暂未实现！

        String permissionNames = "";
        for(String permission : permissions) {
            permissionNames += permission;
        }
    }


    /**
     * Returning false sends every request with missing permissions straight to the system dialog;
     * setting granted here is what later makes notifyGranted report true. When nothing is missing,
     * or below API 23, this is skipped and the listener receives granted false.
     */
    public boolean isRationaleEnabled(int requestCode) {
        PermissionChecker checker = PermissionChecker.fromRequestCode(requestCode);
        checker.setGranted(true);

        return false;
    }

    public final void onRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results arriving while no activity is tracked are dropped.
        if (getActivity() == null) {
            return;
        }

        PermissionUtil.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults, this);
    }

    public void addDialog(IPermissionDialog dialog) {
        dialogs.add(dialog);
    }

    /**
     * Only storage, camera and microphone checkers open the app settings screen; other codes, or
     * no tracked activity, do nothing.
     */
    protected void openSettingsIfNeeded(int requestCode) {
        PermissionChecker checker = PermissionChecker.fromRequestCode(requestCode);
        if(checker == PermissionChecker.STORAGE || checker == PermissionChecker.CAMERA || checker == PermissionChecker.MICROPHONE) {
            if (getActivity() != null) {
                PermissionChecker.openAppSettings(getActivity());
            }
        }
    }

    public void clearDialogs() {
        dialogs.clear();
    }
}
