package controlfile;

import com.manager.fs.impl.local.LocalFile;

import java.io.File;

/**
 * A picture, music or video file on this device.
 */
public class MediaFileItem extends LocalFile {
	public MediaFileItem(File file) {
		super(file);
	}
}
