package com.talvetra.im.client.auth;

import com.talvetra.im.client.IInterruptable;

/**
 * 登录认证
 * 
 */
public interface IAuthentication extends IInterruptable {
	/**
	 * 执行登录
	 * 
	 * @throws Exception 
	 */
	void authenticate() throws Exception;
}
