/*
 * FileSystemException subtype for failures in the local native file system, with the usual message
 * and cause constructors.
 */
package com.manager.fs.impl.local;

import com.manager.fs.FileSystemException;

/**
 * 本机文件系统相关异常
 */
public class NativeException extends FileSystemException {

	/**
	 * Fixed serialization id, so that serialized instances stay compatible with this class.
	 */
	private static final long serialVersionUID = 2L;

	public NativeException() {
		super();
	}

	/**
	 * @param msg
	 * @param cause
	 */
	public NativeException(String msg, Throwable cause) {
		super(msg, cause);
	}

	/**
	 * @param msg
	 */
	public NativeException(String msg) {
		super(msg);
	}

	/**
	 * @param cause
	 */
	public NativeException(Throwable cause) {
		super(cause);
	}

}
