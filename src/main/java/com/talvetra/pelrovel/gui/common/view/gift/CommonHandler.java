/*
 * Static entry points for the recharge, HTTP 403 and pay-confirmation prompts of a live session.
 * Each method builds its dialog and hands it to PelroVelUtils.showDialog. Confirmation flags and
 * the fast-recharge flow are delegated to the CommonBridger obtained from BridgeManager. The only
 * shared state is dialogRef, which stops a second 403 dialog from opening while one is already
 * visible.
 */
package com.talvetra.pelrovel.gui.common.view.gift;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.CommonBridger;
import com.talvetra.pelrovel.foundation.util.PelroVelUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.PayAlertDialog;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Static helpers for the recharge, HTTP 403 and pay-confirm dialogs, which are shown through
 * PelroVelUtils.showDialog3.
 */
public class CommonHandler {
    /**
     * Weak, so this static field does not keep a dismissed dialog and its context alive; once the
     * dialog is collected, get() returns null and the guard in showHttp403Dialog lets a new dialog
     * through.
     */
    public static WeakReference<PelrovelAlertDialog> dialogRef;

    public static void showRechargeDialog(final Context context) {
        // The show event is logged before the enabled check, so it is counted even when only the
        // toast appears.
        StatManager.getManager().trackEvent("honey_recharge_windows_show", new HashMap<String, String>());
        // When AppManager reports not enabled, only a short balance toast is shown and no dialog
        // is built.
        if (!AppManager.getInstance().isEnabled()) {
            Toaster.showShortText("余额不足");
            return;
        }
        PelrovelAlertDialog dialog = PelrovelAlertDialog.createWithCancelAndConfirm(context, "余额不足，是否充值？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳转到充值页面
                ActivityDispatcher.startRecharge(context);
                StatManager.getManager().trackEvent("honey_recharge_windows_click", new HashMap<String, String>());
            }

        });
        // Taps outside the dialog do not close it, so the user has to press one of its buttons.
        dialog.setCanceledOnTouchOutside(false);
        PelroVelUtils.showDialog(context, dialog);
    }


    /**
     * The recharge prompt that the host's fast-recharge request opens.
     */
    public static void showRecharge(Activity activity) {
        showRechargeDialog(activity);
    }

    public static void showFastRechargeDialog2(Activity context, String roomId, String showId, int credit) {
        CommonBridger bridger = BridgeManager.obtianBridger(CommonBridger.class);
        // No local logic: the room, show and credit values pass straight to the bridge
        // implementation.
        bridger.showFastRechargeDialog(context, roomId, showId, credit);


    }


    public static void showHttp403Dialog(final Context context) {
        //已经弹出了就不再弹出
        if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()) {
            return;
        }
        PelrovelAlertDialog dialog = PelrovelAlertDialog.createWithConfirmOnlyId(context, R.string.error_http_403, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        // Stored before showing, so a second call that arrives while this dialog is visible
        // returns early.
        dialogRef = new WeakReference<PelrovelAlertDialog>(dialog);
        PelroVelUtils.showDialog(context, dialog);
    }

    public static boolean needPayConfirm() {
        // Reads the flag from the bridge on every call; showPayConfirmDialog turns it off when the
        // user ticks the checkbox.
        return BridgeManager.obtianBridger(CommonBridger.class).isShowPayConfirm();
    }

    public static void showPayConfirmDialog(Context context, int count, final String roomId, final String showId, final PayAlertDialog.PayListener listener) {
        PayAlertDialog dialog = new PayAlertDialog(context);
        dialog.setPayListener(new PayAlertDialog.PayListener() {
            @Override
            public void payEnter(boolean ischecked) {

                // A ticked box turns the confirmation off for later purchases and logs the room
                // and show ids; an unticked box changes nothing here but is still forwarded.
                if (ischecked) {

                    BridgeManager.obtianBridger(CommonBridger.class).setPayConfirm(false);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("roomid", roomId);
                    map.put("showid", showId);
                    StatManager.getManager().trackEvent("live_14_buy_remind", map);
                }
                // The caller's listener is optional and receives the same checkbox state.
                if (listener != null) {
                    listener.payEnter(ischecked);
                }

            }
        });
        // The count goes into the dialog's product message before the dialog is shown.
        dialog.setProductCountMessage(count);
        PelroVelUtils.showDialog(context, dialog);
    }

}
