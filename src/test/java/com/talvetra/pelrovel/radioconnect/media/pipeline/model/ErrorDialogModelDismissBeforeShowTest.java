package com.talvetra.pelrovel.radioconnect.media.pipeline.model;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A push error raised off the main thread and dismissed before its dialog is built shows nothing. */
@RunWith(RobolectricTestRunner.class)
public class ErrorDialogModelDismissBeforeShowTest {

    @Test
    public void anErrorDismissedBeforeItsDialogShowsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ErrorDialogModel model = new ErrorDialogModel();
        final ErrorDialogModel.Call call = model.prepareErrorDialog(activity, 1, "Push failed");
        Thread pusher = new Thread(new Runnable() {
            @Override
            public void run() {
                call.execute(new ErrorDialogModel.ReqeuestErrorCallback() {
                    @Override
                    public void onResume() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        pusher.start();
        pusher.join();

        model.dismissDialog();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowDialog.getLatestDialog());
    }
}
