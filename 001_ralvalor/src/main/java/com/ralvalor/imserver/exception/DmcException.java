/*
 * Unchecked exception base type whose constructors take a message, a cause, or both.
 */
package com.ralvalor.imserver.exception;

public class DmcException extends RuntimeException{

	private static final long serialVersionUID = -2946266495682282677L;

	public DmcException(String message) {
		super(message);
	}

	public DmcException(Throwable e) {
		super(e);
	}

	public DmcException(String message, Throwable cause) {
		super(message, cause);
	}

}
