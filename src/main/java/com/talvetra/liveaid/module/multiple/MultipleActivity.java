/*
 * Hosts a publishing screen whose work is handed to the MultipleBusiness singleton. Setup attaches
 * this activity to the business and starts pushing, and the buttons forward to the business, open
 * the anchor tool dialog or ask to exit. Leaving through finish, from the exit dialog or after the
 * connection closes, destroys the business and clears MultipleConfig. The two nested listeners
 * report statistics: each annotated method builds an AspectJ join point, packs its arguments into
 * a closure and hands it to StatisticAspect.doStatisticMethod. When run, that closure calls a
 * static builder that returns the map of values for the event.
 */
package com.talvetra.liveaid.module.multiple;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.config.MultipleConfig;
import com.talvetra.liveaid.config.RecordConfig;
import com.talvetra.liveaid.module.base.BaseActivity;
import com.talvetra.liveaid.ui.ActivityDispatcher;
import com.talvetra.liveaid.utils.base.StringUtils;
import com.talvetra.liveaid.view.anchortool.AnchorToolDialog;
import com.talvetra.liveaid.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.aidmedia.publish.PublishSettings;
import com.talvetra.pelrovel.aidmedia.publish.PublishView;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class MultipleActivity extends BaseActivity<MultipleContract.Presenter> implements MultipleContract.View {

    private Button beautyButton;
    private Button invertButton;
    private Button closeButton;

    private AnchorToolDialog anchorToolDialog;
    private MAlertDialog exitDialog;
    private MultipleBusiness business;

    public static Intent newIntent(Context context) {
        return new Intent(context, MultipleActivity.class);
    }

    @Override
    protected void initPermission(Bundle savedInstanceState) {
        super.initPermission(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_multiple);

        RecordConfig.clearInstance();
        // Order matters: initData finds the buttons that initView then wires, both need the layout
        // set above, and the business starts last, once the screen is set up.
        initData();
        initView();
        initPresenter();
        initBusiness();
    }

    private void initBusiness() {
        // The business is a shared singleton; this activity attaches itself to it before the push
        // starts.
        business = MultipleBusiness.getInstance();
        business.attachActivity(this);
        business.startPush();
    }

    protected void initPresenter() {
        new MultiplePresenter(this);
    }

    @Override
    protected void initView() {
        // The refresh button stops the streamer, but it is hidden right after being wired, so this
        // click only happens if something makes the button visible again.
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                business.stopStreamer();
            }
        });
        findViewById(R.id.btn_refresh).setVisibility(View.GONE);

        invertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                business.stopPublish();
            }
        });

        // Opens the anchor tool dialog and reports the click statistic
        beautyButton.setOnClickListener(new BeautyButtonClickListener(this));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
    }

    @Override
    protected void initData() {
        // These lookups must run after setContentView and before initView, which calls methods on
        // all three fields.
        beautyButton = (Button) findViewById(R.id.btn_beauty);
        invertButton = findViewById(R.id.btn_invert);
        closeButton = (Button) findViewById(R.id.btn_close);
    }

    @Override
    public void onPublishStart() {

    }

    /**
     * Back goes through the same confirmation as the close button instead of leaving directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        // The dialog is built once and reused on every later back or close press.
        if (exitDialog == null) {
            exitDialog = new MAlertDialog(this);
            exitDialog.setTitleVisibility(View.GONE);
            exitDialog.setMessage(StringUtils.getString(R.string.multiple_live_exit_prompt));
            exitDialog.addButtonRes(0, R.string.multiple_live_exit_cancel_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (exitDialog != null && exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                }
            });
            // Confirm stops the push asynchronously and finishes; finish then destroys the
            // business and clears MultipleConfig.
            exitDialog.addButtonWithColor(2, R.string.multiple_live_exit_confim_btn, R.color.color_ff2d55, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    business.stopPushAsync();
                    finish();
                }
            });
        }
        exitDialog.show();
    }

    @Override
    public void onConnectionClosed() {
        business.destroy();
        ActivityDispatcher.openHome(this, true);
        finish();
    }

    /**
     * Package-private so the beauty button listener BeautyButtonClickListener can call it.
     */
    final void showAnchorToolDialog() {
        // The dialog, its listener and the owner settings are set once; the publish view is read
        // from the business again on every show.
        if (null == anchorToolDialog) {
            anchorToolDialog = new AnchorToolDialog(this);
            anchorToolDialog.setAnchorToolListener(anchorToolListener);
            anchorToolDialog.setPublishSettings(PublishSettings.getInstance("KEY_OWNER_SETTINGS"));
        }
        anchorToolDialog.setPublishView(business.getPublishView());
        anchorToolDialog.show();
    }

    /**
     * Created when the activity is constructed, before initPermission runs, so it is ready when
     * showAnchorToolDialog first builds the dialog.
     */
    private AnchorToolDialog.AnchorToolListener anchorToolListener = new AnchorToolDismissListener(this);

    @Override
    public void finish() {
        // The business is destroyed and MultipleConfig cleared before the activity's own finish,
        // on every exit path that goes through finish.
        business.destroy();
        MultipleConfig.clearInstance();
        super.finish();
    }

    /**
     * Static nested class that holds its activity explicitly, so the statistic join point has this
     * listener, not the activity, as this and target.
     */
    static class BeautyButtonClickListener implements View.OnClickListener {

        /**
         * Built once in the static initializer and shared by every click; it describes
         * decorationClickStatistic as the executing method.
         */
        private static JoinPoint.StaticPart decorationClickStaticPart = null;

        /**
         * Reference to the containing Activity instance.
         */
        final MultipleActivity activity;

        static {
            initStaticParts();
        }

        private static void initStaticParts() {
            Factory factory = new Factory("MultipleActivity.java", BeautyButtonClickListener.class);
            decorationClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("2", "decorationClickStatistic",
                            "com.talvetra.liveaid.module.multiple.MultipleActivity$BeautyButtonClickListener", "", "", "", "java.util.Map"), 112);
        }

        BeautyButtonClickListener(final MultipleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The dialog is opened before the statistic is reported, so an exception from the
            // reporting path comes only after the dialog is already open.
            activity.showAnchorToolDialog();
            decorationClickStatistic();
        }

        final static Map buildDecorationStatistic(BeautyButtonClickListener listener, JoinPoint joinPoint) {
            // The decoration click carries no values of its own, so the builder always returns a
            // new empty map.
            return new HashMap<String, String>();
        }

        // The statistic map is built by buildDecorationStatistic and reported through StatisticAspect
        @AidStatistic(logType = "honey_2_12_camera_ext_la_decoration_click", statisticType = 2)
        private Map<String, String> decorationClickStatistic() {
            try {
                // The listener is both this and target of the join point, and the method has no
                // arguments to record.
                JoinPoint joinPoint = Factory.makeJP(decorationClickStaticPart, this, this);
                StatisticAspect aspect = StatisticAspect.aspectOf();
                // The order here, target then join point, is read back by index in AjcClosure1.
                Object[] args = {this, joinPoint};
                return (Map) aspect.doStatisticMethod(new AjcClosure1(args).linkClosureAndJoinPoint(69648));
            } catch (Throwable throwable) {
                // Checked throwables from the aspect are rethrown unchanged rather than wrapped.
                throw rethrow(throwable);
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The unchecked cast is erased, so the original throwable is thrown as it is; callers
            // write throw rethrow(t), so the calling method needs no return after it.
            throw (T) thrown;
        }

        /**
         * Unpacks state in the order target, join point; this must match the args array built in
         * BeautyButtonClickListener.decorationClickStatistic.
         */
        public static class AjcClosure1 extends AroundClosure { public AjcClosure1(Object[] args) { super(args); } @Override public Object run(Object[] args) { Object[] state = this.state; BeautyButtonClickListener object = (BeautyButtonClickListener) state[0]; JoinPoint joinPoint = (JoinPoint) state[1]; return BeautyButtonClickListener.buildDecorationStatistic(object, joinPoint); }}
    }

    /**
     * Reports the filter and beauty settings each time the anchor tool dialog is dismissed, then
     * runs the base dismiss handling.
     */
    static class AnchorToolDismissListener extends AnchorToolDialog.AnchorToolListener {

        /**
         * One static part per reported method, both built once in the static initializer; each
         * describes a method that takes a PublishSettings argument.
         */
        private static JoinPoint.StaticPart filterStaticPart = null;
        private static JoinPoint.StaticPart beautyStaticPart = null;

        /**
         * Reference to the containing Activity instance.
         */
        final MultipleActivity activity;

        static {
            initStaticParts();
        }

        private static void initStaticParts() {
            Factory factory = new Factory("MultipleActivity.java", AnchorToolDismissListener.class);
            filterStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("2", "filerStatistic", "com.talvetra.liveaid.module.multiple.MultipleActivity$AnchorToolDismissListener",
                            "com.talvetra.pelrovel.aidmedia.publish.PublishSettings", "publishSettings", "", "java.util.Map"), 197);
            beautyStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("2", "beautyStatistic", "com.talvetra.liveaid.module.multiple.MultipleActivity$AnchorToolDismissListener",
                            "com.talvetra.pelrovel.aidmedia.publish.PublishSettings", "publishSettings", "", "java.util.Map"), 210);
        }

        AnchorToolDismissListener(final MultipleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss() {
            // The settings are read under the same key that showAnchorToolDialog gives the dialog.
            PublishSettings settings = PublishSettings.getInstance("KEY_OWNER_SETTINGS");
            // Filter is reported before beauty, and both before super.onDismiss.
            filerStatistic(settings);
            beautyStatistic(settings);
            super.onDismiss();
        }

        final static Map buildFilterStatistic(AnchorToolDismissListener listener, PublishSettings publishSettings, JoinPoint joinPoint) {
            Map<String, String> map = new HashMap<String, String>();
            // The filter is looked up from the beauty level, and its id is reported as a string
            // under filterid.
            map.put("filterid", String.valueOf(PublishView.Filter.findFilter(publishSettings.getBeautyLevel()).id));
            return map;
        }

        // The statistic map is built by buildFilterStatistic and reported through StatisticAspect
        @AidStatistic(logType = "honey_2_12_camera_ext_la_filter_name", statisticType = 2)
        private Map<String, String> filerStatistic(PublishSettings publishSettings) {
            try {
                // Unlike the click statistic, this join point also records publishSettings as its
                // argument.
                JoinPoint joinPoint = Factory.makeJP(filterStaticPart, this, this, publishSettings);
                StatisticAspect aspect = StatisticAspect.aspectOf();
                Object[] args = {this, publishSettings, joinPoint};
                // Inside this class the unqualified AjcClosure1 is its own nested closure, which
                // calls buildFilterStatistic, not the one in BeautyButtonClickListener.
                return (Map) aspect.doStatisticMethod(new AjcClosure1(args).linkClosureAndJoinPoint(69648));
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        final static Map buildBeautyStatistic(AnchorToolDismissListener listener, PublishSettings publishSettings, JoinPoint joinPoint) {
            Map<String, String> map = new HashMap<>();
            // All four face and skin levels are reported as strings, and the map is built again
            // from the settings on each dismissal.
            map.put("face_eye_scale_level", String.valueOf(publishSettings.getFaceEyeScale()));
            map.put("face_thin_scale_level", String.valueOf(publishSettings.getFaceThinScale()));
            map.put("skin_smooth_level", String.valueOf(publishSettings.getSkinSmoothLevel()));
            map.put("skin_light_level", String.valueOf(publishSettings.getSkinLightLevel()));
            return map;
        }

        // The statistic map is built by buildBeautyStatistic and reported through StatisticAspect
        @AidStatistic(logType = "honey_2_12_camera_ext_la_beauty_setting", statisticType = 2)
        private Map<String, String> beautyStatistic(PublishSettings publishSettings) {
            try {
                JoinPoint joinPoint = Factory.makeJP(beautyStaticPart, this, this, publishSettings);
                StatisticAspect aspect = StatisticAspect.aspectOf();
                // The order target, settings, join point must match the indices that AjcClosure3
                // reads.
                Object[] args = {this, publishSettings, joinPoint};
                // AjcClosure3 routes to buildBeautyStatistic, so the beauty map is reported under
                // this method's logType.
                return (Map) aspect.doStatisticMethod(new AjcClosure3(args).linkClosureAndJoinPoint(69648));
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        // Rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Unpacks state in the order target, settings, join point; this must match the args array in
         * AnchorToolDismissListener.filerStatistic.
         */
        public static class AjcClosure1 extends AroundClosure { public AjcClosure1(Object[] args) { super(args); } @Override public Object run(Object[] args) { Object[] state = this.state; AnchorToolDismissListener object = (AnchorToolDismissListener) state[0]; PublishSettings publishSettings = (PublishSettings) state[1]; JoinPoint joinPoint = (JoinPoint) state[2]; return AnchorToolDismissListener.buildFilterStatistic(object, publishSettings, joinPoint); }}

        /**
         * Unpacks state in the order target, settings, join point; this must match the args array in
         * AnchorToolDismissListener.beautyStatistic.
         */
        public static class AjcClosure3 extends AroundClosure { public AjcClosure3(Object[] args) { super(args); } @Override public Object run(Object[] args) { Object[] state = this.state; AnchorToolDismissListener object = (AnchorToolDismissListener) state[0]; PublishSettings publishSettings = (PublishSettings) state[1]; JoinPoint joinPoint = (JoinPoint) state[2]; return AnchorToolDismissListener.buildBeautyStatistic(object, publishSettings, joinPoint); }}
    }
}
