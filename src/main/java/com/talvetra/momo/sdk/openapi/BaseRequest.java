/*
 * Abstract base for commands sent from the calling app. It adds an argument check that each
 * subclass must implement, and it hands bundle writing and reading straight to the shared
 * command-type and transaction fields.
 */
package com.talvetra.momo.sdk.openapi;

import android.os.Bundle;

/**
 * 第三方应用发送到陌陌的请求基类。
 * 
 * <p>子类：{@link MomoSendMessageRequest}
 */
public abstract class BaseRequest extends BaseCommand
{
	/**
	 * 初始化为一个空的对象。
	 */
	public BaseRequest()
	{}


	/**
	 * 验证参数自身是否安全有效。
	 * 
	 * @return 验证成功返回true，否则false。
	 */
	public abstract boolean checkArgs();


	/**
	 * 返回此请求的类型。
	 * 
	 * @return 该请求的类型。
	 */
	@Override
	public abstract int getCommandType();


	@Override
	public void writeToBundle(Bundle bundle)
	{
		super.writeToBundle(bundle);
	}


	@Override
	public void readFromBundle(Bundle bundle)
	{
		super.readFromBundle(bundle);
	}
}
