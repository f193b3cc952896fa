/*
 * Base for replies that carry a result code and text. It extends the shared transaction bundle
 * format with two more keys, and the ErrorCode constants give success as 0 and each failure as a
 * negative value.
 */
package com.talvetra.momo.sdk.openapi;

import android.os.Bundle;

/**
 * 陌陌向第三方应用响应的消息基类。
 *
 * <p>子类：{@link MomoSendMessageResponse}
 *
 */
public abstract class BaseResponse extends BaseCommand
{
	/**
	 * 返回结果定义的错误码。
	 */
	public interface ErrorCode
	{
		/** 成功 */
		static final int SUCCESS = 0;

		/** 一般错误 */
		static final int ERROR_COMMON = -1;

		/** 授权被拒绝 */
		static final int ERROR_AUTH_DENIED = -2;

		/** 不支持 */
		static final int ERROR_UNSUPPORTED = -3;

		/** 网络错误 */
		static final int ERROR_NETWORK = -4;

		/** 参数错误 */
		static final int ERROR_PARAM = -5;
	}

	/** 错误码 */
	protected int errorCode;

	/** 错误信息提示 */
	protected String errorText;


	/**
	 * 初始化为一个空的对象。
	 */
	public BaseResponse()
	{}


	/**
	 * 返回此回应的类型。
	 * 
	 * @return 该回应的类型。
	 */
	@Override
	public abstract int getCommandType();


	/**
	 * 设置错误码。
	 * 
	 * @param errorCode 要设置的错误码。
	 */
	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}


	/**
	 * 获取错误码。
	 * 
	 * @return 返回当前的错误码。
	 */
	public int getErrorCode()
	{
		return errorCode;
	}


	/**
	 * 设置错误提示信息。
	 * 
	 * @param errorText 要设置的错误提示信息。
	 */
	public void setErrorText(String errorText)
	{
		this.errorText = errorText;
	}


	/**
	 * 获取错误提示信息。
	 * 
	 * @return 返回当前的错误提示信息。
	 */
	public String getErrorText()
	{
		return errorText;
	}


	@Override
	public void readFromBundle(Bundle bundle)
	{
		super.readFromBundle(bundle);

		// getInt yields 0, the SUCCESS code, when result_code is absent, so a bundle without that
		// key reads as success.
		errorCode = bundle.getInt("result_code");
		errorText = bundle.getString("result_text");
	}


	@Override
	public void writeToBundle(Bundle bundle)
	{
		super.writeToBundle(bundle);

		// These keys must match the ones read in readFromBundle; the super call has already
		// written command_type and momo_transaction.
		bundle.putInt("result_code", errorCode);
		bundle.putString("result_text", errorText);
	}
}
