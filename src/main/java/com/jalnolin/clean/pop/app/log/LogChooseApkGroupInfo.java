package com.jalnolin.clean.pop.app.log;

import java.util.ArrayList;

/**
 * A group of APK-source choices (selected or not selected) in the APK reminder list.
 */
public class LogChooseApkGroupInfo {
    public String name;
    public int count;
    public ArrayList<LogChooseFileTypeItem> children;
}
