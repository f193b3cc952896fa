/*
 * Turns a pusher error code into a user-facing message and shows it through a shared
 * ErrorDialogModel. createErrorCall stores the activity and logs the codes, then returns a Call.
 * Executing the Call moves to the UI thread, picks the message, and has showError prepare and
 * execute the dialog. The dialog's resume and cancel buttons are mapped to onRetry and onDismiss.
 * setDialogModel must be called before a Call runs, otherwise nothing is shown.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.model;

import android.app.Activity;
import android.os.Looper;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.Flow;
import com.talvetra.pelrovel.sdk.R;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

public class ErrorPublishModel {
    private Activity activity;
    /**
     * Set from outside and not owned here: reset only drops the reference and does not dismiss a
     * dialog that is showing.
     */
    private ErrorDialogModel dialogModel;

    public interface Call {
        void execute(ErrorPublishCallback callback);

        default void setCallback(ErrorPublishCallback callback) {
            execute(callback);
        }
    }

    public interface ErrorPublishCallback {
        void onRetry();

        void onDismiss();
    }

    public ErrorPublishModel() {
        init();
    }

    private void init() {

    }

    public void setDialogModel(ErrorDialogModel dialogModel) {
        this.dialogModel = dialogModel;
    }

    /**
     * After reset, Calls made earlier return early because the activity is null. showError would
     * also stop because the dialog model is gone.
     */
    public void reset() {
        activity = null;
        dialogModel = null;
    }


    public Call onError(Activity activity, final int what, final int extra, final IPusherPipeline pipeline) {
        return createErrorCall(activity, what, extra, pipeline);
    }

    public Call createErrorCall(Activity activity, final int what, final int extra, final IPusherPipeline pipeline) {
        // Stored on the model, not in the Call, so every Call made earlier uses whichever activity
        // was passed last.
        this.activity = activity;
        Flow.getInstance().logNormal(getClass(), "onError, what:" + what + ", extra:" + extra);
        return new Call() {
            @Override
            public void execute(final ErrorPublishCallback callback) {
                // A null callback, or a reset model, makes execute a no-op.
                if (callback == null || ErrorPublishModel.this.activity == null) {
                    return;
                }
                // Off the main thread, both picking the message and showing the dialog are posted
                // to the UI thread, because the dialog must be built there.
                if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    ErrorPublishModel.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showError(what, getErrorMessage(what, extra), callback);
                        }
                    });
                    return;
                }
                showError(what, getErrorMessage(what, extra), callback);
            }

        };
    }

    /**
     * Only what decides the message; extra only ends up in the log. Example: what 16640 gives the
     * camera error text, while -304 or any other value, say 7, gives the network error text.
     */
    private String getErrorMessage(int what, int extra) {
        String errorMsg = PelrovelKit.getStringById(R.string.publish_network_error);
        if (-304 == what) {
            errorMsg = PelrovelKit.getStringById(R.string.publish_network_error);
        } else if (16640 == what) {
            errorMsg = PelrovelKit.getStringById(R.string.publish_camera_error);
        }
        return errorMsg;
    }

    /**
     * errorCode goes to the dialog model as its code unchanged. So a what of 20990 would get the
     * single-button dialog, whose button leads to onDismiss.
     */
    protected void showError(int errorCode, final String errorMsg, final ErrorPublishCallback callback) {
        Flow.getInstance().logNormal(getClass(), "handleError, errorCode:" + errorCode + ", errorMsg:" + errorMsg);
        if (dialogModel == null) {
            return;
        }
        dialogModel
                .prepareErrorDialog(activity, errorCode, errorMsg)
                .execute(new ErrorDialogModel.ReqeuestErrorCallback() {
                    @Override
                    public void onResume() {
                        if (callback != null) {
                            callback.onRetry();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onDismiss();
                        }
                    }
                });
    }
}
