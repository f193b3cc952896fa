/*
 * Shows a full-screen, transparent dialog that hosts the instance held by MSInstanceBridger, and
 * creates that instance when none exists yet. The constructor inflates the layout, stores the
 * cancel flags, then sizes the window and registers the container with the bridger, which also
 * receives the container's key and touch events. Showing, starting, detaching, stopping and
 * dismissing the dialog are forwarded to the bridger as resume, start, pause, stop and destroy,
 * each only while the bridger has an instance. Activity and permission results reach the instance
 * only if the host passes them to the two dispatch methods.
 */
package com.talvetra.pelrovel.weex.nativeui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.MSInstanceBridger;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.dialog.LifeSafetyDialog;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

public class PelrovelWxDialog extends LifeSafetyDialog {

    private FrameLayout containerLayout;
    private boolean cancelableOnTouchOutside = true;
    private boolean backCancelable = true;

    /**
     * The flags must be stored before initWindow, which reads cancelableOnTouchOutside. The
     * content view must be set first, because initContainer looks up the container inside it.
     */
    public PelrovelWxDialog(@NonNull Context context, int myWindowAnimations, boolean cancelableOnTouchOutside, boolean backCancelable) {
        super(context, R.style.PelrovelFullScreenDialogAct);
        setContentView(R.layout.pelrovel_wx_dialog_fragment);
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
        this.backCancelable = backCancelable;
        initWindow(myWindowAnimations);
    }

    private void initWindow(int myWindowAnimations) {
        // With no window, none of this setup runs and containerLayout stays null.
        if (getWindow() != null) {
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            wlp.width = PelrovelKit.getScreenWidth();
            wlp.height = PelrovelKit.getScreenHeight();
            getWindow().setAttributes(wlp);
            // Color 0 is fully transparent ARGB, so the dialog shows no background of its own.
            ColorDrawable colorDrawable = new ColorDrawable(0);
            getWindow().setBackgroundDrawable(colorDrawable);
            getWindow().setWindowAnimations(myWindowAnimations);
            setCanceledOnTouchOutside(cancelableOnTouchOutside);
            initContainer();
        }
    }

    private void initContainer() {
        // An existing instance is reused, so this dialog may attach to one that was created
        // elsewhere.
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() == null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).toNewMSInstance();
            BridgeManager.obtianBridger(MSInstanceBridger.class).onCreate(getContext());
        }

        containerLayout = findViewById(R.id.wx_containter);
        BridgeManager.obtianBridger(MSInstanceBridger.class).setContainer(containerLayout, 0);
        containerLayout.setBackgroundColor(0);
        // The bridger's return values decide whether each key or touch event is consumed.
        containerLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return BridgeManager.obtianBridger(MSInstanceBridger.class).onKey(keyCode, event);
            }
        });
        containerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return BridgeManager.obtianBridger(MSInstanceBridger.class).onReceiveTouchEvent(event);
            }
        });
    }

    /**
     * 加载Url
     *
     * @param url
     */
    public void loadUrl(String url) {
        // Does nothing when the bridger has no instance.
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).setUrl(url);
        }
    }

    /**
     * 加载带参数Url
     *
     * @param url
     * @param liveParams
     */
    public void loadUrlWithParams(String url, String liveParams) {
        // Live params are set only when they parse as valid JSON, and they are set before the URL.
        // Invalid params are dropped silently, while the URL is still set.
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            if (PelrovelKit.isValidJson(liveParams)) {
                BridgeManager.obtianBridger(MSInstanceBridger.class).setLiveParams(liveParams);
            }
        }
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).setUrl(url);
        }
    }

    @Override
    public void show() {
        // The resume and the "pageresume" event, sent with an empty map, follow super.show, so
        // they run on every show call.
        super.show();
        resumeInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).onStart();
        }
    }

    public void resumeInstance() {
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).onResume();
        }
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance().fireEvent("pageresume", new HashMap());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseInstance();
    }

    public void pauseInstance() {
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).onStop();
        }
    }

    @Override
    public void dismiss() {
        // Destroy is forwarded on every dismiss, after the dialog itself has been dismissed.
        super.dismiss();
        destroyInstance();
    }

    private void destroyInstance() {
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).onDestroy();
        }
    }

    /**
     * The host must call this from its own result callback; the dialog has no other path for
     * activity results.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).onActivityResultReceived(requestCode, resultCode, data);
        }
    }

    public void dispatchRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // When backCancelable is false, the back key is swallowed; touches outside are governed
        // separately by cancelableOnTouchOutside.
        if (backCancelable) {
            super.onBackPressed();
        }
    }
}
