package com.talvetra.pelrovel.media.ext.model;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A push error raised off the main thread and released before its dialog is built shows nothing. */
@RunWith(RobolectricTestRunner.class)
public class ErrorDialogModelReleaseBeforeShowTest {

    @Test
    public void anErrorReleasedBeforeItsDialogShowsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ErrorDialogModel model = new ErrorDialogModel();
        final ErrorDialogModel.Call call = model.prepareCall(activity, 1, "Push failed");
        Thread pusher = new Thread(new Runnable() {
            @Override
            public void run() {
                call.invoke(new ErrorDialogModel.ReqeuestErrorCallback() {
                    @Override
                    public void onRetry() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        pusher.start();
        pusher.join();

        model.release();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowDialog.getLatestDialog());
    }
}
