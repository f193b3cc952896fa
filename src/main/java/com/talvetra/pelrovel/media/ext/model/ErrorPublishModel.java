/*
 * Turns a publisher error code into a message string and shows it through the shared
 * ErrorDialogModel, adapting that model's retry and cancel callbacks to ErrorPublishCallback.
 * createCall logs the error and remembers the activity; invoking the returned Call resolves the
 * message and runs handleError on the main thread. setDialogModel must be called first, as
 * ModelManage does, or handleError only logs.
 */
package com.talvetra.pelrovel.media.ext.model;

import android.app.Activity;
import android.os.Looper;

import com.talvetra.pelrovel.foundation.eventcenter.event.WebGameChangeLinkModeNormal;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.sdk.R;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

public class ErrorPublishModel {
    private ErrorDialogModel dialogModel;
    private Activity activity;

    public ErrorPublishModel() {
        initialize();
    }

    public void setDialogModel(ErrorDialogModel dialogModel) {
        this.dialogModel = dialogModel;
    }

    public void release() {
        activity = null;
        dialogModel = null;
    }

    public Call prepareCall(Activity activity, int what, int extra, IPusherPipeline pusher) {
        return createCall(activity, what, extra, pusher);
    }

    public Call createCall(final Activity activity, final int what, final int extra, IPusherPipeline pusher) {
        this.activity = activity;
        // Logging happens when the Call is created, with the current stack trace, whether or not
        // it is ever invoked.
        Flow.getInstance().logFlow(getClass(), "onError, what:" + what + ", extra:" + extra + ">>>:" + PelrovelKit.getStackTraceInfo());
        return new Call() {

            @Override
            public void invoke(final ErrorPublishCallback callback) {
                // After release() the activity is null, so Calls created earlier do nothing.
                if (callback == null || ErrorPublishModel.this.activity == null) {
                    return;
                }
                // Off the main thread, the message lookup and handleError are posted to the UI
                // thread together.
                if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    ErrorPublishModel.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String errorMessage = getErrorMessage(what, extra);
                            handleError(what, errorMessage, callback);
                        }
                    });
                } else {
                    String errorMessage = getErrorMessage(what, extra);
                    handleError(what, errorMessage, callback);
                }

            }
        };

    }

    /**
     * The text depends on what alone: 16640 picks the camera error string, and every other value,
     * -304 included, the network error string.
     */
    private String getErrorMessage(int what, int extra) {
        String result = PelrovelKit.getStringById(R.string.publish_network_error);
        if (-304 == what) {
            result = PelrovelKit.getStringById(R.string.publish_network_error);
        } else if (16640 == what) {
            result = PelrovelKit.getStringById(R.string.publish_camera_error);
        }
        return result;
    }

    protected void handleError(final int errorCode, final String errorMsg, final ErrorPublishCallback callback) {
        Flow.getInstance().logNormal(getClass(), "handleError, errorCode:" + errorCode + ", errorMsg:" + errorMsg);
        // When no dialog model is set, or release() cleared it, the error is logged and dropped.
        if (dialogModel == null) {
            return;
        }
        // what is passed on as the dialog code, so what 20990 gets the dialog model's
        // single-button dialog.
        dialogModel.prepareCall(activity, errorCode, errorMsg).invoke(new ErrorDialogModel.ReqeuestErrorCallback() {
            @Override
            public void onRetry() {
                if (callback != null) {
                    callback.onRetry();
                }
                // A network-error message also dispatches WebGameChangeLinkModeNormal after
                // forwarding the retry; for example what -304 yields publish_network_error and
                // dispatches, while 16640 yields the camera text and dispatches only if that text
                // equals one of these two strings.
                if (PelrovelKit.getStringById(R.string.publish_network_error).equals(errorMsg)
                        || PelrovelKit.getStringById(R.string.em_network_err).equals(errorMsg)) {
                    NotifyDispatcher.dispatch(new WebGameChangeLinkModeNormal());
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    private void initialize() {
    }

    public interface ErrorPublishCallback {
        void onRetry();

        void onCancel();
    }

    public interface Call {
        void invoke(ErrorPublishCallback callback);

        /**
         * Does not keep the callback; it invokes the Call with it at once.
         */
        default void setCallback(ErrorPublishCallback callback) {
            invoke(callback);
        }
    }
}
