/*
 * Runs the same server version check as CheckVersionUtils, but hands the chosen download URL to a
 * caller-supplied VersionUpdateImpl instead of downloading it. checkVersion sends the inner
 * version code and records the check time on any reply with data. When the server code is higher,
 * it stores the activity and calls showUpdateDialog. The static currentActivity and updateDialog
 * are shared between the callback and the dialog listeners, and they are reset on a button press,
 * on dismissal or on a request error.
 */
package com.talvetra.liveaid.foundation.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.aid.BaseApiRequeset;
import com.talvetra.pelrovel.aid.UserSettingsCheckversionRequest;
import com.talvetra.pelrovel.aid.beans.UserSettingsCheckversion;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.preference.AidCommonPreference;

public class VersionUpdate {
    private static final int NO_UPDATE_ERROR_CODE = 40101;
    private static MAlertDialog updateDialog;//新版本提示对话框
    /**
     * Only checkVersion sets this, so a direct call to showUpdateDialog builds its dialog on
     * whatever value is left here.
     */
    private static Activity currentActivity;

    private static Log4Android log = new Log4Android(CheckVersionUtils.class.getSimpleName());

    /**
     * 检查更新
     *
     * @param activity 当前页面
     */
    public static void checkVersion(final Activity activity, final VersionUpdateImpl callback) {
        new UserSettingsCheckversionRequest(AidKit.getInnerVersionCode(), new BaseApiRequeset.ResponseCallback<UserSettingsCheckversion>() {
            @Override
            public void onSuccess(final UserSettingsCheckversion data) {
                super.onSuccess(data);

                // A null reply or null entity returns before the check time is stored.
                if (null == data || null == data.getData()) {
                    return;
                }

                AidCommonPreference.setLong("lastCheckTime", System.currentTimeMillis() / 1000);

                // For example, local 30 against server 31 shows the dialog, while equal codes do
                // nothing.
                if (AidKit.getInnerVersionCode() < data.getData().getCode()) {
                    currentActivity = activity;
                    showUpdateDialog(data.getData(), callback);
                }

            }

            @Override
            public void onError(int errorcode, String msg) {
                super.onError(errorcode, msg);
                // Clears any activity left over from an earlier successful check.
                currentActivity = null;
            }
        }).headSafeRequest();
    }

    /**
     * 版本更新弹窗
     *
     * @param data
     */
    public static void showUpdateDialog(final UserSettingsCheckversion.DataEntity data, final VersionUpdateImpl callback) {
        // data must be non-null, because its fields are read with no check.
        updateDialog = new MAlertDialog(currentActivity);
        updateDialog.setCanceledOnTouchOutside(true);
        updateDialog.setTitle("");
        // Force flag 1 leaves "update now" as the only button.
        if (data.getForceFlag() == 1) {
            //强制升级
            updateDialog.addButtonWithColor(2, R.string.update_now, R.color.color_ff2d55, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    log.debug("startCheckVersion downloadAKP: " + data.getDownload_url());
                    currentActivity = null;
                    // With a null callback the update button passes the URL nowhere, so nothing is
                    // downloaded.
                    if (null != callback) {
                        callback.onDownloadUrl(data.getDownload_url());
                    }

                }
            });

        } else {
            updateDialog.addButtonRes(0, R.string.update_later, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    currentActivity = null;
                }
            });

            updateDialog.addButtonRes(2, R.string.update_now, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    log.debug("startCheckVersion downloadAKP: " + data.getDownload_url());
                    currentActivity = null;
                    if (null != callback) {
                        callback.onDownloadUrl(data.getDownload_url());
                    }
                }
            });
        }
        // Resets both statics on any dismissal.
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                currentActivity = null;
                updateDialog = null;
            }
        });

        View mView = AidKit.getLayoutInflater().inflate(R.layout.view_version_check_update, null);
        TextView desc = (TextView) mView.findViewById(R.id.desc_info_tv);
        StringBuilder descStr = new StringBuilder();
        // The description follows the same rule: name-based text, with "：" and the size appended
        // only when a name exists.
        if (!TextUtils.isEmpty(data.getName())) {
            descStr.append(AidKit.getResources3().getString(R.string.update_desc, data.getName()));
            if (!TextUtils.isEmpty(data.getSize())) {
                descStr.append("：" + data.getSize());
            }
        }
        desc.setText(descStr.toString());
        updateDialog.setContentView(mView);
        // The final value is false, so tapping outside does not close the dialog.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
    }

    /**
     * Receives the download URL when the user chooses to update; the implementer decides how to
     * fetch it.
     */
    public interface VersionUpdateImpl {
        void onDownloadUrl(final String url);
    }
}
