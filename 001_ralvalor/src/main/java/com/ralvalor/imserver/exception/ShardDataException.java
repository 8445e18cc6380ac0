/*
 * Unchecked subtype of DmcException whose constructors pass a message, a cause, or both straight
 * to the parent.
 */
package com.ralvalor.imserver.exception;

public class ShardDataException extends DmcException{

	private static final long serialVersionUID = 1844392826030248101L;

	public ShardDataException(String message) {
		super(message);
	}

	public ShardDataException(Throwable cause) {
		super(cause);
	}

	public ShardDataException(String message, Throwable cause) {
		super(message, cause);
	}
}
