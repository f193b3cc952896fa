/*
 * A list dialog of the subdirectory names found in the test directory, built through a nested
 * builder.
 */
package com.talvetra.pelrovel.foundation.dev;

import android.app.Activity;
import android.content.Context;

import com.talvetra.pelrovel.gui.common.view.dialog.MoAlertListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A list dialog showing the test directories
 */
public class PelrovelIMDialog extends MoAlertListDialog {
    public PelrovelIMDialog(Context context, List<?> data) {
        super(context, data);
    }

    /**
     * setActivity must be called before build; otherwise activity is still null when it is passed
     * as the dialog's context.
     */
    public static class PelrovelIMDialogBuilder {
        private Activity activity;
        private List<String> names;

        public PelrovelIMDialogBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public PelrovelIMDialog build() {
            // This call returns null when the test directory has no entries, so null is replaced
            // below by an empty list.
            List<String> names = IMMsgTestHelper.listTestDirNames();

            // The dialog is built with the activity set above as its context.
            PelrovelIMDialog dialog = new PelrovelIMDialog(activity,
                    names != null ? names : new ArrayList<String>());
            return dialog;
        }
    }
}
