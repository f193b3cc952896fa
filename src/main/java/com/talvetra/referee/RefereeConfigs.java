/*
 * Settings bundle assembled by its Builder. The Builder starts from defaults for timeouts, check
 * count, host, port and interval, and callers override values through chained setters. build()
 * fills in any still-missing AP host, logger, update checker, app name, process name and
 * host-config provider, then copies every field into a RefereeConfigs. The fields are
 * package-private, so same-package classes read them directly; enableSwitch is the only one not
 * declared final.
 */
package com.talvetra.referee;

import android.content.Context;
import android.text.TextUtils;

import com.talvetra.referee.configs.IApiHostConfigs;
import com.talvetra.referee.configs.IConsoleLogger;
import com.talvetra.referee.configs.IUpdateChecker;
import com.talvetra.referee.configs.DefaultApiHostConfigs;
import com.talvetra.referee.configs.DefaultConsoleLogger;
import com.talvetra.referee.configs.DefaultUpdateChecker;

/**
 * Referee配置类
 * 通过RefereeConfigs.Builder设置
 */
public class RefereeConfigs {
	/**
	 * 上下文
	 */
	final Context context;
	final String appName;
	final String processName;
	/**
	 * 连接超时
	 */
	final int connectTimeout;
	/**
	 * 读取超时
	 */
	final int readTimeout;
	/**
	 * 最多连接次数
	 */
	final int maxCheckTimes;
	/**
	 * 域名选择总开关
	 */
	boolean enableSwitch;
	/**
	 * referee host
	 */
	final String refereeHost;
	/**
	 * ap HOST
	 */
	final String apHost;
	/**
	 * Port
	 */
	final int port;

	final HQConfig hqConfig;

	final IUpdateChecker updateChecker;

	final IApiHostConfigs apiHostConfigs;
	final IConsoleLogger logger;
	/**
	 * 间隔时间,ms
	 */
	final long intervalMs;

	/**
	 * Copies every builder field once, so later builder changes do not reach an instance already
	 * built; collaborator objects are shared by reference.
	 */
	private RefereeConfigs(Builder builder) {
		this.connectTimeout = builder.connectTimeout;
		this.readTimeout = builder.readTimeout;
		this.maxCheckTimes = builder.maxCheckTimes;
		this.enableSwitch = builder.enableSwitch;
		this.refereeHost = builder.refereeHost;
		this.apHost = builder.apHost;
		this.port = builder.port;
		this.logger = builder.logger;
		this.updateChecker = builder.updateChecker;
		this.context = builder.context;
		this.appName = builder.appName;
		this.intervalMs = builder.intervalMs;
		this.processName = builder.processName;
		this.apiHostConfigs = builder.apiHostConfigs;
		this.hqConfig = builder.hqConfig;
	}

	/**
	 * Setters store values without checks and return the builder for chaining. One builder can be
	 * built more than once, and each build sees the defaults written into it by earlier builds.
	 */
	public static class Builder {
		private Context context;
		private int connectTimeout;
		private int readTimeout;
		private int maxCheckTimes;
		private boolean enableSwitch;
		private String refereeHost;
		private String apHost;
		private int port;
		private IConsoleLogger logger;
		private IUpdateChecker updateChecker;
		private String appName;
		private long intervalMs;
		private String processName;
		private HQConfig hqConfig;
		private IApiHostConfigs apiHostConfigs;

		/**
		 * Defaults are a 10,000 ms connect timeout, a 15,000 ms read timeout, 2 checks, port 443
		 * and an interval of 24*60*60*1000 = 86,400,000 ms, one day. enableSwitch starts false and
		 * hqConfig null, and build() never fills either.
		 */
		public Builder(Context context) {
			connectTimeout = 10 * 1000;
			readTimeout = 15 * 1000;
			maxCheckTimes = 2;
			refereeHost = "referee.app.example";
			port = 443;
			intervalMs = 24 * 60 * 60 * 1000;
			this.context = context;
		}

		public RefereeConfigs build() {
			applyDefaults();
			return new RefereeConfigs(this);
		}

		/**
		 * TextUtils.isEmpty treats null and empty strings alike, so an empty AP host, app name or
		 * process name also gets the default. refereeHost has no such fallback and may end up
		 * null.
		 */
		private void applyDefaults() {
			if (TextUtils.isEmpty(apHost)) {
				apHost = "ap.app.example";
			}
			if (logger == null) {
				logger = new DefaultConsoleLogger();
			}
			if (updateChecker == null) {
				updateChecker = new DefaultUpdateChecker();
			}
			if (TextUtils.isEmpty(appName)) {
				appName = "refereepf";
			}
			if (TextUtils.isEmpty(processName)) {
				processName = "demoapp";
			}

			if (apiHostConfigs == null) {
				apiHostConfigs = new DefaultApiHostConfigs();
			}
		}

		public Builder setApiHostConfigs(IApiHostConfigs apiHostConfigs) {
			this.apiHostConfigs = apiHostConfigs;
			return this;
		}

		public Builder setConnectTimeout(int connectTimeout) {
			this.connectTimeout = connectTimeout;
			return this;
		}

		public Builder setReadTimeout(int readTimeout) {
			this.readTimeout = readTimeout;
			return this;
		}

		/**
		 * No lower bound is enforced; zero or negative values are stored as given.
		 */
		public Builder setMaxCheckTimes(int maxCheckTimes) {
			this.maxCheckTimes = maxCheckTimes;
			return this;
		}

		public Builder setEnableSwitch(boolean enableSwitch) {
			this.enableSwitch = enableSwitch;
			return this;
		}

		public Builder setRefereeHost(String refereeHost) {
			this.refereeHost = refereeHost;
			return this;
		}

		public Builder setApHost(String host) {
			this.apHost = host;
			return this;
		}

		public Builder setLogger(IConsoleLogger logger) {
			this.logger = logger;
			return this;
		}

		public Builder setPort(int port) {
			this.port = port;
			return this;
		}

		public Builder setUpdateChecker(IUpdateChecker updateChecker) {
			this.updateChecker = updateChecker;
			return this;
		}

		public Builder setAppName(String appName) {
			this.appName = appName;
			return this;
		}

		public Builder setIntervalMs(long intervalMs) {
			this.intervalMs = intervalMs;
			return this;
		}

		public Builder setProcessName(String processName) {
			this.processName = processName;
			return this;
		}

		public Builder setHqConfig(HQConfig config) {
			this.hqConfig = config;
			return this;
		}
	}

	/**
	 * Receives new configuration text through onConfigUpdated. hqConfig may be null, so callers
	 * must check it before invoking it.
	 */
	public interface HQConfig {
		String CONFIG_NAME = "cna_config2";

		void onConfigUpdated(String newConfig);
	}
}
