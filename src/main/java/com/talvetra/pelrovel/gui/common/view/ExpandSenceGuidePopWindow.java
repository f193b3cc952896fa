/*
 * Runs a bottom popup that guides the user through two pages: page 0 explains the extension scene
 * and page 1 shows a QR code for connecting. Moving on requires the scene to be enabled, which a
 * server request built from sceneId and held by lifeHolder checks. setSceneId or setRoomId and
 * setLifeHolder or setActivity should therefore be called before checkEnable, init or the first
 * tap. Reaching page 1 starts QR generation on the global thread pool, and its listener reads the
 * port from ExtensionGuideListener. The listener hands the image and connection data back on the
 * UI thread.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.QuerySplitScreenEnableRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.QuerySplitEnableEntity;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.qrcode.runnable.ExtensionQRCodeRunnable;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.adapter.SimpleViewPagerAdapter;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandSenceGuidePopWindow extends CommonPopupWindow {

    private ViewPager viewPager;
    private List<View> pageViews;
    private ExtensionGuide1View guide1View;
    private ExtensionGuide2View guide2View;
    private String sceneId;
    private String starId;
    private String entryTag;
    private boolean splitScreenEnabled;

    public static final String MULTI_SCENE_URL = "https://live-api.example/s/live_common/multi-scene.html?_bid=1129";
    public static final String HELP_URL = "https://live-api.example/s/live_common/livehelp.html?_bid=1129";
    private ExtensionGuideListener guideListener;
    private ILifeHoldable lifeHolder;

    /**
     * The pages are built here: page 0 is guide1View and page 1 is guide2View, and goToSecondPage
     * and loadQrCode rely on those indexes.
     */
    public ExpandSenceGuidePopWindow(Context context) {
        super(context);
        initContent(context);
        initViewPager();
    }

    private void initContent(Context context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.hani_popup_extension_guide, null));

        setType(2);
        setAnimationStyle(R.style.LiveSlideNormalAnimation);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        // Full width with a fixed height of 240 dp.
        setHeight(PelrovelKit.dpToPx(240));
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vp_extension_guide);
        pageViews = new ArrayList<>();
        viewPager.setAdapter(new SimpleViewPagerAdapter(pageViews));

        initGuideViews();
    }

    /**
     * The null checks stop pages from being added twice if this runs again.
     */
    private void initGuideViews() {
        if (guide1View == null) {
            guide1View = new ExtensionGuide1View(getContext());
            pageViews.add(guide1View);
            guide1View.setExtensionGuideListener(new ExtensionGuide1View.ExtensionGuideListener() {

                // If the flag is already true, the second page opens at once. Otherwise a query
                // with needToast set opens it, or reports the refusal, when the answer arrives.
                @Override
                public void onNextClick() {
                    if (splitScreenEnabled) {
                        goToSecondPage();
                    } else {
                        queryEnable(true);
                    }
                    StatManager.getManager().trackEvent("honey_2_12_camera_ext_next_step", new HashMap<String, String>());
                }
            });
        }
        if (guide2View == null) {
            guide2View = new ExtensionGuide2View(getContext());
            pageViews.add(guide2View);
        }
        viewPager.getAdapter().notifyDataSetChanged();
    }

    private void goToSecondPage() {
        viewPager.setCurrentItem(1);
        loadQrCode();
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setHelpUrl(String helpUrl) {
        this.entryTag = helpUrl;
    }

    public void setLifeHolder(ILifeHoldable lifeHolder) {
        this.lifeHolder = lifeHolder;
    }

    /**
     * Preloads the flag so a later tap can skip the request. Once true, the flag is never queried
     * again.
     */
    public void checkEnable() {
        if (splitScreenEnabled) {
            return;
        }
        queryEnable(false);
    }

    /**
     * Every successful reply updates splitScreenEnabled, but the follow-up UI runs only while the
     * popup is still showing and the caller asked for feedback. Errors leave the flag unchanged
     * and show nothing.
     */
    private void queryEnable(final boolean needToast) {
        QuerySplitScreenEnableRequest splitScreenEnableRequest = new QuerySplitScreenEnableRequest(sceneId);
        splitScreenEnableRequest.holdBy(lifeHolder).postHeadSafe(new ResponseCallback<QuerySplitEnableEntity>() {
            @Override
            public void onSuccess(QuerySplitEnableEntity bean) {
                super.onSuccess(bean);
                splitScreenEnabled = bean.isEnable();
                if (getContext() == null || !isShowing() || !needToast) {
                    return;
                }
                handleEnableResult(bean.getMsg());
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
            }
        });
    }

    /**
     * A refusal with a server message shows a confirm dialog that closes the popup on confirm.
     * Without a message, a short toast appears and the popup closes at once.
     */
    private void handleEnableResult(String msg) {
        if (splitScreenEnabled) {
            goToSecondPage();
        } else {
            if (!TextUtils.isEmpty(msg)) {
                showAlert(msg);
            } else {
                Toaster.showShortResId(R.string.hani_extension_sence_disable);
                dismiss();
            }
        }
    }

    private void showAlert(String msg) {
        PelrovelAlertDialog alertDialog = PelrovelAlertDialog.createWithConfirmOnly(getContext(), msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Runs only on page 1, so calls while the first page is shown do nothing.
     */
    public void loadQrCode() {
        if (viewPager.getCurrentItem() != 1) {
            return;
        }
        ExtensionQRCodeRunnable runnable = new ExtensionQRCodeRunnable();
        ExtensionQRCodeRunnable.QRCodeListener qrCodeListener = createQrListener();
        runnable.setListener(qrCodeListener);
        PelrovelThreadPool.getGlobal().execute(runnable);
    }

    private ExtensionQRCodeRunnable.QRCodeListener createQrListener() {
        return new ExtensionQRCodeRunnable.QRCodeListener() {
            @Override
            public int getPort() {
                // Reports port 0 when no guide listener is set.
                return guideListener != null ? guideListener.getServerPort() : 0;
            }

            @Override
            public void onQRCodeReady(final Bitmap bitmap, final String content, final int port) {
                // Called from the pool thread. Setting the image and calling onConnect are posted
                // to guide2View so the views are touched on the UI thread.
                if (guide2View == null || bitmap == null) {
                    return;
                }

                guide2View.post(new Runnable() {
                    @Override
                    public void run() {
                        guide2View.setQRImage(bitmap);
                        if (guideListener != null) {
                            guideListener.onConnect(content, port);
                        }
                    }
                });
            }
        };
    }

    /**
     * Always reopens on the first page, so the QR code is rebuilt each time the user reaches page
     * 1 again.
     */
    public void showAtBottom(View view) {
        viewPager.setCurrentItem(0);

        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public interface ExtensionGuideListener {
        int getServerPort();

        void onConnect(String qrStr, int type);
    }

    public void setGuideListener(ExtensionGuideListener guideListener) {
        this.guideListener = guideListener;
    }

    /**
     * Alias of setGuideListener; setActivity, init, show and close below are likewise thin
     * aliases.
     */
    public void setListener(ExtensionGuideListener guideListener) {
        setGuideListener(guideListener);
    }

    /**
     * The room's id names its extension scene in the enable query.
     */
    public void setRoomId(String roomId) {
        setSceneId(roomId);
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public void setActivity(BaseActivity activity) {
        setLifeHolder(activity);
    }

    public void init() {
        checkEnable();
    }

    public void show(View view) {
        showAtBottom(view);
    }

    public void close() {
        dismiss();
    }
}
