/*
 * Shows a web page inside a dialog. MKDialogBuilder creates the dialog with a style, removes the
 * title bar, sets the content layout and layout params, then calls the private build(). build()
 * looks up the web view, close button and loading spinner, wires a web helper and load listener,
 * and sizes the window. Every show() reloads the stored URL and notifies registered
 * MKDialogCallback listeners, and dismiss() notifies them as well. Page start, finish and error
 * events drive the spinner, and errors are also passed to the callbacks. The host activity is held
 * weakly, and show() does nothing once that activity has been collected.
 */
package com.talvetra.mkdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.livesdk.R;

import talvetra.com.mklibrary.core.base.ui.MKWebView;
import talvetra.com.mklibrary.core.base.ui.MKWebViewHelper;
import talvetra.com.mklibrary.core.jsbridge.ExtraBridge;
import talvetra.com.mklibrary.core.ui.SetUIBtnParams;
import talvetra.com.mklibrary.core.ui.SetUIParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MKDialog extends Dialog {
    /**
     * Held weakly so the dialog does not keep the activity reachable; isRecycled() reports when
     * the reference has been cleared.
     */
    private WeakReference<Activity> mActivity;

    private String loadUrl;
    private MKWebView mkWebView;

    private View layoutClose;
    private ImageView btnClose;

    /**
     * Defaults to visible. build() and setShowCloseBtn() overwrite it, and refreshCloseButton()
     * applies it to the views.
     */
    private boolean showCloseBtn = true;
    private View progressLoading;
    private ViewGroup.LayoutParams dialogLayoutParam; //对话框layoutParams
    private CustomMKWebHelper mkHelper;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private MKDialog(Activity activity, @StyleRes int theme) {
        // A theme of -1 selects the default card style and also swaps in the card window
        // animation. Any other theme keeps its own animations.
        super(activity, theme != -1 ? theme : R.style.CardDialog);
        if (theme == -1)
            getWindow().setWindowAnimations(R.style.HaniUserCardAnimation);
        mActivity = new WeakReference<>(activity);
    }

    private boolean isRecycled() {
        return mActivity == null || mActivity.get() == null;
    }

    @Override
    public void show() {
        // Returns without showing when the activity reference has been cleared.
        if (isRecycled()) return;
        super.show();
        // Reloads loadUrl on every show, so a dismissed and reshown dialog starts the page again.
        // reload() does nothing when the URL is empty or the layout has no web view.
        reload();
        callbackShow();
    }

    @Override
    public void dismiss() {
        // Any Throwable from super.dismiss() or from a callback is swallowed. If super.dismiss()
        // throws, the dismiss callbacks are not sent.
        try {
            super.dismiss();
            callbackDismiss();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Releases the web view when the dialog window detaches and the activity is gone or
        // finishing, so a later show() can still load the page.
        super.onDetachedFromWindow();
        // isRecycled() is tested first, so the short-circuit never calls isFinishing() on a null
        // activity.
        if (mkWebView != null && (isRecycled() || mActivity.get().isFinishing())) {
            mkWebView.onDestroy();
        }
    }

    /**
     * Returns the URL it started loading, or null when nothing was loaded.
     */
    public String reload() {
        if (!TextUtils.isEmpty(loadUrl) && mkWebView != null) {
            mkWebView.loadUrl(loadUrl);
            return loadUrl;
        }
        return null;
    }

    public void setShowCloseBtn(boolean showCloseBtn) {
        this.showCloseBtn = showCloseBtn;
        refreshCloseButton();
    }


    /**
     * Only build() reads this field, so it takes effect only when set before build() runs, which
     * is what MKDialogBuilder does.
     */
    public void setDialogLayoutParam(ViewGroup.LayoutParams dialogLayoutParam) {
        this.dialogLayoutParam = dialogLayoutParam;
    }

    /**
     * Created lazily for the first listener and kept in insertion order, which is also the order
     * the callbacks fire in.
     */
    private ArrayList<MKDialogCallback> mCallbacks;

    /**
     * Rejects null and any listener already in the list by equals(). Returns true only when the
     * listener was actually added.
     */
    public boolean addMKDialogListener(MKDialogCallback mkDialogCallback) {
        if (mkDialogCallback == null) return false;
        if (mCallbacks == null) mCallbacks = new ArrayList<>();
        if (!mCallbacks.contains(mkDialogCallback)) {
            mCallbacks.add(mkDialogCallback);
            return true;
        }
        return false;
    }

    /**
     * Removing a listener that was never registered changes nothing.
     */
    public void removeMKDialogListener(MKDialogCallback mkDialogCallback) {
        if (mCallbacks != null && mCallbacks.size() > 0)
            mCallbacks.remove(mkDialogCallback);
    }

    private void callbackDismiss() {
        if (mCallbacks != null && mCallbacks.size() > 0) {
            for (MKDialogCallback mkDialogCallback : mCallbacks) {
                mkDialogCallback.onDialogDismiss();
            }
        }
    }

    private void callbackShow() {
        if (mCallbacks != null && mCallbacks.size() > 0) {
            for (MKDialogCallback mkDialogCallback : mCallbacks) {
                mkDialogCallback.onDialogShow();
            }
        }
    }

    private void callbackPageError(int errorCode, String description, String failingUrl) {
        if (mCallbacks != null && mCallbacks.size() > 0) {
            for (MKDialogCallback mkDialogCallback : mCallbacks) {
                mkDialogCallback.onPageError(errorCode, description, failingUrl);
            }
        }
    }

    /**
     * Listeners registered through addMKDialogListener(). onPageError receives the web view's
     * error code, description and failing URL.
     */
    public interface MKDialogCallback {

        void onDialogDismiss();

        void onDialogShow();

        void onPageError(int errorCode, String description, String failingUrl);
    }

    /**
     * Must run after setContentView(), since every view is looked up in the content layout. A
     * custom layout may lack any of them, so later steps check each for null. The close icon is
     * replaced only when the resource ID is positive.
     */
    private void build(final String loadUrl, boolean showCloseBtn, @DrawableRes int closeIconRes, int roundCornerPx) {
        mkWebView = (MKWebView) findViewById(R.id.mk_dialog_webview);
        btnClose = (ImageView) findViewById(R.id.mk_dialog_close_button);
        layoutClose = findViewById(R.id.mk_dialog_close_bg);
        progressLoading = findViewById(R.id.mk_dialog_loading);

        if (closeIconRes > 0 && btnClose != null) btnClose.setImageResource(closeIconRes);
        this.showCloseBtn = showCloseBtn;
        // loadUrl is stored before initMKWevView(), which passes it to the helper, and before any
        // show() calls reload().
        this.loadUrl = loadUrl;
        refreshCloseButton();

        initMKWevView(roundCornerPx);

        // The button goes through the overridden dismiss(), so the dismiss callbacks still fire.
        if (btnClose != null)
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        FrameLayout mk_dialog_webview_container = (FrameLayout) findViewById(R.id.mk_dialog_webview_container);
        // With explicit params, the window takes their width and height and is centred. Both the
        // web view container and the web view switch to MATCH_PARENT height so they stretch to
        // fill it.
        if (dialogLayoutParam != null) {
            getWindow().setLayout(dialogLayoutParam.width, dialogLayoutParam.height);
            getWindow().setGravity(Gravity.CENTER);
            if (mk_dialog_webview_container != null) {
                ViewGroup.LayoutParams layoutParams = mk_dialog_webview_container.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
            if (mkWebView != null) {
                ViewGroup.LayoutParams layoutParams = mkWebView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
        }
        // Touches outside the dialog do not close it; the close button or the helper's close
        // commands do.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden close button takes no layout space. Views
     * missing from the layout are skipped.
     */
    private void refreshCloseButton() {
        if (btnClose != null) {
            btnClose.setVisibility(showCloseBtn ? View.VISIBLE : View.GONE);
        }
        if (layoutClose != null) {
            layoutClose.setVisibility(showCloseBtn ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adapts the web helper to the dialog. closePage and uiClosePopup dismiss the dialog when it
     * is showing. The back, title, header-bar, right-button and UI-setting commands are ignored.
     */
    private class CustomMKWebHelper extends MomoMKWebViewHelper {
        @Override
        public void clearRightButton() {

        }

        @Override
        public void closePage() {
            if (isShowing()) {
                dismiss();
            }
        }

        @Override
        public void uiShowHeaderBar(boolean visible) {

        }

        @Override
        public void uiClosePopup() {
            // super.uiClosePopup() runs first, and the dialog is then dismissed only if it is
            // still showing.
            super.uiClosePopup();
            if (isShowing()) {
                dismiss();
            }
        }

        @Override
        public void uiGoBack() {

        }

        @Override
        public void uiSetTitle(String title) {

        }

        @Override
        public void uiSetUI(SetUIParams setUIParams) {

        }

        @Override
        public void uiSetUIButton(SetUIBtnParams setUIBtnParams) {

        }
    }

    /**
     * Returns early when the layout has no web view. Otherwise it binds a new helper to the
     * activity and web view, then initialises the helper with the stored URL and a user agent made
     * of a popup prefix plus the kit user agent. It attaches the load listener and rounds the
     * corners only for a positive radius.
     */
    private void initMKWevView(int roundCornerPx) {
        if (mkWebView == null) return;
        //webview 加载
        mkHelper = new CustomMKWebHelper();
        mkHelper.bindActivity(mActivity.get(), mkWebView);
        String ua = "momoPopup/" + PelrovelKit.getKitUserAgent();
        mkHelper.initWebView(ua, loadUrl);

        mkWebView.setMKWebLoadListener(new WebLoadingListener(mkHelper));
        if (roundCornerPx > 0)
            mkWebView.setRoundCorner(roundCornerPx);
    }

    /**
     * Empty by default, so no extra bridges are added.
     */
    protected void addMoreExtraBridge(@NonNull List<ExtraBridge> more) {

    }

    /**
     * Clears the spin animation before hiding. INVISIBLE keeps the spinner's space, so the layout
     * does not shift.
     */
    private void hideLoadingView() {
        if (progressLoading != null) {
            progressLoading.clearAnimation();
            if (progressLoading.getVisibility() != View.INVISIBLE)
                progressLoading.setVisibility(View.INVISIBLE);
        }
    }

    private void showLoadingView() {
        // Starts the animation only when the view turns visible, so repeated page-start events do
        // not restart it.
        if (progressLoading != null && progressLoading.getVisibility() != View.VISIBLE) {
            progressLoading.setVisibility(View.VISIBLE);
            progressLoading.startAnimation(AnimationUtils.loadAnimation(mActivity.get(), R.anim.loading));
        }
    }

    /**
     * Passes each event to the helper's default listener first, then drives the spinner. The
     * spinner is shown on page start and hidden on finish or error, and errors are also sent to
     * the dialog callbacks.
     */
    private class WebLoadingListener extends MKWebViewHelper.SimpleMKWebLoadListener {

        WebLoadingListener(MKWebViewHelper mkWebViewHelper) {
            super(mkWebViewHelper);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }

        @Override
        public void onPageError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onPageError(webView, errorCode, description, failingUrl);
            callbackPageError(errorCode, description, failingUrl);
            hideLoadingView();
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            showLoadingView();
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            hideLoadingView();
        }
    }

    /**
     * Collects settings and produces a ready MKDialog. The defaults are a visible close button
     * with the default icon, the default web dialog layout, no layout params and a corner radius
     * of -1, which build() turns into 7 dp.
     */
    public static class MKDialogBuilder {

        private boolean showCloseBtn = true;//默认显示关闭
        @DrawableRes
        private int closeIconResId = R.drawable.hani_screen_recoder_share_close;
        /**
         * 默认topic 弹窗layout
         */
        @LayoutRes
        private int dialogLayoutResId = R.layout.mk_web_dialog;

        private Activity mActivity;
        private ViewGroup.LayoutParams dialogLayoutParam;//对话框layoutParams
        private String loadUrl;
        private int roundCornerPx = -1;

        public MKDialogBuilder(Activity activity) {
            mActivity = activity;
        }

        /**
         * The icon is replaced only when the button is shown and drawableRes is positive;
         * otherwise the current icon stays.
         */
        public MKDialogBuilder showCloseButton(boolean show, @DrawableRes int drawableRes) {
            this.showCloseBtn = show;
            if (drawableRes > 0 && showCloseBtn) {
                this.closeIconResId = drawableRes;
            }
            return this;
        }

        /**
         * 设置弹窗
         */
        public MKDialogBuilder setLayoutRes(@LayoutRes int layoutRes) {
            dialogLayoutResId = layoutRes;
            return this;
        }

        /**
         * 设置弹窗LayoutParam
         */
        public MKDialogBuilder setDialogLayoutParam(ViewGroup.LayoutParams dialogLayoutParam) {
            this.dialogLayoutParam = dialogLayoutParam;
            return this;
        }

        /**
         * 设置webview加载的url地址
         */
        public MKDialogBuilder setLoadUrl(String url) {
            loadUrl = url;
            return this;
        }

        public MKDialogBuilder setRoundCornerPx(int roundCornerPx) {
            this.roundCornerPx = roundCornerPx;
            return this;
        }

        /**
         * -1 makes the MKDialog constructor use the default card style and animation.
         */
        public MKDialog build() {
            return build(-1);
        }

        public MKDialog build(@StyleRes int style) {
            MKDialog mkDialog = new MKDialog(mActivity, style);
            // The title feature is requested before setContentView(), because Android requires
            // window features to be set before content is added.
            mkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mkDialog.setContentView(dialogLayoutResId);
            // Layout params are handed over before the private build(), which is the only place
            // that reads them.
            mkDialog.setDialogLayoutParam(dialogLayoutParam);
            // A negative radius becomes 7 dp converted to pixels and rounded. For example, at
            // density 2.75 this gives 19.25, which rounds to 19 px. The result is stored back in
            // the builder, so later builds reuse it.
            if (roundCornerPx < 0) {
                roundCornerPx = Math.round(TypedValue.
                        applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,
                                mActivity.getResources().getDisplayMetrics()));
            }
            // Views are found and the web view is wired only now, once the content view exists.
            mkDialog.build(loadUrl, showCloseBtn, closeIconResId, roundCornerPx);
            return mkDialog;
        }
    }
}
