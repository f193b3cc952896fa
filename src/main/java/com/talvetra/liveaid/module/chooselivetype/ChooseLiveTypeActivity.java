/*
 * Lets the user pick how to go live (camera, screen recording or contribution) and reports the
 * choice through the presenter. Setup runs from initPermission. Camera and screen recording ask
 * for the microphone permission and then the floating-window permission. After that, or right away
 * for contribution, onTypeChosen records the type and the matching screen opens. On the next
 * resume after a choice the activity sends type 99 and reports how long the user was away.
 * Statistics go through StatisticAspect, which runs buildClickParams or buildTimeParams through a
 * closure to get the parameter map.
 */
package com.talvetra.liveaid.module.chooselivetype;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.talvetra.lib_permission.PermissionChecker;
import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.module.base.BaseActivity;
import com.talvetra.liveaid.ui.ActivityDispatcher;
import com.talvetra.pelrovel.aid.beans.HelperUserSettingsOptionsBean;

import java.util.HashMap;
import java.util.Map;

import pelrovel.talvetra.com.live.floatWindow.FloatServiceHelper;
import pelrovel.talvetra.com.live.floatWindow.MyWindowManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class ChooseLiveTypeActivity extends BaseActivity<ChooseLiveTypeContract.Presenter> implements ChooseLiveTypeContract.View {
    /**
     * Static join-point descriptors, filled once by the static initializer; each call to
     * clickStatistic or timeStatistic builds its runtime JoinPoint from one of them.
     */
    private static JoinPoint.StaticPart clickStatisticPart = null;
    private static JoinPoint.StaticPart timeStatisticPart = null;
    private View containerMore;
    private View containerScreenRecorder;
    private View tvMuchScreen;
    private View containerContribution;
    /**
     * Set by onTypeChosen and cleared in onResume, so the duration report fires once per choice
     * and not on ordinary resumes.
     */
    private boolean waitingForReturn = false;
    /**
     * Time of the last choice in milliseconds, the start of the duration in buildTimeParams.
     */
    private long startTime = 0;
    /**
     * Name of the last chosen type, sent as "type" by both statistics.
     */
    private String liveType;
    private FloatServiceHelper floatHelper;

    static {
        initJoinPoints();
    }

    //初始化AspectJ连接点
    private static void initJoinPoints() {
        // Each descriptor names its method, the declaring class and the Map return type for the
        // aspect.
        Factory factory = new Factory("ChooseLiveTypeActivity.java", ChooseLiveTypeActivity.class);
        clickStatisticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "clickStatistic",
                "com.talvetra.liveaid.module.chooselivetype.ChooseLiveTypeActivity", "", "", "", "java.util.Map"), 191);
        timeStatisticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "timeStatistic",
                "com.talvetra.liveaid.module.chooselivetype.ChooseLiveTypeActivity", "", "", "", "java.util.Map"), 210);
    }

    @Override
    protected void initPermission(Bundle savedInstanceState) {
        super.initPermission(savedInstanceState);
        // The layout and all setup happen only here, after the base class's permission step.
        setContentView(R.layout.activity_chooselivetype);
        init();
    }

    private void init() {
        // initData must run first because it finds the views that initView attaches listeners to.
        // floatHelper is only read inside click callbacks, which come after init returns.
        initData();
        initView();
        initPresenter();
        floatHelper = new FloatServiceHelper(getSelf());

    }

    @Override
    protected void initData() {
        containerMore = findViewById(R.id.container_more);
        containerScreenRecorder = findViewById(R.id.container_screenrecoder);
        containerContribution = findViewById(R.id.container_contribution);
        tvMuchScreen = findViewById(R.id.tv_much_screen);
    }

    @Override
    protected void onDestroy() {
        // Nulling the helper makes a permission callback that arrives later do nothing, since
        // those callbacks check for null.
        if(floatHelper != null){
            floatHelper.release();
            floatHelper = null;
        }
        MyWindowManager.removeSmallWindow(getSelf());
        super.onDestroy();
    }

    @Override
    protected void initView() {
        containerMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A denied microphone stops here with a toast. A denied floating window only warns
                // and still starts the session.
                PermissionChecker.MICROPHONE.withCallback(new PermissionChecker.OnGranted() {
                    @Override
                    public void onGranted(boolean grantAll, boolean hasSkipped) throws Exception {
                        if(floatHelper != null){
                            floatHelper.checkPermission(new FloatServiceHelper.WindowPermissionCallback() {
                                @Override
                                public void onGranted() {
                                    // Type 0 is recorded before the multi-camera screen opens, so
                                    // the next onResume measures the time until the user comes
                                    // back.
                                    onTypeChosen(0, "camera");
                                    ActivityDispatcher.openMultiple(getSelf());
                                }

                                @Override
                                public void onDenied() {
                                    Toast.makeText(getSelf(), "悬浮穿权限未授予，无法展示", Toast.LENGTH_SHORT).show();
                                    onTypeChosen(0, "camera");
                                    ActivityDispatcher.openMultiple(getSelf());
                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(ChooseLiveTypeActivity.this, "需要授予音频权限才能开播", Toast.LENGTH_SHORT).show();
                    }
                }).request(ChooseLiveTypeActivity.this);

            }
        });
        containerScreenRecorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Screen recording needs Lollipop (API 21) or later; older systems only get a
                // toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    PermissionChecker.MICROPHONE.withCallback(new PermissionChecker.OnGranted() {
                        @Override
                        public void onGranted(boolean grantAll, boolean hasSkipped) throws Exception {
                            if(floatHelper != null){
                                floatHelper.checkPermission(new FloatServiceHelper.WindowPermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        // Same flow as the camera button, with type 1 and the
                                        // screen-record screen.
                                        onTypeChosen(1, "record");
                                        ActivityDispatcher.openScreenRecord(getSelf());
                                    }

                                    @Override
                                    public void onDenied() {
                                        Toast.makeText(getSelf(), "悬浮穿权限未授予，无法展示", Toast.LENGTH_SHORT).show();
                                        onTypeChosen(1, "record");
                                        ActivityDispatcher.openScreenRecord(getSelf());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onDenied() {
                            Toast.makeText(ChooseLiveTypeActivity.this, "需要授予音频权限才能开播", Toast.LENGTH_SHORT).show();
                        }
                    }).request(ChooseLiveTypeActivity.this);
                } else {
                    showToast("当前系统版本过低，不支持录屏直播！");
                }
            }
        });
        containerContribution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Contribution skips both permission checks and records type 2 directly.
                onTypeChosen(2, "contribute");
                ActivityDispatcher.openCommunity(getSelf());
            }
        });
        tvMuchScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter sends a disconnect request and closes the view.
                presenter.disconnect();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called; leaving goes through the presenter's disconnect, which closes the
        // view.
        presenter.disconnect();
    }

    private void onTypeChosen(int type, String liveType) {
        // A second choice before returning overwrites the start time and type of the first.
        waitingForReturn = true;
        startTime = System.currentTimeMillis();
        // liveType must be set before clickStatistic, because buildClickParams reads it.
        this.liveType = liveType;
        presenter.sendLiveType(type);
        clickStatistic();
    }

    @AidStatistic(logType = "honey_3_0_la_publish_type", statisticType = 2)
    private Map<String, String> clickStatistic() {
        //由StatisticAspect包装执行buildClickParams
        try {
            // Builds the runtime join point with this activity as both this and target, then hands
            // StatisticAspect a closure holding the activity and the join point. The map returned
            // is whatever the aspect returns after running the closure, which calls
            // buildClickParams.
            JoinPoint point = Factory.makeJP(clickStatisticPart, this, this);
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] state = {this, point};
            return (Map) aspect.doStatisticMethod(new AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any Throwable, checked ones included, is thrown on unchanged through rethrow$ rather
            // than wrapped.
            throw rethrow$(thrown);
        }
    }

    /**
     * Reads the activity's fields, so it is only meaningful after onTypeChosen. roomid and showid
     * are the deviceId and displayName that the presenter stores in SocketConfig after a
     * successful connection reply.
     */
    static final Map buildClickParams(ChooseLiveTypeActivity activity, JoinPoint point) {
        Map<String, String> map = new HashMap<>();
        map.put("type", activity.liveType);
        map.put("roomid", SocketConfig.getInstance().getDeviceId());
        map.put("showid", SocketConfig.getInstance().getDisplayName());
        return map;
    }

    @Override
    protected void onResume() {
        // The flag is cleared first, so only the first resume after a choice sends anything.
        if (waitingForReturn) {
            waitingForReturn = false;
            // Sends 99 through the same sendLiveType call that carries the choices 0, 1 and 2.
            presenter.sendLiveType(99);
            timeStatistic();
        }
        super.onResume();
    }

    @AidStatistic(logType = "honey_3_0_la_publish_duration", statisticType = 2)
    public Map<String, String> timeStatistic() {
        //由StatisticAspect包装执行buildTimeParams
        try {
            JoinPoint point = Factory.makeJP(timeStatisticPart, this, this);
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] state = {this, point};
            return (Map) aspect.doStatisticMethod(new AjcClosure3(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    static final Map buildTimeParams(ChooseLiveTypeActivity activity, JoinPoint point) {
        Map<String, String> map = new HashMap<>();
        // Whole seconds since the choice, truncated. For example, startTime 1,000 ms and a resume
        // at 126,900 ms gives 125,900 / 1000 = 125.
        map.put("duration", String.valueOf((System.currentTimeMillis() - activity.startTime) / 1000));
        map.put("type", activity.liveType);
        map.put("roomid", SocketConfig.getInstance().getDeviceId());
        map.put("showid", SocketConfig.getInstance().getDisplayName());
        return map;
    }

    protected void initPresenter() {
        // The new presenter is not stored here; the next line reads the inherited presenter field.
        new ChooseLiveTypePresenter(this);
        presenter.loadOptions();
    }

    @Override
    public void showOptions(HelperUserSettingsOptionsBean bean) {
        // Shows one container per known option id (1 camera, 2 screen recording, 3 contribution);
        // other ids are skipped, and nothing is hidden here.
        for (HelperUserSettingsOptionsBean.OptionsEntity options : bean.getData().getOptions()) {
            if (options.getId() == 1) {//开播界面
                containerMore.setVisibility(View.VISIBLE);
            } else if (options.getId() == 2) {//录屏直播
                containerScreenRecorder.setVisibility(View.VISIBLE);
            } else if (options.getId() == 3) {//视频贡献
                containerContribution.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void closeView() {
        finish();
    }

    /**
     * Casting to the type parameter T makes the language treat thrown as unchecked, so it escapes
     * unwrapped. The RuntimeException return type lets callers write throw rethrow$(…).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Closure passed to StatisticAspect for clickStatistic; its state holds the activity at index
     * 0 and the join point at index 1, as clickStatistic packs them.
     */
    public static class AjcClosure1 extends AroundClosure {
      public AjcClosure1(Object[] args) {
        super(args);
      }

      public Object run(Object[] args) {
        Object[] state = this.state;
        // The args passed to run are ignored; everything comes from the saved state.
        Object activity = state[0];

        JoinPoint joinPoint = (JoinPoint) state[1];
        return ChooseLiveTypeActivity.buildClickParams((ChooseLiveTypeActivity) activity, joinPoint);
      }
    }

    /**
     * Same as AjcClosure1, but for timeStatistic, calling buildTimeParams.
     */
    public static class AjcClosure3 extends AroundClosure {
      public AjcClosure3(Object[] args) {
        super(args);
      }

      public Object run(Object[] args) {
        Object[] state = this.state;
        Object activity = state[0];

        JoinPoint joinPoint = (JoinPoint) state[1];
        return ChooseLiveTypeActivity.buildTimeParams((ChooseLiveTypeActivity) activity, joinPoint);
      }
    }
}
