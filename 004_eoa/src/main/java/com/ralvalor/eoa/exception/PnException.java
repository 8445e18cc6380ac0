/*
 * A checked exception that callers must declare or catch; every constructor only forwards its
 * arguments to Exception.
 */
package com.ralvalor.eoa.exception;

/**
 * 推送异常
 */
public class PnException extends Exception {

	private static final long serialVersionUID = 1L;

	public PnException() {
		super();
	}

	/**
	 * Lets a caller turn off suppressed-exception recording or stack trace capture, which makes
	 * the exception cheaper to create.
	 */
	public PnException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public PnException(String message, Throwable cause) {
		super(message, cause);
	}

	public PnException(String message) {
		super(message);
	}

	public PnException(Throwable cause) {
		super(cause);
	}

}
