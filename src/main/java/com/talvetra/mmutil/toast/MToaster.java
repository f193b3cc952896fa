/*
 * Toaster subclass that centres its toast and promotes short-duration texts over nine characters
 * to the long duration. Its factories build the toast and apply any gravity in one call.
 */
package com.talvetra.mmutil.toast;

import android.view.Gravity;

public class MToaster extends Toaster {
    @Override
    protected void createToast() {
        super.createToast();
        // Runs after super builds a new Toast, so every recreation through clear gets the centring
        // again.
        toast.setGravity(Gravity.CENTER, -1, 0);
    }

    public static MToaster create() {
        MToaster rs = new MToaster();
        rs.createToast();
        return rs;
    }

    public static MToaster createWithGravity(int gravity, int xOffset, int yOffset) {
        MToaster rs = create();
        rs.setGravity(gravity, xOffset, yOffset);
        return rs;
    }

    @Override
    public void showWithDuration(String txt, boolean clear, int duration) {
        if (clear) {
            createToast();
        }
        toast.setText(txt);
        // longer texts shown with the short duration are promoted to the long one
        if (txt != null && txt.length() > 9 && duration == Toaster.LENGTH_SHORT) {
            toast.setDuration(Toaster.LENGTH_LONG);
        } else {
            toast.setDuration(duration);
        }
        toast.show();
    }
}
