package com.manager.fs.util;

/**
 * Encrypting or decrypting a file failed; the message "Password is incorrect" marks a wrong
 * password.
 */
public class EncryptException extends Exception {
	private static final long serialVersionUID = 1L;

	public EncryptException(String message) {
		super(message);
	}

	public EncryptException(String message, Throwable cause) {
		super(message, cause);
	}
}
