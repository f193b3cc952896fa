/*
 * Base fragment that keeps its inflated content view across view recreation and runs a fixed setup
 * order for subclasses. onCreateView either reattaches the weakly held earlier view or inflates
 * getLayoutId(), then posts a task that marks the content ready. onActivityCreated then calls
 * onRestoreBundle, onViewReused or onViewCreated, onInitData and onAfterActivityCreated, and only
 * after that sets created. Activity results that arrive before that point are held and replayed
 * afterwards. The fragment also wraps activity calls, manages a single dialog, and keeps a weak
 * id-to-view cache.
 */
package com.talvetra.pelrovel.gui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public abstract class BaseHomeIndexFragment extends Fragment {

    protected static Log4Android logger = new Log4Android("BaseHomeIndexFragment");

    protected static final int DEFAULT_REQUEST_CODE = -1;
    protected static final int DEFAULT_RESULT_CODE = Activity.RESULT_CANCELED;

    /**
     * Final, so every creation starts with an empty view cache and no remembered view. Reuse in
     * onCreateView can therefore only happen across view recreations that follow one onCreate.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewCache = new SparseArray<>();
        contentViewRef = null;
        viewReused = false;
        created = false;
    }

    /**
     * Like the receiver, broadcast, transition and finish helpers below, this goes through
     * getActivity() or getContext(), which are null while the fragment is detached.
     */
    public Intent getActivityIntent() {
        return getActivity().getIntent();
    }

    protected boolean visibleToUser = false;
    protected boolean contentReady = false;//内容视图已创建
    protected boolean loaded = false;//是否初始化加载过数据

    private WeakReference<View> contentViewRef = null;

    public boolean needsLazyLoad() {
        return false;
    }

    public boolean isSavingEnabled() {
        return false;
    }

    public View getContentView() {
        return contentViewRef != null ? contentViewRef.get() : null;
    }

    protected abstract int getLayoutId();

    /**
     * A view can have only one parent, so a reused view is removed from its old parent first;
     * adding it again would otherwise throw. If the weak reference has been collected, a new view
     * is inflated instead. The posted task runs later on the main thread, which is when
     * contentReady becomes true and shouldLoad is called.
     */
    @CallSuper
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = null;
        logger.error((Object) ("onCreateView getContentView()=" + getContentView()));
        if (getContentView() != null) {
            logger.error((Object) ("onCreateView, view parent=" + getContentView().getParent()));
            contentView = getContentView();
            ViewParent viewParent = contentView.getParent();
            if (viewParent != null) {
                ViewGroup parent = (ViewGroup) viewParent;
                parent.removeView(contentView);
            }
            viewReused = true;
        } else {
            viewReused = false;
            contentView = inflater.inflate(getLayoutId(), container, false);
            contentViewRef = new WeakReference<>(contentView);
        }
        logger.error((Object) "onCreateView~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        contentView.post(new Runnable() {
            @Override
            public void run() {
                contentReady = true;
                shouldLoad();
            }
        });
        return contentView;
    }

    public void onRestoreBundle(Bundle savedInstanceState) {

    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        getActivity().unregisterReceiver(receiver);
    }

    public void overrideTransition(int enterAnim, int exitAnim) {
        getActivity().overridePendingTransition(enterAnim, exitAnim);
    }

    protected void finishActivity() {
        getActivity().finish();
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        getActivity().registerReceiver(receiver, filter);
    }

    public void sendBroadcast(Intent intent) {
        getContext().sendBroadcast(intent);
    }

    public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        getContext().sendOrderedBroadcast(intent, receiverPermission);
    }


    protected void onViewReused() {

    }

    protected void onViewCreated() {

    }

    /**
     * Returns the cached view while its weak reference still holds it; otherwise it searches the
     * current content view and caches a hit. Misses are not cached, and the result is null when
     * there is no content view. The cache is created in onCreate, so this must run after it.
     */
    public View findCachedView(@IdRes int id) {
        View view = null;
        if (viewCache.get(id) != null) {
            view = viewCache.get(id).get();
        }
        if (view == null) {
            view = getContentView() != null ? getContentView().findViewById(id) : null;
            if (view != null) {
                viewCache.put(id, new WeakReference<View>(view));
            }
        }
        return view;
    }

    /**
     * The held result is replayed only after data setup has run and created is set, so
     * handleActivityResult sees a fully set-up fragment.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreBundle(savedInstanceState);
        }
        if (viewReused) {
            onViewReused();
        } else {
            onViewCreated();
        }
        onInitData(savedInstanceState);
        onAfterActivityCreated(savedInstanceState);
        created = true;
        if (pendingResult) {
            handleActivityResult(pendingRequestCode, pendingResultCode, pendingData);
            pendingResult = false;
        }
    }

    protected abstract void onInitData(@Nullable Bundle savedInstanceState);

    protected void onAfterActivityCreated(@Nullable Bundle savedInstanceState) {

    }


    private boolean viewReused = false;

    public boolean isViewReused() {
        return viewReused;
    }

    protected void superOnActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Clearing created makes any result that arrives while detached wait again. The child manager
     * field is reset only if the static lookup found it, and any failure is only logged.
     */
    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
        created = false;
        logger.error((Object) "-----onDetach");
        if (childFragmentManagerField != null) {
            try {
                childFragmentManagerField.set(this, null);
            } catch (Throwable e) {
                logger.error(e);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        logger.error((Object) "-----onAttach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.error((Object) "-----onDestroy");
    }

    public boolean isCreated() {
        return created;
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
    }

    private static final Field childFragmentManagerField;


    /**
     * Final, so every result passes through the created check. While the fragment is not created,
     * the newest codes and data overwrite any earlier pending ones. super is called in both cases.
     */
    @CallSuper
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (created) {
            handleActivityResult(requestCode, resultCode, data);
        } else {
            logger.info((Object) ("requestCode=" + requestCode + ", resultCode=" + resultCode + ", fragment not created"));
            pendingResult = true;
            pendingRequestCode = requestCode;
            pendingResultCode = resultCode;
            pendingData = data;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }


    private boolean pendingResult = false;
    int pendingRequestCode;
    int pendingResultCode;
    Intent pendingData = null;

    static {
        Field mChildFragmentManagerField = null;
        try {
            mChildFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
            mChildFragmentManagerField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            logger.error(e);
        }

        childFragmentManagerField = mChildFragmentManagerField;
    }

    private boolean created = false;

    private boolean keepAlive = false;
    private String title = "";
    private Dialog dialog = null;


    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }


    protected void markLoaded() {
        loaded = true;
    }

    /**
     * Returns true until the task posted from onCreateView sets contentReady. That task and
     * onUserVisible both call it, so subclasses can override it to react at those points.
     */
    protected boolean shouldLoad() {
        return !contentReady;
    }

    protected boolean isNotReadyToLoad() {
        return !isReadyToLoad();
    }

    /**
     * Ready once the posted task has run and markLoaded has not yet been called.
     */
    private boolean isReadyToLoad() {
        return contentReady && !loaded;
    }


    /**
     * Any showing dialog is dismissed first. The new dialog is stored even when the activity is
     * gone or finishing, but it is shown only while the activity is alive.
     */
    public synchronized void showDialog(Dialog dialog) {
        dismissDialog();
        this.dialog = dialog;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Only a showing dialog with a live activity is dismissed and forgotten; otherwise the
     * reference is kept.
     */
    public synchronized void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            dialog.dismiss();
            dialog = null;
        }
    }

    private SparseArray<WeakReference<View>> viewCache = null;

    /**
     * Mirrors the hint into visibleToUser and calls onUserVisible or onUserInvisible on every
     * call, even when the value has not changed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visibleToUser = true;
            onUserVisible();
        } else {
            visibleToUser = false;
            onUserInvisible();
        }
    }

    protected void onUserVisible() {
        shouldLoad();
    }

    protected void onUserInvisible() {

    }

}
