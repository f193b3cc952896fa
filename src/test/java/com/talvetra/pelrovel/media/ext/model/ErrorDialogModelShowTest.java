package com.talvetra.pelrovel.media.ext.model;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A prepared push error shows its dialog instead of calling itself until the stack runs out. */
@RunWith(RobolectricTestRunner.class)
public class ErrorDialogModelShowTest {

    @Test
    public void aPreparedErrorShowsItsDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new ErrorDialogModel().prepareCall(activity, 1, "Push failed")
                .showErrorDialog(new ErrorDialogModel.ReqeuestErrorCallback() {
                    @Override
                    public void onRetry() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
