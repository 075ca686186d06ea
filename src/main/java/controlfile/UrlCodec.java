package controlfile;

import com.jalnolin.clean.util.PathUtils;

/** Percent-encodes user names and passwords for the user part of an smb:// url. */
class UrlCodec {
	static String encode(String s) {
		return PathUtils.urlEncode(s);
	}
}
