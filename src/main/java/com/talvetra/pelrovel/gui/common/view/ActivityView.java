/*
 * Hosts a web view that loads a page from a URL and lets that page call into the app through a
 * script bridge named aobj. init casts the context to BaseActivity, inflates the layout,
 * configures the web view and registers the bridge; setUrl loads a page and records its URL for
 * later host checks. Bridge methods run off the UI thread and post their work to this view before
 * they reach the JsClickListener or GotoHelper. setViewType switches between two fixed sizes and
 * reports the choice, and destroy releases the web view, so it must be the last call.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.beans.ActivityLists;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

import org.json.JSONObject;

public class ActivityView extends FrameLayout {

    Log4Android log = new Log4Android(this);

    /**
     * The context must be a BaseActivity; any other context type makes the cast in init throw
     * ClassCastException.
     */
    private BaseActivity mContext;

    private PelroVelWebView mContentWv;

    /**
     * URL last passed to setUrl; isTrustedPage compares the current page against its host and
     * scheme.
     */
    private String mLoadedUrl;

    private SizeChangeListener mSizeChangeListener;

    private JsClickListener mJsClickListener;

    public ClickListener mListener;

    public ActivityLists.ActivityItem mItem;

    /**
     * Sizes in dp, which setViewType converts with PelrovelKit.dpToPx; normal gives 110 by 70 dp,
     * big gives 110 by 110 dp.
     */
    public final int SIZE_NORMAL_W = 110;
    public final int SIZE_NORMAL_H = 70;
    public final int SIZE_BIG_H = 110;
    public final int SIZE_BIG_W = 110;

    /**
     * Last type applied by setViewType; it stays 0 until then, and also when the view has no
     * layout params.
     */
    public int mViewType = 0;

    public ActivityView(Context context) {
        super(context);

        init(context);
    }

    public ActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public ActivityView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActivityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The web view is made visible even for an empty url, which leaves the current page and
     * mLoadedUrl unchanged.
     */
    public void setUrl(String url) {
        PelrovelKit.logDebug("ActivityView:url: " + url);

        mContentWv.setVisibility(VISIBLE);

        if (!TextUtils.isEmpty(url)) {
            mLoadedUrl = url;
            mContentWv.loadUrl(url);
        }
    }

    /**
     * True only when both URLs are non-empty and the page's host and scheme match those of the
     * loaded URL, ignoring case. Path and port are not compared, so a page on the same host
     * reached over a different scheme returns false.
     */
    private boolean isTrustedPage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(mLoadedUrl)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri loaded = Uri.parse(mLoadedUrl);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(loaded.getHost())
                && page.getScheme() != null && page.getScheme().equalsIgnoreCase(loaded.getScheme());
    }

    public void setClickListener(ClickListener listener) {
        mListener = listener;

    }

    /**
     * The steps run in this order because settingWebView and initEvents use the web view found by
     * initViews.
     */
    private void init(Context context) {
        mContext = (BaseActivity) context;
        initViews();
        settingWebView();
        initEvents();
        initDatas();
    }

    private void initViews() {
        inflate(mContext, R.layout.hani_view_activity, this);

        mContentWv = (PelroVelWebView) findViewById(R.id.pelrovel_activity_content_wv);

        mContentWv.init(mContext);

    }

    private void settingWebView() {
        mContentWv.getSettings().setBuiltInZoomControls(false);
        mContentWv.setVerticalScrollBarEnabled(false);
        mContentWv.setHorizontalScrollBarEnabled(false);


    }

    private void initEvents() {
        mContentWv.setWebViewStatusListener(new PelroVelWebView.WebViewStatusListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void statusChange(boolean allow) {

            }
        });

        // Makes JsInteration available to page scripts as aobj; destroy removes it under the same
        // name.
        mContentWv.addJavascriptInterface(new JsInteration(), "aobj");
    }

    private void initDatas() {

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();


    }

    /**
     * Removes the bridge on API 11 and above, then detaches and destroys the web view and sets the
     * field to null, so a directGoto step still queued finds it null and returns.
     */
    public void destroy() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && mContentWv != null)
            mContentWv.removeJavascriptInterface("aobj");

        if (mContentWv != null) {
            removeView(mContentWv);
            mContentWv.removeAllViews();
            mContentWv.destroy();
            mContentWv = null;
        }

    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // On a finger lift over the web view, reports a click for mItem with a log_type entry;
            // it returns true, so every touch event is consumed.
            if (event.getAction() == MotionEvent.ACTION_UP && v.getId() == mContentWv.getId()) {

                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("log_type", "ml_live_show_ad_click");
                mListener.onClick(mItem, hashMap);

            }

            return true;
        }

    };

    public class JsInteration {
        @JavascriptInterface
        public void openwebdialog(String json) {
            if (mJsClickListener != null) {

                try {
                    JSONObject jObj = new JSONObject(json);

                    final double percent = jObj.optDouble("percent", -1);
                    final double ratio = jObj.optDouble("ratio", -1);
                    final String url = jObj.optString("url");
                    final String action = jObj.optString("action");
                    final int viewtype = jObj.optInt("viewtype", -1);


                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(action)) {
                                mJsClickListener.executeAction(action);
                            } else if (!TextUtils.isEmpty(url)) {
                                mJsClickListener.showWebViewDialog(percent,
                                        ratio,
                                        url);
                            }

                            if (viewtype != -1) {
                                mJsClickListener.changeSize(viewtype);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        @JavascriptInterface
        public int directGoto(String json) {

            log.debug((Object) ("directGoto json = " + json));
            try {
                JSONObject jObj = new JSONObject(json);
                final String param = jObj.optString("param");
                if (!TextUtils.isEmpty(param)) {

                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mContentWv == null || !isTrustedPage(mContentWv.getUrl())) {
                                return;
                            }
                            GotoHelper.gotoPage(param, mContext);
                        }
                    });

                    return 1;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


            return 0;
        }


    }

    public interface ClickListener {


        public void onClick(ActivityLists.ActivityItem item, HashMap<String, String> hashMap);

        public void onClose(ActivityView view, ActivityLists.ActivityItem item);

    }


    public void setmJsClickListener(JsClickListener mJsClickListener) {
        this.mJsClickListener = mJsClickListener;
    }

    /**
     * Handles requests from the page's script bridge; TYPE_NORMAL and TYPE_BIG are the two values
     * setViewType resizes for.
     */
    public interface JsClickListener {

        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_BIG = 1;

        public void showWebViewDialog(double percent, double ratio, String url);

        public void executeAction(String action);

        public void changeSize(int viewtype);

    }

    public interface SizeChangeListener {
        public void changeSize(int viewtype);
    }

    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.mSizeChangeListener = sizeChangeListener;
    }

    /**
     * Does nothing while the view has no layout params, such as before it is added to a parent.
     * Any other type keeps the current size but is still stored and reported; for example, type 1
     * sets both sides to dpToPx(110).
     */
    public void setViewType(int viewType) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        mViewType = viewType;
        if (viewType == JsClickListener.TYPE_NORMAL) {
            layoutParams.width = PelrovelKit.dpToPx(SIZE_NORMAL_W);
            layoutParams.height = PelrovelKit.dpToPx(SIZE_NORMAL_H);
        } else if (viewType == JsClickListener.TYPE_BIG) {
            layoutParams.width = PelrovelKit.dpToPx(SIZE_BIG_W);
            layoutParams.height = PelrovelKit.dpToPx(SIZE_BIG_H);
        }
        setLayoutParams(layoutParams);
        if (mSizeChangeListener != null) {
            mSizeChangeListener.changeSize(viewType);
        }
    }


}
