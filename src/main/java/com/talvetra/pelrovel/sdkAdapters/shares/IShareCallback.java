/*
 * Reports one share's outcome: success, cancellation, or error with a message.
 */
package com.talvetra.pelrovel.sdkAdapters.shares;

/**
 * 
 * 分享回调接口
 * 
 */
public interface IShareCallback {
	void onShareSuccess();

	void onShareCancel();

	void onShareError(String msg);
}
