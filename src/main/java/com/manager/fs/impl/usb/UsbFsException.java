package com.manager.fs.impl.usb;

/**
 * A USB storage device could not be used; errorCode says why.
 */
public class UsbFsException extends Exception {
	private static final long serialVersionUID = 1L;

	public enum ERROR_CODE {
		USB_ERROR_TYPE_NOT_SUPPORTED, USB_ERROR_INIT_FAIL, USB_ERROR_MISSING_PERMISSION
	}

	public final ERROR_CODE errorCode;

	public UsbFsException(ERROR_CODE errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}
}
