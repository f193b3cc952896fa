/*
 * Declares one authenticate operation over host, port, user name, ticket and timeout. It also
 * extends IInterruptable, so implementations carry both contracts.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.auth;

import com.talvetra.pelrovel.aidfoundation.imjson.client.IInterruptable;

public interface IAuthentication extends IInterruptable{

	/**
	 * authentication. 鉴权，如果失败会抛出异常
	 */
	void authenticate(String host, String userName, String userTicket, int port, int timeout) throws Exception;
	
}
