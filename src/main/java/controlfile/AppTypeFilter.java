/*
 * Filters app entries by install kind using filterMode. Mode 0 keeps all apps, mode 1 keeps system
 * apps, and mode 2, the default, keeps user apps and updated system apps. Any other mode rejects
 * everything here.
 */
package controlfile;

import android.content.pm.ApplicationInfo;

import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;

public class AppTypeFilter implements FileEntryFilter{

	public int filterMode = 2;

	@Override
	public boolean accept(CommonFileEntry file) {
		AppFile appInfo = (AppFile)file;
		ApplicationInfo info = appInfo.getApplicationInfo();
		if (filterMode == 0)
			return true;
		else if (filterMode == 1 && 
				(info.flags & ApplicationInfo.FLAG_SYSTEM ) > 0){
			return true;
		}
		else if (filterMode == 2
				&& ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ||
				(info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)){
			return true;
		}
		return false;
	}

}
