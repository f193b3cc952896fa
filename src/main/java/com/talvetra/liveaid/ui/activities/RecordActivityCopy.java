/*
 * Runs a live-publish screen that streams either the camera or the captured screen to the host and
 * port carried by the launching intent. On creation it restores any saved RecordConfig, builds a
 * LiveaidPublishView, and starts a presenter, which then drives this view through callbacks such
 * as showStreamInfo, showBitRate and finishView. A switch moves between camera and screen modes:
 * turning it on asks the system for screen-capture consent, and onActivityResult moves the publish
 * view to the screen and tells the presenter; turning it off returns to the camera and the default
 * bit rate. While screen recording, onStop starts a notice service and, if overlay permission is
 * granted, a floating-window service; onRestart and onDestroy stop both. Bit-rate changes, switch
 * taps, decoration taps and beauty or filter settings are reported by routing small map-building
 * methods through StatisticAspect.
 */
package com.talvetra.liveaid.ui.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.base.BaseActivity;
import com.talvetra.liveaid.config.RecordConfig;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.presentation.contract.RecordContract;
import com.talvetra.liveaid.presentation.presenter.RecordPresenterBase;
import pelrovel.talvetra.com.live.floatWindow.FloatWindowService;
import com.talvetra.liveaid.module.srceennotice.RecordNoticeService;
import com.talvetra.liveaid.ui.view.BitRatePopWindow;
import com.talvetra.liveaid.ui.view.LiveaidPublishView;
import com.talvetra.liveaid.ui.view.ShSwitchView;
import com.talvetra.liveaid.utils.base.TimeUtils;
import com.talvetra.liveaid.view.anchortool.AnchorToolDialog;
import com.talvetra.liveaid.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.aidmedia.publish.PublishView;
import com.talvetra.pelrovel.api.beans.BitRateBean;
import com.talvetra.pelrovel.foundation.screenrecoderutil.MediaMuxerRunnable;
import com.talvetra.pelrovel.foundation.screenrecoderutil.ScreenMediaProjectionManager;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.media.publish.PublishSettings;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import tv.danmaku.ijk.media.util.Pragma;

/**
 * presenter and logger are not declared here, so they come from BaseActivity; several methods
 * below call presenter without a null check and so need it to be set.
 */
public class RecordActivityCopy extends BaseActivity<RecordContract.Presenter> implements RecordContract.View {

    /**
     * Describes the execution of bitrateLog for Factory.makeJP; it is filled by the static block
     * at class load, before any instance can call bitrateLog.
     */
    private static JoinPoint.StaticPart bitrateLogJoinPoint = null;

    static {
        initJoinPoints();
    }

    private Button beautyButton;
    private Button invertButton;
    private Button closeButton;
    private Button bitRateButton;
    private TextView screenTipView;
    private View backgroundView;
    private FrameLayout publishRoot;
    private MAlertDialog alertDialog;
    private LiveaidPublishView publishView;
    private AnchorToolDialog anchorToolDialog;
    private ShSwitchView recordTypeSwitch;
    private Intent floatWindowIntent;
    private Intent recordNoticeIntent;
    private BitRatePopWindow bitRatePopWindow;
    private String hostIp;
    private int hostPort;
    /**
     * False until the first showStreamInfo; from the second call on, showStreamInfo builds a fresh
     * publish view before pointing it at the new address.
     */
    private boolean connected;
    /**
     * Set when the user confirms the stop dialog or when finishView runs; once true,
     * onSaveInstanceState no longer writes RecordConfig, so a recreated activity will not restore
     * it.
     */
    private boolean stopped = false;
    /**
     * Filled lazily by getProjectionManager and cast back on each read.
     */
    private Object projectionManagerCache;
    private static final String hostIpKey = "host_ip";
    private static final String hostPortKey = "host_port";
    private static final String recordConfigKey = "record_config";

    /**
     * 501 * 1000 = 501000, the rate that stopScreenCapture restores when leaving screen mode.
     */
    private static final int defaultBitRate = 501 * 1000;
    private int pendingState = 0;
    /**
     * These two values are also passed to setRecordMode as the record type, where 0 means camera
     * and 1 means screen.
     */
    private final int stateIdle = 0, stateRecording = 1;
    /**
     * Becomes stateRecording only after onActivityResult obtains a media projection;
     * stopScreenCapture and resetSwitch set it back. onStop reads it and applyBitRate sends it to
     * the presenter.
     */
    private int recordState = stateIdle;

    /**
     * Both listeners are built per instance and hold this activity, so their callbacks act on this
     * screen.
     */
    private AnchorToolDialog.AnchorToolListener anchorToolListener = new AnchorToolOpenListener(this);

    private ShSwitchView.OnSwitchStateChangeListener switchListener = new RecordTypeSwitchListener(this);

    /**
     * Updates the button label before applying the rate; for example, picking an item with bitRate
     * 800000 sets the encoder, informs the presenter and logs the statistic for 800000.
     */
    private BitRatePopWindow.OnItemClickListener bitRateItemListener = new BitRatePopWindow.OnItemClickListener() {
        @Override
        public void onBitrateSelected(String title, int bitRate) {
            logger.log("llc-----" + title + "<>" + bitRate);
            bitRateButton.setText(title);
            applyBitRate(bitRate);
        }
    };

    /**
     * Builds the static part describing bitrateLog as a method with one int parameter named rate
     * and a Map result.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("RecordActivityCopy.java", RecordActivityCopy.class);
        bitrateLogJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "bitrateLog", "com.talvetra.liveaid.ui.activities.RecordActivityCopy", "int",
                "rate", "", "java.util.Map"), 568);
    }

    /**
     * Each call returns a new listener with its own active flag, so every publish view built by
     * showRecordStarted can trigger at most one release and reconnect.
     */
    private LiveaidPublishView.OnLiveAidPublishListener createPublishListener() {
        return new LiveaidPublishView.OnLiveAidPublishListener() {
            // Starts true and is cleared by stopOnce, so only the first of onPublishStopped or
            // onMediaEmpty acts; later calls on the same listener are ignored.
            private boolean active = true;

            // Releases the view first and then reports the push as stopped to SocketConfig; later
            // calls are no-ops.
            private void stopOnce() {
                if (active) {
                    active = false;
                    releasePublishView();
                    SocketConfig.getInstance().onPushStopped();
                }
            }

            @Override
            public void onPublishStopped() {
                logger.log("llc" + TimeUtils.currentTime() + "---------------------mediaStopPush");
                // Reconnects with the host and port from the intent, not with the address last
                // passed to setTcpOutput.
                if (active && presenter != null) {
                    // stopOnce runs first, so publishView is already null when onSocketReady is
                    // called; if showStreamInfo comes back, connected is already true there and a
                    // new view is built.
                    stopOnce();
                    presenter.onSocketReady(hostIp, hostPort);
                }
            }

            @Override
            public void onPublishStarted() {
                logger.log("llc" + TimeUtils.currentTime() + "---------------------mediaStartPush");
                // Not guarded by active, so SocketConfig hears every start, even after this
                // listener has stopped.
                SocketConfig.getInstance().onPushStarted();
            }

            @Override
            public void onMediaEmpty() {
                logger.log("llc" + TimeUtils.currentTime() + "---------------------mediaWriteEmpty");
                // Handles an empty media write the same way as a stop: one release, then one
                // reconnect request if a presenter exists.
                if (active && presenter != null) {
                    stopOnce();
                    presenter.onSocketReady(hostIp, hostPort);
                }
            }
        };
    }

    /**
     * Puts the address under the keys that readIntentExtras reads back.
     */
    public static Intent newIntent(Context ctx, String ip, int port) {
        Intent i = new Intent(ctx, RecordActivityCopy.class);
        i.putExtra(hostIpKey, ip);
        i.putExtra(hostPortKey, port);
        return i;
    }

    /**
     * Synchronized on the activity; clearing the field after release makes a second call do
     * nothing.
     */
    private synchronized void releasePublishView() {
        if (publishView != null) {
            publishView.release();
            publishView = null;
        }
    }

    /**
     * Order matters: readIntentExtras must run before startPresenter, which passes hostIp and
     * hostPort to startPushService; initData must run before initViews, which attaches listeners
     * to the views it finds; and the service intents must exist before onStop can start services.
     */
    @Override
    protected void onCreateExtra(Bundle savedInstanceState) {
        super.onCreateExtra(savedInstanceState);
        // Restores only when the bundle holds a non-empty config string, which onSaveInstanceState
        // writes only while not stopped.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString(recordConfigKey))) {
            logger.log("llc--------------- Reconfig 重置");
            RecordConfig.getInstance().restore(savedInstanceState.getString(recordConfigKey));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4以上通过代码设置沉浸式效果
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_record);
        // A static flag, so it stays off for the whole process after this screen is created.
        Pragma.ENABLE_VERBOSE = false;
        readIntentExtras();
        initData();
        createServiceIntents();
        initViews();
        startPresenter();
    }

    /**
     * Any exception is only printed, leaving hostIp null; a missing port reads as 0.
     */
    private void readIntentExtras() {
        try {
            hostIp = getIntent().getStringExtra(hostIpKey);
            hostPort = getIntent().getIntExtra(hostPortKey, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the screen tip and background, shows the record switch and tip, then builds the first
     * publish view.
     */
    @Override
    protected void initData() {
        beautyButton = (Button) findViewById(R.id.btn_beauty);
        invertButton = (Button) findViewById(R.id.btn_invert);
        closeButton = (Button) findViewById(R.id.btn_close);
        bitRateButton = (Button) findViewById(R.id.btn_bit_rate);
        recordTypeSwitch = (ShSwitchView) findViewById(R.id.st_record_type);

        screenTipView = (TextView) findViewById(R.id.tv_screen_tip);
        screenTipView.setVisibility(View.GONE);
        backgroundView = (View) findViewById(R.id.fl_bg);
        backgroundView.setVisibility(View.GONE);
        recordTypeSwitch.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_record_tip).setVisibility(View.VISIBLE);

        publishRoot = (FrameLayout) findViewById(R.id.fl_publis_root_record);
        // Needs publishRoot, found just above; without it no publish view is created.
        showRecordStarted();

    }

    /**
     * Created once here; the start and stop helpers skip a service whose intent is still null.
     */
    private void createServiceIntents() {
        floatWindowIntent = new Intent(this, FloatWindowService.class);
        recordNoticeIntent = new Intent(this, RecordNoticeService.class);
    }

    @Override
    protected void initViews() {
        invertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while there is no publish view, for example after a stop has released
                // it.
                if (publishView != null) {
                    publishView.switchCamera();
                }
            }
        });
        beautyButton.setOnClickListener(new BeautyButtonClickListener(this));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmStopPublish();
            }
        });

        //test
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logger.log("llc----------- 测试断开publish");
                // Forces a publish stop with the presenter's status code; the button is set GONE
                // right after, so it stays hidden.
                if (publishView != null && presenter != null) {
                    publishView.stopPublishOnError(presenter.getStatusCode());
                }
            }
        });
        findViewById(R.id.btn_refresh).setVisibility(View.GONE);

        recordTypeSwitch.setOnSwitchStateChangeListener(switchListener);

        bitRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logger.log("llc------mBitRateBtn：" + view);
                // bitRatePopWindow is created in showBitRate, which is also where this button is
                // made visible.
                bitRatePopWindow.show(view);
            }
        });
    }

    /**
     * Hides the camera-only buttons and shows the background, then asks for consent; recordState
     * does not change until onActivityResult receives SCREEN_CAPTURE_REQUEST_CODE.
     */
    @TargetApi(21)
    final void startScreenCapture() {
        beautyButton.setVisibility(View.INVISIBLE);
        invertButton.setVisibility(View.INVISIBLE);
        backgroundView.setVisibility(View.VISIBLE);
        startActivityForResult(getProjectionManager().createScreenCaptureIntent(), MediaMuxerRunnable.SCREEN_CAPTURE_REQUEST_CODE);
    }

    /**
     * recordState is reset first so that applyBitRate below reports the idle state with 501000.
     * The view then goes back to the camera, both services stop, and the presenter is told the
     * mode is 0.
     */
    final void stopScreenCapture() {
        recordState = stateIdle;
        beautyButton.setVisibility(View.VISIBLE);
        invertButton.setVisibility(View.VISIBLE);
        backgroundView.setVisibility(View.GONE);
        bitRateButton.setVisibility(View.GONE);
        if (publishView != null) {
            publishView.switchToCamera();
        }
        stopServices();
        applyBitRate(defaultBitRate);
        setRecordMode(stateIdle);
    }

    /**
     * Clears the root and builds a new view with the owner settings and a fresh publish listener;
     * the field now points to the new view.
     */
    @Override
    public void showRecordStarted() {
        if (publishRoot != null) {
            publishRoot.removeAllViews();
            publishView = new LiveaidPublishView(this, 3, true);
            publishRoot.addView(publishView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            publishView.applySettings(com.talvetra.pelrovel.aidmedia.publish.PublishSettings.getInstance("KEY_OWNER_SETTINGS"));
            publishView.setOnLiveAidPublishListener(createPublishListener());
        }
    }

    /**
     * Lazily fetches the system service once and reuses it for the consent intent and
     * getMediaProjection.
     */
    @TargetApi(21)
    private MediaProjectionManager getProjectionManager() {
        if (projectionManagerCache == null) {
            projectionManagerCache = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        return (MediaProjectionManager) projectionManagerCache;
    }

    /**
     * The constructed presenter is not assigned here, so the next line needs presenter to have
     * been set during construction.
     */
    private void startPresenter() {
        new RecordPresenterBase(this);
        presenter.start();
        presenter.startPushService(hostIp, hostPort);
    }

    /**
     * Builds the dialog only once, and only if a publish view exists at that time; later calls
     * reuse the dialog with the view it was first given.
     */
    final void showAnchorTool() {
        if (anchorToolDialog == null && publishView != null) {
            anchorToolDialog = new AnchorToolDialog(this);
            anchorToolDialog.setAnchorToolListener(anchorToolListener);
            anchorToolDialog.setPublishSettings(com.talvetra.pelrovel.aidmedia.publish.PublishSettings.getInstance("KEY_OWNER_SETTINGS"));
            anchorToolDialog.setPublishView(publishView);
        }
        if (anchorToolDialog != null) {
            anchorToolDialog.show();
        }
    }

    /**
     * Back does not finish directly; it goes through the same confirmation as the close button.
     */
    @Override
    public void onBackPressed() {
        confirmStopPublish();
    }

    /**
     * On confirm, stopped is set before calling the presenter so that any state save afterwards
     * skips RecordConfig; cancel only dismisses.
     */
    private void confirmStopPublish() {
        showConfirmDialog(PelrovelKit.getString(R.string.confirm_stop_publish_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopped = true;
                presenter.startRecord();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

            }
        });
    }

    /**
     * An empty message shows nothing. The dialog is created once, and its message and buttons are
     * set again on every call.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancelListener) {
        if (!TextUtils.isEmpty(message)) {
            if (alertDialog == null) {
                alertDialog = new MAlertDialog(this);
                alertDialog.setTitleVisibility(View.GONE);
            }
            alertDialog.setMessage(message);
            alertDialog.addButtonRes(0, R.string.dialog_btn_cancel, cancelListener);
            alertDialog.addButtonWithColor(2, R.string.dialog_btn_confim, R.color.color_ff2d55, listener);
            alertDialog.show();
        }
    }


    /**
     * Marks the screen stopped and clears RecordConfig, then stops the publish view with the
     * presenter's status code and releases it before the base finish.
     */
    @Override
    public void finishView() {
        stopped = true;
        RecordConfig.clear();

        if (publishView != null) {
            int statusCode = presenter.getStatusCode();
            publishView.stopPublishOnError(statusCode);
            releasePublishView();
        }
        super.finishView();
    }

    /**
     * An empty ip falls back to hostIp; for example, ("", 9000) sends output to hostIp on port
     * 9000. The log line prints hostIp and hostPort, not the values actually used.
     */
    @Override
    public void showStreamInfo(String ip, int port) {
        if (TextUtils.isEmpty(ip)) {
            ip = hostIp;
        }

        if (connected) {
            showRecordStarted();
        }
        connected = true;
        logger.log("llc------------ 开始连接媒体--->ip:" + hostIp + " port:" + hostPort);
        if (publishView != null) {
            publishView.setTcpOutput(ip, port);
            publishView.startRecording();
        }
    }

    /**
     * Passes the size on only while a publish view exists; otherwise the call is dropped.
     */
    @Override
    public void showRecordTip(int currentSize) {
        if (publishView != null) {
            publishView.startPushWatch(currentSize);
        }
    }

    /**
     * Handles two results: screen-capture consent, and the return from the overlay permission
     * settings.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MediaMuxerRunnable.SCREEN_CAPTURE_REQUEST_CODE) {

            // There is no media projection API below 21, so the result is ignored.
            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
            // A denied consent gives no projection, so the else branch runs.
            ScreenMediaProjectionManager.setMediaProjection(getProjectionManager().getMediaProjection(resultCode, data));
            if (ScreenMediaProjectionManager.hasMediaProjection()) {
                // Set before the presenter and view are updated, so onStop and applyBitRate see
                // the recording state from here on.
                recordState = stateRecording;
                presenter.requestBitRate();
                if (publishView != null) {
                    publishView.switchToScreen();
                }
                setRecordMode(stateRecording);
            } else {
                // Turns the switch off and, through its listener, restores the camera UI that
                // startScreenCapture had hidden.
                resetSwitch();
            }
        } else if (requestCode == overlayRequestCode && Build.VERSION.SDK_INT >= 23) {
            // On denial canShowOverlay is cleared, so onStop does not open the settings again; on
            // success the floating window starts at once.
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "权限授予失败，无法开启悬浮窗", Toast.LENGTH_SHORT).show();
                canShowOverlay = false;
            } else {
                Toast.makeText(this, "权限授予成功！", Toast.LENGTH_SHORT).show();
                startFloatWindow();
            }
        }
    }

    /**
     * setOn does not notify here, so the listener set in initViews is called directly with
     * fromUser false, which leads to stopScreenCapture.
     */
    final void resetSwitch() {
        recordState = stateIdle;
        recordTypeSwitch.setOn(false, true);
        recordTypeSwitch.getOnSwitchStateChangeListener().onSwitchStateChange(false, false);
    }

    /**
     * Each call replaces the popup with one built from the new data.
     */
    @Override
    public void showBitRate(BitRateBean.DataEntity dataEntity) {
        bitRatePopWindow = new BitRatePopWindow(this, dataEntity, bitRateItemListener);
        bitRateButton.setVisibility(View.VISIBLE);
    }


    /**
     * Sets the encoder if a view exists, then always informs the presenter with the current
     * recordState, then logs the statistic.
     */
    private void applyBitRate(int bitRate) {
        if (publishView != null) {
            publishView.setVideoEncodingBitRate(bitRate);
        }

        presenter.changeBitRate(recordState, bitRate);

        bitrateLog(bitRate);

    }

    /**
     * Builds the statistic payload; for example, 501000 gives {"bitrate": "501000"}.
     */
    static final Map bitrateLogBody(RecordActivityCopy activity, int bitRate, JoinPoint joinPoint) {
        Map<String, String> value = new HashMap<String,String>();
        value.put("bitrate", String.valueOf(bitRate));
        return  value;
    }

    /** Runs the statistic body through StatisticAspect. */
    @AidStatistic(logType = "app_act_record_screen_bitrate", statisticType = 1)
    private Map<String,String> bitrateLog(int bitRate) {
        // The args order (this, boxed rate, join point) must match the indexes AjcClosure1.run
        // reads back; the value returned is whatever doStatisticMethod returns.
        try {
            JoinPoint joinPoint = Factory.makeJP(bitrateLogJoinPoint, this, this, Conversions.intObject(bitRate));
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] args = {this, Conversions.intObject(bitRate), joinPoint};
            return (Map) aspect.doStatisticMethod(new AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow always throws, passing checked throwables through unchanged; the throw
            // keyword only satisfies flow analysis.
            throw rethrow(throwable);
        }
    }

    /**
     * Saves RecordConfig as a string only while not stopped; onCreateExtra restores it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (!stopped) {
            outState.putString(recordConfigKey, RecordConfig.getInstance().toString());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * @param recordType 0:切换录像中，1:切换录屏中
     */
    private void setRecordMode(int recordType) {
        presenter.changeRecordType(recordType);
    }


    /**
     * Acts only in screen mode: it starts the notice service, then, unless overlay was denied
     * before, checks permission or starts the floating window.
     */
    @Override
    protected void onStop() {
        super.onStop();
        logger.log("llc------------- onStop");
        if (recordState == stateRecording) {
            startNoticeService();
            if (canShowOverlay) {
                requestOverlayPermission();
            }
        }
    }

    /** 开启悬浮窗权限回调 */
    public static int overlayRequestCode = 1234;
    /**
     * Cleared after an overlay denial and not set back in this class, so later onStop calls skip
     * the request.
     */
    private boolean canShowOverlay = true;

    /**
     * From API 23 without permission, it opens the overlay settings for this package, and the
     * result comes back to onActivityResult under overlayRequestCode; otherwise it starts the
     * floating window directly.
     */
    public void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "当前无权限，请授权！", Toast.LENGTH_SHORT).show();
                Intent permissionIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
                startActivityForResult(permissionIntent, overlayRequestCode);
            } else {
                startFloatWindow();
            }
        } else {
            //SDK在23以下，不用管
            startFloatWindow();
        }
    }

    /**
     * Stops both services when the user comes back, undoing what onStop started.
     */
    @Override
    protected void onRestart() {
        logger.log("llc------------- onRestart");
        stopServices();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        logger.log("llc------------- onDestroy");
        stopServices();
        super.onDestroy();
    }

    /**
     * Skips a null intent; any exception from startService is only printed.
     */
    private void startNoticeService() {
        try {
            logger.log("llc--------------- startRecordNoticeService");
            if (recordNoticeIntent != null) {
                startService(recordNoticeIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startFloatWindow() {
        try {
            if (floatWindowIntent != null) {
                startService(floatWindowIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from stopScreenCapture, onRestart and onDestroy; it stops each service whose intent
     * exists and only prints failures.
     */
    private void stopServices() {
        try {
            if (floatWindowIntent != null) {
                stopService(floatWindowIntent);
            }
            if (recordNoticeIntent != null) {
                stopService(recordNoticeIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Stores the args array; run ignores its parameter and unpacks the stored state, in the order
     * bitrateLog packed it, into bitrateLogBody.
     */
    public static class AjcClosure1 extends AroundClosure {
      public AjcClosure1(Object[] args) {
        super(args);
      }

      public Object run(Object[] args) {
        Object[] state = this.state;
        return RecordActivityCopy.bitrateLogBody(((RecordActivityCopy)state[0]), Conversions.intValue(state[1]), ((JoinPoint)state[2]));
      }
    }

    /**
     * Holds the activity so the static class can call its package-level methods; each switch
     * change goes through switchState and then to switchStatisticBody.
     */
    static class RecordTypeSwitchListener implements ShSwitchView.OnSwitchStateChangeListener {
        private static JoinPoint.StaticPart switchStateJoinPoint = null;
        final RecordActivityCopy activity;

        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("RecordActivityCopy.java", RecordTypeSwitchListener.class);
            switchStateJoinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig("2", "switchState", "com.talvetra.liveaid.ui.activities.RecordActivityCopy$RecordTypeSwitchListener",
                    "boolean:boolean", "isOn:fromUser", "", "void"), 191);
        }

        RecordTypeSwitchListener(RecordActivityCopy activity) {
            this.activity = activity;
        }

        @Override
        public void onSwitchStateChange(boolean isOn, boolean fromUser) {
            switchState(isOn,fromUser);
        }

        /**
         * On, with API 21 or higher, it starts screen capture; below that it shows an error and
         * resets the switch, which calls back here with false and runs stopScreenCapture. Off
         * always runs stopScreenCapture.
         */
        static final void switchStatisticBody(RecordTypeSwitchListener listener, boolean isOn, boolean fromUser, JoinPoint joinPoint) {
            listener.activity.logger.log("llc-------onSwitchStateChange:" + isOn + "<>" + fromUser);
            if (isOn) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    listener.activity.startScreenCapture();
                } else {
                    listener.activity.showError("当前系统版本过低，不支持录屏直播");
                    listener.activity.resetSwitch();
                }
            } else {
                listener.activity.stopScreenCapture();
            }
        }

        /** Runs the switch handling through StatisticAspect. */
        @AidStatistic(logType = "app_act_record_screen_switch_click",
                statisticType = 1)
        private void switchState(boolean isOn, boolean fromUser){
            // Packs this, both booleans and the join point in the order this class's
            // AjcClosure1.run reads them (state[0] to state[3]).
            try {
                JoinPoint joinPoint = Factory.makeJP(switchStateJoinPoint, this, this, Conversions.booleanObject(isOn),
                        Conversions.booleanObject(fromUser));
                StatisticAspect aspect = StatisticAspect.aspectOf();
                Object[] args = {this, Conversions.booleanObject(isOn), Conversions.booleanObject(fromUser), joinPoint};
                aspect.doStatisticMethod(new AjcClosure1(args).linkClosureAndJoinPoint(69648));
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /** Rethrows any throwable without declaring it. */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public static class AjcClosure1 extends AroundClosure {
          public AjcClosure1(Object[] args) {
            super(args);
          }

          /**
           * Returns null because the switch handling has no result.
           */
          public Object run(Object[] args) {
            Object[] state = this.state;
            RecordTypeSwitchListener.switchStatisticBody(((RecordTypeSwitchListener)state[0]), Conversions.booleanValue(state[1]), Conversions.booleanValue(state[2]), ((JoinPoint)state[3]));
            return null;
          }
        }
    }

    /**
     * Opens the anchor tool and then sends a statistic event with an empty payload.
     */
    static class BeautyButtonClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart decorationClickJoinPoint = null;
        final RecordActivityCopy activity;

        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("RecordActivityCopy.java", BeautyButtonClickListener.class);
            decorationClickJoinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig("2", "decorationClickStatistic",
                    "com.talvetra.liveaid.ui.activities.RecordActivityCopy$BeautyButtonClickListener", "", "", "", "java.util.Map"), 306);
        }

        BeautyButtonClickListener(RecordActivityCopy activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            this.activity.showAnchorTool();
            // The dialog is shown before the statistic is reported, so it opens even if reporting
            // throws.
            decorationClickStatistic();
        }

        /**
         * The event carries no fields, so the map is empty.
         */
        static final Map decorationStatisticBody(BeautyButtonClickListener listener, JoinPoint joinPoint) {
            return new HashMap<String,String>();
        }

        /** Runs the statistic body through StatisticAspect. */
        @AidStatistic(logType = "honey_2_12_camera_ext_la_decoration_click",
                statisticType = 2)
        private Map<String,String> decorationClickStatistic(){
            try {
                JoinPoint joinPoint = Factory.makeJP(decorationClickJoinPoint, this, this);
                StatisticAspect aspect = StatisticAspect.aspectOf();
                Object[] args = {this, joinPoint};
                return (Map) aspect.doStatisticMethod(new AjcClosure1(args)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /** Rethrows any throwable without declaring it. */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public static class AjcClosure1 extends AroundClosure {
          public AjcClosure1(Object[] args) {
            super(args);
          }

          public Object run(Object[] args) {
            Object[] state = this.state;
            return BeautyButtonClickListener.decorationStatisticBody(((BeautyButtonClickListener)state[0]), ((JoinPoint)state[1]));
          }
        }
    }

    /**
     * When the anchor tool opens, it reports the current filter and beauty levels from the saved
     * owner settings before running the base handling.
     */
    static class AnchorToolOpenListener extends AnchorToolDialog.AnchorToolListener {
        private static JoinPoint.StaticPart filterStatisticJoinPoint = null;
        private static JoinPoint.StaticPart beautyStatisticJoinPoint = null;
        final RecordActivityCopy activity;

        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("RecordActivityCopy.java", AnchorToolOpenListener.class);
            filterStatisticJoinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig("2", "filerStatistic", "com.talvetra.liveaid.ui.activities.RecordActivityCopy$AnchorToolOpenListener",
                    "com.talvetra.pelrovel.media.publish.PublishSettings", "publishSettings", "", "java.util.Map"), 157);
            beautyStatisticJoinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig("2", "beautyStatistic", "com.talvetra.liveaid.ui.activities.RecordActivityCopy$AnchorToolOpenListener",
                    "com.talvetra.pelrovel.media.publish.PublishSettings", "publishSettings", "", "java.util.Map"), 170);
        }

        AnchorToolOpenListener(RecordActivityCopy activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onToolOpened() {
            PublishSettings publishSettings;
            // Loads the settings through media.publish.PublishSettings.load, not the aidmedia
            // getInstance used elsewhere; both use the key KEY_OWNER_SETTINGS.
            publishSettings = PublishSettings.load("KEY_OWNER_SETTINGS");
            // Both reports get the same loaded settings object; super.onToolOpened runs only after
            // both return.
            filerStatistic(publishSettings);
            beautyStatistic(publishSettings);
            super.onToolOpened();
        }

        static final Map filterStatisticBody(AnchorToolOpenListener listener, PublishSettings publishSettings, JoinPoint joinPoint) {
            Map value = new HashMap();
            // Reports the id of the filter that findFilter matches for the stored filter value.
            value.put("filterid", PublishView.Filter.findFilter(publishSettings.getFilter()).id);
            return  value;
        }

        /** Runs the statistic body through StatisticAspect. */
        @AidStatistic(logType = "honey_2_12_camera_ext_la_filter_name",
                statisticType = 2)
        private Map<String,String> filerStatistic(PublishSettings publishSettings){
            try {
                JoinPoint joinPoint = Factory.makeJP(filterStatisticJoinPoint, this, this, publishSettings);
                StatisticAspect aspect = StatisticAspect.aspectOf();
                Object[] args = {this, publishSettings, joinPoint};
                return (Map) aspect.doStatisticMethod(new AjcClosure1(args)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        static final Map beautyStatisticBody(AnchorToolOpenListener listener, PublishSettings publishSettings, JoinPoint joinPoint) {
            Map<String, String> value = new HashMap<String,String>();
            // Each level is sent as a string under its own key, four entries in all.
            value.put("face_eye_scale_level", String.valueOf(publishSettings.getFaceEyeScaleLevel()));
            value.put("face_thin_scale_level", String.valueOf(publishSettings.getFaceThinScaleLevel()));
            value.put("skin_smooth_level", String.valueOf(publishSettings.getSkinSmoothLevel()));
            value.put("skin_light_level", String.valueOf(publishSettings.getSkinLightLevel()));
            return  value;
        }

        /** Runs the statistic body through StatisticAspect. */
        @AidStatistic(logType = "honey_2_12_camera_ext_la_beauty_setting",
                statisticType = 2)
        private Map<String,String> beautyStatistic(PublishSettings publishSettings){
            try {
                JoinPoint joinPoint = Factory.makeJP(beautyStatisticJoinPoint, this, this, publishSettings);
                StatisticAspect aspect = StatisticAspect.aspectOf();
                Object[] args = {this, publishSettings, joinPoint};
                // Uses AjcClosure3, whose run calls beautyStatisticBody; AjcClosure1 maps to the
                // filter body, so using the wrong closure would send the wrong payload.
                return (Map) aspect.doStatisticMethod(new AjcClosure3(args)
                        .linkClosureAndJoinPoint(69648));
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /** Rethrows any throwable without declaring it. */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        public static class AjcClosure1 extends AroundClosure {
          public AjcClosure1(Object[] args) {
            super(args);
          }

          public Object run(Object[] args) {
            Object[] state = this.state;
            // Unpacks this, the settings and the join point in the order filerStatistic packed
            // them.
            return AnchorToolOpenListener.filterStatisticBody(((AnchorToolOpenListener)state[0]), ((PublishSettings)state[1]), ((JoinPoint)state[2]));
          }
        }

        public static class AjcClosure3 extends AroundClosure {
          public AjcClosure3(Object[] args) {
            super(args);
          }

          public Object run(Object[] args) {
            Object[] state = this.state;
            // Unpacks the same three values for the beauty payload, in the order beautyStatistic
            // packed them.
            return AnchorToolOpenListener.beautyStatisticBody(((AnchorToolOpenListener)state[0]), ((PublishSettings)state[1]), ((JoinPoint)state[2]));
          }
        }
    }
}
