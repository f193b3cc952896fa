/*
 * Shows a bottom-anchored popup holding a 300 dp high web view that loads a given page and lets
 * that page call back into the app through a JavaScript bridge named "tunionobj". Bridge methods
 * run off the main thread. They parse or forward their JSON to a main-looper handler, or post a
 * runnable to it, and that code then opens in-app goto targets or a web dialog. The public
 * constructor chains to the private one for view setup, then binds the activity and calls init on
 * the web view. Dismissing tears down the web view and drops the activity and handler, and queued
 * work checks for the released view before acting.
 */
package com.talvetra.pelrovel.gui.activities.live.tunion;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.alimama.tunion.sdk.TUnionSDK;
import com.alimama.tunion.sdk.jump.TUnionJumpCallback;
import com.alimama.tunion.sdk.jump.page.TUnionJumpDetailPage;
import com.alimama.tunion.sdk.jump.page.TUnionJumpPageFactory;
import com.alimama.tunion.sdk.service.ITUnionJumpService;
import com.alimama.tunion.trade.convert.TUnionJumpType;
import com.alimama.tunion.trade.convert.TUnionMediaParams;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.MkDialogBridger;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.PelroVelWebView;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;

import org.json.JSONObject;

public class EShopPopupWindow extends CommonPopupWindow {

    private PelroVelWebView mContentView;
    private ITUnionJumpService jumpService;
    private TUnionJumpType jumpType;
    private BaseActivity mActivity;
    /**
     * The two jump modes; initData picks the native one as jumpType, which jumpDetail passes to
     * the jump service.
     */
    private TUnionJumpType shouTao = TUnionJumpType.NATIVE;
    private TUnionJumpType h5Tao = TUnionJumpType.H5;

    private PelrovelLog log = new PelrovelLog();

    /**
     * The content view is created and set before initView and initEvent run, because both
     * configure it.
     */
    private EShopPopupWindow(Context context) {
        super(context);
        mContentView = new PelroVelWebView(context);
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PelrovelKit.dpToPx(300.0F)));
        setContentView(mContentView);
        setType(2);
        setTouchable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.LiveSlideNormalAnimation);
        initView();
        initEvent();
        initData();
    }

    /**
     * Binds the activity used by goto and dialog calls and passes it to the web view's own init
     * once the base setup is done.
     */
    public EShopPopupWindow(Context context, BaseActivity activity) {
        this(context);
        this.mActivity = activity;
        mContentView.init(activity);
    }

    /**
     * Registers the bridge under "tunionobj"; releaseWebView removes the same name, so the two
     * must match.
     */
    private void initEvent() {
        //淘宝SDK的服务
        jumpService = TUnionSDK.a().a(ITUnionJumpService.class);
        //JS交互
        mContentView.addJavascriptInterface(new JsInteration(), "tunionobj");

    }

    private void initView() {
        settingWebView();
    }

    private void settingWebView() {
        mContentView.getSettings().setBuiltInZoomControls(false);
        mContentView.setVerticalScrollBarEnabled(false);
        mContentView.setHorizontalScrollBarEnabled(false);
    }

    private void initData() {
        jumpType = shouTao;
    }

    /**
     * Releases the web view after the window closes and nulls the activity and handler; a later
     * show cannot load a page because setUrl finds the view gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        releaseWebView();
        mActivity = null;
        mHandler = null;
    }

    public void show(View parent, String url) {
        if (TextUtils.isEmpty(url)) return;
        setUrl(url);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * A null view means the window was already dismissed, so it dismisses again instead of
     * loading.
     */
    private void setUrl(String url) {
        if (mContentView == null) {
            dismiss();
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            mContentView.loadUrl(url);
        }
    }

    private void releaseWebView() {
        // removeJavascriptInterface exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (mContentView != null) mContentView.removeJavascriptInterface("tunionobj");
        }
        if (mContentView != null) {
            // Child views are removed before destroy, and the field is nulled so the handler and
            // posted runnables see the release and stop.
            mContentView.removeAllViews();
            mContentView.destroy();
            mContentView = null;
        }
    }

    /**
     * Message codes for mHandler; only openwebdialog and directGoto have cases in handleMessage.
     */
    private final int openwebdialog = 0;
    private final int directGoto = 1;
    private final int jumpsdk = 3;

    /**
     * Bound to the main looper so bridge calls, which arrive on a background thread, reach the UI
     * and the activity on the main thread. Messages are dropped once the web view is released or
     * isOnLoadedHost() returns false.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mContentView == null || !mContentView.isOnLoadedHost()) {
                return;
            }
            switch (msg.what) {
                case openwebdialog:
                    try {
                        String body = (String) msg.obj;
                        if (TextUtils.isEmpty(body)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(body);
                        // A missing percent or ratio defaults to -1.0 and goes as-is into
                        // computeLayoutParams. A non-empty action wins over url:
                        // {"action":"a","url":"u"} opens goto "a" only. The url is trimmed before
                        // the dialog opens it, and parse errors are caught and printed.
                        double percent = jsonObject.optDouble("percent", -1.0);
                        double ratio = jsonObject.optDouble("ratio", -1.0);
                        String url = jsonObject.optString("url");
                        String gotoStr = jsonObject.optString("action");
                        if (!TextUtils.isEmpty(gotoStr)) {
                            GotoHelper.gotoPage(gotoStr, mActivity);
                        } else if (!TextUtils.isEmpty(url)) {
                            MkDialogBridger bridger = BridgeManager.obtianBridger(MkDialogBridger.class);
                            bridger.show(url.trim(), mActivity, true, PelroVelConfigs.computeLayoutParams(percent, ratio));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case directGoto:
                    String body = (String) msg.obj;
                    if (TextUtils.isEmpty(body)) {
                        return;
                    }
                    // Unlike openwebdialog, this opens the target with the window's context, not
                    // the activity.
                    GotoHelper.gotoPage(body, getContext());
                    break;
            }
        }
    };

    public class JsInteration {

        @JavascriptInterface
        public void openwebdialog(String body) {
            log.d("EShopPopupWindow", "openwebdialog body = " + body);
            Message msg = mHandler.obtainMessage(openwebdialog);
            msg.obj = body;
            mHandler.sendMessage(msg);
        }

        /**
         * Parses on the bridge thread so the page gets a result. It returns 1 when a non-empty
         * "param" was queued, and 0 when the param was empty or absent or the body was not valid
         * JSON.
         */
        @JavascriptInterface
        public int directGoto(String body) {
            log.d("EShopPopupWindow", "directGoto json = " + body);
            try {
                JSONObject jsonObject = new JSONObject(body);
                String gototag = jsonObject.optString("param");
                if (!TextUtils.isEmpty(gototag)) {
                    Message msg = mHandler.obtainMessage(directGoto);
                    msg.obj = gototag;
                    mHandler.sendMessage(msg);
                    return 1;
                }
            } catch (Exception e) {

            }

            return 0;
        }

        /**
         * Opens the goto target given in the "param" field of the JSON.
         */
        @JavascriptInterface
        public void jumpProductDetail(String jsonStr) {
            log.d("EShopPopupWindow", "jumpProductDetail json = " + jsonStr);
            try {
                JSONObject jsonObject = null;
                jsonObject = new JSONObject(jsonStr);
                final String gototag = jsonObject.optString("param");
                if (!TextUtils.isEmpty(gototag)) {
                    // Posts a runnable rather than a message; it repeats the handler's view check
                    // because the window may be dismissed before it runs.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mContentView == null || !mContentView.isOnLoadedHost()) {
                                return;
                            }
                            GotoHelper.gotoPage(gototag, getContext());
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * An empty item id is logged and ignored. Otherwise the id goes through
     * TUnionJumpPageFactory.c and then to jumpService.a, together with the current jumpType, the
     * back-URL string resource and new media params.
     */
    private void jumpDetail(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            log.d("EShopPopupWindow", "jumpDetail itemId empty !!!error");
            return;
        }
        TUnionMediaParams mediaParams = getTUnionMediaParams();
        TUnionJumpDetailPage detailPage = TUnionJumpPageFactory.c(itemId);
        jumpService.a(mActivity, jumpType, detailPage,
                PelrovelKit.getStringById(R.string.hani_tunion_back_url), mediaParams, new TUnionJumpCallback() {
                    @Override
                    public void onSuccess(TUnionJumpType tUnionJumpType) {
                    }

                    @Override
                    public void onFailure(int i, String s) {
                    }
                });
    }

    /**
     * Builds a new params object on each call.
     */
    private TUnionMediaParams getTUnionMediaParams() {
        TUnionMediaParams mediaParams = new TUnionMediaParams();
        mediaParams.a("YOUR_TUNION_APP_KEY");
        mediaParams.b("");
        mediaParams.c("");
        return mediaParams;
    }

}
