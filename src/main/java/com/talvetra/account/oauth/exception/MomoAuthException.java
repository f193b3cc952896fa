/*
 * Checked exception that carries a single human-readable reason as its message.
 */
package com.talvetra.account.oauth.exception;

public class MomoAuthException extends Exception {

	private static final long serialVersionUID = 5169167664949923123L;
	
	public MomoAuthException(String reason) {
		super(reason);
	}
}
