/*
 * Builds and shows MKDialog web dialogs for a URL, behind two gates. A blacklisted URL is reported
 * through FunctionChecker, and in the two show overloads a guest user triggers a NeedLoginEvent;
 * either gate returns null. The show overload that takes type picks the close icon and window
 * gravity, and both show overloads go through BaseActivity.showDialog unless a bottom-anchored
 * dialog is already current. showCanotBackDialog blocks the back key for six seconds. Every show
 * method stores its dialog in mMKDialog, and dismiss, dismissWithoutCallback and
 * setMKDialogListener act on it, so they reach only the most recent dialog.
 */
package com.talvetra.pelrovel.bridge.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.talvetra.mkdialog.MKDialog;
import com.talvetra.mkdialog.MkUrlBlackList;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.bridge.MkDialogBridger;
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.talvetra.pelrovel.livesdk.R;

public class MkDialogBridgerImpl implements MkDialogBridger {
    /**
     * Each show call overwrites this. An earlier dialog still on screen can then no longer be
     * dismissed through this class.
     */
    private MKDialog mMKDialog;
    @Override
    public Dialog show(String url, Activity activity, boolean showCloseButton, ViewGroup.LayoutParams layoutParams, int type) {
        // The blacklist check runs before the guest check, so a blacklisted URL is reported even
        // for a guest and no login is requested.
        if (MkUrlBlackList.getInstance().urlBlacked(url)) {
            FunctionChecker.notifyAppNoSupport("URL_BLACKED:" + url);
            return null;
        }

        if (SimpleUser.isGuestMode2()) {
            NotifyDispatcher.dispatch(new NeedLoginEvent(""));
            return null;
        }

        MKDialog.MKDialogBuilder builder = new MKDialog.MKDialogBuilder(activity);

        // A type of 2 selects the bottom-show close icon here and bottom-centre gravity below. Any
        // other value gets the share-close icon and a centred window. Both drawables come from the
        // sdk R, not the livesdk R that is imported.
        int drawableId = com.talvetra.pelrovel.sdk.R.drawable.hani_screen_recoder_share_close;
        if (type == 2) {
            drawableId = com.talvetra.pelrovel.sdk.R.drawable.hani_bottom_show_close_icon;
        }
        builder.setLoadUrl(url).showCloseButton(showCloseButton, drawableId).setRoundCornerPx(0).setDialogLayoutParam(layoutParams);
        mMKDialog = builder.build();
        Window window = mMKDialog.getWindow();
        mMKDialog.setCanceledOnTouchOutside(true);
        if (type == 2) {
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else {
            window.setGravity(Gravity.CENTER);
        }
        // The slide animation is applied for every type, centred windows included.
        window.setWindowAnimations(com.talvetra.pelrovel.sdk.R.style.LiveSlideNormalAnimation);

        if (activity instanceof BaseActivity) {
            BaseActivity temActivity = ((BaseActivity) activity);
            // If the activity's current dialog is anchored bottom-centre (the gravity type 2
            // uses), the new dialog is shown directly. With any other current dialog, or none, it
            // goes through showDialog.
            Dialog currentDialog = temActivity.getCurentDialog();
            if (currentDialog != null && currentDialog.getWindow() != null) {
                if (currentDialog.getWindow().getAttributes() != null && currentDialog.getWindow().getAttributes().gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) {//判断当前是否有动画dialog
                    // An exception from show is swallowed, and the method still returns the dialog
                    // even though it may not be on screen.
                    try {
                        mMKDialog.show();
                    } catch (Exception e) {
                    }
                } else {
                    temActivity.showDialog(mMKDialog);
                }
            } else {
                temActivity.showDialog(mMKDialog);
            }
        } else {
            // In this overload, a show on a non-BaseActivity is not wrapped, so its exceptions
            // reach the caller.
            mMKDialog.show();
        }
        // Every show path ends by setting an empty OnDismissListener and returning the dialog.
        mMKDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        return mMKDialog;
    }

    @Override
    public Dialog show(String url, Activity activity, boolean showCloseButton, ViewGroup.LayoutParams layoutParams) {
        if (MkUrlBlackList.getInstance().urlBlacked(url)) {
            FunctionChecker.notifyAppNoSupport("URL_BLACKED:" + url);
            return null;
        }


        if (SimpleUser.isGuestMode2()) {
            NotifyDispatcher.dispatch(new NeedLoginEvent(""));
            return null;
        }

        MKDialog.MKDialogBuilder builder = new MKDialog.MKDialogBuilder(activity);
        builder.setLoadUrl(url).showCloseButton(showCloseButton, R.drawable.hani_screen_recoder_share_close).setDialogLayoutParam(layoutParams);
        mMKDialog = builder.build();
        mMKDialog.setCanceledOnTouchOutside(true);
        if (activity instanceof BaseActivity) {
            BaseActivity temActivity = ((BaseActivity) activity);
            Dialog currentDialog = temActivity.getCurentDialog();
            if (currentDialog != null && currentDialog.getWindow() != null) {
                if (currentDialog.getWindow().getAttributes() != null && currentDialog.getWindow().getAttributes().gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) {//判断当前是否有动画dialog
                    try {
                        mMKDialog.show();
                    } catch (Exception e) {
                    }
                } else {
                    temActivity.showDialog(mMKDialog);
                }
            } else {
                temActivity.showDialog(mMKDialog);
            }
        } else {
            // Here the direct show is wrapped too, so no show failure leaves this overload.
            try {
                mMKDialog.show();
            } catch (Exception e) {

            }

        }
        mMKDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        return mMKDialog;
    }

    @Override
    public Dialog showCanotBackDialog(String url, Activity activity, boolean showCloseButton, ViewGroup.LayoutParams layoutParams) {
        if (MkUrlBlackList.getInstance().urlBlacked(url)) {
            FunctionChecker.notifyAppNoSupport("URL_BLACKED:" + url);
            return null;
        }


        MKDialog.MKDialogBuilder builder = new MKDialog.MKDialogBuilder(activity);
        builder.setLoadUrl(url).showCloseButton(showCloseButton, R.drawable.hani_screen_recoder_share_close).setDialogLayoutParam(layoutParams);
        mMKDialog = builder.build();
        // If show throws, the cancelable, key and timer setup is skipped. The dialog is still
        // returned with its default back behaviour.
        try {
            mMKDialog.show();
            // With cancelable off and the key listener consuming KEYCODE_BACK, back presses do
            // nothing until the timer fires.
            mMKDialog.setCancelable(false);
            mMKDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });

            final MKDialog canotBackDialog = mMKDialog;
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one. After 6000 ms the dialog becomes cancelable, and back dismisses
            // it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the local captured above, so the dialog shown here is the one made
                    // cancelable even if another show replaced mMKDialog within the 6 s.
                    canotBackDialog.setCancelable(true);
                    canotBackDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                // Returning true consumes the back key, so it is not also passed
                                // to default handling after the explicit dismiss.
                                canotBackDialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }, 6000);

        } catch (Exception e) {

        }
        mMKDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        return mMKDialog;
    }

    @Override
    public void dismiss() {
        // Acts only on the most recent dialog and only while it is showing.
        if (mMKDialog != null && mMKDialog.isShowing()) {
            mMKDialog.dismiss();
        }
    }

    @Override
    public void dismissWithoutCallback() {
        if (mMKDialog != null && mMKDialog.isShowing()) {
            // An empty listener goes in first, so the dialog's previous OnDismissListener does not
            // run for this dismissal.
            mMKDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
            mMKDialog.dismiss();
        }
    }

    /**
     * Adds a callback that forwards dismissal to dialogDismiss and page load errors to
     * webLoadFail. onDialogShow is ignored. It has an effect only after a show call stored a
     * dialog and only with a non-null listener.
     */
    public void setMKDialogListener(final MkDialogListener listener) {
        if (mMKDialog != null && listener != null) {
            mMKDialog.addMKDialogListener(new MKDialog.MKDialogCallback() {
                @Override
                public void onDialogShow() {

                }

                @Override
                public void onDialogDismiss() {
                    listener.dialogDismiss();
                }

                @Override
                public void onPageError(int errorCode, String description, String failingUrl) {
                    listener.webLoadFail();
                }
            });
        }
    }
}
