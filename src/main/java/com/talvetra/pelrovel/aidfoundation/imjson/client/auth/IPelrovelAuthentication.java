package com.talvetra.pelrovel.aidfoundation.imjson.client.auth;

/**
 * Adds an authenticate variant that also carries pelrovelId and pelrovelSrc.
 */
public interface IPelrovelAuthentication extends IAuthentication{
	
	/**
	 * authentication with pelrovelId.
	 * 如果失败会抛出异常
	 */
	void authenticatePelrovel(String host, String userName, String userTicket, int port, String pelrovelId, int pelrovelSrc, int timeout) throws Exception;

}
