/*
 * Process-wide singleton that wires app startup and tracks activity state. init adds an encryption
 * interceptor, loads certificates, sets debug flags and logging; onAppCreate records the start
 * time and, in the main process, registers lifecycle callbacks and notifies the bridger.
 * initMissions runs once per process to start bridged missions and register a connectivity
 * receiver; terminate notifies the bridger and unregisters that receiver in the main process. The
 * lifecycle callbacks keep the current and previous activity and a started-activity count that
 * drives the foreground flag. init or onAppCreate must run first, because isMainProcess and most
 * methods read application.
 */
package com.talvetra.pelrovel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.talvetra.baseutil.Pragma;
import com.talvetra.pelrovel.api.ApiConfig;
import com.talvetra.pelrovel.bridge.AppManagerBridger;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.foundation.eventcenter.event.AppBackgroundStatusEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.http.HttpRequester;
import com.talvetra.pelrovel.foundation.http.SyncHttpRequester;
import com.talvetra.pelrovel.foundation.http.interceptor.EncryptionInterceptor;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveActivity;
import com.talvetra.pelrovel.gui.activities.live.liveback.LiveBackManager;
import com.talvetra.pelrovel.livesdk.RunningConfig;
import com.talvetra.pelrovel.preference.CommonPreference;
import com.talvetra.pelrovel.receiver.NetworkReceivr;
import com.talvetra.pelrovel.sdk.R;
import com.dalvebex.tzopengame.TZManager;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;

public class AppManager {

	/**
	 * Static, so initMissions runs once per loaded class, not once per instance.
	 */
	private static boolean initialized = false;

	public static final int TYPE_PRIMARY = 1;
	public static final int TYPE_SECONDARY = 2;
	public static final int TYPE_TERTIARY = 3;
	public static final String DEFAULT_CHANNEL = "talvetra";

	public static final String CHANNEL_KEY = "sdk_chanel";

	/**
	 * Filled lazily by getChannel; being public and static, any code can overwrite it.
	 */
	public static String channel;

	/**
	 * Volatile so the unsynchronized first check in getInstance never sees a partly built
	 * instance.
	 */
	private static volatile AppManager instance;

	private Activity currentActivity;
	/**
	 * Held weakly so a paused activity can still be garbage-collected.
	 */
	private WeakReference<Activity> previousActivity;
	private Application application;
	private long startTime;
	private static Log4Android log = new Log4Android("PelrovelAppManager");

	private boolean debug = false;
	/**
	 * Raised in onActivityStarted and lowered in onActivityStopped; zero means no activity is
	 * started.
	 */
	public int startedActivityCount = 0;
	private boolean foreground = false;

	private NetworkReceivr networkReceiver = new NetworkReceivr();

	/**
	 * Maps a meta-data key to its resolved value; every access synchronizes on the map itself.
	 */
	private static final Map<String, String> metaDataCache = new HashMap<String, String>();

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public Activity getPreviousActivity() {
		if (this.previousActivity != null) {
			return this.previousActivity.get();
		}
		return null;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public static WindowManager.LayoutParams createLayoutParams() {
		return new WindowManager.LayoutParams();
	}
	
	public void onAppCreate(Application application) {
		log.debug("onCreate time:"+System.currentTimeMillis());
		log.debug("onCreate Application hashCode:"+application.hashCode());
		log.debug("pid name :" + PelrovelKit.getProcessNameOf(application));

		// Only the first Application is kept, so PelrovelKit.init runs once per manager even if
		// init already set it.
		if (this.application == null){
			this.application = application;
			PelrovelKit.init(this.application);
		}


		
		// Overwritten on each call, so it holds the latest onAppCreate time.
		this.startTime = System.currentTimeMillis();


		// Other processes skip the lifecycle callbacks, so their foreground flag and current
		// activity are never set.
		if(isMainProcess()) {
			Toaster.init(this.application);
			this.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
			BridgeManager.obtianBridger(AppManagerBridger.class).onCreate(application);
		}


		onInitComplete();
	}
	
	public void init(Context context, boolean debug) {

		if(context == null) {
			throw new AssertionError("AppManager init context can not be null.");
		}

		if (this.application == null) {
			// The application context is cast to Application, so a context whose application
			// context is not an Application throws ClassCastException.
			this.application = (Application) context.getApplicationContext();
			PelrovelKit.init(this.application);
		}

	
		ArrayList<Interceptor> interceptors = new ArrayList<>();
		interceptors.add(new EncryptionInterceptor());
		OkHttpUtils.a(interceptors);


		initCertificates();

		
		this.debug = debug;
		if(this.debug){
			Pragma.DEBUG = CommonPreference.getBoolean("key_media_log", true);
		}else{
			Pragma.DEBUG = this.debug;
		}
		
		Log4Android.init(context);

		if(isMainProcess()) {
			ApiConfig.setDebug(this.debug);
		}

		if(this.debug){
			// Debug builds install a default EventBus that rethrows subscriber exceptions instead
			// of only logging them.
			EventBus.builder().throwSubscriberException(true).installDefaultEventBus();
		}
	}
	
	protected void onContextAttached(Context context) {
	}

	public boolean isReady() {
		return true;
	}
	
	private void loadChannel() {
		try {
			// Any exception from the property lookup falls back to DEFAULT_CHANNEL.
			channel = RunningConfig.getProperty(CHANNEL_KEY, DEFAULT_CHANNEL);
		} catch (Exception e) {
			channel = DEFAULT_CHANNEL;
		}
	}


	public boolean isMainProcess() {
			// The expected process name comes from meta-data and defaults to the package name. For
			// example, package com.x running as process com.x:push returns false.
			return TextUtils.equals(getMetaDataOrDefault("com.talvetra.pelrovel.process", getApplication().getPackageName()), PelrovelKit.getProcessNameOf(getApplication()));
	}

	/**
	 * The first resolved value per key is cached, including a defaulted one. A later call with a
	 * different defaultValue still gets the cached value.
	 */
	public String getMetaDataOrDefault(final String key, String defaultValue) {

		synchronized(metaDataCache){
			try {
				if (!metaDataCache.containsKey(key)) {
					PackageManager packageManager = getApplication().getPackageManager();
					ApplicationInfo appInfo = packageManager.getApplicationInfo(getApplication().getPackageName(), PackageManager.GET_META_DATA);
					// A null metaData bundle or a missing key makes value.toString throw; the
					// catch then caches defaultValue.
					Object value = appInfo.metaData.get(key);
					String v = value.toString();
					if (TextUtils.isEmpty(v)) {
						v = defaultValue;
					}
					metaDataCache.put(key, v);
				}
			} catch (Exception e) {
				metaDataCache.put(key, defaultValue);
			}
			
			return metaDataCache.get(key);
		}
	}

	/**
	 * init some missions, only call once
	 */
	public void initMissions() {
		// The flag is checked and set without locking, so the once-only guard assumes calls from
		// one thread.
		if (initialized) {
			return;
		}
		
		initialized = true;

		BridgeManager.obtianBridger(AppManagerBridger.class).allInitMissions();

		getApplication().registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// Only a default-channel build whose PelrovelKit channel is "2" turns enabled off. No
		// shown code sets it back to true.
		if (isDefaultChannel() && PelrovelKit.getChannel().equals("2")) {
			enabled = false;
		}

	}

	public void onLowMemory() {
		log.info("onLowMemory!!!!!!!!!!!!!!!!!");
		CacheImageHelper.clearMemoryCache2();
	}

	public int getInnerVersionCode() {
		int realVersionCode;
		try {
	        // A non-numeric inner_version_code is logged and yields 0.
	        realVersionCode =Integer.parseInt(PelrovelKit.getContext().getString(R.string.inner_version_code));
	    } catch (Exception e) {
	    	log.logException(e);
	    	realVersionCode = 0;
	    }
		
		return realVersionCode;
	}

	public void terminate(){

		BridgeManager.obtianBridger(AppManagerBridger.class).onTerminate();

		if (isMainProcess()) {
			getApplication().unregisterReceiver(this.networkReceiver);
		}
	}

	public static AppManager getInstance() {
		// Double-checked locking: the fast path skips the lock once the instance exists.
		if (instance != null){
			return instance;
		}
		
		synchronized (AppManager.class) {
			if (instance == null){
				instance = new AppManager();
			}
			return instance;
		}
	}

	public Application getApplication() {
		return this.application;
	}

	public Context getContext() {
		return this.application;
	}

	public Activity getCurrentAct() {
		return getCurrentActivity();
	}

	/**
	 * The stored model path is checked on disk only in debug builds; release builds trust it.
	 */
	public boolean shouldCheckModelFile() {
		return isDebug();
	}
	
	public String getChannel() {
		// Loads again on every call while channel is null or empty.
		if(TextUtils.isEmpty(channel)) {
			loadChannel();
		}
		return channel;
	}

	public boolean isDefaultChannel() {
		return TextUtils.equals(DEFAULT_CHANNEL, getChannel());
	}

	public boolean isDebug() {
		return debug;
	}
	
	private void initCertificates() {
		try {
			// Both opens share one try block, so if the first throws, neither requester gets the
			// certificate; the IOException is only printed.
			HttpRequester.setCertificates(new InputStream[]{application.getAssets().open("MomoRootCA.der")});
			SyncHttpRequester.setCertificates(application.getAssets().open("MomoRootCA.der"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	boolean enabled = true;

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isForeground() {
		return foreground;
	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
		};
	};

	private void initDalvebex(Context context) {
		TZManager.a(context, false);
	}
	
	private void onInitComplete() {
		
	}

	private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle bundle) {

		}

		@Override
		public void onActivityStarted(Activity activity) {
			// Set on both start and resume so it is filled as soon as an activity becomes visible.
			currentActivity = activity;
			// For example: A starts (0→1, foreground true), B starts (1→2), A stops (2→1), B stops
			// (1→0, foreground false and the background event).
			if (startedActivityCount == 0) {
				foreground = true;
			}
			startedActivityCount++;
		}

		@Override
		public void onActivityResumed(Activity activity) {
			currentActivity = activity;
			if (!(activity instanceof AbsLiveActivity)) {
				// Resuming any activity that is not an AbsLiveActivity clears the live-back info.
				LiveBackManager.getInstance().clearLiveBackInfo();
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			// Pausing moves the current activity into the weak previous reference and leaves no
			// current activity until the next start or resume.
			previousActivity = new WeakReference<>(currentActivity);
			currentActivity = null;
		}

		@Override
		public void onActivityStopped(Activity activity) {
			startedActivityCount--;
			if (startedActivityCount == 0) {
				foreground = false;
				// The event fires only on the drop to zero; no shown code dispatches an event on
				// returning to the foreground.
				NotifyDispatcher.dispatch(new AppBackgroundStatusEvent(true));
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {

		}
	};

}
