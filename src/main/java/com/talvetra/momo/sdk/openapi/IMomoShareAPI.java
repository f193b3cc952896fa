package com.talvetra.momo.sdk.openapi;

import android.app.Activity;
import android.content.Intent;

/**
 * 第三方应用发送消息到陌陌的应用编程接口。
 *
 */
public interface IMomoShareAPI
{
	/**
	 * 判断陌陌是否安装。
	 * 
	 * @return 陌陌已安装，返回true，否则为false。
	 */
	public abstract boolean isInstalled();


	/**
	 * 判断陌陌 API 是否支持 分享功能。
	 *
	 * @return true 支持分享，否则为false。
	 */
	public abstract boolean isSupportShareApi();


	/**
	 * 发送请求到陌陌。
	 * 
	 * @param activity 应用页面上下文
	 * @param req 具体的发送请求。
	 * @return 调用结果。
	 */
	public abstract boolean sendRequest(Activity activity, BaseRequest req);


	/**
	 * 当应用唤醒时拿到请求参数。
	 * 
	 * 例如：当本应用需要唤醒陌陌时，本应用接收到从陌陌的返回时使用
	 * 
	 * @param intent 应用启动的intent
	 * @param handler 用来接收陌陌请求或者响应的消息
	 * @return 调用结果
	 * 
	 * @see {@link IMomoApiEventHandler}
	 */
	public abstract boolean handleIntent(Intent intent, IMomoApiEventHandler handler);

	/**
	 * 获取下载地址
	 */
	String getDownloadUrl();
}
