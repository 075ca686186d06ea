/*
 * Raised when no provider handles a scheme; null prints as "null".
 */
package com.manager.fs;

public class FsProviderNotFoundException extends FileSystemException {
	private static final long serialVersionUID = 1L;

	public FsProviderNotFoundException(String scheme) {
		super("File system provider not found for " + ((scheme == null) ? "null" : scheme));
	}
}
