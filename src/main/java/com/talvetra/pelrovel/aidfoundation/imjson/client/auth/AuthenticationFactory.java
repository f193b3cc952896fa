/*
 * Maps an AbsConnection to an IAuthentication, and the shown body returns null for every
 * connection.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.auth;

import com.talvetra.pelrovel.aidfoundation.imjson.client.AbsConnection;

public class AuthenticationFactory {

	public IAuthentication createAuthentication(AbsConnection connection){
		return null;
	}
	
}
