/*
 * Base activity that ties an MVP presenter to the Android lifecycle and tracks one visible dialog
 * at a time. Each lifecycle callback forwards to the presenter when one was set through
 * setPresenter, and onDestroy calls presenter.destroy. showDialog and dismissDialog keep at most
 * one tracked dialog, which the progress methods reuse. It also registers a permission dialog with
 * PermissionCheckerManager. Shortly after onPostCreate, it subscribes to a shutdown event that
 * finishes the activity.
 */
package com.talvetra.liveaid.module.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.talvetra.lib_permission.PermissionCheckerManager;
import com.talvetra.liveaid.ui.common.PermissionDialog;
import com.talvetra.liveaid.utils.base.ToastUtils;
import com.talvetra.liveaid.view.MProgressDialog;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.SoftwareShutDownEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.SoftwareShutDownSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;

public abstract class BaseActivity<T extends IBasePresenter> extends AppCompatActivity implements IBaseView<T> {
    protected final String activityName = this.getClass().getSimpleName();//日志打印标记
    protected Log4Android log = new Log4Android(getClass().getSimpleName());

    /**
     * Created on first use and reused by both progress methods.
     */
    private MProgressDialog progressDialog;
    private boolean resumed = false;
    private boolean postCreated = false;//表明onPostCreate中的延迟注册是否已执行
    private boolean destroyed = false;//表明活动是否已经被销毁
    private Dialog currentDialog = null;
    /**
     * Set by BasePresenter's constructor through setPresenter, and set back to null by
     * BasePresenter.destroy.
     */
    protected T presenter;
    public PermissionDialog permissionDialog;

    public BaseActivity getSelf() {
        return this;
    }

    @Override
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new MProgressDialog(this);
        }
        showDialog(progressDialog);
    }

    @Override
    public void showProgressWithMessage(String message) {
        if (progressDialog == null) {
            progressDialog = new MProgressDialog(this);
        }
        progressDialog.setMessage(message);
        showDialog(progressDialog);
    }

    @Override
    public void hideProgress() {
        // Dismisses whichever dialog is currently tracked, which need not be the progress dialog.
        if (progressDialog != null) {
            dismissDialog();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showToastResId(@StringRes int resId) {
        ToastUtils.showRes(resId);
    }

    @Override
    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    @Override
    public void close() {
        finish();
    }

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Dismisses the previous dialog first, so only one is showing. The new dialog is recorded even
     * when the activity is finishing and show is skipped. Synchronized with dismissDialog, so the
     * swap can't interleave with a dismissal.
     */
    public synchronized void showDialog(Dialog dialog) {
        dismissDialog();
        currentDialog = dialog;
        try {
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public synchronized void dismissDialog() {
        try {
            // A tracked dialog that is not showing stays in currentDialog.
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
                currentDialog = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for every subclass while it is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        postCreated = false;
        initPermission(savedInstanceState);
    }

    protected void initPermission(Bundle savedInstanceState) {
        // Each instance adds its own dialog to the manager singleton; onDestroy releases it and
        // drops the reference.
        permissionDialog = new PermissionDialog(getSelf());
        PermissionCheckerManager.getInstance().addDialog(permissionDialog);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //注册软件关闭监听
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    registerShutDown();
                    postCreated = true;
                }
            }
        }, 100);
    }

    protected void registerShutDown() {
        shutDownSubscriber.register();
    }

    /**
     * True only once the delayed shutdown registration has run.
     */
    protected final boolean isCreated() {
        return postCreated;
    }

    @Override
    public boolean isDestroyed() {
        // Both overrides include the destroyed flag, so they report true from onDestroy onward.
        return this.destroyed || this.isFinishing();
    }

    @Override
    public boolean isFinishing() {
        return super.isFinishing() || this.destroyed;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        log.debug("Activity:" + activityName + "onDestroy");
        if (permissionDialog != null) {
            permissionDialog.release();
            permissionDialog = null;
        }
        // Called even if the delayed registration never ran.
        shutDownSubscriber.unregister();
        // Set before presenter.destroy, so isFinishing and isDestroyed already read true during
        // presenter teardown.
        destroyed = true;
        if (presenter != null) {
            presenter.destroy();
        }
        // Closes any tracked dialog before the window goes away.
        dismissDialog();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        log.debug("Activity:" + activityName + "onResume");
        super.onResume();
        resumed = true;

        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    protected void onStop() {
        log.debug("Activity:" + activityName + "onStop");
        super.onStop();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    protected void onRestart() {
        log.debug("Activity:" + activityName + "onRestart");
        super.onRestart();
    }

    @Override
    protected void onStart() {
        log.debug("Activity:" + activityName + "onStart");
        super.onStart();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    protected void onPause() {
        log.debug("Activity:" + activityName + "onPause");
        super.onPause();
        resumed = false;
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // An IllegalStateException while saving state is logged instead of crashing the activity.
        try {
            super.onSaveInstanceState(outState);
        } catch (IllegalStateException e) {
            log.error(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so the manager's pending permission checks receive them.
        PermissionCheckerManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Finishes this activity when a SoftwareShutDownEvent is delivered to onEventMainThread.
     */
    private SoftwareShutDownSubscriber shutDownSubscriber = new SoftwareShutDownSubscriber() {

        @Override
        public void onEventMainThread(SoftwareShutDownEvent event) {
            BaseActivity.this.finish();
        }
    };
}
