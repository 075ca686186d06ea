/*
 * Adds two storage modes to the app-type filter. Mode 3 keeps apps not flagged as on external
 * storage, and mode 4 keeps those that are. Modes 0 to 2 work as in the parent.
 */
package controlfile;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;

import com.manager.fs.CommonFileEntry;

@TargetApi(8)
public class SystemAppFilter extends AppTypeFilter{

	
	@Override
	public boolean accept(CommonFileEntry file) {
		
		boolean match = super.accept(file);
		if (match)
			return match;
		
		AppFile appInfo = (AppFile)file;
		ApplicationInfo info = appInfo.getApplicationInfo();
		if (filterMode == 3){
			if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0){
				return true;
			}
		}
		else if (filterMode == 4){
			if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0){
				return true;
			}
		}
		
		return false;
	}

}
