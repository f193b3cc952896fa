/*
 * Hosts the instance held by MSInstanceBridger inside a DialogFragment that builds its own
 * centered, full-width dialog. onCreateDialog inflates the layout and registers its container with
 * the bridger, which then receives the container's key and touch events. The fragment's start,
 * resume, pause, stop and destroy callbacks are forwarded to the bridger, each only while an
 * instance exists, and resume also fires a "pageresume" event. Permission results arrive through
 * the fragment's own callback, while activity results must be passed in through
 * dispatchActivityResult.
 */
package com.talvetra.pelrovel.weex.nativeui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.MSInstanceBridger;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

/**
 * DialogFragment variant of the same container. Unlike PelrovelWxDialog, it does not create the
 * instance on its own: initInstance must run before loadUrl or loadUrlWithParams, or those calls
 * do nothing.
 */
public class PelrovelWxDialogFragment extends BaseDialogLifeHoldFragment {
    private FrameLayout containerLayout;

    /**
     * The arguments are an empty bundle, and nothing in this class reads them.
     */
    public static PelrovelWxDialogFragment newInstance() {

        Bundle args = new Bundle();

        PelrovelWxDialogFragment fragment = new PelrovelWxDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is available here because DialogFragment calls onCreateDialog before
        // onCreateView. The inherited onCreateView returns null, so the dialog's content comes
        // from buildDialog alone.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return buildDialog();
    }

    private Dialog buildDialog() {
        Dialog dialog = new Dialog(getActivity(), R.style.PelrovelFullScreenDialogAct);
        dialog.getWindow().getAttributes().windowAnimations = R.style.Dialog_Anim;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createContentView());
        // Touches outside never cancel this dialog, unlike PelrovelWxDialog, where a constructor
        // flag decides.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;

        // Only the width is forced to fill the parent; the height is left to the style and the
        // content.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        return dialog;
    }


    private View createContentView() {
        // Because the parent is null, the root view's own layout_ attributes are not applied.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pelrovel_wx_dialog_fragment, null);
        containerLayout = contentView.findViewById(R.id.wx_containter);
        // The container is registered whether or not an instance exists yet, since dialog creation
        // can run before initInstance.
        BridgeManager.obtianBridger(MSInstanceBridger.class).setContainer(containerLayout);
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
        return contentView;
    }

    /**
     * containerLayout is set only after onCreateDialog has run, so calling this earlier throws a
     * NullPointerException.
     */
    public void updateLayoutParams(FrameLayout.LayoutParams params) {
        containerLayout.setLayoutParams(params);
        containerLayout.requestLayout();
    }

    /**
     * Creates and initializes an instance only when the bridger has none, passing the given
     * context to it; an existing instance is kept.
     */
    public void initInstance(Context context) {
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() == null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).toNewMSInstance();
            BridgeManager.obtianBridger(MSInstanceBridger.class).onCreate(context);
        }
    }

    /**
     * 加载Url
     *
     * @param url
     */
    public void loadUrl(String url) {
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
        // Invalid JSON in liveParams is skipped silently, and the URL is still set.
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            if (PelrovelKit.isValidJson(liveParams)) {
                BridgeManager.obtianBridger(MSInstanceBridger.class).setLiveParams(liveParams);
            }
        }
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).setUrl(url);
        }
    }

    /**
     * Uses a fixed tag, so repeated calls add fragments that share one tag.
     */
    public void showDialog(FragmentManager manager) {
        super.show(manager, "PelrovelWxDialogFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).onStart();
        }
    }

    @Override
    public void onResume() {
        // Each resume forwards onResume and then fires "pageresume" with an empty map.
        super.onResume();
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).onResume();
        }
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance().fireEvent("pageresume", new HashMap());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void onDestroy() {
        // Destroy is forwarded after the fragment's own teardown, which includes the LifeHolder's
        // onDestroy from the base class.
        super.onDestroy();
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).onDestroy();
        }
    }

    /**
     * The host must call this, because the fragment does not override onActivityResult.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).onActivityResultReceived(requestCode, resultCode, data);
        }
    }

    /**
     * Replaces the fragment callback without calling super, and forwards the result to the
     * instance when one exists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults) {
        if (BridgeManager.obtianBridger(MSInstanceBridger.class).getmInstance() != null) {
            BridgeManager.obtianBridger(MSInstanceBridger.class).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
