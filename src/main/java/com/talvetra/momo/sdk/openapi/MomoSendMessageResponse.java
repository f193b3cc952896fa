/*
 * Reply to a send request. It reports TYPE_RESPONSE and relies entirely on BaseResponse for its
 * result code, text and transaction in the bundle.
 */
package com.talvetra.momo.sdk.openapi;

import android.os.Bundle;

/**
 * 陌陌向第三方应用返回的发送消息结果。
 * 
 * <p>结果错误码 {@link BaseResponse.ErrorCode}</p>
 */
public class MomoSendMessageResponse extends BaseResponse
{

	/**
	 * 初始化一个空的 <code>MomoSendMessageResponse</code> 对象。
	 */
	public MomoSendMessageResponse()
	{}


	@Override
	public int getCommandType()
	{
		return TYPE_RESPONSE;
	}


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
