package com.jalnolin.clean.util;

/** All archive name encodings (the same list as CharsetList), the first being automatic. */
public class CharsetNames {
    public static final String[] ALL = CharsetList.CHARSETS;
}
