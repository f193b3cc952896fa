/*
 * Publishes live to a host given by IP and port, switching between camera and screen capture.
 * onCreateExtra restores any saved RecordConfig, then reads the intent, binds views, attaches both
 * recording businesses and starts the presenter's push service. The switch listener and
 * onActivityResult move recordType between camera and screen. startRecording pauses the camera
 * while screen capture runs, and stopRecording resumes it and reports camera type to the
 * presenter. The finishing flag, set on a confirmed stop or in finishView, keeps
 * onSaveInstanceState from saving a config that finishView resets.
 */
package com.talvetra.liveaid.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.base.BaseActivity;
import com.talvetra.liveaid.config.RecordConfig;
import com.talvetra.liveaid.foundation.business.CameraRecordBusiness;
import com.talvetra.liveaid.foundation.business.ScreenRecordBusiness;
import com.talvetra.liveaid.presentation.contract.RecordContract;
import com.talvetra.liveaid.presentation.presenter.RecordPresenter;
import com.talvetra.liveaid.ui.view.BitRatePopWindow;
import com.talvetra.liveaid.ui.view.ShSwitchView;
import com.talvetra.liveaid.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.api.beans.BitRateBean;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import tv.danmaku.ijk.media.util.Pragma;

public class RecordActivity extends BaseActivity<RecordContract.Presenter> implements RecordContract.View {
    private static final String HOST_IP_KEY = "host_ip";
    private static final String HOST_PORT_KEY = "host_port";
    private static final String RECORD_CONFIG_KEY = "record_config";
    /**
     * Join point template for bitrateLog, created in the static block before any instance can call
     * it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private String hostIp;
    private int hostPort;
    /**
     * Set once the user confirms stopping or the view finishes; it stops onSaveInstanceState from
     * saving RecordConfig.
     */
    private boolean finishing = false;
    private BitRatePopWindow bitRatePopWindow;
    private TextView recordTipView;
    private ScreenRecordBusiness screenRecordBusiness;
    private CameraRecordBusiness cameraRecordBusiness;

    private final int TYPE_CAMERA = 0;
    private final int TYPE_SCREEN = 1;
    /**
     * Tracks which source is publishing; it is passed to the presenter with each bit-rate change.
     */
    private int recordType = TYPE_CAMERA;

    private Button closeButton;
    private MAlertDialog alertDialog;
    private ShSwitchView recordTypeSwitch;

    static {
        initJoinPoints();
    }

    // 埋点切面的连接点
    private static void initJoinPoints() {
        Factory factory = new Factory("RecordActivity.java", RecordActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "bitrateLog", "com.talvetra.liveaid.ui.activities.RecordActivity", "int",
                "rate", "", "java.util.Map"), 319);
    }

    /**
     * hostIp and hostPort are read back by readIntentExtras under the same keys.
     */
    public static Intent newIntent(Context context, String hostIp, int hostPort) {
        Intent intent = new Intent(context, RecordActivity.class);
        intent.putExtra(HOST_IP_KEY, hostIp);
        intent.putExtra(HOST_PORT_KEY, hostPort);
        return intent;
    }

    @Override
    protected void onCreateExtra(Bundle savedInstanceState) {
        super.onCreateExtra(savedInstanceState);
        // Only a non-empty saved config string is restored, so a first launch, or a state saved
        // while finishing, keeps the current RecordConfig.
        if(savedInstanceState!=null && !TextUtils.isEmpty(savedInstanceState.getString(RECORD_CONFIG_KEY))){
            logger.debug("llc--------------- Reconfig 重置");
            RecordConfig.getInstance().restore(savedInstanceState.getString(RECORD_CONFIG_KEY));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_record);
        Pragma.ENABLE_VERBOSE = false;//关闭logcat中底层的输出日志
        // initData must run before initViews because it assigns closeButton and recordTypeSwitch,
        // which initViews dereferences.
        readIntentExtras();
        initData();
        initViews();
        initRecordBusinesses();
        initPresenter();
    }


    private void initRecordBusinesses() {
        screenRecordBusiness = ScreenRecordBusiness.getInstance();
        // Both come from getInstance and are bound to this activity; startRecording and
        // stopRecording later drive them.
        screenRecordBusiness.bindActivity(this);
        cameraRecordBusiness = CameraRecordBusiness.getInstance();
        cameraRecordBusiness.bindActivity(this);
    }

    private void readIntentExtras() {
        try {
            hostIp = getIntent().getStringExtra(HOST_IP_KEY);
            // A missing port yields 0. On any exception the error is printed and hostIp or
            // hostPort keep their defaults, null and 0.
            hostPort = getIntent().getIntExtra(HOST_PORT_KEY, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStopConfirm();
            }
        });
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("llc----------- 测试断开publish");
            }
        });
        // The refresh button only logs, and it is hidden right after its listener is set.
        findViewById(R.id.btn_refresh).setVisibility(View.GONE);
        // Every on/off change of the switch goes through RecordActivity$3, which also logs a
        // statistic.
        recordTypeSwitch.setOnSwitchStateChangeListener(new RecordActivity$3(this));


    }


    /**
     * @Anotation 通知录屏开始
     */
    synchronized final void startRecording() {
        // Screen capture starts first, then the camera is paused. The method is synchronized on
        // the activity, so a start and a stop cannot interleave.
        screenRecordBusiness.start();
        cameraRecordBusiness.pauseRecording();

    }

    /**
     * @Anotation 通知录屏结束
     */
    synchronized final void stopRecording() {
        screenRecordBusiness.stop();
        // Reverse of startRecording: screen capture stops, the camera resumes, and the presenter
        // is told the source is camera again.
        cameraRecordBusiness.resumeRecording();
        sendRecordType(TYPE_CAMERA);
    }

    @Override
    protected void initData() {
        closeButton = (Button) findViewById(R.id.btn_close);
        recordTypeSwitch = (ShSwitchView) findViewById(R.id.st_record_type);
        recordTypeSwitch.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_record_tip).setVisibility(View.VISIBLE);
    }


    @Override
    public void showRecordStarted() {
    }

    private void initPresenter() {
        new RecordPresenter(this);
        // Starts the presenter, then its push service with the host read from the intent; hostPort
        // is 0 if the extra was absent.
        presenter.start();
        presenter.startPushService(hostIp, hostPort);
    }

    @Override
    public void onBackPressed() {
        showStopConfirm();
    }

    /**
     * OK marks the activity as finishing before calling presenter.startRecord; cancel only
     * dismisses the dialog.
     */
    private void showStopConfirm() {
        showAlertDialog(PelrovelKit.getString(R.string.confirm_stop_publish_title),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishing = true;
                        presenter.startRecord();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != alertDialog && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    }
                });
    }

    private void showAlertDialog(String title, DialogInterface.OnClickListener okListener,
                                 DialogInterface.OnClickListener cancleListener) {
        // An empty title shows nothing. The dialog is created once and reused, but its message and
        // both listeners are replaced on every call.
        if (!TextUtils.isEmpty(title)) {
            if (alertDialog == null) {
                alertDialog = new MAlertDialog(this);
                alertDialog.setTitleVisibility(View.GONE);
            }
            alertDialog.setMessage(title);
            alertDialog.setButton(0, R.string.dialog_btn_cancel, cancleListener);
            alertDialog.setColoredButton(2, R.string.dialog_btn_confim, R.color.color_ff2d55, okListener);
            alertDialog.show();
        }
    }

    @Override
    public void finishView() {
        // Marked as finishing so that a later onSaveInstanceState stores nothing, since
        // RecordConfig is reset here.
        finishing = true;
        RecordConfig.reset();
        super.finishView();
    }


    @Override
    public void showStreamInfo(String ip, int port) {
        // Record mode 1 stops screen capture and resumes the camera; any other mode, for example
        // 0, runs startRecording.
        if (RecordConfig.getInstance().getRecordMode() == 1) {
            stopRecording();
        } else {
            startRecording();
        }
    }

    @Override
    public void showRecordTip(int intervalS) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the screen business accepts the result, the source becomes screen, bit rates are
        // requested and the type is sent. Any other result turns the switch back off.
        if (screenRecordBusiness.onActivityResult(requestCode, resultCode, data)) {
            recordType = TYPE_SCREEN;
            presenter.requestBitRate();
            sendRecordType(TYPE_SCREEN);
        } else {
            turnOffSwitch();
        }
    }

    final void turnOffSwitch() {
        recordType = TYPE_CAMERA;
        // The listener is called directly with fromUser false, so stopRecording runs, the camera
        // resumes and the statistic aspect also sees the call.
        recordTypeSwitch.setOn(false, true);
        recordTypeSwitch.getOnSwitchStateChangeListener().onSwitchStateChange(false, false);
    }

    @Override
    public void showBitRate(BitRateBean.DataEntity data) {
        // A new popup is built for each bit-rate response, using the listener field below; the
        // business then shows its bit-rate button.
        bitRatePopWindow = new BitRatePopWindow(this, data, bitRateClickListener);
        screenRecordBusiness.showBitRateButton();
    }

    private BitRatePopWindow.OnItemClickListener bitRateClickListener = new BitRatePopWindow.OnItemClickListener() {
        @Override
        public void onItemClick(String name, int bit_rate) {
            logger.debug("llc-----" + name + "<>" + bit_rate);
            // The chosen rate is applied to screen capture, reported to the presenter with the
            // current recordType, then logged through the statistic aspect.
            screenRecordBusiness.setBitRate(name, bit_rate);
            presenter.changeBitRate(recordType, bit_rate);
            bitrateLog(bit_rate);
        }
    };

    // 码率埋点参数
    static final Map createBitrateLog(RecordActivity ajc$this, int bit_rate, JoinPoint point) {
        // For example, a rate of 1500 yields a map with the single entry bitrate mapped to the
        // string 1500.
        Map map = new HashMap();
        map.put("bitrate", String.valueOf(bit_rate));
        return map;
    }

    @AidStatistic(logType = "app_act_record_screen_bitrate", statisticType = 1)
    private Map<String, String> bitrateLog(int bit_rate) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, Conversions.intObject(bit_rate));
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] os = {this, Conversions.intObject(bit_rate), point};
            // Arguments are packed in the order RecordActivity$AjcClosure1.run reads them, and the
            // aspect's result is cast to the returned Map.
            return (Map) aspect.doStatisticMethod(new RecordActivity$AjcClosure1(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Skipped while finishing, so a recreated activity does not restore a config that
        // finishView has reset.
        if(!finishing){
            outState.putString(RECORD_CONFIG_KEY,RecordConfig.getInstance().toString());
        }

        super.onSaveInstanceState(outState);
    }

    private void sendRecordType(int type) {
        presenter.changeRecordType(type);
    }

    // 不声明地抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
