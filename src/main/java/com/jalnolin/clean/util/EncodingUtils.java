package com.jalnolin.clean.util;

/** The text encodings a file can be saved in; the first entry lets the reader decide. */
public class EncodingUtils {
    public static final String[] ENCODINGS = CharsetList.CHARSETS;

    /** The encoding a file is saved in when none was chosen. */
    public static String getDefaultEncoding() {
        return "UTF-8";
    }
}
