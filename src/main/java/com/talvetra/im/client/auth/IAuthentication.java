package com.talvetra.im.client.auth;

import com.talvetra.im.client.IInterruptable;
import com.talvetra.im.client.IMessageHandler;

/**
 * 登录认证
 * 
 */
public interface IAuthentication extends IInterruptable, IMessageHandler {
	/**
	 * 执行登录
	 * 
	 * @throws Exception 
	 */
	void authenticate() throws Exception;
}
