/*
 * Builds a centered Toast on top of Toaster and shows text with it, picking a long duration for
 * longer messages; clicking the view cancels it. createToast and getString both run the parent's
 * createToast, so each call replaces the inherited toast and re-centers it.
 */
package com.talvetra.pelrovel.foundation.util;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.talvetra.pelrovel.sdk.R;

/**
 * 吐丝工具类 <br>
 *
 */
public class MToaster extends Toaster implements View.OnClickListener {

    private static Log4Android logger = new Log4Android("MToaster");

    @Override
    protected void createToast() {
        int layoutResID = R.layout.hani_view_common_toast;
        getString(layoutResID);
    }

    protected void getString(int layoutResID) {
        super.createToast();
        toast.setGravity(Gravity.CENTER, -1, 0);
    }

    public static MToaster create(int layoutResID, Drawable image) {
        // newInstance has already built a toast; a positive layoutResID rebuilds it.
        MToaster mToaster = newInstance();
        if (layoutResID > 0) {
            mToaster.getString(layoutResID);
        }
        mToaster.setIcon(image);
        return mToaster;
    }

    public static MToaster newInstance() {

        MToaster toaster = new MToaster();
        toaster.createToast();
        return toaster;

    }

    public static MToaster createWithPosition(int layoutResID, Drawable image, int x, int y, int gravity) {
        MToaster mToaster = create(layoutResID, image);
        mToaster.setGravity(x, y, gravity);
        return mToaster;
    }

    public void setIcon(Drawable image) {
    }

    @Override
    public void showTextWithDuration(String msg, boolean create, int duration) {
        // On versions that VersionUtils does not count as high, the toast already showing is
        // cancelled first.
        if (!VersionUtils.isHighVersion()) {
            toast.cancel();
        }
        if (create) {
            createToast();
        }
        toast.setText(msg);
        // A message longer than 9 characters with duration 0 is shown long. For example, "hello
        // world" (11 characters) gets LENGTH_LONG, while "hi" keeps duration 0.
        if (msg != null && msg.length() > 9 && duration == 0) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(duration);
        }
        toast.show();

    }

    // 点击吐司-->隐藏
    @Override
    public void onClick(View v) {
        toast.cancel();
    }
}
