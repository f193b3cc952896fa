/*
 * Process-wide singleton that keeps one HttpRefereeProcessor per API host, built from the hosts
 * held by RefereeService, and throttles refreshes of that service's data. Construction calls
 * initProcessors(true), so RefereeService must already hold its hosts when getInstance is first
 * called, or the map starts empty. requestSwitch routes a switch to the processor for the current
 * host, and updateReferee starts at most one refresh per ten minutes.
 */
package com.talvetra.referee;

import android.os.Looper;
import android.text.TextUtils;

import com.talvetra.referee.http.HttpRefereeProcessor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RefereeHandler {

	private static final long UPDATE_INTERVAL_MS = 10 * 60 * 1000;

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile RefereeHandler instance;

	private RefereeLogger logger = new RefereeLogger(RefereeHandler.class.getSimpleName());

	/**
	 * 上次更新referee配置时间
	 */
	private long lastUpdateTime = 0;

	/**
	 * Updating锁
	 */
	private AtomicBoolean updating = new AtomicBoolean(false);

	/**
	 * Keyed by each host's original name; initProcessors adds or replaces entries and this class
	 * never removes them.
	 */
	private HashMap<String, HttpRefereeProcessor> processors;

	private RefereeHandler() {
		this.processors = new HashMap<>();
		initProcessors(true);

	}

	public static RefereeHandler getInstance() {
		if (instance == null) {
			synchronized (RefereeHandler.class) {
				if (instance == null) {
					instance = new RefereeHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * 是否需要更新Referee
	 * 距上次更新超过10分钟时需要重新拉取
	 *
	 * @return 需要更新返回true，否则返回false
	 */
	public boolean shouldUpdate() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastUpdateTime > UPDATE_INTERVAL_MS) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<String, HttpRefereeProcessor> getProcessors() {
		return this.processors;
	}

	public void initProcessors(boolean init) {
		long startTime = System.currentTimeMillis();
		logger.debug("sam referee-----初始化RefereeHandler 是否是主线程 " + (Looper.getMainLooper() == Looper.myLooper()) + "   是否是第一次初始化 "
				+ init);
		if (processors == null) {
			processors = new HashMap<>();
		}
		Map<String, ApiHost> apiHosts = RefereeService.getInstance().getApiHosts();
		if (apiHosts == null || apiHosts.isEmpty()) {
			return;
		}
		// Null entries, backup-IP entries and the main host get no processor. Every other host
		// gets one carrying its type, retry threshold and IP list, replacing any earlier processor
		// for that name.
		for (ApiHost apiHost : apiHosts.values()) {
			if (apiHost == null || apiHost.isBackupIp()) {
				logger.info("sam referee--------是备用域名，跳过 " + (apiHost != null ? apiHost.getOriginalHost() : "null"));
			} else {
				String originalHost = apiHost.getOriginalHost();
				if (!TextUtils.equals(RefereeService.getInstance().getMainHost(), originalHost)) {// 跳过主域名的配置
					HttpRefereeProcessor processor = new HttpRefereeProcessor(originalHost, apiHost.getHostType(),
							apiHost.getRetryThreshold());
					InternetAddress[] resultAddrs = apiHost.getIpHosts();
					if (resultAddrs != null) {
						for (InternetAddress resultAddr : resultAddrs) {
							processor.addIpHost(resultAddr.host);
						}
					}
					// Only when init is true is the new processor pointed at the last host that
					// worked, falling back to the original name; otherwise setCurrentHost is
					// skipped.
					if (init) {
						String last_available_host = apiHost.getLastAvailableHost();
						if (TextUtils.isEmpty(last_available_host)) {
							last_available_host = originalHost;
						}
						processor.setCurrentHost(last_available_host);
					}
					processors.put(originalHost, processor);
				}
			}
		}
		logger.debug("sam referee--------Referee Processor初始化完毕,耗时 "+(System.currentTimeMillis()-startTime) + "    总数 " + processors.size() +  "   " + processors.keySet());
	}

	public HttpRefereeProcessor getProcessor(String host) {
		return processors.get(host);
	}

	public void requestSwitch(String currentHost, String url, SwitchCallback callback) {
		HttpRefereeProcessor processor = processors.get(currentHost);
		// With no processor for the host or an empty URL, nothing runs and the callback is never
		// invoked.
		if (processor != null && !TextUtils.isEmpty(url)) {
			processor.switchHost(url, callback);
		}
	}

	public boolean updateReferee(RefereeService.OnRefereeUpdateListener listener) {
		boolean updated = false;
		// lastUpdateTime is stamped before the request, so a failed update still blocks retries
		// for ten minutes. The flag is cleared in both callbacks, and a true return means a
		// request started, not that it succeeded.
		if (shouldUpdate() && updating.compareAndSet(false, true)) { // 未在更新且超过10分钟，执行更新
			lastUpdateTime = System.currentTimeMillis();
			logger.info("kimhttp--------更新Referee");
			RefereeService.getInstance().update(new RefereeService.OnRefereeUpdateListener() {
				@Override
				public void onSuccess() {
					logger.info("kimhttp--------更新Referee  成功");
					updating.set(false);
					if (listener != null) {
						listener.onSuccess();
					}
				}

				@Override
				public void onFailure() {
					logger.info("kimhttp--------更新Referee  失败");
					updating.set(false);
					if (listener != null) {
						listener.onFailure();
					}
				}

			}, false);
			updated = true;
		} else {
			logger.debug("kimhttp-------10分钟内只能更新一次Referee");
		}
		return updated;
	}

}
