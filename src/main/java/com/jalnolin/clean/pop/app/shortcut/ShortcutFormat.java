package com.jalnolin.clean.pop.app.shortcut;

/**
 * A bookmark file's content: the name it is shown under and the path it opens.
 */
public class ShortcutFormat {
    public String shortcutName;
    public String targetLocation;
}
