/*
 * Exception type with no state of its own; each of its four constructors passes the message, the
 * cause, both or neither unchanged to AbstractException.
 */
package com.manager.fs.impl.media;

import com.jalnolin.clean.exception.AbstractException;

/**
 * 简述：MediaStore文件插入失败异常
 */
public class MediaStoreInsertException extends AbstractException {

	/**
	 * The serialization version is fixed, so stored instances stay readable while the class shape
	 * is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public MediaStoreInsertException() {
		super();
	}

	public MediaStoreInsertException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public MediaStoreInsertException(String detailMessage) {
		super(detailMessage);
	}

	public MediaStoreInsertException(Throwable throwable) {
		super(throwable);
	}

}
