package com.talvetra.pelrovel.statistic.fabricstatistic;

import android.content.ContentValues;

import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.FabricHelperBridger;

/**
 * Thin forwarder. Every method fetches FabricHelperBridger from BridgeManager on each call and
 * calls it directly, without the null check that PelrovelChainManger applies.
 */
public class FabricHelper {

	/**
	 * 单例模式，容器类的形式
	 */
	private FabricHelper() {
	}

	/**
	 * Holder class. The instance is created the first time getInstance touches Singleton, and JVM
	 * class initialisation makes that creation thread-safe without a lock.
	 */
	private static class Singleton {
		private static final FabricHelper instance = new FabricHelper();
	}

	public static final FabricHelper getInstance() {
		return Singleton.instance;
	}
	
	/**
	 * 上传带有参数的事件
	 * @param eventType 事件的类型
	 * @param parameterKeyValues 参数的KEY和value
	 * @param ejects 附加参数
	 */
	public void logEvent(String eventType, ContentValues parameterKeyValues, Object... ejects) {
		// ejects is passed on as it arrives. With no extra arguments it is an empty array, not
		// null.
		BridgeManager.obtianBridger(FabricHelperBridger.class).logEvent(eventType, parameterKeyValues, ejects);
	}
	
	/**
	 * App 版本升级统计
	 */
	public void logAppUpdate(String versionName){
		BridgeManager.obtianBridger(FabricHelperBridger.class).logEventAppUpdate(versionName);
	}
	
	/**
	 * 记录用户会话
	 */
	public static void traceUserSession(String screenName, String signature) {
		BridgeManager.obtianBridger(FabricHelperBridger.class).traceUserSession(screenName, signature);
	}
	
	/**
	 * 记录Exception
	 */
	public static void logException(Throwable e) {
		BridgeManager.obtianBridger(FabricHelperBridger.class).logException(e);
	}

	/**
	 * Looks up the host's reporter ahead of a report.
	 */
	public static void prepare() {
		BridgeManager.obtianBridger(FabricHelperBridger.class);
	}

	/**
	 * 自定义统计
	 */
	public static void logCustom(String name){
		BridgeManager.obtianBridger(FabricHelperBridger.class).logCustom(name);
	}

}
