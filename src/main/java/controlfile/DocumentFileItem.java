package controlfile;

import com.manager.fs.impl.local.LocalFile;

import java.io.File;

/**
 * A document file (text, office, pdf ...) on this device.
 */
public class DocumentFileItem extends LocalFile {
	public DocumentFileItem(File file) {
		super(file);
	}
}
