/*
 * Wires the home scan screen to views that it looks up in the activity, so the activity's layout
 * must already be set. A NetworkSubscriber registered in the constructor keeps the Wi-Fi name
 * label current, and onResume refreshes it directly. detach unregisters that subscriber.
 * getCropRect maps the crop frame's on-screen position into a fixed 1080 by 1920 space, and each
 * call restarts the scan-line animation on the focus view.
 */
package com.talvetra.liveaid.module.home;

import android.app.Activity;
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
import com.talvetra.liveaid.module.base.BaseBusiness;
import com.talvetra.liveaid.ui.ActivityDispatcher;
import com.talvetra.liveaid.utils.L;
import com.talvetra.liveaid.utils.base.StringUtils;
import com.talvetra.liveaid.utils.base.ToastUtils;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.event.NetworkEvent;
import com.talvetra.pelrovel.aidfoundation.aideventcenter.eventsubscriber.NetworkSubscriber;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;

public class HomeBusiness extends BaseBusiness {

    private ImageView focusView;
    private FrameLayout captureCropView;
    private LinearLayout captureContainer;
    private Rect cropRect;

    private TextView wifiText;
    private TextView helpText;
    private TextView privacyLinkText;

    private View helpButton;

    private NetworkSubscriber networkSubscriber;

    public HomeBusiness(Activity activity) {
        super(activity);
        // initListeners and initTexts use the fields that initViews fills, so this order is
        // required.
        initViews();
        initListeners();
        initTexts();
    }

    private void initViews() {
        captureContainer = (LinearLayout) getActivity().findViewById(R.id.capture_container);
        captureCropView = (FrameLayout) getActivity().findViewById(R.id.capture_crop_view);
        focusView = (ImageView) getActivity().findViewById(R.id.focus);
        wifiText = (TextView) getActivity().findViewById(R.id.tv_wifi);
        helpText = (TextView) getActivity().findViewById(R.id.tv_help);
        helpButton = getActivity().findViewById(R.id.btn_help);
        privacyLinkText = (TextView) getActivity().findViewById(R.id.btn_privacy_link);
    }

    private void initListeners() {
        helpButton.setOnClickListener(new HelpClickListener(HomeBusiness.this));
        privacyLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityDispatcher.openLocalWebview(
                        getActivity(), "xxx",
                        AidKit.getString(R.string.privacy_link_web_page_title));
            }
        });
        // Network changes arrive through this subscriber. A network type of 1 shows the current
        // SSID, and any other type shows the label with an empty name.
        networkSubscriber = new NetworkSubscriber() {
            @Override
            public void onEventMainThread(NetworkEvent networkEvent) {
                String ssid;
                if (networkEvent.getNetworkType() == 1) {
                    // Wifi 网络
                    ssid = AidKit.getWifiSsid();
                } else {
                    ssid = "";
                }
                showWifiName(wifiText, ssid);
            }
        };
        networkSubscriber.register();
        getActivity().findViewById(R.id.tv_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用于打开关闭日志和日志写入模式
                L.configure(false);
                ToastUtils.show("开启日志写入功能");
            }
        });
    }

    private void initTexts() {
        helpText.setText(Html.fromHtml("<u>" + AidKit.getString(R.string.liveaid_qrcode_help) + "</u>"));
        privacyLinkText.setText(Html.fromHtml("<u>" + AidKit.getString(R.string.privacy_link) + "</u>"));
        ((TextView) getActivity().findViewById(R.id.tv_version)).setText(AidKit.getAppVersionName());
    }

    /**
     * Same label update as the subscriber, but it reads the active network type on demand so the
     * label is correct after the screen comes back.
     */
    private void refreshWifiName() {
        String ssid = "";
        if (AidKit.getActiveNetworkType() == 1) {
            // Wifi 网络
            ssid = AidKit.getWifiSsid();
        }
        showWifiName(wifiText, ssid);
    }

    /**
     * When the name is longer than two characters, its first and last characters are dropped, for
     * example "xHomex" becomes "Home". Empty or short names are shown unchanged.
     */
    private void showWifiName(TextView text, String ssid) {
        text.setText(StringUtils.getString(R.string.liveaid_qrcode_wifi,
                new Object[]{!TextUtils.isEmpty(ssid) && ssid.length() > 2 ? ssid.substring(1, ssid.length() - 1) : ssid}));
    }

    public void onResume() {
        refreshWifiName();
    }

    @Override
    public void detach() {
        super.detach();

        // Unregistering here stops network events from updating wifiText after the screen is
        // detached.
        networkSubscriber.unregister();
        networkSubscriber = null;
    }

    /**
     * 获取编码区域
     */
    public Rect getCropRect() {
        int[] location = new int[2];
        captureCropView.getLocationInWindow(location);

        int cropLeft = location[0];
        int cropTop = location[1];

        int cropWidth = captureCropView.getWidth();
        int cropHeight = captureCropView.getHeight();

        int containerWidth = captureContainer.getWidth();
        int containerHeight = captureContainer.getHeight();

        // Call only after layout, because a zero container width or height makes the integer
        // division throw. Multiplying before dividing keeps precision. For example, a 540x960
        // container with the crop at (90,240) gives x=180, y=480.
        int x = cropLeft * 1080 / containerWidth;
        int y = cropTop * 1920 / containerHeight;

        int width = cropWidth * 1080 / containerWidth;
        int height = cropHeight * 1920 / containerHeight;

        // Each side is widened by a fifth of the scaled size. Continuing the example with a
        // 360x360 crop, width and height become 720 and the margin is 144, which gives Rect(36,
        // 336, 1044, 1344).
        cropRect = new Rect(x - width / 5, y - height / 5, width + x + width / 5, height + y + height / 5);

        startScanAnimation();

        return cropRect;
    }

    private void startScanAnimation() {
        // getCropRect calls this every time, so any running animation is cleared before a new one
        // starts.
        focusView.clearAnimation();
        int[] location = new int[2];
        captureCropView.getLocationInWindow(location);
        // The animation moves the focus view down from its own position by the crop view's bottom
        // edge in window coordinates.
        int cropTop = location[1] + captureCropView.getHeight();
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, cropTop);
        animation.setDuration(3000);
        animation.setFillAfter(true);
        // With fill-after, the focus view stays at the end position between repeats. Each pass
        // lasts 3000 ms.
        animation.setRepeatCount(Integer.MAX_VALUE);
        focusView.startAnimation(animation);
    }
}
