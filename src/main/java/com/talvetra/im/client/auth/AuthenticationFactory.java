package com.talvetra.im.client.auth;

import com.talvetra.im.client.AbsConnection;

/**
 * 工厂类
 * 
 */
public abstract class AuthenticationFactory {

	/**
	 * 创建一个Authentication对象
	 * 
	 * @param connection
	 * @return Authentication
	 */
	public abstract IAuthentication createAuthentication(AbsConnection connection);

}
