package com.jalnolin.clean.util;

/** The file-name encodings an archive can be read with; the first lets the reader decide. */
public class CharsetList {
    public static final String[] CHARSETS = {
            "auto", "UTF-8", "GBK", "Big5", "Shift_JIS", "EUC-KR", "ISO-8859-1", "windows-1251", "IBM437"};
}
