/*
 * Factory with one method, createAuthentication, which takes an AbsConnection and returns an
 * IAuthentication; the body shown returns null.
 */
package com.talvetra.pelrovel.foundation.imjson.client.auth;

import com.talvetra.pelrovel.foundation.imjson.client.AbsConnection;

/**
 * 认证工厂
 */
public class AuthenticationFactory {

	public IAuthentication createAuthentication(AbsConnection connection) {
		return null;
	}
}
