package com.jalnolin.clean.pop.app.log;

import com.manager.fs.CommonFileEntry;

import java.util.List;

/**
 * One entry of the recent-files log as LogListManager builds it: files of one source within one
 * age group. It is the LogGroup the row holders draw; sync() copies the list's names onto the
 * holder's names before a row is bound.
 */
public class LogEntry extends LogGroup {
    public List<CommonFileEntry> files = items;
    public int fileCount;
    public long timestamp;
    public boolean showTitle;
    public boolean showHeader;
    public boolean inHome;
    public boolean showDivider;
    public String timeTitle;
    public String protocol;
    public int sourceType;
    public InputCallback inputCallback;
    public EntryToggleCallback toggleCallback;

    public void sync() {
        items = files;
        timeText = timeTitle;
        showTime = showTitle;
        type = sourceType;
        hasBottomPadding = showDivider;
        checkListener = inputCallback;
        changeListener = new GroupChangeListener() {
            @Override
            public void onGroupChanged(LogGroup group, boolean changed) {
                if (toggleCallback != null) {
                    toggleCallback.onToggle(LogEntry.this, changed);
                }
            }
        };
        isToday = timestamp >= startOfToday();
    }

    private static long startOfToday() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public interface InputCallback {
        void onItemChecked(LogFileEntry entry, boolean checked);
    }

    public interface EntryToggleCallback {
        void onToggle(LogEntry entry, boolean checked);
    }
}
