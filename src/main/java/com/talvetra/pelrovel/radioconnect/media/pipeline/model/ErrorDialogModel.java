/*
 * Shows one blocking error dialog for an activity and reports the user's choice back.
 * prepareErrorDialog stores the activity, code and message on the model and returns a Call.
 * Executing that Call moves to the UI thread when needed and builds the dialog. The Call reads the
 * model's fields when it runs, not when it was made. So a later prepareErrorDialog changes what an
 * earlier Call shows, and after dismissDialog any Call does nothing.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.Flow;

public class ErrorDialogModel {
    private Activity activity;
    /**
     * The dialog last built. While it is showing, showDialog refuses to build another one, so only
     * one error dialog is up at a time.
     */
    private MAlertDialog dialog;
    private String errorMsg;
    private int errorCode;

    /**
     * Clears the activity before dismissing. Calls or UI-thread runnables that are still pending
     * then stop at their activity null check instead of opening a new dialog.
     */
    public void dismissDialog() {
        activity = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * 准备错误弹窗数据
     *
     * @param activity  页面引用
     * @param errorCode 错误码
     * @param errorMsg  错误的内容
     * @return Call 执行错误弹窗
     */
    public Call prepareErrorDialog(Activity activity, int errorCode, String errorMsg) {
        this.activity = activity;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        return new Call() {
            @Override
            public void execute(ReqeuestErrorCallback callback) {
                // Nothing happens without a callback, after dismissDialog has cleared the
                // activity, or when no message was prepared.
                if (callback == null || ErrorDialogModel.this.activity == null || ErrorDialogModel.this.errorMsg == null) {
                    return;
                }
                // Android views must be created on the main thread. When the caller is on another
                // thread, the work is posted through the activity. showDialog checks the activity
                // again when the runnable runs, because dismissDialog may have run in between.
                if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    ErrorDialogModel.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ErrorDialogModel.this.showDialog(callback);
                        }
                    });
                    return;
                }
                ErrorDialogModel.this.showDialog(callback);
            }
        };
    }

    private void showDialog(final ReqeuestErrorCallback callback) {
        // A second error that arrives while a dialog is showing is dropped, not queued; nothing is
        // shown after dismissDialog.
        if (activity == null || dialog != null && dialog.isShowing() || activity.isFinishing()) {
            return;
        }
        // Code 20990 gets a single-button dialog with an empty title, and its button reports
        // onCancel. Every other code gets the two-button resume dialog.
        if (errorCode == 20990) {
            dialog = MAlertDialog.createCustomButtonDialog(activity, errorMsg,
                    "知道了",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    });
            dialog.setTitle("");
        } else {
            dialog = createResumeDialog(activity, errorMsg, callback);
        }
        // Back presses and outside touches cannot close the dialog. The user can only leave
        // through a button, and every button reaches the callback.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Also stores the new dialog in the field, not only in the return value. The first button
     * reports onCancel and the second reports onResume.
     */
    private MAlertDialog createResumeDialog(Activity activity, String errorMsg, final ReqeuestErrorCallback callback) {
        Flow.getInstance().logNormal(getClass(), "createResumeDialog errorMsg:" + errorMsg);
        dialog = MAlertDialog.createTwoButtonDialog(activity, errorMsg,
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
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onResume();
                        }
                    }
                });
        return dialog;
    }

    /**
     * The deferred action returned by prepareErrorDialog. showDialog is only a second name for
     * execute.
     */
    public interface Call {
        void execute(ReqeuestErrorCallback callback);

        default void showDialog(ReqeuestErrorCallback callback) {
            execute(callback);
        }
    }

    /**
     * onResume comes from the resume button. onCancel comes from the cancel button or from the
     * single button used for code 20990.
     */
    public interface ReqeuestErrorCallback {
        void onResume();

        void onCancel();
    }
}
