/*
 * Base activity for the app's screens. It tracks foreground and destroyed state from the lifecycle
 * callbacks and forwards each callback to the BaseActivityBridger obtained from BridgeManager.
 * That state decides whether toasts, dialogs and event-bus popups are shown. A single current
 * Dialog is held, and the synchronized dialog methods replace or dismiss it. Activity starts made
 * through startActivity(intent, from) and the startActivityForResult overloads stamp the intent's
 * KEY_FROM extra, so the started screen can read its caller through getFrom. Subclass hooks run in
 * order: onActivityCreated at the end of onCreate, then onInitialize about 100 ms after
 * onPostCreate.
 */
package com.talvetra.pelrovel.gui.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;

import com.talvetra.pelrovel.bridge.BaseActivityBridger;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.MkDialogBridger;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.eventcenter.event.MKDialogEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.TopToastEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MKDialogSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.TopToastSubscriber;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.lifeholder.LifeHolder;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.ObserverListenHelper;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.view.dialog.TopToast;
import com.talvetra.pelrovel.gui.common.view.head.HeaderBar;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.molivechain.PelrovelChainManger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The LifeHolder returned by getLifeHolder is destroyed as the last step of onDestroy, so anything
 * bound to it ends with the activity.
 */
public abstract class BaseActivity extends FragmentActivity implements ILifeHoldable {

    protected static final int DEFAULT_PRIORITY = 500;
    /**
     * Intent extra naming the screen that launched an activity. onCreate reads it into from, and
     * the start methods write it when it is absent.
     */
    public static final String KEY_FROM = "afrom";
    public static final String KEY_FROMNAME = "afromname";
    public static final String KEY_FROM_DATA = "afromname";
    public static final String KEY_SOURCE_DATA = "KEY_SOURCE_DATA";
    public static final String KEY_SOURCE_EXTRA = "KEY_SOURCE_EXTRA";
    public static final String KEY_WEB_SOURCE = "KEY_WEB_SOURCE";
    /**
     * The tag is the runtime subclass's simple name, so each screen logs under its own name.
     */
    protected Log4Android log = new Log4Android(getClass().getSimpleName());
    /**
     * Weak references let cached views be collected. findViewById queries again whenever an
     * entry's referent has been cleared or was null.
     */
    private Map<Integer, WeakReference<View>> viewCache = new HashMap<Integer, WeakReference<View>>();
    /**
     * True between onResume and onPause, unless setForeground overrides it. Toasts and top toasts
     * are dropped while it is false.
     */
    private boolean foreground = false;
    /**
     * Becomes true only after the delayed onInitialize call in onPostCreate has run. It stays
     * false if the activity was destroyed first.
     */
    private boolean initialized = false;
    private HeaderBar headerBar = null;
    private List<AsyncTask> asyncTasks = null;
    /**
     * The one dialog this activity tracks. Each show method replaces it, and closeDialog clears it
     * only after a successful dismiss.
     */
    private Dialog dialog = null;
    /**
     * Created during construction, so runnables posted here run on the thread that built the
     * activity, the main thread for framework-created activities.
     */
    private Handler handler = new Handler();
    private String from = "";
    protected LifeHolder mLifeHolder = new LifeHolder();
    /**
     * Set at the start of onDestroy and never reset. It also makes isFinishing and isDestroyed
     * report true.
     */
    private boolean destroyed = false;
    private int resumCount = 0;
    private String mUniqueId = "";
    private TopToast mTopToast;
    private TopToastSubscriber mTopToastSubscriber;

    public void toast(int resid) {
        toast(resid, 1);
    }

    /**
     * Toasts requested while the activity is paused or stopped are silently discarded rather than
     * queued.
     */
    public void toast(int resid, int duration) {
        if (isForeground()) {
            Toaster.show(resid, duration);
        }
    }

    public String getFrom() {
        return from;
    }

    public void toast(CharSequence text) {
        toast(text, 1);
    }

    public void toast(final CharSequence text, final int duration) {
        if (isForeground()) {
            Toaster.show((Object) text, duration);

        }
    }

    public void toastInvalidate(CharSequence text) {
        if (isForeground()) {
            Toaster.show(text, 1);
        }
    }

    public void toastInvalidate(int resid) {
        if (isForeground()) {
            Toaster.showInvalidate(resid, 1);
        }
    }

    public HeaderBar getHeaderBar() {
        // Looked up once and cached after the first non-null result. A missing header_bar view is
        // looked up again on each call, and callers must handle null.
        if (headerBar == null) {
            headerBar = (HeaderBar) this.findViewById(R.id.header_bar);
        }
        return headerBar;
    }

    protected boolean isShowBack() {
        return true;
    }

    protected View.OnClickListener getBackListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before going back so it does not stay open over the
                // previous screen.
                PelrovelKit.hideSoftInput(getApplicationContext(), thisActivity());
                onBackPressed();
            }
        };
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the header bar's title in step with the window title. super.setTitle still runs
        // when there is no header bar.
        if (getHeaderBar() != null) {
            getHeaderBar().setTitle(title);
        }
        super.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        if (getHeaderBar() != null) {
            getHeaderBar().setTitle(titleId);
        }
        super.setTitle(titleId);
    }

    public synchronized void showDialog(Dialog dialog) {
        showDialog(dialog, true);
    }

    /**
     * With shouldcloseDialog false, the previous dialog keeps showing but is no longer tracked, so
     * closeDialog cannot dismiss it later. The new dialog is stored even when the activity is
     * finishing, but it is not shown then. Failures from show() are printed and swallowed.
     */
    public synchronized void showDialog(Dialog dialog, boolean shouldcloseDialog) {
        if (shouldcloseDialog) {
            closeDialog();
        }
        this.dialog = dialog;
        try {
            if (!isFinishing()) {
                dialog.show();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Dialog getCurentDialog(){
        return dialog;
    }

    public synchronized void showLoginDialog(final Dialog dialog) {
        closeDialog();
        this.dialog = dialog;
        try {
            if (!isFinishing()) {
                dialog.show();
                // After 5000 ms closeDialog dismisses whatever dialog is current at that moment.
                // That is this one unless another show call has replaced it.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        closeDialog();
                    }
                }, 5000);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public synchronized void closeDialog() {
        try {
            // A dialog that is not showing, or any dialog while the activity is finishing or
            // destroyed, is left in the field and not dismissed.
            if (dialog != null && dialog.isShowing()) {
                if (!isFinishing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

        } catch (Throwable e) {
        }
    }

    public synchronized void closeDialogInvalidate() {
        // Posting through handler makes closeDialogInvalidate and showDialogInvalidate usable from
        // background threads. The dialog work runs later on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeDialog();
            }
        });
    }

    public synchronized void showDialogInvalidate(final Dialog dialogToShow) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showDialog(dialogToShow);
            }
        });
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Null receivers are ignored. Exceptions from the framework, such as for a receiver that
        // was never registered, are swallowed.
        if (receiver != null) {
            try {
                super.unregisterReceiver(receiver);

            } catch (Exception e) {
            }

        }
    }

    public boolean isForeground() {
        return foreground;
    }

    protected void onActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.info((Object) "onCreate");
        BridgeManager.obtianBridger(BaseActivityBridger.class).onCreate(this, savedInstanceState);
        this.initialized = false;
        this.asyncTasks = new ArrayList<AsyncTask>();
        try {
            // getStringExtra returns null when the extra is absent, so from can be null after this
            // even though it starts as an empty string.
            this.from = this.getIntent().getStringExtra(KEY_FROM);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fragment manager is assigned before the hook runs, so subclasses can call
        // addFragment inside onActivityCreated.
        mFragmentManager = getSupportFragmentManager();
        onActivityCreated(savedInstanceState);

    }

    public AsyncTask putAsyncTask(AsyncTask task) {
        // After onDestroy the task is not tracked, but it is still returned, so execAsyncTask
        // executes it anyway.
        if (!destroyed) {
            asyncTasks.add(task);
        }
        return task;
    }

    public AsyncTask removeAsyncTask(AsyncTask task) {
        asyncTasks.remove(task);
        return task;
    }

    public void execAsyncTask(AsyncTask task) {
        putAsyncTask(task).execute();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Only an empty header title is filled from the activity title. A title a subclass set
        // earlier is kept.
        if (this.getHeaderBar() != null && StringUtils.isEmpty(this.getHeaderBar().getTitle())) {
            this.getHeaderBar().setTitle(this.getTitle());
        }
        // onInitialize runs 100 ms after onPostCreate, after the first layout pass has been
        // queued. The destroyed check skips it if the activity was torn down in that window.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!destroyed) {
                    onInitialize();
                    BaseActivity.this.initialized = true;
                }
            }
        }, 100);

    }

    protected void onInitialize() {

    }

    public void reload() {
        // Requires a loader with id 0 to already exist in the support loader manager.
        getSupportLoaderManager().getLoader(0).forceLoad();
    }

    private void getLocalImageTypeConfigs() {
    }

    private void setDownloadImgType(String typeConfigs) {

    }

    protected final boolean isInitialized() {
        return this.initialized;
    }

    @Override
    public boolean isDestroyed() {
        // Both overrides fold in destroyed, so code that checks isFinishing also stops once
        // onDestroy has begun.
        return destroyed || isFinishing();
    }

    @Override
    public boolean isFinishing() {
        return super.isFinishing() || destroyed;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        log.info((Object) "onDestroy");
        // Set first so the pending onInitialize runnable and every isFinishing check see the
        // activity as gone.
        destroyed = true;
        if (mTopToast != null) {
            mTopToast.dismissImmediately();
        }
        closeDialog();
        // Needed because closeDialog above skips the dismiss once destroyed makes isFinishing
        // true. This step is what actually dismisses a showing dialog.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
        }
        dialog = null;
        super.onDestroy();

        this.cancelAllAysncTasks();

        BridgeManager.obtianBridger(BaseActivityBridger.class).onDestroy(this);
        mLifeHolder.destroy();


    }

    protected void cancelAllAysncTasks() {
        for (AsyncTask task : this.asyncTasks) {
        }
        this.asyncTasks.clear();
    }

    @Override
    public View findViewById(int id) {
        // Checks the cache first. On a miss or a cleared reference it queries the view hierarchy
        // and caches the result, which may be null.
        View v = viewCache.get(id) == null ? null : viewCache.get(id).get();
        if (v == null) {
            v = super.findViewById(id);
            viewCache.put(id, new WeakReference<View>(v));
        }
        return v;
    }

    public <T extends View> T findViewById(int id, Class<T> type) {
        // The cast is unchecked, so a wrong type is not caught here. It surfaces as a
        // ClassCastException where the caller uses the result as T.
        @SuppressWarnings("unchecked")
        T v = (T) findViewById(id);
        return v;
    }

    @Override
    protected void onResume() {
        super.onResume();
        log.info((Object) "onResume");
        foreground = true;
        BridgeManager.obtianBridger(BaseActivityBridger.class).onResume(this);


        // The subscriber is created once and registered on every resume. onPause unregisters it,
        // so MK dialog events only produce dialogs while the activity is resumed.
        if (mMKDialogSubscriber == null) {
            mMKDialogSubscriber = new MKDialogSubscriber() {

                @Override
                public void onEventMainThread(MKDialogEvent event) {

                    BridgeManager.obtianBridger(MkDialogBridger.class).show(event.getMessage(), thisActivity(), true, PelroVelConfigs.computeLayoutParams(-1.0, -1.0));
                }
            };
        }
        mMKDialogSubscriber.register();

    }

    private String getCurrentActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        return info.topActivity.getClassName();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The top-toast subscriber is registered in onStart and unregistered here. Its events are
        // still ignored between onPause and onStop by the foreground check.
        PelrovelChainManger.getInstance().onStop();
        unRegisterTopToastSubscrierEventBus();
        BridgeManager.obtianBridger(BaseActivityBridger.class).onStop(this);
    }



    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerTopToastSubscrierEventBus();
        BridgeManager.obtianBridger(BaseActivityBridger.class).onStart(this);
        log.info((Object) "onStart");
    }

    protected void onFristResume() {

    }

    protected void onSecondResume() {

    }

    protected boolean onMessageReceive(Bundle bundle, String action) {
        return false;
    }

    protected void callActivityResume() {
        // Calls the framework onResume directly and skips this class's onResume, so foreground,
        // the bridger call and the dialog subscriber are left unchanged.
        super.onResume();
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        log.info((Object) ("~~~~~~~~KEY_FROM=" + fragment.getClass().getName()));
        // The fragment's class name becomes the from value. startActivityForResult here only fills
        // KEY_FROM when it is empty, so this name is not overwritten there.
        intent.putExtra(KEY_FROM, fragment.getClass().getName());
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        log.info((Object) "onPause");
        foreground = false;
        if (mMKDialogSubscriber != null) {
            mMKDialogSubscriber.unregister();
        }
        BridgeManager.obtianBridger(BaseActivityBridger.class).onPause(this);
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // An IllegalStateException raised while saving state is logged instead of crashing the
            // activity.
            super.onSaveInstanceState(outState);

        } catch (IllegalStateException e) {
            log.error(e);
        }

    }

    public void startActivityForResult(Intent intent, int requestCode, String from) {
        startActivityForResult(intent, requestCode, null, from);
    }

    @Override
    @TargetApi(16)
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Declared final so every options-based start goes through the four-argument overload and
        // gets a KEY_FROM stamp.
        startActivityForResult(intent, requestCode, options, getClass().getName());
    }

    @SuppressLint("NewApi")
    public void startActivityForResult(Intent intent, int requestCode, Bundle options, String from) {
        // For example, a null or empty from on a subclass named MainActivity falls back to its
        // fully qualified class name.
        if (StringUtils.isEmpty((CharSequence) from)) {
            from = getClass().getName();
        }

        try {
            // An existing KEY_FROM value wins, so a caller or startActivityFromFragment can set
            // the origin beforehand.
            if (StringUtils.isEmpty((CharSequence) intent.getStringExtra(KEY_FROM))) {
                intent.putExtra(KEY_FROM, from);

            }


        } catch (Exception e) {
            e.printStackTrace();


        }
        // Before Jelly Bean the options bundle is dropped, because the three-argument framework
        // method does not exist there.
        if (PelrovelKit.isJellyBeanOrLater()) {
            super.startActivityForResult(intent, requestCode, options);

        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    public final void startActivity(Intent intent, String from) {
        // A negative request code tells the framework that no result is expected, so this behaves
        // like a plain start with a from tag.
        startActivityForResult(intent, -1, from);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Start failures, such as no activity matching the intent, are caught and reported with a
        // short toast instead of propagating.
        try {
            startActivityForResult(intent, requestCode, null, getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
            Toaster.showShortText("当前版本不支持");
        }
    }

    public interface OnActivityResultListener {
        void onResult(BaseActivity activity, int requestCode, int resultCode, Intent data);
    }

    public BaseActivity thisActivity() {
        return this;
    }

    ObserverListenHelper<OnActivityResultListener> mOnActivityResultListeners = new ObserverListenHelper<OnActivityResultListener>();

    public void registerOnActivityResultListener(OnActivityResultListener l) {
        mOnActivityResultListeners.addObserver(l);
    }

    public void unregisterOnActivityResultListener(OnActivityResultListener l) {
        mOnActivityResultListeners.removeObserver(l);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then every registered listener receives the same request code, result
        // code and data.
        mOnActivityResultListeners.notifyObservers(new ObserverListenHelper.Call() {
            @Override
            public void  onCall(Object observer) {
                dispatchResult((OnActivityResultListener) observer);
            }

            public void dispatchResult(OnActivityResultListener l) {
                l.onResult(BaseActivity.this, requestCode, resultCode, data);
            }
        });
    }

    private void registerTopToastSubscrierEventBus(){
        // Lazily created once and registered in each onStart. Events arriving while the activity
        // is not in the foreground are dropped.
        if (mTopToastSubscriber == null) {
            mTopToastSubscriber = new TopToastSubscriber() {
                @Override
                public void onEventMainThread(TopToastEvent event) {
                    if (isForeground()) {
                        showTopToast(event);
                    }
                }
            };
        }
        mTopToastSubscriber.register();
    }

    private void unRegisterTopToastSubscrierEventBus() {
        if (mTopToastSubscriber != null) {
            mTopToastSubscriber.unregister();
        }
    }

    private void showTopToast(TopToastEvent event) {
        // A single TopToast is reused for every event and anchored at the top of the decor view.
        // onDestroy dismisses it immediately.
        if (mTopToast == null) {
            mTopToast = new TopToast(this);
        }
        mTopToast.setIconByType(event.getType());
        mTopToast.setMessage(event.getMessage());
        mTopToast.adjustPaddingForStatusBar();
        mTopToast.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }


    protected FragmentManager mFragmentManager;
    protected MKDialogSubscriber mMKDialogSubscriber;

    protected void addFragment(int containerViewId, Fragment fragment) {
        // commitAllowingStateLoss avoids an exception when called after state has been saved, but
        // that change can be lost if the activity is restored.
        mFragmentManager.beginTransaction().add(containerViewId, fragment).commitAllowingStateLoss();
    }

    protected void addFragment(int containerViewId, Fragment fragment, String tagname) {
        mFragmentManager.beginTransaction().add(containerViewId, fragment, tagname).commitAllowingStateLoss();
    }


    protected void showFragment(Fragment fragment) {
        mFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    public void hideFragment(Fragment fragment) {
        mFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    @Override
    public LifeHolder getLifeHolder() {
        return mLifeHolder;
    }

    @Override
    public AssetManager getAssets() {
        // Assets are taken from getResources(), so an override of getResources also decides the
        // assets returned.
        return getResources().getAssets();
    }

    protected abstract void initViews();

    protected abstract void initEvents();

    protected void initDatas() {
    }

}
