/*
 * Adds an integer error code to FileSystemException. CompressFileUtil.openStream uses 1 for a
 * wrong password and 2 for any other failure to open an entry.
 */
package com.manager.fs.impl.compress;

import com.manager.fs.FileSystemException;

/**
 * 文件系统异常
 */
public class CompressFileSystemException extends FileSystemException {

	/**
	 * Constructors that take no code leave it at 1.
	 */
	private int mErrorCode = 1;

	public CompressFileSystemException() {
		super();
	}

	/**
	 * @param msg
	 * @param errorCode
	 */
	public CompressFileSystemException(String msg, int errorCode) {
		super(msg);
		this.mErrorCode = errorCode;
	}

	/**
	 * @param msg
	 * @param cause
	 */
	public CompressFileSystemException(String msg, Throwable cause) {
		super(msg, cause);
	}

	/**
	 * @param cause
	 */
	public CompressFileSystemException(Throwable cause) {
		super(cause);
	}

	public int getErrorCode() {
		return mErrorCode;
	}

}
