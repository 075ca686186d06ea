/*
 * Accepts a file only when its absolute path ends in ".apk", in any letter case.
 */
package controlfile;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ApkFileFilter implements FileFilter {
	Pattern apkPattern = Pattern.compile(".+\\.apk$", Pattern.CASE_INSENSITIVE);

	@Override
	public boolean accept(File file) {
		// matches() must fit the whole path, so "x.apk.bak" is rejected.
		Matcher m = apkPattern.matcher(file.getAbsolutePath());
		return m.matches();
	}
}
