/*
 * Runs a screen-recording live session, asking for a capture projection first and building
 * everything else only once one is granted. initPermission sets the layout, restores ScreenConfig
 * and opens the capture prompt on API 21 or later, or closes otherwise. onActivityResult stores
 * the projection and, if one exists, init wires the views and presenter, attaches and starts
 * ScreenBusiness, starts the floating window service and subscribes to refresh events. Quality
 * picks go to ScreenBusiness, the presenter and a bitrate statistic sent through StatisticAspect.
 * finish tears down the business, the projection and ScreenConfig.
 */
package com.talvetra.liveaid.module.screen;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.Button;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.config.ScreenConfig;
import com.talvetra.liveaid.module.base.BaseActivity;
import com.talvetra.liveaid.module.screen.popwindow.ScreenParamPopWindow;
import com.talvetra.liveaid.ui.ActivityDispatcher;
import com.talvetra.liveaid.utils.base.StringUtils;
import com.talvetra.liveaid.utils.base.Utils;
import com.talvetra.liveaid.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.aid.beans.ScreenParamBean;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.StreamRefreshEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.StreamRefreshSubscriber;
import com.talvetra.pelrovel.aidfoundation.aidscreenrecoderutil.MediaMuxerRunnable;
import com.talvetra.pelrovel.aidfoundation.aidscreenrecoderutil.ScreenMediaProjectionManager;
import com.talvetra.pelrovel.aidsopiple.push.PushManager;

import java.util.HashMap;
import java.util.Map;

import pelrovel.talvetra.com.live.floatWindow.FloatWindowService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class ScreenActivityCopy extends BaseActivity<ScreenContract.Presenter> implements ScreenContract.View {

    private Button closeButton;
    private Button bitRateButton;
    private MAlertDialog exitDialog;

    private ScreenBusiness business;
    private ScreenParamPopWindow paramPopWindow;
    private Intent serviceIntent;
    private StreamRefreshSubscriber refreshSubscriber;

    /**
     * Filled lazily by getProjectionManager with the MediaProjectionManager and read only through
     * that method.
     */
    private Object projectionManager;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ScreenActivityCopy.class);
        return intent;
    }
    @Override
    protected void initPermission(Bundle savedInstanceState) {
        super.initPermission(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_screen);
        // ScreenConfig is restored before anything else is built, so after recreation the business
        // and presenter start from the saved values.
        restoreScreenConfig(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requestScreenCapture();
        } else {
            close();
        }
    }

    @TargetApi(21)
    private void requestScreenCapture() {
        // onActivityResult checks for this same MediaMuxerRunnable.requestCode constant.
        startActivityForResult(getProjectionManager().createScreenCaptureIntent(), MediaMuxerRunnable.requestCode);
    }

    /**
     * Runs only after a projection is granted. initData must come before initView, because
     * initView sets listeners on buttons that initData looks up.
     */
    private void init() {
        initData();
        initView();
        initPresenter();
        initBusiness();
        startFloatWindow();
        registerRefreshSubscriber();
    }
    private void startFloatWindow() {
        // serviceIntent also serves as a marker: onDestroy stops the floating window service only
        // when it is non-null, that is, when init has run.
        serviceIntent = new Intent(Utils.getContext(), FloatWindowService.class);
        Utils.getContext().startService(serviceIntent);
    }
    private void initBusiness() {
        // attach rebinds the singleton to this activity, discarding any earlier publish view and
        // subscribers, before start sends the start-push request.
        business = ScreenBusiness.getInstance();
        business.attach(this);
        business.start();
    }
    @TargetApi(21)
    private MediaProjectionManager getProjectionManager() {
        if (projectionManager == null) {
            projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        }
        return (MediaProjectionManager) projectionManager;
    }
    protected void initPresenter() {
        // The new presenter object is not kept here, yet presenter is read on the next line, so
        // this depends on the ScreenPresenter constructor assigning the inherited presenter field.
        new ScreenPresenter(this);
        presenter.startLive();
    }
    /**
     * Created on the first refresh-button tap and reused on later taps.
     */
    ScreenFragment fragment;

    protected void restoreScreenConfig(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String screenConfigString = savedInstanceState.getString("screen_config");
            // A missing or empty saved string leaves the current ScreenConfig untouched.
            if (!TextUtils.isEmpty(screenConfigString)) {
                ScreenConfig.getInstance().parse(savedInstanceState.getString("screen_config"));
            }
        }
    }
    @Override
    protected void initView() {

        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment == null) {
                    fragment = ScreenFragment.newInstance();
                }
                fragment.showFragment(getFragmentManager());
            }
        });

        findViewById(R.id.btn_refresh).setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        bitRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // paramPopWindow is created in showParams, which is also the only place that makes
                // this button visible.
                paramPopWindow.show(v);
            }
        });
    }
    @Override
    protected void initData() {
        closeButton = (Button) findViewById(R.id.btn_close);
        bitRateButton = (Button) findViewById(R.id.btn_bit_rate);
        View view = findViewById(R.id.vi_circle);
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        // A step interpolation makes the circle blink rather than fade. Over the 1000 ms cycle,
        // alpha stays 0 for the first 500 ms (v <= 0.5), then is 1 for the next 500 ms, repeating
        // forever.
        animation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                if (v <= 0.5) return 0;
                return 1;
            }
        });
        view.startAnimation(animation);
    }
    private void registerRefreshSubscriber() {
        refreshSubscriber = new StreamRefreshSubscriber() {
            @Override
            public void onEventBackgroundThread(StreamRefreshEvent event) {
                ScreenBusiness.getInstance().stopPublish();
                PushManager.getInstance().test();
            }
        };
        refreshSubscriber.register();
    }
    /**
     * Does nothing when init never ran, since the subscriber is only created there.
     */
    public void unregisterSubscriber() {
        if (refreshSubscriber != null) {
            refreshSubscriber.unregister();
        }
    }
    @Override
    public void onBackPressed() {
        // Back does not leave directly; it goes through the same exit confirmation as the close
        // button.
        showExitDialog();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same "screen_config" key that restoreScreenConfig parses back.
        outState.putString("screen_config", ScreenConfig.getInstance().toString());
        super.onSaveInstanceState(outState);
    }

    private void showExitDialog() {
        // Built once on first use and then reused. The cancel listener does nothing, and only the
        // confirm button asks the presenter to stop the live session.
        if (exitDialog == null) {
            exitDialog = new MAlertDialog(this);
            exitDialog.setTitleVisibility(View.GONE);
            exitDialog.setMessage(StringUtils.getString(R.string.screen_live_exit_prompt));
            exitDialog.addButtonRes(0, R.string.screen_live_exit_cancel_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            exitDialog.addButtonWithColor(2, R.string.screen_live_exit_confim_btn, R.color.color_ff2d55, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    presenter.stopLive();
                }
            });
        }
        exitDialog.show();
    }

    @Override
    public void close() {
        // business is still null when the projection was denied or the API level was too low,
        // because only init sets it. The stop request runs on the primary thread pool, so close
        // does not wait for it.
        if (business != null) {
            business.stopPushAsync();
        }
        super.close();
    }

    @Override
    protected void onDestroy() {
        if (serviceIntent != null) {
            Utils.getContext().stopService(serviceIntent);
        }
        unregisterSubscriber();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The business singleton is destroyed, which clears its static instance. Then the shared
        // projection is released and ScreenConfig's instance cleared, so the next session starts
        // from new objects.
        if (business != null) {
            business.destroy();
        }
        ScreenMediaProjectionManager.releaseProjection();
        ScreenConfig.clearInstance();
        super.finish();
    }

    @Override
    public void showParams(ScreenParamBean.DataEntity data) {
        // A new pop-up is built each time parameters arrive, replacing the previous one.
        paramPopWindow = new ScreenParamPopWindow(this, data, qualityListener);
        bitRateButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void exitScreen() {
        // Home is opened first, then finish runs its tear-down.
        ActivityDispatcher.openHome(this, true);
        finish();
    }

    private ScreenParamPopWindow.OnItemClickListener qualityListener = new ScreenParamPopWindow.OnItemClickListener() {
        @Override
        public void onQualitySelected(ScreenParamBean.QualityEntity quality) {
            bitRateButton.setText(quality.getName());
            applyQuality(quality);
        }
    };

    /**
     * The quality is applied to the stream, then recorded on the presenter, then logged. For
     * example, a quality with rate 800 produces the statistic params {bitrate="800"}.
     */
    private void applyQuality(ScreenParamBean.QualityEntity quality) {
        ScreenBusiness.getInstance().applyQuality(quality);
        presenter.setQuality(quality);
        bitrateStatLog(quality.getRate());
    }

    // Body of bitrateStatLog, run by the statistic aspect through ScreenActivityCopy$AjcClosure1.
    static final Map bitrateStatParams(ScreenActivityCopy activity, int bitrate, JoinPoint joinPoint) {
        // Returns a map with a single entry: the bitrate as a decimal string.
        Map<String,String> params = new HashMap<>();
        params.put("bitrate",String.valueOf(bitrate));
        return params;
    }

    @AidStatistic(logType = "app_act_record_screen_bitrate", statisticType = 1)
    private Map<String,String> bitrateStatLog(int bitrate){
        try {
            // Builds the join point for this call and wraps the activity, boxed bitrate and join
            // point in a closure for StatisticAspect. doStatisticMethod's return value is cast to
            // Map and returned.
            JoinPoint joinPoint = Factory.makeJP(bitrateStatPart, this, this, Conversions.intObject(bitrate));
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] closureState = {this, Conversions.intObject(bitrate), joinPoint};
            return (Map) aspect.doStatisticMethod(new ScreenActivityCopy$AjcClosure1(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The projection is stored in ScreenMediaProjectionManager before it is checked. When no
        // projection is reported, the activity closes instead of running init.
        if (requestCode == MediaMuxerRunnable.requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ScreenMediaProjectionManager.setProjection(getProjectionManager().getMediaProjection(resultCode, data));
                if (ScreenMediaProjectionManager.hasProjection()) {
                    init();
                } else {
                    close();
                }
            }
        }
    }

    @Override
    public void onPushStopped() {

    }
    static {
        // Fills bitrateStatPart when the class loads; every bitrateStatLog call needs it.
        initStatPointcut();
    }

    /**
     * It is declared without an initializer, so its position after the static block does not
     * overwrite the value set by initStatPointcut.
     */
    private static JoinPoint.StaticPart bitrateStatPart;
    private static void initStatPointcut(){
        // Describes bitrateStatLog by class, name, int parameter and Map return type, for the join
        // point passed to the aspect.
        Factory factory = new Factory("ScreenActivityCopy.java" , ScreenActivityCopy.class);
        bitrateStatPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "bitrateStatLog", "com.talvetra.liveaid.module.screen.ScreenActivityCopy", "int", "rate", "", "java.util.Map"), 299);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
