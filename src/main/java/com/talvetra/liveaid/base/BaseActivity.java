/*
 * Serves as the base for the app's screens: it implements the presenter-facing view contract with
 * one shared progress dialog, keeps at most one dialog showing at a time, caches view lookups, and
 * forwards lifecycle callbacks to the BaseActivityBridger obtained from BridgeManager. onCreate
 * sets up the task list, the caller tag and the fragment manager before calling onCreateExtra.
 * onPostCreate schedules onPostCreateDelayed about 100 ms later unless the activity is destroyed
 * by then. The startActivityForResult overrides and the startActivityFrom* helpers funnel into
 * startActivityFromOptions, which stamps FROM_EXTRA_KEY with the caller's class name when it is
 * absent.
 */
package com.talvetra.liveaid.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.talvetra.liveaid.presentation.base.IBasePresenter;
import com.talvetra.liveaid.presentation.base.IBaseView;
import com.talvetra.liveaid.utils.base.ToastUtils;
import com.talvetra.liveaid.view.MProgressDialog;
import com.talvetra.pelrovel.bridge.BaseActivityBridger;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.MkDialogBridger;
import com.talvetra.pelrovel.config.PelroVelConfig;
import com.talvetra.pelrovel.foundation.eventcenter.event.MKDialogEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MKDialogSubscriber;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.lifeholder.LifeHolder;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity<T extends IBasePresenter> extends AppCompatActivity implements IBaseView<T>, ILifeHoldable {

    /**
     * Tagged with the runtime subclass's simple name, so log lines name the concrete screen rather
     * than this base class.
     */
    public Log4Android logger = new Log4Android(this.getClass()
                                                    .getSimpleName());

    /**
     * Holds weak references so the cache never keeps views alive; a cleared entry is simply looked
     * up again.
     */
    private Map<Integer, WeakReference<View>> viewCache = new HashMap<>();

    /**
     * Intent extra carrying the name of the launching class; read into fromSource in onCreate and
     * written by startActivityFromOptions and startActivityFromFragment.
     */
    public static final String FROM_EXTRA_KEY = "afrom";

    /**
     * True between onResume and onPause, unless setForeground overrides it.
     */
    private boolean foreground = false;

    /**
     * Stays false until the delayed post-create callback has run.
     */
    private boolean postCreated = false;

    /**
     * Null until onCreate, so trackTask, untrackTask and executeTask may only be used after
     * onCreate.
     */
    private List<AsyncTask> asyncTasks = null;

    /**
     * The one dialog managed by showDialog; showing another dismisses this one first.
     */
    private Dialog currentDialog = null;

    /**
     * Created while the activity is constructed on the main thread, so the async dialog methods
     * run their work there.
     */
    private Handler handler = new Handler();
    /**
     * Becomes null in onCreate when the launching intent has no FROM_EXTRA_KEY extra.
     */
    private String fromSource = "";

    protected LifeHolder lifeHolder = new LifeHolder();

    /**
     * Set at the start of onDestroy; from then on isFinishing and isDestroyed report true,
     * trackTask stops tracking and the delayed post-create hook is skipped.
     */
    private boolean destroyed = false;

    private int counter = 0;

    private String tag = "";

    protected FragmentManager fragmentManager;
    protected T presenter;

    /**
     * Created lazily and shared by showLoading and showMessage, so a message set by showMessage
     * stays on later showLoading calls.
     */
    private MProgressDialog progressDialog;
    protected MKDialogSubscriber dialogSubscriber;

    @Override
    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = new MProgressDialog(this);
        }

        showDialog(progressDialog);
    }

    @Override
    public void showMessage(String tip) {
        if (progressDialog == null) {
            progressDialog = new MProgressDialog(this);
        }

        progressDialog.setMessage(tip);
        showDialog(progressDialog);
    }

    /**
     * Dismisses whatever dialog is current, not only the progress dialog, provided the progress
     * dialog has ever been created.
     */
    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            dismissDialog();
        }
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showTip(@StringRes int id) {
        ToastUtils.show(id);
    }

    @Override
    public void setPresenter(T pPresenter) {
        presenter = pPresenter;
    }

    @Override
    public void finishView() {
        finish();
    }

    public String getFromSource() {
        return fromSource;
    }

    /**
     * @return this activity typed as BaseActivity
     */
    public BaseActivity getBaseActivity() {
        return this;
    }

    /**
     * Dismisses the current dialog first so only one shows at a time; while finishing, the dialog
     * is recorded as current but not shown, and exceptions from show are printed instead of
     * propagated.
     */
    public synchronized void showDialog(Dialog dialog) {
        dismissDialog();
        currentDialog = dialog;
        try {
            if (!isFinishing()) currentDialog.show();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * The reference is cleared only when a dismissal actually happened, so a dialog that is not
     * showing stays current until replaced.
     */
    public synchronized void dismissDialog() {
        try {
            if (currentDialog != null && currentDialog.isShowing()) {
                if (!isFinishing()) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }

            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Posting defers the dismissal to the main thread, so this can be called from a background
     * thread; the lock only covers the post, and the dismissal later takes it again.
     */
    public synchronized void dismissDialogAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        });
    }

    public synchronized void showDialogAsync(final Dialog dialog) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showDialog(dialog);
            }
        });
    }

    /**
     * A null receiver is ignored, and exceptions such as unregistering a receiver that was never
     * registered are swallowed.
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every subclass keeps the screen on while it is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        logger.log((Object) "onCreate");
        BridgeManager.obtianBridger(BaseActivityBridger.class)
                     .onCreate(this, savedInstanceState);
        postCreated = false;
        // Created here rather than at field initialisation, so the list exists only once the
        // activity is created.
        asyncTasks = new ArrayList<AsyncTask>();

        try {
            fromSource = getIntent().getStringExtra(FROM_EXTRA_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        fragmentManager = getSupportFragmentManager();
        // Called last, so subclasses already see fragmentManager, fromSource and the task list.
        onCreateExtra(savedInstanceState);
    }

    /**
     * 初始化操作放到这里执行，这个函数在onCreate()中调用，但执行时机会在onCreate()的末尾，而不是刚开始的位置~
     */
    protected void onCreateExtra(Bundle savedInstanceState) {
    }

    /**
     * After destruction the task is not tracked but is still returned, so executeTask still runs
     * it.
     */
    public AsyncTask trackTask(AsyncTask task) {
        if (!destroyed) {
            asyncTasks.add(task);
        }

        return task;
    }

    public AsyncTask untrackTask(AsyncTask task) {
        asyncTasks.remove(task);
        return task;
    }

    public void executeTask(AsyncTask task) {
        trackTask(task).execute();
    }

    @SuppressWarnings("unchecked")
    protected boolean handleAction(Bundle data, String action) {
        return false;
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The destroyed check prevents the hook from running after onDestroy; postCreated is set
        // only after the hook, so the hook itself still sees false.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                onPostCreateDelayed();
                postCreated = true;
            }
        }, 100);
    }

    /**
     * The loader with id 0 must already have been initialised through the support loader manager.
     */
    public void reloadLoader() {
        getSupportLoaderManager().getLoader(0).forceLoad();
    }


    protected void onPostCreateDelayed() {
    }

    protected final boolean isPostCreated() {
        return postCreated;
    }

    /**
     * Reports true as soon as finishing starts, earlier than the platform's meaning of after
     * onDestroy.
     */
    @Override
    public boolean isDestroyed() {
        return destroyed || isFinishing();
    }

    @Override
    public boolean isFinishing() {
        // Because destroyed counts as finishing, showDialog and dismissDialog do nothing from
        // onDestroy onward.
        return super.isFinishing() || destroyed;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        logger.log((Object) "onDestroy");
        destroyed = true;
        if (presenter != null) {
            presenter.destroy();
        }
        // dismissDialog() skips a finishing activity, so the dialog is dismissed here directly.
        try {
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        currentDialog = null;
        super.onDestroy();
        cancelTasks();
        BridgeManager.obtianBridger(BaseActivityBridger.class)
                     .onDestroy(this);

        lifeHolder.destroy();

    }

    protected void cancelTasks() {
        for (AsyncTask t : asyncTasks) {
        }
        // Emptying the list leaves no task referenced from this destroyed activity.
        asyncTasks.clear();
    }

    /**
     * First lookup of an id calls the framework and stores a weak reference; later lookups return
     * the cached view while it is still reachable. A null result is stored too, but reads back as
     * null and is looked up again.
     */
    @Override
    public View findViewById(int id) {
        View v = null;
        if (viewCache.get(id) != null) v = viewCache.get(id)
                                                    .get();
        if (v == null) {
            v = super.findViewById(id);
            viewCache.put(id, new WeakReference<View>(v));
        }
        return v;
    }

    /**
     * The class argument only fixes the return type; an unchecked cast means a mismatch fails with
     * ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id, Class<T> reference) {
        return (T) findViewById(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.log((Object) "onResume");
        foreground = true;
        BridgeManager.obtianBridger(BaseActivityBridger.class)
                     .onResume(this);

        // Built once per activity and reused across resumes; each event's content is shown through
        // MkDialogBridger over this activity.
        if (dialogSubscriber == null) {
            dialogSubscriber = new MKDialogSubscriber() {
                @Override
                public void onEventMainThread(MKDialogEvent event) {
                    BridgeManager.obtianBridger(MkDialogBridger.class)
                                 .show(event.getContent(), getBaseActivity(), true, PelroVelConfig.createLayoutParams(-1d, -1d));
                }
            };
        }
        dialogSubscriber.register();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BridgeManager.obtianBridger(BaseActivityBridger.class)
                     .onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        BridgeManager.obtianBridger(BaseActivityBridger.class)
                     .onStart(this);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // Unlike startActivityFromOptions, this always overwrites the extra with the fragment's
        // class name.
        logger.log((Object) ("~~~~~~~~KEY_FROM=" + fragment.getClass()
                                               .getName()));
        intent.putExtra(FROM_EXTRA_KEY, fragment.getClass()
                                                .getName());
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        logger.log((Object) "onPause");
        foreground = false;

        if (dialogSubscriber != null) {
            dialogSubscriber.unregister();
        }
        BridgeManager.obtianBridger(BaseActivityBridger.class)
                     .onPause(this);
    }

    public void setForeground(boolean f) {
        foreground = f;
    }

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // An IllegalStateException from saving state is logged instead of crashing the activity.
        try {
            super.onSaveInstanceState(outState);
        } catch (IllegalStateException e) {
            logger.log(e);
        }
    }

    protected void onExtraSetup() {
    }

    public void startActivityFromCode(final Intent intent, final int requestCode,
                                      final String from) {
        startActivityFromOptions(intent, requestCode, null, from);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        startActivityFromOptions(intent, requestCode, options, getClass().getName());
    }

    @SuppressLint("NewApi")
    public void startActivityFromOptions(Intent intent, int requestCode, Bundle options,
                                         String from) {
        // For example, an empty from in an activity named com.x.MainActivity becomes
        // "com.x.MainActivity", which is stored only if the intent has no non-empty value yet.
        if (StringUtils.isEmpty((CharSequence) from)) {
            from = getClass().getName();
        }
        try {
            if (StringUtils.isEmpty((CharSequence) intent.getStringExtra(FROM_EXTRA_KEY)))
                intent.putExtra(FROM_EXTRA_KEY, from);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Options are passed only on Jelly Bean and above; older versions drop them.
        if (PelrovelKit.isJellyBeanOrAbove()) super.startActivityForResult(intent, requestCode, options);
        else super.startActivityForResult(intent, requestCode);
    }

    public final void startActivityFromSource(final Intent intent, final String from) {
        // A request code of -1 makes Android deliver no result.
        startActivityFromCode(intent, -1, from);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BridgeManager.obtianBridger(BaseActivityBridger.class)
                     .onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public final void startActivityForResult(final Intent intent, final int requestCode) {
        // A launch failure, such as no activity handling the intent, is printed and shown as a
        // toast; the three-argument overload has no such guard.
        try {
            startActivityFromOptions(intent, requestCode, null, getClass().getName());
        } catch (final Exception e) {
            e.printStackTrace();
            Toaster.show("当前版本不支持");
        }
    }

    @Override
    public LifeHolder getLifeHolder() {
        return lifeHolder;
    }
}
