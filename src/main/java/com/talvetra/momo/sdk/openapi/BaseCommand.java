package com.talvetra.momo.sdk.openapi;

import android.os.Bundle;

/**
 * 请求和回应的基类。
 *
 */
public abstract class BaseCommand
{
	/** 请求 */
	public final static int	TYPE_REQUEST	= 0;

	/** 回应 */
	public final static int	TYPE_RESPONSE	= 1;

	/** 分享结果 */
	public final static int	TYPE_SHARE_RESULT	= 2;

	/** 认证回复 */
	public final static int	TYPE_AUTH	= 3;

	/** 请求唯一标识符 */
	protected String		transaction;


	/**
	 * 初始化一个空的对象。
	 */
	public BaseCommand()
	{}


	/**
	 * 将请求/响应对象转换成 {@link Bundle}。
	 * 
	 * @param bundle 需要转换成 <code>Bundle</code> 的对象。
	 */
	public void writeToBundle(Bundle bundle)
	{
		bundle.putInt("command_type", getCommandType());
		bundle.putString("momo_transaction", transaction);
	}


	/**
	 * 将 <code>Bundle</code> 里的数据转换成请求/相应对象。
	 * 
	 * @param bundle 保存请求/响应对象的数据。
	 */
	public void readFromBundle(Bundle bundle)
	{
		transaction = bundle.getString("momo_transaction");
	}


	/**
	 * 返回这个请求/响应的类型。
	 * 
	 * @return 该请求/响应的类型 TYPE_REQUEST（请求）或 TYPE_RESPONSE（响应）
	 */
	public abstract int getCommandType();


	/**
	 * 设置请求唯一标识符，用来区分不同请求。
	 * 
	 * @param transaction 用于唯一标识一个请求的 <code>transaction</code> 字符串。
	 */
	public void setTransaction(String transaction)
	{
		this.transaction = transaction;
	}


	/**
	 * 获取请求唯一标识符。
	 * 
	 * @return 用于唯一标识一个请求的 <code>transaction</code> 字符串。
	 */
	public String getTransaction()
	{
		return transaction;
	}

}
