/*
 * Asks the server whether a newer build exists and, if so, shows an update dialog that can start
 * an APK download. startCheckVersion sends the local inner version code. On a reply that carries
 * data, it records the check time. Only when the server code is higher does it store the activity
 * in currentActivity and call showUpdateDialog, whose buttons call downloadApk. currentActivity
 * and updateDialog are static state shared by the network callback and the dialog listeners, and
 * they are cleared on a button press or on dismissal.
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
import com.talvetra.pelrovel.foundation.util.DownloadUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.preference.AidCommonPreference;

import java.net.URL;

public class CheckVersionUtils {
    public static final String KEY_DOWNLOAD_URL = "url_download";
    public static final String KEY_URL_DESC = "url_desc";
    public static final String KEY_VERSION_NAME = "version_name";
    public static final int REQUEST_CODE_UPDATE = 121;
    /**
     * Server error code that onError treats as "no update needed" and only logs.
     */
    private static final int NO_UPDATE_ERROR_CODE = 40101;
    private static MAlertDialog updateDialog;
    /**
     * Must be set before showUpdateDialog runs, since the dialog is constructed on it, and
     * downloadApk passes it to DownloadUtil.
     */
    private static Activity currentActivity;

    private static Log4Android log = new Log4Android(CheckVersionUtils.class.getSimpleName());

    public static void startCheckVersion(final Activity activity) {
        log.debug("startCheckVersion");
        new UserSettingsCheckversionRequest(AidKit.getInnerVersionCode(), new BaseApiRequeset.ResponseCallback<UserSettingsCheckversion>() {

            @Override
            public void onSuccess(final UserSettingsCheckversion data) {
                super.onSuccess(data);
                log.debug("onSuccess");
                log.debug("startCheckVersion data: " + data);
                // A null reply, or a reply without a data entity, ends the check without updating
                // lastCheckTime.
                if (null == data) {
                    return;
                }
                log.debug("startCheckVersion data.getData(): " + data.getData());
                if (null == data.getData()) {
                    return;
                }
                // Stored in seconds, not milliseconds, and written whether or not an update turns
                // out to exist.
                AidCommonPreference.setLong("lastCheckTime", System.currentTimeMillis() / 1000);
                log.debug("startCheckVersion AidKit.getVersionCode(): " + AidKit.getInnerVersionCode());
                log.debug("startCheckVersion data.getData().getCode(): " + data.getData().getCode());
                // Only a strictly greater server code shows the dialog: local 120 against server
                // 121 shows it, while 121 against 121 does nothing.
                if (AidKit.getInnerVersionCode() < data.getData().getCode()) {
                    currentActivity = activity;
                    showUpdateDialog(data.getData());
                }
            }

            @Override
            public void onError(int errorcode, String msg) {
                // Any other error code is ignored without logging.
                if (errorcode == NO_UPDATE_ERROR_CODE) {
                    log.debug("不用更新：" + msg);
                }
            }

            @Override
            public void onCancel() {
                log.debug("onCancel");
            }

            @Override
            public void onFinish() {
                log.debug("onFinish");
                super.onFinish();
            }
        }).headSafeRequest();
    }

    public static void showUpdateDialog(final UserSettingsCheckversion.DataEntity data) {
        // A null entity also clears the stored activity, so no stale reference remains.
        if (null == data) {
            currentActivity = null;
            return;
        }
        updateDialog = new MAlertDialog(currentActivity);
        updateDialog.setCanceledOnTouchOutside(true);
        updateDialog.setTitle("");
        // Force flag 1 gives a single "update now" button with no way to postpone; any other value
        // adds both "later" and "now" buttons.
        if (data.getForceFlag() == 1) {
            //强制升级
            updateDialog.addButtonWithColor(2, R.string.update_now, R.color.color_ff2d55, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    log.debug("startCheckVersion downloadAKP: " + data.getDownload_url());
                    // downloadApk runs before currentActivity is cleared on the next line, because
                    // the download is started with that activity.
                    downloadApk(data.getDownload_url());
                    currentActivity = null;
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
                    downloadApk(data.getDownload_url());
                    currentActivity = null;
                }
            });
        }
        // Resets both statics whichever way the dialog closes.
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                currentActivity = null;
                updateDialog = null;
            }
        });

        View mView = AidKit.getLayoutInflater().inflate(R.layout.view_version_check_update, null);
        TextView desc = (TextView) mView.findViewById(R.id.desc_info_tv);
        // Text is built only when a name exists: the update_desc string formatted with the name,
        // plus "：" and the size if the size is non-empty. A size without a name leaves the text
        // empty.
        StringBuilder descStr = new StringBuilder();
        if(!TextUtils.isEmpty(data.getName())){
            descStr.append(AidKit.getResources3().getString(R.string.update_desc, data.getName()));
            if(!TextUtils.isEmpty(data.getSize())){
                descStr.append("：" + data.getSize());

            }
        }

        desc.setText(descStr.toString());
        updateDialog.setContentView(mView);
        // This later call replaces the earlier true, so the dialog is shown with outside taps
        // unable to close it.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();

    }


    /**
     * Returns early on an empty URL. Otherwise it starts a download named app_name followed by
     * apk_update, typed as an Android package. A URL parse failure only prints a stack trace, and
     * the download is started either way.
     */
    public static void downloadApk(String url) {
        if (StringUtils.isEmpty((CharSequence) url)) {
            return;
        }
        if (!StringUtils.isEmpty((CharSequence) url)) {
            String path = AidKit.getString(R.string.app_name) + AidKit.getString(R.string.apk_update);
            try {
                new URL(url);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reads currentActivity, so it must be called before a listener or dismissal clears
            // it.
            DownloadUtil.startDownload(currentActivity, url, path, "application/vnd.android.package-archive");
        }
    }
}
