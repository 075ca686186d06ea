/*
 * Read-only view of one listable entry: its name, path, URI, MIME type, size, timestamps, kind,
 * and icon, thumbnail and preview bitmaps for display.
 */
package controlfile;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

public interface SourceItem {
	/**
	 * 获取图标
	 */
	Bitmap getIcon(boolean large);
	public int getKind();
	public int getIndex();
	public String getName();
	public File getFile();
	public String getPath();
	public Uri getUri();
	public String getMimeType();
	public long getSize();
	public long getLastModified();

	public Bitmap getThumbnail(int cols, int rows);
	public Bitmap getThumbnailOptions(int cols, int rows, boolean largeSize,
			boolean memCache);

	public Bitmap getPreview();
	public int getDuration();
	
	public boolean isDirectory();
	public boolean isHidden();
}
