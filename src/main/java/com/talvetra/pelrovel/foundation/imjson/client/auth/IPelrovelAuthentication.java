/*
 * Adds a seven-argument authenticate overload to IAuthentication, so implementations must provide
 * both overloads.
 */
package com.talvetra.pelrovel.foundation.imjson.client.auth;

public interface IPelrovelAuthentication extends IAuthentication {
	public void authenticate(String roomid, String uploadid, String clienttype, int proto, String snid, int flag, int statcli) throws Exception;
}
