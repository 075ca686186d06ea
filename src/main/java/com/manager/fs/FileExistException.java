/*
 * Raised when a file name already exists; the conflicting name can be read back.
 */
package com.manager.fs;

public class FileExistException extends FileSystemException {
	private static final long serialVersionUID = 1L;
	private String fileName;

	public FileExistException(String fileName) {
		super("The file " + fileName + " allreay exists");
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
