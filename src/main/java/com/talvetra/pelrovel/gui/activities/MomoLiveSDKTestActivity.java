/*
 * Runs the MomoLiveSDK singleton inside a plain activity. The start button asks the SDK to start a
 * live session, and once the callback reports the start, the SDK's gift tray view is placed at the
 * bottom of the root layout. The stop button opens the SDK's stop dialog. Every lifecycle step,
 * activity result and permission result is forwarded to the same singleton, so it follows the host
 * screen's state.
 */
package com.talvetra.pelrovel.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.gifttray.view.GiftTrayGroupViewMix;
import com.talvetra.pelrovel.sdk.MomoLiveSDK;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.sdk.base.MomoLiveCallback;

public class MomoLiveSDKTestActivity extends Activity {

    private RelativeLayout rootLayout;
    private GiftTrayGroupViewMix giftTrayView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hani_activity_momolivesdk_test);
        // rootLayout has to be set here, before any start callback runs, because onStart adds the
        // gift tray to it.
        rootLayout = (RelativeLayout) findViewById(R.id.root_sdk_test);

        findViewById(R.id.tv_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toaster.showShortText("恍恍惚惚恍恍惚惚恍恍惚惚恍恍惚惚哈哈哈");
            }
        });

        findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MomoLiveSDK.getInstance().startLive(MomoLiveSDKTestActivity.this, new MomoLiveCallback() {
                    @Override
                    public void onError(int code) {

                    }

                    @Override
                    public void onStart() {
                        // The tray is requested only after the start is reported; if the SDK
                        // returns null, nothing is attached.
                        giftTrayView = MomoLiveSDK.getInstance().getGiftTrayView();

                        if (giftTrayView != null) {
                            // Switching off the clickable and enabled states lets the tray show
                            // without reacting to taps; its background comes from main_color.
                            giftTrayView.setClickable(false);
                            giftTrayView.setEnabled(false);
                            giftTrayView.setBackgroundColor(PelrovelKit.getColorById(R.color.main_color));

                            // Full width and 400 dp high, converted to pixels for the screen's
                            // density, then pinned to the parent's bottom edge.
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PelrovelKit.dpToPx(400.0F));
                            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            giftTrayView.setLayoutParams(lp);

                            // A view can have only one parent, so this assumes the tray is not
                            // still attached from an earlier start.
                            rootLayout.addView(giftTrayView);
                        }
                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });

                // This toast shows right after the start request, before the callback has reported
                // anything.
                Toaster.showShortText("start click");
            }
        });

        findViewById(R.id.tv_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MomoLiveSDK.getInstance().showStopLiveDialog();
                Toaster.showShortText("stop click");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls the SDK's matching onHost method after the framework's own
        // handling has run.
        MomoLiveSDK.getInstance().onHostStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MomoLiveSDK.getInstance().onHostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MomoLiveSDK.getInstance().onHostPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MomoLiveSDK.getInstance().onHostStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MomoLiveSDK.getInstance().onHostDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens that the SDK launched from this activity arrive here and are handed
        // on to it.
        MomoLiveSDK.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while no live session is running and handled normally once one is.
        if (!MomoLiveSDK.getInstance().isLiveRunning()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MomoLiveSDK.getInstance().handlePermissionsResult(requestCode, permissions, grantResults);
    }
}
