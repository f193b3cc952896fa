/*
 * Shows update dialogs in the activity for version-check results and drives the download of the
 * new package. VersionUpdatePresenter calls back into showOptionalUpdate or showForceUpdate, and
 * the update-now button of either dialog calls startDownload. startDownload shows a horizontal
 * progress dialog and binds DownloadService; serviceConnection then feeds the service's progress
 * into that dialog and unbinds on completion. The bound flag and the progressDialog field are
 * shared by the download callbacks and detach, so whichever runs first releases the binding.
 * detach should be called when the helper is done, so the service is unbound and the presenter
 * stops delivering results.
 */
package com.talvetra.liveaid.module.home.versionupdate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.foundation.service.DownloadService;
import com.talvetra.liveaid.module.base.BaseBusiness;
import com.talvetra.liveaid.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.aid.beans.UserSettingsCheckversion;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.SoftwareShutDownEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.preference.AidCommonPreference;

public class VersionUpdateHelper extends BaseBusiness implements VersionUpdateContract.View {
    private ProgressDialog progressDialog;
    private MAlertDialog alertDialog;
    /**
     * True only after a bindService call has succeeded and before it is undone; both unbind sites
     * check it and reset it, so the connection is not unbound twice.
     */
    private boolean bound = false;
    private VersionUpdatePresenter presenter;

    /**
     * Receives the DownloadService binder once startDownload has bound, and installs the listener
     * through which download progress and completion reach this helper.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
            binder.getService().setOnProgressListener(new DownloadService.OnProgressListener() {
                @Override
                public void onProgress(float progress) {
                    log("下载进度：" + progress);
                    if (progressDialog != null) {
                        // Progress is scaled to the dialog's 0–100 range and truncated, so a
                        // progress of 0.456 shows as 45.
                        progressDialog.setProgress((int) (progress * 100));
                    }
                }

                @Override
                public void onComplete() {
                    // Completion unbinds only if detach has not already done so; the progress
                    // dialog is then cancelled and cleared, so a later download creates a fresh
                    // one.
                    if (bound) {
                        log("下载完成准备安装");
                        getActivity().unbindService(serviceConnection); // 解绑downLoadService
                        bound = false;
                        progressDialog.cancel();
                        progressDialog = null;
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public VersionUpdateHelper(Activity activity) {
        super(activity);
        // The presenter holds this helper as its view, so the results of checkVersion come back to
        // showOptionalUpdate or showForceUpdate.
        presenter = new VersionUpdatePresenter(this);
    }

    public void checkVersion() {
        presenter.checkVersion();
    }

    /**
     * Shows the optional update at most once per day after the stored check time, with a later
     * button and an update-now button.
     */
    @Override
    public void showOptionalUpdate(UserSettingsCheckversion usersettingsCheckversion) {
        // lastCheckTime is read with a default of 0; in that case the difference is the whole
        // current time, well over a day, and the dialog shows.
        long lastTime = AidCommonPreference.getLong("lastCheckTime", 0);
        long currentTime = System.currentTimeMillis();
        // The stored value is taken as seconds. Example: a stored time 20 hours back gives a
        // difference of 72,000,000 ms, under the 86,400,000 ms of one day, so the method returns
        // without showing anything.
        if (currentTime - lastTime * 1000L < 24 * 60 * 60 * 1000) {
            return;
        }
        final UserSettingsCheckversion.DataEntity dataEntity = usersettingsCheckversion.getData();
        // Any dialog still held from an earlier result is dismissed first, so only one update
        // dialog is referenced at a time.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        alertDialog = new MAlertDialog(getActivity());
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setTitle("");
        alertDialog.addButtonRes(0, R.string.update_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Only this button starts a download, using the download URL from the response.
        alertDialog.addButtonRes(2, R.string.update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                log("startCheckVersion downloadAKP: " + dataEntity.getDownload_url());
                startDownload(dataEntity.getDownload_url());
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        View view = getActivity().getLayoutInflater().inflate(R.layout.view_version_check_update, null);
        TextView descInfoTv = view.findViewById(R.id.desc_info_tv);
        StringBuilder stringBuilder = new StringBuilder();

        // The description stays empty when the name is missing; the size is appended after a
        // full-width colon only when a name is present as well.
        if (!TextUtils.isEmpty(dataEntity.getName())) {
            stringBuilder.append(getActivity().getResources().getString(R.string.update_desc, dataEntity.getName()));
            if (!TextUtils.isEmpty(dataEntity.getSize())) {
                stringBuilder.append("：" + dataEntity.getSize()); // 包大小
            }
        }

        descInfoTv.setText(stringBuilder.toString());
        alertDialog.setContentView(view);
        // As shown, the dialog is not dismissed by touches outside it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Shows the forced update with a single update-now button and no way to put it off; unlike the
     * optional path, no one-day limit applies.
     */
    @Override
    public void showForceUpdate(UserSettingsCheckversion usersettingsCheckversion) {
        final UserSettingsCheckversion.DataEntity dataEntity = usersettingsCheckversion.getData();
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        alertDialog = new MAlertDialog(getActivity());
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setTitle("");

        alertDialog.addButtonWithColor(2, R.string.update_now, R.color.color_ff2d55, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                log("startCheckVersion downloadAKP: " + dataEntity.getDownload_url());
                startDownload(dataEntity.getDownload_url());
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        View view = getActivity().getLayoutInflater().inflate(R.layout.view_version_check_update, null);
        TextView descInfoTv = view.findViewById(R.id.desc_info_tv);
        StringBuilder stringBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(dataEntity.getName())) {
            stringBuilder.append(getActivity().getResources().getString(R.string.update_desc, dataEntity.getName()));
            if (!TextUtils.isEmpty(dataEntity.getSize())) {
                stringBuilder.append("：" + dataEntity.getSize()); // 包大小
            }
        }

        descInfoTv.setText(stringBuilder.toString());
        alertDialog.setContentView(view);
        alertDialog.setCanceledOnTouchOutside(false);
        DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A back press with no repeat dispatches a SoftwareShutDownEvent and consumes the
                // key instead of closing the dialog; other keys return false and are handled
                // normally.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // dispatch软件退出事件
                    NotifyDispatcher.dispatch(new SoftwareShutDownEvent(1));
                    return true;
                }
                return false;
            }
        };
        alertDialog.setOnKeyListener(onKeyListener);
        // Together with the key listener, this leaves starting the download or the shutdown event
        // as the ways out of the dialog.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Shows the progress dialog before binding, so it is there by the time the service reports;
     * the URL travels as the download_url extra of the binding intent.
     */
    private void startDownload(String url) {
        showProgressDialog();
        Intent intent = new Intent(getActivity(), DownloadService.class); // 启动downLoadService
        intent.putExtra("download_url", url);
        // bindService reports whether the binding was made, and that result is stored in bound, so
        // after a failed bind neither onComplete nor detach tries to unbind.
        bound = getActivity().bindService(intent, serviceConnection, getActivity().BIND_AUTO_CREATE); // 绑定downLoadService
    }

    /**
     * Reuses an existing dialog, so repeated taps on update now do not stack dialogs; the bar is
     * determinate with a maximum of 100, matching the scaling in onProgress, and the user cannot
     * cancel it.
     */
    private ProgressDialog showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMax(100); // Progress Dialog Max Value
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        return progressDialog;
    }

    /**
     * Tears down in this order: unbind the service if still bound, dismiss the progress dialog,
     * then detach the base and the presenter; after presenter.detach, a late server reply finds no
     * view and shows nothing.
     */
    @Override
    public void detach() {
        if (bound) {
            getActivity().unbindService(serviceConnection); // 解绑downLoadService
            bound = false;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.detach();
        presenter.detach();
    }

}
