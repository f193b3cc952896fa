/*
 * Holds one prerendered page. start builds a WXSDKInstance, fills the options and asks the adapter
 * to render either an http(s) URI or a local path, passing this object as both render listener and
 * adapter callback. Those callbacks then store the view or an Error, clear the in-progress flag,
 * and forward the outcome to the single Callback attached while rendering was still running. A
 * local read failure is retried through renderPage when the bundle URL starts with http. destroy
 * tears down the instance and interpreter manager and marks the object destroyed, after which
 * attachCallback refuses new callbacks.
 */
package com.taobao.weex.momo.prerender;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKFlag;
import com.taobao.weex.WXSDKInstance;
import com.xfy.weexuiframework.interpreter.Frame;
import com.xfy.weexuiframework.interpreter.InterpreterManager;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class PreRenderData implements
        IWXRenderListener,
        IPrerenderAdapter.Callback,
        IPrerenderAdapter.InterpreterManagerCallback {

    private static final String TAG = "PreRenderData";

    private WXSDKInstance mInstance;
    private View mRenderView;
    private View mCustomView;
    private InterpreterManager mInterpreterManager;
    private String mBundleUrl;
    private Uri mUri;
    private Uri mFallbackUri;
    private final HashMap<String, Object> mOptions;
    private AtomicBoolean mDestroyed;
    private final Object mLock;
    private PreRenderStrategy mStrategy;
    /**
     * Set by start and cleared on success, viewport change, failure or error; attachCallback
     * accepts a callback only while it is true.
     */
    private boolean mPreRendering = false;
    private final IPrerenderAdapter mAdapter;
    /**
     * Non-null once any failure is recorded; the manager then treats this data as unusable and
     * destroys it.
     */
    private Error mError;

    public interface Callback {
        /**
         * 预渲染成功
         *
         * @param instance 实例
         * @param view 实例视图
         */
        void onRenderSuccess(WXSDKInstance instance, View view);

        /**
         * 预渲染失败
         *
         * @param instance 实例
         * @param errCode 错误码
         * @param msg 错误信息
         */
        void onRenderFailed(WXSDKInstance instance, String errCode, String msg);

        void onViewportChanged(WXSDKInstance instance, int width, int height);

        /**
         * rax预渲染出现错误
         * @param errorType 错误码, 参考IPrerenderAdapter.Callback
         * @param message 错误信息
         * @param exception 异常
         */
        void onError(int errorType, String message, Throwable exception);
    }

    private Callback mCallback;

    PreRenderData(Uri uri, String bundleUrl, Uri fallback, HashMap<String, Object> options,
                  @NonNull IPrerenderAdapter adapter) {
        // A missing options map is replaced so start can always put keys into it; a caller's map
        // is kept by reference, filled here and later cleared by destroy.
        if (options == null) {
            options = new HashMap<>();
        }
        mBundleUrl = bundleUrl;
        mUri = uri;
        mFallbackUri = fallback;
        mOptions = options;
        mDestroyed = new AtomicBoolean(false);
        mLock = new Object();
        mAdapter = adapter;
    }

    /**
     * 是否正在预渲染中
     *
     * @return 是否正在预渲染中
     */
    public boolean isPreRendering() {
        return mPreRendering;
    }

    /**
     * 添加一个回调
     *
     * @param cb 添加的回调
     * @return 是否添加成功。未在预渲染中或已被销毁则为false
     */
    public synchronized boolean attachCallback(Callback cb) {
        // The check is repeated under mLock because clearPreRendering lowers the flag while
        // holding that lock, so a callback cannot be attached after rendering has already ended.
        if (!mPreRendering || mDestroyed.get()) {
            return false;
        }
        synchronized (mLock) {
            if (!mPreRendering || mDestroyed.get()) {
                return false;
            }
            mCallback = cb;
            return true;
        }
    }

    String getUriString() {
        return mUri.toString();
    }

    public View getRenderView() {
        return mRenderView;
    }

    public View getCustomView() {
        return mCustomView;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public PreRenderStrategy getStrategy() {
        return mStrategy;
    }

    String getInstanceUrl() {
        // Null before start and after destroy.
        return mInstance != null ? mInstance.B() : null;
    }

    public HashMap<String, Object> getOptions() {
        return mOptions;
    }

    public Error getError() {
        return mError;
    }

    public synchronized boolean isDestroyed() {
        return mDestroyed.get();
    }

    void start(Context context, PreRenderStrategy strategy) {
        // Each object may be started only once; a second start throws.
        if (mInstance != null) {
            throw new IllegalStateException("instance is not null!");
        }
        RenderContainer renderContainer = mAdapter.createRenderContainer(context);
        mInstance = new WXSDKInstance(context);
        mInstance.a(this);
        mInstance.a(renderContainer);
        mInstance.b(strategy.getValue());
        mInstance.b(true);
        // Without an explicit bundle URL the page URI string is stored under "bundleUrl" instead.
        String bundleUrl = mBundleUrl;
        if (TextUtils.isEmpty(bundleUrl)) {
            bundleUrl = mUri.toString();
        }
        mOptions.put("bundleUrl", bundleUrl);
        mOptions.put("preRender", 1);

        mStrategy = strategy;
        // The flag is raised before the adapter calls so that a callback delivered during them
        // still finds it set and clears it; raising it afterwards would leave it stuck at true.
        mPreRendering = true;

        // When WXSDKFlag.c() is true, the fallback URI is also passed to loadUri, whose
        // interpreter manager arrives through onInterpreterManagerReady.
        if (WXSDKFlag.c()) {
            mAdapter.loadUri(mFallbackUri, mInstance, this, this);
        }

        // http and https URIs, in any letter case, render remotely with the URI as both page URL
        // and template; every other scheme renders from a local path.
        if (isHttpUri(mUri)) {
            mAdapter.renderPage(mInstance, mUri.toString(), mUri.toString(), mOptions, this);
        } else {
            String bundlePath =
                    TextUtils.equals("file", mUri.getScheme()) ? getFilePath(mUri) : mUri
                            .toString();
            mAdapter.renderLocalPage(mInstance, mUri.toString(), bundlePath, mOptions, this);
        }
    }

    private void handleLocalLoadFailure() {
        if (mDestroyed.get()) {
            return;
        }
        // The retry reuses the same instance, options and callback; otherwise the failure is
        // recorded and rendering ends without notifying mCallback.
        if (mBundleUrl != null && mBundleUrl.startsWith("http")) {
            mAdapter.renderPage(mInstance, mBundleUrl, mBundleUrl, mOptions, this);
        } else {
            if (mError == null) {
                mError = new Error();
            }
            mError.message = "read file failed";
            mError.exception =
                    new IllegalStateException(String.format("read file: %s failed", mUri.toString()));

            clearPreRendering();
        }
    }

    private void clearPreRendering() {
        // Skips taking mLock when the flag is already down.
        if (!mPreRendering) {
            return;
        }
        synchronized (mLock) {
            mPreRendering = false;
        }
    }

    public synchronized void destroy() {
        // The adapter is told to drop the instance first because the value from mInstance.B() is
        // gone once mInstance is nulled below.
        if (mInstance != null) {
            mAdapter.destroyInstance(mInstance.B());
        }

        mDestroyed.set(true);
        if (mInterpreterManager != null) {
            mInterpreterManager.release();
        }
        mInterpreterManager = null;
        mRenderView = null;
        mCustomView = null;
        mInstance = null;
        // This also empties a map the caller passed in, since it is held by reference.
        mOptions.clear();
        mCallback = null;
    }

    @Override
    public synchronized void onInterpreterManagerReady(InterpreterManager interpreterManager) {
        mInterpreterManager = interpreterManager;
    }

    @Override
    public synchronized void a(WXSDKInstance instance, View view) {
        // The flag is cleared first so that even a rejected result ends the prerendering state.
        clearPreRendering();

        // A destroyed object, or a missing view, instance or instance.X() value, is recorded as an
        // Error instead of being reported as success.
        if (mDestroyed.get() || view == null || instance == null || instance.X() == null) {
            if (mError == null) {
                mError = new Error();
            }
            mError.message = "destroy or view is null or instance is null or url is null";
        } else {
            mRenderView = view;
            if (mCallback != null) {
                mCallback.onRenderSuccess(instance, view);
            }
        }
    }

    @Override
    public void b(final WXSDKInstance wxSdkInstance, int width, int height) {
    }

    @Override
    public void a(WXSDKInstance instance, int width, int height) {
        // A viewport change also ends prerendering and is forwarded to the attached callback.
        clearPreRendering();

        if (mCallback != null) {
            mCallback.onViewportChanged(instance, width, height);
        }
    }

    @Override
    public void a(WXSDKInstance instance, String errCode, String msg) {
        if (mError == null) {
            mError = new Error();
        }
        // The two parts go on separate lines, e.g. errCode "-1" and msg "x" give "errCode: -1", a
        // newline, then "msg: x".
        mError.message = "errCode: " + errCode + "\n" + "msg: " + msg;

        clearPreRendering();

        if (mCallback != null) {
            mCallback.onRenderFailed(instance, errCode, msg);
        }
    }

    /**
     * 只通过http Scheme前缀来判断是否为网络地址
     *
     * @param uri uri
     * @return 是否为网络地址
     */
    private static boolean isHttpUri(Uri uri) {
        if (uri == null) {
            return false;
        }

        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * 获取文件路径
     *
     * @param uri uri
     * @return 文件路径
     */
    private static String getFilePath(Uri uri) {
        return uri != null && uri.getPath() != null ? uri.getPath().replaceFirst("/", "") : "";
    }

    public boolean onFrame(Frame frame) {
        return false;
    }

    public void onIgnoredError(int errorRes, String errorMsg, Throwable e) {
    }

    @Override
    public void onError(int errorRes, String errorMsg, Throwable e) {
        // Read-file failures (code -3) go to the local-load retry instead of being reported; every
        // other code is recorded and forwarded.
        if (errorRes == IPrerenderAdapter.Callback.ERR_READ_FILE_FAILED) {
            handleLocalLoadFailure();
        } else {
            if (mError == null) {
                mError = new Error();
            }
            mError.message = errorMsg;

            clearPreRendering();

            if (mCallback != null) {
                mCallback.onError(errorRes, errorMsg, e);
            }
        }
    }

    public void setCustomView(View customView) {
        mCustomView = customView;
    }

    public static class Error {
        public String message;
        public Throwable exception;
    }
}
