/*
 * Activity that runs a live publish session to a host given by IP and port. It can switch between
 * camera and screen-capture recording and lets the user pick a video bitrate. onCreateExtra
 * restores any saved RecordConfig, binds the views, wires the listeners and starts a
 * RecordPresenter that connects to the host. The presenter then drives the screen through
 * RecordContract.View callbacks such as showStreamInfo, showBitRate and finishView.
 * showRecordStarted creates a new publish view, and releasePublishView tears it down. The publish
 * view's listener asks the presenter to reconnect when the push stops or the media runs empty.
 */
package com.talvetra.liveaid.ui.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.base.BaseActivity;
import com.talvetra.liveaid.config.RecordConfig;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.presentation.contract.RecordContract;
import com.talvetra.liveaid.presentation.presenter.RecordPresenter;
import com.talvetra.liveaid.ui.view.BitRatePopWindow;
import com.talvetra.liveaid.ui.view.LiveaidPublishView;
import com.talvetra.liveaid.ui.view.ShSwitchView;
import com.talvetra.liveaid.utils.base.TimeUtils;
import com.talvetra.liveaid.view.anchortool.AnchorToolDialog;
import com.talvetra.liveaid.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.api.beans.BitRateBean;
import com.talvetra.pelrovel.foundation.screenrecoderutil.MediaMuxerRunnable;
import com.talvetra.pelrovel.foundation.screenrecoderutil.ScreenMediaProjectionManager;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.media.publish.PublishSettings;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import tv.danmaku.ijk.media.util.Pragma;

@SuppressWarnings("ALL")
public class RecordActivityBase extends BaseActivity<RecordContract.Presenter> implements RecordContract.View {

    /**
     * Join point metadata for bitrateLog, set once by the static initializer.
     */
    private static JoinPoint.StaticPart bitrateStaticPart;
    /**
     * 501 * 1000 = 501000. This is the bitrate applied when the activity goes back to camera mode.
     */
    private static final int DEFAULT_BIT_RATE = 501 * 1000;
    private static final String HOST_IP_KEY = "host_ip";
    private static final String HOST_PORT_KEY = "host_port";
    private static final String RECORD_CONFIG_KEY = "record_config";
    private Button beautyButton, invertButton, closeButton;
    private Button bitRateButton;
    private ShSwitchView recordTypeSwitch;
    private TextView screenTipView;
    private String hostIp;
    private int hostPort;
    private LiveaidPublishView publishView;
    private View screenBgView;
    private FrameLayout publishRootLayout;
    private MAlertDialog alertDialog;
    /**
     * Set by the stop confirmation and by finishView. Once it is true, onSaveInstanceState no
     * longer saves RecordConfig.
     */
    private boolean stopRequested = false;
    private int pendingState = 0;
    private BitRatePopWindow bitRatePopWindow;
    private AnchorToolDialog anchorToolDialog;
    /**
     * Held as Object and cast in getProjectionManager, which fills it lazily on first use.
     */
    private Object mediaProjectionManager;
    private final int MODE_NONE = 0x00;
    private final int MODE_SCREEN = 0x01;
    /**
     * Either MODE_NONE or MODE_SCREEN. It is passed to the presenter with every bitrate change.
     */
    private int recordMode = MODE_NONE;
    /**
     * False until the first showStreamInfo. After that, each later showStreamInfo rebuilds the
     * publish view before publishing.
     */
    private boolean publishStarted = false;

    static {
        initStaticParts();
    }

    // join point metadata used by StatisticAspect for bitrateLog
    private static void initStaticParts() {
        Factory factory = new Factory("RecordActivityBase.java", RecordActivityBase.class);
        bitrateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "bitrateLog", "com.talvetra.liveaid.ui.activities.RecordActivityBase", "int", "rate", "", "java.util.Map"), 548);
    }

    /**
     * The extras written here are read back by readIntentExtras when the activity is created.
     */
    public static Intent createIntent(Context context, String ip, int port) {
        Intent intent = new Intent(context, RecordActivityBase.class);
        intent.putExtra(HOST_IP_KEY, ip);
        intent.putExtra(HOST_PORT_KEY, port);
        return intent;
    }

    /**
     * A new listener is made for each publish view. Its active flag lets only the first stop or
     * media-empty event release the view and reconnect; later events return at once.
     */
    private LiveaidPublishView.OnLiveAidPublishListener createPublishListener() {
        return new LiveaidPublishView.OnLiveAidPublishListener() {
            private boolean active = true;

            private void releaseOnce() {
                if (active) {
                    active = false;
                    releasePublishView();
                    SocketConfig.getInstance().onPushStopped();
                }
            }

            @Override
            public void onPublishStopped() {
                logger.debug("llc" + TimeUtils.currentTime() + "---------------------mediaStopPush");
                // If presenter is null, the method returns without clearing active, so a later
                // event can still trigger the release.
                if (!active || presenter == null) {
                    return;
                }
                releaseOnce();
                // Reconnects with the host and port read from the intent, after the old publish
                // view has been released.
                presenter.onSocketReady(hostIp, hostPort);
            }

            @Override
            public void onPublishStarted() {
                logger.debug("llc" + TimeUtils.currentTime() + "---------------------mediaStartPush");
                // Does not touch active. Only the stop and media-empty paths consume it.
                SocketConfig.getInstance().onPushStarted();
            }

            @Override
            public void onMediaEmpty() {
                logger.debug("llc" + TimeUtils.currentTime() + "---------------------mediaWriteEmpty");
                if (!active || presenter == null) {
                    return;
                }
                releaseOnce();
                presenter.onSocketReady(hostIp, hostPort);
            }
        };
    }

    /**
     * 释放publish
     */
    private synchronized void releasePublishView() {
        // The null check and the nulling make every call after the first do nothing. The method is
        // synchronized on the activity, so the check and the clear happen together.
        if (publishView != null) {
            publishView.release();
            publishView = null;
        }
    }

    @Override
    protected void onCreateExtra(Bundle savedInstanceState) {
        super.onCreateExtra(savedInstanceState);
        // Restores only when the saved bundle holds a non-empty config string, which
        // onSaveInstanceState writes while no stop is requested.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString(RECORD_CONFIG_KEY))) {
            logger.debug("llc--------------- Reconfig 重置");
            RecordConfig.getInstance().restore(savedInstanceState.getString(RECORD_CONFIG_KEY));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Makes the status bar translucent on API 19 and above.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_record);
        Pragma.ENABLE_VERBOSE = false;
        // Order matters. The host must be read before startPresenter connects. initData must find
        // the views before initViews attaches listeners, and initData also creates the first
        // publish view.
        readIntentExtras();
        initData();
        initViews();
        startPresenter();
    }

    private void readIntentExtras() {
        try {
            hostIp = getIntent().getStringExtra(HOST_IP_KEY);
            // If the extra is missing, the port defaults to 0.
            hostPort = getIntent().getIntExtra(HOST_PORT_KEY, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        invertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (publishView != null) {
                    publishView.switchCamera();
                }
            }
        });
        // RecordActivityBase$3 opens the anchor tool dialog and reports a decoration statistic.
        beautyButton.setOnClickListener(new RecordActivityBase$3(this));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmStopPublish();
            }
        });
        //////////// 测试用的 ////////////////////////////////////////////////////////////
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("llc----------- 测试断开publish");
                if (publishView != null && presenter != null) {
                    // Forces the publish to stop with the presenter's status code. The button is
                    // hidden on the next line.
                    publishView.stopPublishOnError(presenter.getStatusCode());
                }
            }
        });
        findViewById(R.id.btn_refresh).setVisibility(View.GONE);
        // RecordActivityBase$6 handles turning screen recording on and off.
        recordTypeSwitch.setOnSwitchStateChangeListener(new RecordActivityBase$6(this));
        bitRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("llc------mBitRateBtn：" + v);
                // bitRatePopWindow is created by showBitRate, which is also what makes this button
                // visible.
                bitRatePopWindow.show(v);
            }
        });
    }

    @TargetApi(21)
    final void startScreenCapture() {
        // Hides the camera-only controls and shows the screen background. The user's answer to the
        // consent screen arrives in onActivityResult under MediaMuxerRunnable.REQUEST_CODE.
        beautyButton.setVisibility(View.INVISIBLE);
        invertButton.setVisibility(View.INVISIBLE);
        screenBgView.setVisibility(View.VISIBLE);
        Intent captureIntent = getProjectionManager().createScreenCaptureIntent();
        startActivityForResult(captureIntent, MediaMuxerRunnable.REQUEST_CODE);
    }

    final void resetToCameraMode() {
        // recordMode is cleared before applyBitRate, so the presenter gets MODE_NONE together with
        // the 501000 default. applyBitRate also reports a bitrate statistic.
        recordMode = MODE_NONE;
        beautyButton.setVisibility(View.VISIBLE);
        invertButton.setVisibility(View.VISIBLE);
        screenBgView.setVisibility(View.GONE);
        bitRateButton.setVisibility(View.GONE);
        if (publishView != null) {
            publishView.switchToCameraMode();
        }
        applyBitRate(DEFAULT_BIT_RATE);
        setRecordType(0);
    }

    @Override
    protected void initData() {
        beautyButton = ((Button) findViewById(R.id.btn_beauty));
        invertButton = ((Button) findViewById(R.id.btn_invert));
        closeButton = ((Button) findViewById(R.id.btn_close));
        bitRateButton = (Button) findViewById(R.id.btn_bit_rate);
        recordTypeSwitch = (ShSwitchView) findViewById(R.id.st_record_type);
        screenTipView = (TextView) findViewById(R.id.tv_screen_tip);
        screenTipView.setVisibility(View.GONE);
        screenBgView = findViewById(R.id.fl_bg);
        screenBgView.setVisibility(View.GONE);
        recordTypeSwitch.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_record_tip).setVisibility(View.VISIBLE);
        publishRootLayout = (FrameLayout) findViewById(R.id.fl_publis_root_record);
        // Called after publishRootLayout is found, so the first publish view is created here.
        // Without the layout it would be skipped.
        showRecordStarted();
    }

    @TargetApi(21)
    private MediaProjectionManager getProjectionManager() {
        // Looked up once and reused for both the consent intent and getMediaProjection.
        if (mediaProjectionManager == null) {
            mediaProjectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        return (MediaProjectionManager) mediaProjectionManager;
    }

    private void startPresenter() {
        // the presenter attaches itself to this view
        new RecordPresenter(this);
        // start and connect rely on the presenter field being set by that constructor. connect
        // uses the host read from the intent.
        presenter.start();
        presenter.connect(hostIp, hostPort);
    }

    final void showAnchorTool() {

        // The dialog is built once, and only after a publish view exists. Until then, a click does
        // nothing.
        if (anchorToolDialog == null && publishView != null) {
            anchorToolDialog = new AnchorToolDialog(this);
            anchorToolDialog.setAnchorToolListener(anchorToolListener);
            anchorToolDialog.setPublishSettings(PublishSettings.obtain("KEY_OWNER_SETTINGS"));
            anchorToolDialog.setPublishView(publishView);
        }
        if (anchorToolDialog != null) {
            anchorToolDialog.show();
        }
    }

    /**
     * Set when the instance is constructed, so it is ready before showAnchorTool passes it to the
     * dialog.
     */
    private AnchorToolDialog.AnchorToolListener anchorToolListener = new RecordActivityBase$8(this);

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of finishing right away.
        confirmStopPublish();
    }

    private void confirmStopPublish() {
        showConfirmDialog(PelrovelKit.getString(R.string.confirm_stop_publish_title),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is set before the stop request, so any later save of instance
                        // state leaves out the config.
                        stopRequested = true;
                        presenter.requestStop();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });
    }

    private void showConfirmDialog(String msg, DialogInterface.OnClickListener confirmBtnListener, DialogInterface.OnClickListener backBtnListener) {
        // An empty or null message shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The dialog is created once and reused. Its message and both buttons are reset on each
        // call, so the latest listeners apply.
        if (alertDialog == null) {
            alertDialog = new MAlertDialog(this);
            alertDialog.setTitleVisibility(8);
        }
        alertDialog.setMessage(msg);
        alertDialog.setButton(0, R.string.dialog_btn_cancel, backBtnListener);
        alertDialog.setColoredButton(2, R.string.dialog_btn_confim, R.color.color_ff2d55,
                confirmBtnListener);
        alertDialog.show();
    }

    @Override
    public void finishView() {
        // Marks the stop and resets RecordConfig. It stops the push with the presenter's status
        // code and releases the view before the base finishView runs.
        stopRequested = true;
        RecordConfig.reset();
        if (publishView != null) {
            publishView.stopPublishOnError(presenter.getStatusCode());
            releasePublishView();
        }
        super.finishView();
    }

    @Override
    public void showStreamInfo(String ip, int port) {
        String useIp;
        // An empty server IP from the presenter falls back to the intent's host. The port is used
        // as given.
        if (TextUtils.isEmpty(ip)) {
            useIp = hostIp;
        } else {
            useIp = ip;
        }
        // For example, the first call finds publishStarted false and uses the view from initData.
        // The second call finds it true and builds a new view first.
        if (publishStarted) {
            showRecordStarted();
        }
        publishStarted = true;
        logger.debug("llc------------ 开始连接媒体--->ip:" + hostIp + " port:" + hostPort);
        if (publishView != null) {
            publishView.setServer(useIp, port);
            publishView.startPublish();
        }
    }

    @Override
    public void showRecordStarted() {
        // Replaces any previous publish view with a new one that fills the layout. It applies the
        // owner's settings and attaches a new listener whose active flag starts true.
        if (publishRootLayout != null) {
            publishRootLayout.removeAllViews();
            publishView = new LiveaidPublishView(this, 3, true);
            publishRootLayout.addView(publishView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            publishView.applySettings(PublishSettings.obtain("KEY_OWNER_SETTINGS"));
            publishView.setOnLiveAidPublishListener(createPublishListener());
        }
    }

    @Override
    public void showRecordTip(int interval) {
        if (publishView != null) {
            publishView.setInterval(interval);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the screen-capture consent result is handled here.
        if (requestCode == MediaMuxerRunnable.REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= 21) {
                // getMediaProjection gives null when the result is not RESULT_OK, so a refused
                // consent leads to the else branch.
                ScreenMediaProjectionManager.setMediaProjection(getProjectionManager().getMediaProjection(resultCode, data));
                if (ScreenMediaProjectionManager.hasMediaProjection()) {
                    recordMode = MODE_SCREEN;
                    // On success, the activity switches to screen mode, tells the presenter and
                    // sets record type 1.
                    presenter.onScreenCaptureGranted();
                    if (publishView != null) {
                        publishView.switchToScreenMode();
                    }
                    setRecordType(1);

                } else {
                    // A refused or failed capture puts the switch and UI back to camera mode.
                    turnOffScreenRecord();
                }
            }
        }
    }

    final void turnOffScreenRecord() {
        recordMode = MODE_NONE;
        recordTypeSwitch.setOn(false, true);
        // Calls the switch listener directly with (false, false). Through RecordActivityBase$6,
        // that runs resetToCameraMode.
        recordTypeSwitch.getOnSwitchStateChangeListener().onSwitchStateChange(false, false);
    }

    @Override
    public void showBitRate(BitRateBean.DataEntity data) {
        // Each call builds a new popup from the latest data. The shared item listener applies
        // whatever rate is chosen.
        bitRatePopWindow = new BitRatePopWindow(this, data, bitRateItemClickListener);
        bitRateButton.setVisibility(View.VISIBLE);
    }

    private BitRatePopWindow.OnItemClickListener bitRateItemClickListener = new BitRatePopWindow.OnItemClickListener() {
        @Override
        public void onItemClick(String text, int bitRate) {
            logger.debug("llc-----" + text + "<>" + bitRate);
            // The button shows the chosen item's label, and the rate is then applied.
            bitRateButton.setText(text);
            applyBitRate(bitRate);
        }
    };

    private void applyBitRate(int bitRate) {
        if (publishView != null) {
            // The encoder rate changes only when a publish view exists. The presenter is told in
            // every case, along with the current recordMode.
            publishView.setVideoEncodingBitRate(bitRate);
        }
        presenter.changeBitRate(recordMode, bitRate);
        bitrateLog(bitRate);
    }

    static final Map buildBitrateParams(RecordActivityBase target, int bitRate, JoinPoint joinpoint) {
        Map<String, String> resultMap = new HashMap<>();
        // For example, a rate of 501000 is reported as the string "501000".
        resultMap.put("bitrate", String.valueOf(bitRate));
        return resultMap;
    }

    @AidStatistic(logType = "app_act_record_screen_bitrate", statisticType = 1)
    private Map<String, String> bitrateLog(int bitRate) {
        try {
            JoinPoint joinpoint = Factory.makeJP(bitrateStaticPart, this, this, Conversions.intObject(bitRate));
            StatisticAspect statisticaspect = StatisticAspect.aspectOf();
            // The index order (activity, boxed rate, join point) must match
            // RecordActivityBase$AjcClosure1.run.
            Object[] args = new Object[3];
            args[0] = this;
            args[1] = Conversions.intObject(bitRate);
            args[2] = joinpoint;
            return (Map) statisticaspect.doStatisticMethod(new RecordActivityBase$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The config is saved only while no stop has been requested, so a recreated activity
        // restores settings only for a session that is still running.
        if (!stopRequested) {
            outState.putString(RECORD_CONFIG_KEY, RecordConfig.getInstance().toString());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Callers pass 0 when going back to camera mode and 1 after screen capture is granted.
     */
    private void setRecordType(int type) {
        presenter.changeRecordType(type);

    }

    /**
     * Rethrows a checked Throwable without declaring it, because T is inferred as an unchecked
     * type at the call site.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ex) throws T {
        throw (T) ex;
    }

}
