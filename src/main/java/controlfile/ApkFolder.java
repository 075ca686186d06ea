package controlfile;

import com.manager.fs.FileEntry3;
import com.manager.fs.WrappedFileEntry;

public class ApkFolder extends WrappedFileEntry
{
	public ApkFolder(FileEntry3 data)
	{
		super(data);
	}

	@Override
	protected String getPathPrefix()
	{
		return "apk://";
	}
}
