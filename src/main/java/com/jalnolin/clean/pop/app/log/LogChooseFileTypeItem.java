package com.jalnolin.clean.pop.app.log;

import android.graphics.drawable.Drawable;

/**
 * One choice in the log filters and reminder dialogs: a file type (type 1 image, 2 music,
 * 3 video, 4 document, 5 archive, 6 apk) or an app that saves APKs (by package name).
 */
public class LogChooseFileTypeItem {
    private int type;
    public int iconRes;
    public Drawable icon;
    public String name;
    public String textId;
    public String packageName;
    public boolean isChecked;

    public LogChooseFileTypeItem(int type, int iconRes, String name, boolean checked) {
        this.type = type;
        this.iconRes = iconRes;
        this.name = name;
        this.textId = name;
        this.isChecked = checked;
    }

    public LogChooseFileTypeItem(String packageName, String name, Drawable icon, boolean checked) {
        this.packageName = packageName;
        this.name = name;
        this.textId = packageName;
        this.icon = icon;
        this.isChecked = checked;
    }

    public int getType() {
        return type;
    }
}
