/*
 * Home screen that runs a QR-code scanner over a camera preview, watches for wifi, checks for
 * version updates and starts the game-push flow. Setup runs from initPermission: crash reporting,
 * window flags and layout come first, then initOnLaunch finds the views, wires the listeners,
 * creates the helpers and presenter, and starts the version check. Each scan result goes through
 * onQrcodeResult to the presenter. Its HomeContract.View callbacks either open the next screen or
 * show a message and call resumeCaptureDelayed, which restarts scanning after scanRetryDelay.
 * onResume restarts the preview and rechecks the network; onPause and onDestroy stop and release
 * the same helpers.
 */
package com.talvetra.liveaid.module.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galravan.radar.core.Radar;
import com.crashlytics.android.Crashlytics;
import com.google.zxing.Result;
import com.talvetra.lib_permission.PermissionChecker;
import com.talvetra.lib_permission.PermissionCheckerManager;
import com.talvetra.liveaid.R;
import com.talvetra.liveaid.foundation.qrcode.IQrcodeHolder;
import com.talvetra.liveaid.foundation.qrcode.QRCaptureController;
import com.talvetra.liveaid.foundation.service.DownloadService;
import com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute;
import com.talvetra.liveaid.module.base.BaseActivity;
import com.talvetra.liveaid.module.home.versionupdate.VersionUpdateHelper;
import com.talvetra.liveaid.pushsdk.BaseApiRequestFactory;
import com.talvetra.liveaid.pushsdk.MomoSDKAuthDelegate;
import com.talvetra.liveaid.ui.ActivityDispatcher;
import com.talvetra.liveaid.utils.ErrorKit;
import com.talvetra.liveaid.utils.base.FileUtils;
import com.talvetra.liveaid.utils.base.NetworkUtils;
import com.talvetra.liveaid.utils.base.StringUtils;
import com.talvetra.liveaid.utils.uniqueId.Installation;
import com.talvetra.liveaid.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;
import com.talvetra.pelrovel.livesdk.facade.MomoLiveInnerSDK;
import com.zxing.utils.BeepManager;
import com.zxing.utils.InactivityTimer;

import io.fabric.sdk.android.Fabric;

import pelrovel.talvetra.com.liveapi.LiveApi;
import pelrovel.talvetra.com.liveapi.delegate.DelegateCenter;
import pelrovel.talvetra.com.pushsdk.push.PushSdk;

import project.android.imageprocessing.FastImageProcessingView;

public class HomeActivity extends BaseActivity<HomeContract.Presenter> implements IQrcodeHolder, HomeContract.View {

    /**
     * Read in onNewIntent to decide whether the capture controller should hold off starting;
     * createIntent sets it to true.
     */
    public static final String PREVIEW_DELAY_EXTRA = "key_preview_delay";

    /**
     * Milliseconds to wait before scanning resumes after a result, an error or a dialog choice.
     */
    private final long scanRetryDelay = 2000L;

    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private QRCaptureController captureController;
    private HomeBusiness business;

    private MAlertDialog alertDialog;
    private VersionUpdateHelper versionUpdateHelper;
    /**
     * Filled from business.getCropRect on the first getScanRect call and reused afterwards.
     */
    private Rect previewRect = null;
    /**
     * True only while the last network check found wifi active; onQrcodeResult refuses results
     * while it is false.
     */
    private boolean hasLocalNetwork = false;
    private FastImageProcessingView previewView;
    /**
     * A single tap focuses the camera at the tap point. captureController is assigned in
     * initComponents, which runs directly after initView inside initOnLaunch, so it is set before
     * any tap is delivered.
     */
    private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            captureController.onTouchFocus(e);
            return true;
        }
    });
    private TextView startGameButton;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // Uses the same key string as PREVIEW_DELAY_EXTRA.
        intent.putExtra("key_preview_delay", true);
        return intent;
    }

    @Override
    protected void initPermission(Bundle savedInstanceState) {
        super.initPermission(savedInstanceState);

        initCrashReporting();

        setupWindowFlags();

        setContentView(R.layout.activity_home);

        initOnLaunch();
    }


    private void initCrashReporting() {
        Fabric.with(getApplicationContext(), new Crashlytics());
    }

    /**
     * Below KITKAT the window keeps its default status bar; from KITKAT on it is made translucent.
     */
    private void setupWindowFlags() {
        // SPEC: SDK>18
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void initOnLaunch() {
        LiveAidRoute.getInstance().firstLaunch();

        // The download folder is emptied on every launch of this screen.
        FileUtils.clearDir(DownloadService.DOWNLOAD_PATH);

        // Order matters: initData finds the views that initView and initComponents use, and
        // startVersionCheck needs the helper created in initComponents.
        initData();
        initView();
        initComponents();
        startVersionCheck();

        PermissionChecker.LOCATION.request(getSelf());
    }

    @Override
    protected void initData() {
        previewView = (FastImageProcessingView) findViewById(R.id.capture_preview);
        startGameButton = (TextView) findViewById(R.id.btn_start_game_push);
    }

    @Override
    protected void initView() {
        // Returns true for every event, so the preview consumes all touches and only the gesture
        // detector sees them.
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });

        findViewById(R.id.btn_start_game_push).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LiveApi is initialized with the installation id on every press of the start
                // button, before the start action is queued.
                LiveApi.getInstance().initWithAuth(
                        HomeActivity.this,
                        "YOUR_APP_ID",
                        "YOUR_APP_SECRET",
                        "https://auth.example/open/oauth/callback",
                        Installation.getInstallationId(HomeActivity.this),
                        new MomoSDKAuthDelegate(HomeActivity.this, Installation.getInstallationId(HomeActivity.this)),
                        BaseApiRequestFactory.create());

                // The start action is queued under "start_game" and runs only when the delegate
                // reports ready; it then sets the Radar user id from the account manager and opens
                // game config.
                DelegateCenter.getInstance().getRunnableDelegate().runWhenReady("start_game", new Runnable() {
                    @Override
                    public void run() {
                        // 设置雷达userId
                        Radar.setUserId(MomoLiveInnerSDK.getInstance().getAccountManager().getUserId());
                        ActivityDispatcher.openGameConfig(HomeActivity.this);
                    }
                });
            }
        });
    }

    private void initComponents() {
        this.inactivityTimer = new InactivityTimer(this);
        this.beepManager = new BeepManager(this);
        this.captureController = new QRCaptureController(this, previewView, findViewById(R.id.view_cover));
        this.business = new HomeBusiness(this);
        this.versionUpdateHelper = new VersionUpdateHelper(this);
        
        new HomePresenter(this);
    }

    private void startVersionCheck() {
        versionUpdateHelper.checkVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any dialog left over is dismissed before the preview and the inactivity timer restart.
        dismissDialog();
        captureController.startPreview();
        inactivityTimer.onResume();
        business.onResume();

        checkNetworkState();

        PermissionChecker.STORAGE.request(this);
    }

    /**
     * 检查网络状态
     */
    private void checkNetworkState() {
        // On wifi, scanning resumes after the delay; otherwise the no-wifi dialog is shown and
        // scanning is not resumed here.
        if (AidKit.getActiveNetworkType() == ConnectivityManager.TYPE_WIFI) {
            hasLocalNetwork = true;
            resumeCaptureDelayed();
        } else {
            hasLocalNetwork = false;
            showWifiDisconnected();
        }
    }

    @Override
    protected void onPause() {
        // The timer, beep player and preview are stopped before the superclass pause runs.
        inactivityTimer.onPause();
        beepManager.close();
        captureController.stopPreview();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        business.detach();
        versionUpdateHelper.detach();
        captureController.release();
        PermissionCheckerManager.getInstance().clearDialogs();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A missing extra counts as false, so the controller is told to start without delay.
        if (captureController != null) {
            boolean delay = intent.getBooleanExtra(PREVIEW_DELAY_EXTRA, false);
            captureController.setStartPending(delay);
        }
    }

    /* IQrcodeHolder */

    @Override
    public Rect getScanRect() {
        if (previewRect == null) {
            previewRect = business.getCropRect();
        }

        return previewRect;
    }

    @Override
    public Activity getActivity() {
        return getSelf();
    }

    @Override
    public void onQrcodeResult(Result rawResult, Bundle bundle) {
        // Without wifi the result is dropped with no beep, the dialog is shown and scanning
        // resumes after the delay.
        if (!hasLocalNetwork) {
            showWifiDisconnected();
            resumeCaptureDelayed();
            return;
        }
        inactivityTimer.onActivity();
        beepManager.playBeep();
        // Below JELLY_BEAN_MR2 the beep has already played, but only a toast is shown and scanning
        // resumes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            showToast(getString(R.string.publish_system_version_error));
            resumeCaptureDelayed();
            return;
        }
        presenter.verifyQRCode(rawResult.getText());
    }

    /*== implements HomeContract.View ====*/

    @Override
    public void showWifiConnected() {
        // Repeats the version check, dismisses dialogs, resumes the business helper and then
        // re-reads the network type, which sets hasLocalNetwork again.
        startVersionCheck();
        dismissDialog();
        business.onResume();
        checkNetworkState();
    }

    @Override
    public void showWifiDisconnected() {
        hasLocalNetwork = false;
        // Leaves an already showing dialog in place, so repeated calls never stack dialogs.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }

        alertDialog = MAlertDialog.createWithTitleResAndButtonRes(this, R.string.liveaid_qrcode_no_wifi, R.string.liveaid_qrcode_cancel, R.string.liveaid_qrcode_setting,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetworkUtils.openWifiSettings();
                    }
                });

        showDialog(alertDialog);
    }

    @Override
    public void showQRCodeResult(String qrcode, int errorCode) {
        // Opens the live-type chooser; qrcode and errorCode are not used.
        ActivityDispatcher.openChooseLiveType(this);
    }

    @Override
    public void showLoading() {
        // Shows a toast built from the error tip and code "e0004", then resumes scanning.
        showToast(ErrorKit.resolveMessage(R.string.liveaid_qrcode_error_tip, "e0004"));
        resumeCaptureDelayed();
    }

    @Override
    public void showVerifyError() {
        showToast("请更新陌陌app至最新版本！");
        resumeCaptureDelayed();
    }

    @Override
    public void showConnectFailed() {
        // Any dialog still showing is closed and replaced. Both buttons resume scanning, the
        // second also opens wifi settings, and outside touches cannot cancel it.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = new MAlertDialog(this);
        alertDialog.setMessage(StringUtils.getString(R.string.liveaid_qrcode_not_in_same_local_network));
        alertDialog.addButtonRes(0, R.string.liveaid_qrcode_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resumeCaptureDelayed();
                    }
                });
        alertDialog.addButtonWithColor(2, R.string.liveaid_qrcode_setting, R.color.color_ff2d55,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resumeCaptureDelayed();
                        NetworkUtils.openWifiSettings();
                    }
                });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void resumeCaptureDelayed() {
        // Resume scanning after two seconds.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                captureController.resumeScan();
            }
        }, scanRetryDelay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each SDK gets the result in its own try block, so an exception from the first still lets
        // the second run; exceptions are dropped.
        super.onActivityResult(requestCode, resultCode, data);
        try{
            PushSdk.getInstance().onScreenCaptureResult(this, requestCode, resultCode, data);
        }catch (Exception e){

        }

        try{
            LiveApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }catch (Exception e){

        }
    }
}
