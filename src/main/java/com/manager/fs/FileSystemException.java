/*
 * Base exception for file system errors, passing each constructor form through to
 * AbstractException unchanged.
 */
package com.manager.fs;

import com.jalnolin.clean.exception.AbstractException;

public class FileSystemException extends AbstractException {
	private static final long serialVersionUID = 1L;

	public FileSystemException() {
		super();
	}

	public FileSystemException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileSystemException(String message) {
		super(message);
	}

	public FileSystemException(Throwable cause) {
		super(cause);
	}
}
