/*
 * Drives a camera-preview screen that scans QR codes and passes the decoded text to a presenter.
 * Camera frames go from CameraNV21PreviewInput through the processing pipeline to the preview
 * view, and each frame's MMCVInfo goes to scanDetector. A result comes back through scanListener
 * on the UI thread and enters a(), which checks wifiReady and the OS version before calling
 * presenter.onQrCodeScanned. The presenter's HomeContract.View callbacks show dialogs or errors
 * and usually call restartScan, which resumes scanning two seconds later. Starting and stopping
 * the preview follows the surface lifecycle, tracked by surfaceReady, together with onResume and
 * onPause.
 */
package com.talvetra.liveaid.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.Result;
import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.base.BaseActivity;
import com.talvetra.liveaid.foundation.business.HomeBusiness;
import com.talvetra.liveaid.foundation.qrcode.AutoFocusHandler;
import com.talvetra.liveaid.foundation.qrcode.CameraNV21PreviewInput;
import com.talvetra.liveaid.foundation.qrcode.GestureDetector;
import com.talvetra.liveaid.foundation.util.CheckVersionUtils;
import com.talvetra.liveaid.presentation.contract.HomeContract;
import com.talvetra.liveaid.presentation.presenter.HomePresenter;
import com.talvetra.liveaid.ui.ActivityDispatcher;
import com.talvetra.liveaid.utils.ErrorKit;
import com.talvetra.liveaid.utils.base.NetworkUtils;
import com.talvetra.liveaid.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.preference.CommonPreference;
import com.talvetra.moment.config.MRConfig;
import com.talvetra.moment.config.MRCoreParameters;
import com.welnotec.MMCVInfo;
import com.zxing.activity.IQrcodeHolder;
import com.zxing.camera.CameraManager;
import com.zxing.utils.BeepManager;
import com.zxing.utils.InactivityTimer;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.FastImageProcessingView;

import tv.danmaku.ijk.media.processing.GLScreenEndpoint;
import tv.danmaku.ijk.media.util.DebugLog;

/**
 * 主界面
 *
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class HomeActivity extends BaseActivity<HomeContract.Presenter> implements
        SurfaceHolder.Callback,
        HomeContract.View,
        IQrcodeHolder {

    /*-----------------------------------basic-----------------------------------*/
    private Rect scanRect = null;
    /**
     * Covers the preview while it has no frames: onPause shows it again, and the first MMCVInfo
     * callback hides it.
     */
    private View coverView;
    /**
     * True from onSurfaceReady until surfaceDestroyed, and onResume uses it to restart the preview
     * directly instead of waiting for surfaceCreated.
     */
    private boolean surfaceReady = false;
    /**
     * updateState sets this from the network type and showNetworkError clears it, and a() drops
     * scan results while it is false.
     */
    private boolean wifiReady = false;
    /**
     * Measured in seconds to match the currentTimeMillis()/1000 comparison in checkVersion:
     * 1*24*60*60 = 86400, which is one day.
     */
    private final long checkInterval = 1 * 24 * 60 * 60;
    /*-----------------------------------camera-----------------------------------*/
    private GLScreenEndpoint screenEndpoint;
    private FastImageProcessingPipeline pipeline;
    private FastImageProcessingView previewView;
    private CameraNV21PreviewInput cameraInput;
    private MRCoreParameters coreParams;
    private AutoFocusHandler autoFocusHandler;
    /*-----------------------------------biz-----------------------------------*/
    private HomeBusiness business;
    private MAlertDialog alertDialog;

    /*-----------------------------------prim-----------------------------------*/
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        return intent;
    }

    @Override
    protected void onCreateExtra(Bundle savedInstanceState) {
        super.onCreateExtra(savedInstanceState);

        Fabric.with(getApplicationContext(), new Crashlytics());

        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_home);
        // The order matters because initData finds previewView and coverView, and initViews and
        // initCamera then use them.
        setup();
    }

    private void setup() {
        initData();
        initViews();
        initCamera();
        checkVersion();
        firstLaunch();
    }

    /*-----------------------------------biz-----------------------------------*/
    private void initCamera() {
        // The new presenter is not stored here, and the next line reaches it through the inherited
        // presenter field.
        new HomePresenter(this);
        presenter.start();
        pipeline = new FastImageProcessingPipeline();
        screenEndpoint = new GLScreenEndpoint(null);
        coreParams = new MRCoreParameters();
        cameraInput = new CameraNV21PreviewInput(previewView, coreParams);
        cameraInput.addTarget(screenEndpoint);
        screenEndpoint.setRenderSize(352, 640);
        pipeline.b(cameraInput);
        previewView.setPipeline(pipeline);
        // Runs for each MMCVInfo from cameraInput. The first call after the cover was shown hides
        // it, and every call passes the frame info to scanDetector.
        cameraInput.setMMCVInfoCallback(new CameraNV21PreviewInput.MMCVInfoCallback() {
            @Override
            public void onMMCVInfo(MMCVInfo momoInfo) {
                if (coverView.isShown()) {
                    coverView.setVisibility(View.GONE);
                }
                if (scanDetector != null) {
                    scanDetector.detect(momoInfo);
                }
            }
        });
    }

    /**
     * 扫码
     */
    private GestureDetector scanDetector = new GestureDetector();
    private GestureDetector.GestureDetectorListener scanListener = new GestureDetector.GestureDetectorListener() {
        @Override
        public void onNoResult() {

        }

        @Override
        public void onResult(final Result result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    a(result, new Bundle());
                    scanDetector.stop();
                }
            });

        }

        @Override
        public Rect getScanRect() {
            return scanRect;
        }
    };
    /**
     * Milliseconds that restartScan waits before starting scanDetector again.
     */
    private static final long scanDelay = 2 * 1000;

    /*-----------------------------------view-----------------------------------*/
    @Override
    protected void initViews() {
        // Taps go to touchDetector to focus at the touch point, and returning true consumes every
        // touch on the preview.
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;

    @Override
    protected void initData() {
        if (null == business) {
            business = new HomeBusiness(this);
        }
        previewView = (FastImageProcessingView) findViewById(R.id.capture_preview);
        coverView = findViewById(R.id.view_cover);
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

    }

    private void checkVersion() {
        logger.debug("dev--------------------- checkVersion");
        // The stored time is in seconds. With the default of 0, the difference always exceeds
        // 86400, so a missing value triggers the check; a value stored 90000 seconds ago would
        // trigger it too.
        long lastCheckTime = CommonPreference.getLong("lastCheckTime", 0L);
        if ((System.currentTimeMillis() / 1000 - lastCheckTime) > checkInterval) {
            CheckVersionUtils.check(getBaseActivity());
        }
    }

    private static final String KEY_RECORD_FIRST_LAUNCH = "KEY_RECORD_FIRST_LAUNCH";

    @AidStatistic(logType = "app_act_launched", statisticType = 1)
    private Map<String, String> firstLaunch() {
        // Reports "0" on the first run and "1" on every later run, because the first call stores
        // "1". setup ignores the returned map.
        String str = CommonPreference.getString(KEY_RECORD_FIRST_LAUNCH, "0");
        Map<String, String> map = new HashMap<>();
        map.put("first_launch", str);
        if ("0".equals(str)) {
            CommonPreference.putString(KEY_RECORD_FIRST_LAUNCH, "1");
        }
        return map;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause, the surface may still exist, so the pipeline and preview restart here.
        // Otherwise the activity registers for surface callbacks, and surfaceCreated starts the
        // preview.
        if (surfaceReady) {
            pipeline.d();
            cameraInput.startPreview(getBaseActivity(), MRConfig.obtain());
            if (autoFocusHandler != null) {
                autoFocusHandler.start();
            }
        } else {
            previewView.getHolder().addCallback(this);
        }
        inactivityTimer.onResume();
        updateState();
        if (scanDetector != null) {
            scanDetector.start(scanListener);
        }
    }

    /**
     * Refreshes business's wifi state and dismisses any showing dialog, then sets wifiReady from
     * the network type. A type of 1 schedules a delayed scan restart, and any other type opens the
     * no-wifi dialog.
     */
    private void updateState() {
        if (business != null) {
            business.updateWifiState();
        }
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (PelrovelKit.getNetworkType() == 1) {
            wifiReady = true;
            restartScan();
        } else {
            wifiReady = false;
            showNetworkError();
        }
    }

    @Override
    protected void onPause() {
        inactivityTimer.onPause();
        beepManager.close();
        // Removes the callback only when the surface never became ready. Once ready, the callback
        // stays registered so later surface events still arrive.
        if (!surfaceReady) {
            previewView.getHolder().removeCallback(this);
        }
        cameraInput.stopPreview();
        // Hides the stopped preview until frames arrive again.
        coverView.setVisibility(View.VISIBLE);
        if (scanDetector != null) {
            scanDetector.stop();
        }
        if (autoFocusHandler != null) {
            autoFocusHandler.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        business.release();
        if (scanDetector != null) {
            scanDetector.stop();
        }

        cameraInput.stopPreview();
        pipeline.e();
        pipeline.f();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts the preview once per surface lifetime, and surfaceDestroyed clears surfaceReady
        // so a new surface starts it again.
        if (!surfaceReady) {
            onSurfaceReady(holder);
        }
        // This must be set before resetFocus below, which reads its centre.
        scanRect = business.calculateCropRect();
        if (scanDetector != null) {
            scanDetector.start(scanListener);
        }
        resetFocus();
        // The handler is created only once and reused, and each focus request it raises aims focus
        // at the scan rectangle's centre again.
        if (autoFocusHandler == null) {
            autoFocusHandler = new AutoFocusHandler();
            autoFocusHandler.setFocusListener(new AutoFocusHandler.CameraFocusListener() {
                @Override
                public void onFocusRequest() {
                    resetFocus();
                }
            });
        }
        autoFocusHandler.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (autoFocusHandler != null) {
            autoFocusHandler.stop();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        resetFocus();
    }

    /**
     * Marks the surface ready, starts the pipeline and the camera preview, then fixes the holder
     * size to the coreParams preview width and height, read after startPreview.
     */
    private void onSurfaceReady(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        pipeline.d();
        cameraInput.startPreview(getBaseActivity(), MRConfig.obtain());
        previewView.getHolder().setFixedSize(coreParams.previewWidth, coreParams.previewHeight);
    }

    @Override
    public Rect v() {
        return scanRect;
    }

    @Override
    public CameraManager w() {
        // The activity holds no CameraManager or Handler, so this accessor and x() both return
        // null.
        return null;
    }

    @Override
    public Handler x() {
        return null;
    }

    @Override
    public void a(Result rawResult, Bundle barcode) {
        // Without wifi, the result is dropped and scanning restarts after the delay. With wifi,
        // the activity beeps. On an OS below JELLY_BEAN_MR2, it then shows an error and restarts
        // scanning; on a newer OS, it sends the text to presenter.onQrCodeScanned and leaves the
        // detector stopped.
        if (!wifiReady) {
            showNetworkError();
            restartScan();
        } else {
            inactivityTimer.onActivity();
            beepManager.playBeepSoundAndVibrate();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                showError(getString(R.string.publish_system_version_error));
                restartScan();
            } else {
                presenter.onQrCodeScanned(rawResult.getText());
            }
        }
    }

    /*-----------------------------------interface-----------------------------------*/
    @Override
    public void showScanning() {
        logger.debug("dev------ connWifi");
        // Re-runs updateState, which re-reads the network type and either restarts scanning or
        // shows the no-wifi dialog.
        updateState();
    }

    @Override
    public void showNetworkError() {
        logger.debug("dev------ diconnWifi");
        wifiReady = false;
        // Builds a new dialog only when none is showing, so repeated network errors never stack
        // dialogs.
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = MAlertDialog.create(HomeActivity.this,
                    R.string.liveaid_qrcode_no_wifi,
                    R.string.liveaid_qrcode_cancel,
                    R.string.liveaid_qrcode_setting,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NetworkUtils.openWifiSettings();
                        }
                    }
            );
            alertDialog.show();
        }
    }

    @Override
    public void showConnected(String key, int port) {
        ActivityDispatcher.startConnected(this, key, port);
    }

    @Override
    public void showInvalidQr() {
        final String msg = ErrorKit.formatError(R.string.liveaid_qrcode_error_tip, "e0004");
        showError(msg);
        // Error messages without a dialog call restartScan, so scanning resumes two seconds after
        // the message.
        restartScan();
    }

    @Override
    public void showConnectError() {
        showError("星聊版本过低，请下载最新版本");
        restartScan();
    }

    @Override
    public void showConnectFailed() {
        // Unlike showNetworkError, this always replaces any showing dialog. Both buttons restart
        // scanning, and a touch outside the dialog does not cancel it.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog = MAlertDialog.create(HomeActivity.this,
                R.string.liveaid_qrcode_not_in_same_local_network,
                R.string.liveaid_qrcode_cancel,
                R.string.liveaid_qrcode_setting,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartScan();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartScan();
                        NetworkUtils.openWifiSettings();
                    }
                }
        );
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    /*-----------------------------------method-----------------------------------*/

    private int clamp(int x, int min, int max) {
        // Bounds x to the range min..max and checks max first; for example, clamp(1100, -1000,
        // 1000) returns 1000.
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    private void resetFocus() {
        // Aims focus at the centre of scanRect, treated as a point in previewView's coordinates.
        // It does nothing until cameraInput exists, and it needs scanRect to be set already.
        if (null != cameraInput) {
            Rect focusRect = calculateFocusRect(
                    previewView.getWidth(),
                    previewView.getHeight(),
                    scanRect.centerX(),
                    scanRect.centerY(),
                    1.f);
            cameraInput.focusOn(focusRect, new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean b, Camera camera) {
                    DebugLog.e("autofocuse", "default set success" + b);
                }
            });
        }
    }

    /**
     * Convert touch position x:y to {@link Camera.Area} position -1000:-1000 to 1000:1000.
     */
    private Rect calculateFocusRect(float width, float height, float x, float y, float coefficient) {
        final float focusAreaSize = 200.0f;
        int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
        // Maps 0..width onto -1000..1000. For width 1080 and x 540, centerX = 540/1080*2000-1000 =
        // 0, so the 200-unit area gives left -100 and right 100.
        int centerX = (int) (x / width * 2000 - 1000);
        int centerY = (int) (y / height * 2000 - 1000);
        int left = clamp(centerX - areaSize / 2, -1000, 1000);
        // Right and bottom come from the clamped left and top, so near an edge the box shrinks
        // instead of shifting. For example, x equal to width gives centerX 1000, left 900, and
        // right clamp(1100) = 1000.
        int right = clamp(left + areaSize, -1000, 1000);
        int top = clamp(centerY - areaSize / 2, -1000, 1000);
        int bottom = clamp(top + areaSize, -1000, 1000);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Only a single tap is handled, and other gestures keep SimpleOnGestureListener's defaults.
     */
    private android.view.GestureDetector touchDetector = new android.view.GestureDetector(new android.view.GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            focusAt(e);
            return true;
        }
    });

    /**
     * Works like resetFocus, but centred on the tap position with the same 200-unit area.
     */
    protected void focusAt(MotionEvent e) {
        if (null != cameraInput) {
            Rect focusRect = calculateFocusRect(
                    previewView.getWidth(),
                    previewView.getHeight(),
                    e.getX(),
                    e.getY(),
                    1.f);
            cameraInput.focusOn(focusRect, new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean b, Camera camera) {
                    DebugLog.e("autofocuse", "success" + b);
                }
            });
        }
    }

    private void restartScan() {
        // Posting on the decor view after scanDelay lets a stop() issued just before, such as the
        // one in scanListener, run first, and then scanDetector.start resumes decoding.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scanDetector != null) {
                    scanDetector.start(scanListener);
                }
            }
        }, scanDelay);
    }
}
