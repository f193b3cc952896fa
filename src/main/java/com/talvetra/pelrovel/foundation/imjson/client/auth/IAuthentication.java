/*
 * Authentication contract that is also an IInterruptable; authenticate takes session id, pass
 * hash, device type and two integers, and may throw any Exception.
 */
package com.talvetra.pelrovel.foundation.imjson.client.auth;

import com.talvetra.pelrovel.foundation.imjson.client.IInterruptable;

/**
 * 认证
 */
public interface IAuthentication extends IInterruptable {

	public void authenticate(String sessionid, String passhash, String devicetype, int size, int barrel) throws Exception;
}
