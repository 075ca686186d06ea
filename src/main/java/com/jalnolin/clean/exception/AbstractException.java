package com.jalnolin.clean.exception;

/**
 * Base of the app's own exceptions. Unchecked, so file-system errors can pass through
 * methods that do not declare them.
 */
public class AbstractException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public AbstractException() {
		super();
	}

	public AbstractException(String message) {
		super(message);
	}

	public AbstractException(String message, Throwable cause) {
		super(message, cause);
	}

	public AbstractException(Throwable cause) {
		super(cause);
	}
}
