package controlfile;

import com.manager.fs.CommonFileEntry;
import com.manager.fs.WrappedFileEntry;

public class ApkFolder extends WrappedFileEntry
{
	public ApkFolder(CommonFileEntry data)
	{
		super(data);
	}

	@Override
	protected String getPathPrefix()
	{
		return "apk://";
	}
}
