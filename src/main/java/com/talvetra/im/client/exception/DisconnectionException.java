/*
 * Error-code exception that also stores a free-text reason for the disconnection, which may be
 * null and is returned unchanged by getReason.
 */
package com.talvetra.im.client.exception;

public class DisconnectionException extends IMPbErrorCodeException {

    private static final long serialVersionUID = 1L;

	// 表示掉线原因
	private String reason = null;


	public DisconnectionException(int errorCode, String msg, String reason) {
		super(errorCode, msg);
		this.reason = reason;
	}

	/**
	 * @return reason
	 */
	public String getReason() {
		return reason;
	}

}
