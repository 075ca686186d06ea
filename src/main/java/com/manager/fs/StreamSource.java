package com.manager.fs;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * An entry whose content can be read as a stream.
 */
public interface StreamSource {
	InputStream openInputStream() throws FileNotFoundException;
}
