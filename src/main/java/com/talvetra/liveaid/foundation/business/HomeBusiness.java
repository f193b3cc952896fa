/*
 * Runs the home screen of the capture view inside a host Activity. The constructor finds the
 * views, wires the help link, the privacy link and a network subscriber, and then fills the
 * underlined labels and the Wi-Fi line, in that order, because each later step uses views found by
 * the first. calculateCropRect turns the on-screen crop box into a rectangle in a fixed 352x640
 * preview space and also restarts the scan-line animation. release must be called when the screen
 * goes away: it unregisters the subscriber and drops the Activity, and the focus callbacks then
 * return early.
 */
package com.talvetra.liveaid.foundation.business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import pelrovel.talvetra.com.live.floatWindow.FloatWindowService;
import com.talvetra.liveaid.module.web.WebviewActivity;
import com.talvetra.pelrovel.foundation.eventcenter.event.NetworkEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.NetworkSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.zxing.camera.AutoFocusManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class HomeBusiness implements AutoFocusManager.AutoFocusListener {
    /**
     * Package-private so HelpClickListener can read it through its outer reference; it is null
     * after release.
     */
    Activity activity;

    private ImageView focusView;

    private TextView wifiText;
    private TextView helpText;
    private View helpButton;
    private TextView privacyLinkText;

    private FrameLayout captureCropView;
    private LinearLayout captureContainer;

    private Log4Android log = new Log4Android(getClass().getSimpleName());

    private NetworkSubscriber networkSubscriber;

    /**
     * Holds the last rectangle built by calculateCropRect, including its enlarged margins.
     */
    private Rect cropRect;

    private void initViews() {
        captureContainer = activity.findViewById(R.id.capture_container);
        captureCropView = activity.findViewById(R.id.capture_crop_view);
        focusView = activity.findViewById(R.id.focus);

        wifiText = activity.findViewById(R.id.tv_wifi);
        helpText = activity.findViewById(R.id.tv_help);
        helpButton = activity.findViewById(R.id.btn_help);
        privacyLinkText = activity.findViewById(R.id.btn_privacy_link);

        TextView versionText = activity.findViewById(R.id.tv_version);
        versionText.setText(PelrovelKit.getVersionName());
    }

    /**
     * Uses an explicit intent for FloatWindowService; stopFxService builds the same component
     * intent so it stops that service.
     */
    private void startFxService() {
        Intent i = new Intent(activity, FloatWindowService.class);
        activity.startService(i);
    }

    private void stopFxService() {
        Intent i = new Intent(activity, FloatWindowService.class);
        activity.stopService(i);
    }

    private void bindListeners() {
        // The help click goes through the statistics aspect in HelpClickListener, while the
        // privacy click below opens its page directly.
        helpButton.setOnClickListener(new HelpClickListener(this));

        privacyLinkText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the privacy page in WebviewActivity, with the privacy_link string as the
                // title.
                Intent intent = WebviewActivity.newIntent(activity, "http://www.company.example/privacy.html", PelrovelKit.getString(R.string.privacy_link));
                activity.startActivity(intent);
            }
        });

        // On each network event, net type 1 puts getWifiName into the label as it is returned,
        // without the quote stripping that updateWifiState does; any other type leaves the name
        // blank.
        networkSubscriber = new NetworkSubscriber()
        {
            @Override
            public void onEventMainThread(NetworkEvent event)
            {
                if (event.getNetType() == 1)
                {
                    wifiText.setText(activity.getString(R.string.liveaid_qrcode_wifi, PelrovelKit.getWifiName()));
                } else
                {
                    wifiText.setText(activity.getString(R.string.liveaid_qrcode_wifi, ""));
                }
            }
        };
        // Stays registered until release unregisters it; if release is skipped, the subscriber
        // keeps references to this object and its views.
        networkSubscriber.register();
    }

    private void initTexts() {
        // Wrapping the text in <u> and parsing it with Html.fromHtml makes the label show
        // underlined.
        helpText.setText(Html.fromHtml("<u>" + PelrovelKit.getString(R.string.liveaid_qrcode_help) + "</u>"));
        privacyLinkText.setText(Html.fromHtml("<u>" + PelrovelKit.getString(R.string.privacy_link) + "</u>"));
        // Sets the label now instead of waiting for the first network event.
        updateWifiState();
    }

    public void updateWifiState() {
        log.debug("dev-------------- wifiStateChange");
        String wifiName = "";
        if (PelrovelKit.getNetType() == 1)
        {
            wifiName = PelrovelKit.getWifiName();

            // strip the surrounding quotes of the SSID
            if(!TextUtils.isEmpty(wifiName)) {
                // Drops the first and last characters without checking that they are quotes, so
                // "\"Home\"" (6 chars) becomes Home; a name of one or two characters is kept as it
                // is.
                if(wifiName.length() > 2) {
                    wifiName = wifiName.substring(1, wifiName.length() - 1);
                }
            }
            log.debug("dev-------------- wifiStateChange:"+wifiName);
            wifiText.setText(activity.getString(R.string.liveaid_qrcode_wifi, wifiName));

        } else {
            log.debug("dev-------------- wifiStateChange:4G");
            wifiText.setText(activity.getString(R.string.liveaid_qrcode_wifi, ""));
        }
    }

    /**
     * initViews must run first, because bindListeners and initTexts dereference the views it
     * finds.
     */
    public HomeBusiness(Activity context) {
        activity = context;
        initViews();
        bindListeners();
        initTexts();
    }

    /**
     * A second call throws a NullPointerException because networkSubscriber is already null.
     */
    public void release() {
        networkSubscriber.unregister();
        networkSubscriber = null;
        activity = null;
    }

    /**
     * Call only after layout: a container with zero width or height causes a division by zero.
     * Example: a 1080x1920 container with a 720x720 box at (180,480) gives x=58, y=160,
     * cropWidth=234 and cropHeight=240, and the enlarged rect is (12,112)-(338,448). A box near an
     * edge can give negative coordinates.
     */
    public Rect calculateCropRect() {
        int x = 0;
        int y = 0;
        int cropWidth, cropHeight, boxLeft, boxTop, boxHeight, boxWidth;
        // The preview size is fixed here and does not come from the camera.
        int previewWidth = 352;
        int previewHeight = 640;

        int location[] = new int[2];
        // The box position is read in window coordinates, while the divisors below are the
        // container's own size.
        captureCropView.getLocationInWindow(location);
        boxLeft = location[0];
        boxTop = location[1];
        boxWidth = captureCropView.getWidth();
        boxHeight = captureCropView.getHeight();


        int screenResolutionWidth = captureContainer.getWidth();
        int screenResolutionHeight = captureContainer.getHeight();

        // map the crop box from container coordinates to preview coordinates
        x = boxLeft * previewWidth / screenResolutionWidth;
        y = boxTop * previewHeight / screenResolutionHeight;

        // Each value is multiplied before it is divided, so integer truncation happens only once,
        // for example 720*352/1080 = 234.
        cropWidth = boxWidth * previewWidth / screenResolutionWidth;
        cropHeight = boxHeight * previewHeight / screenResolutionHeight;

        // enlarge the area by a fifth of its size on every side
        cropRect = new Rect(x - cropWidth / 5, y - cropHeight / 5, x + cropWidth + cropWidth / 5,
                y + cropHeight + cropHeight / 5);

        // Every call also restarts the scan animation as a side effect.
        startScanAnimation();

        return cropRect;
    }

    @Override
    public void d() {
        // Returns early when release has run or the Activity is finishing, so nothing is posted to
        // a dead screen.
        if (activity == null || activity.isFinishing() || focusView == null)
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void e() {
        if (activity == null || activity.isFinishing() || focusView == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void startScanAnimation() {
        // Clearing the animation first lets a repeated call restart the scan line from the top.
        focusView.clearAnimation();
        int location[] = new int[2];
        captureCropView.getLocationInWindow(location);
        int y = location[1];
        int bottom = y + captureCropView.getHeight();

        // The scan line moves from 0 down by the window-space bottom of the crop box, which is
        // used as a distance in pixels.
        TranslateAnimation mAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, bottom);
        mAnimation.setDuration(3000);
        mAnimation.setFillAfter(true);
        // Together with setFillAfter, this keeps the line sweeping for as long as the view lives.
        mAnimation.setRepeatCount(Integer.MAX_VALUE);
        focusView.startAnimation(mAnimation);
    }

    /**
     * Static, so it reaches the Activity only through the explicit outer reference it holds.
     */
    static class HelpClickListener implements View.OnClickListener {
        final HomeBusiness outer;
        private static JoinPoint.StaticPart staticPart;

        static {
            // The join-point description of onClick is built once, when the class loads, and
            // shared by all clicks.
            initStaticPart();
        }

        private static void initStaticPart() {
            Factory factory = new Factory("HomeBusiness.java", HelpClickListener.class);
            staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.talvetra.liveaid.foundation.business.HomeBusiness$HelpClickListener", "android.view.View", "v", "", "void"), 89);
        }

        HelpClickListener(HomeBusiness outer) {
            this.outer = outer;
        }

        /**
         * Does the actual click work: it opens the help page in WebviewActivity, with the help
         * string as its title.
         */
        final static void handleHelpClick(HelpClickListener listener, View v, JoinPoint point) {
            Intent intent = WebviewActivity.newIntent(listener.outer.activity, "https://live-api.company.example/h5/help/home/obconnect", PelrovelKit.getString(R.string.liveaid_qrcode_help));
            listener.outer.activity.startActivity(intent);
        }

        @Override
        @AidStatistic(logType = "honey_2_12_camera_ext_la_help_click", statisticType = 2)
        public void onClick(View v) {
            try {
                // Packs the listener, the view and this join point into a closure and hands it to
                // StatisticAspect; handleHelpClick runs only when the aspect runs that closure.
                JoinPoint point = Factory.makeJP(staticPart, this, this, v);
                StatisticAspect aspect = StatisticAspect.aspectOf();
                Object[] args = new Object[]{this, v, point};
                aspect.doStatisticMethod((new AjcClosure1(args)).linkClosureAndJoinPoint(69648));
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * The unchecked cast is erased, so any Throwable, checked or not, leaves onClick unchanged
         * even though onClick declares no exceptions.
         */
        private static <T extends Throwable> T rethrow(Throwable ex) throws T {
            throw (T) ex;
        }

        public static class AjcClosure1 extends AroundClosure
        {
            public AjcClosure1(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // Ignores its args parameter and reads the array given to the constructor, in the
                // order built in onClick: listener, view, join point.
                Object[] state = this.state;
                HelpClickListener.handleHelpClick((HelpClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }
}
