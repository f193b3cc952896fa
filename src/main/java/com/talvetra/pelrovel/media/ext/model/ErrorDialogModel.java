/*
 * Shows one blocking error dialog at a time on the UI thread and reports the user's choice through
 * ReqeuestErrorCallback. prepareCall stores the activity, code and message in fields and returns a
 * Call; invoke later reads those fields, moves to the main thread if needed, and showErrorDialog
 * picks the dialog style from the code. release() dismisses any open dialog directly rather than
 * through a button, and clears the activity so Calls made earlier do nothing.
 */
package com.talvetra.pelrovel.media.ext.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.talvetra.pelrovel.foundation.eventcenter.event.WebGameChangeLinkModeNormal;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.media.ext.utils.Flow;

public class ErrorDialogModel {
    /**
     * The dialog this model last created; showErrorDialog checks it to suppress duplicates and
     * release() dismisses it.
     */
    private MAlertDialog dismissDialog;
    private int errorCode;
    private String errorMsg;

    private Activity activity;

    public ErrorDialogModel() {
    }

    public void release() {
        activity = null;
        if (dismissDialog != null && dismissDialog.isShowing()) {
            dismissDialog.dismiss();
        }
        dismissDialog = null;
    }

    /**
     * Nothing is captured in the returned Call, so a second prepareCall before the first Call is
     * invoked changes the activity, code and message that Call will show.
     */
    public Call prepareCall(Activity activity, int errorCode, String errorMsg) {
        this.activity = activity;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        return new Call() {
            @Override
            public void invoke(ReqeuestErrorCallback callback) {
                // Returns silently after release() or when no message or callback was given, so
                // such an error is not shown.
                if (callback == null || ErrorDialogModel.this.activity == null || ErrorDialogModel.this.errorMsg == null) {
                    return;
                }
                // Dialogs must be built on the main thread; from a worker thread the work is
                // posted, and showErrorDialog re-checks the activity when the Runnable runs in
                // case release() came in between.
                if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    ErrorDialogModel.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ErrorDialogModel.this.showErrorDialog(callback);
                        }
                    });
                    return;
                }
                ErrorDialogModel.this.showErrorDialog(callback);
            }
        };
    }

    private void showErrorDialog(ReqeuestErrorCallback callback) {
        // While a dialog is on screen, further errors are dropped rather than stacked. Nothing is
        // shown after release or for a finishing activity.
        if (activity == null || dismissDialog != null && dismissDialog.isShowing() || activity.isFinishing()) {
            return;
        }

        // Code 20990 gets a single-button dialog with an empty title whose button reports
        // onCancel; any other code gets the two-button resume dialog.
        if (errorCode == 20990) {
            dismissDialog = MAlertDialog.createCustomButtonDialog(activity, errorMsg, "知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
            dismissDialog.setTitle("");
        } else {
            dismissDialog = createResumeDialog(activity, errorMsg, callback);
        }
        // With back-key and outside-touch cancelling off, the user can close the dialog only
        // through one of its buttons.
        dismissDialog.setCancelable(false);
        dismissDialog.setCanceledOnTouchOutside(false);
        dismissDialog.show();
    }

    private MAlertDialog createResumeDialog(Activity activity, final String errorMsg, final ReqeuestErrorCallback callback) {
        Flow.getInstance().logNormal(getClass(), "createResumeDialog errorMsg:" + errorMsg);
        // Also stores the dialog in dismissDialog; the first listener reports onCancel and the
        // second onRetry.
        dismissDialog = MAlertDialog.createTwoButtonDialog(activity, errorMsg,
                "取消",
                "恢复直播",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onRetry();
                        }
                        // After a retry, only these two exact message strings also dispatch
                        // WebGameChangeLinkModeNormal; any other text just retries.
                        if ("当前网络不可用，请检查".equals(errorMsg) || "当前网络状况不佳，是否继续直播？".equals(errorMsg)) {
                            NotifyDispatcher.dispatch(new WebGameChangeLinkModeNormal());
                        }
                    }
                });
        return dismissDialog;
    }

    public interface ReqeuestErrorCallback {
        void onRetry();

        void onCancel();
    }

    public interface Call {
        void invoke(ReqeuestErrorCallback callback);

        /**
         * Forwards straight to invoke, so both names behave the same.
         */
        default void showErrorDialog(ReqeuestErrorCallback callback) {
            invoke(callback);
        }
    }
}
