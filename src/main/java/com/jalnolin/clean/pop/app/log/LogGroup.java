package com.jalnolin.clean.pop.app.log;

import android.content.Context;

import com.manager.fs.CommonFileEntry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One card of the recent-files log as the row holders draw it: up to four of its items, the time
 * title, the folder it opens and its type (1 image, 2 document, 3 media, 4 archive, 6 apk,
 * 50 folder, 51 cloud, 52 FTP).
 */
public class LogGroup {
    public List<CommonFileEntry> items = new CopyOnWriteArrayList<>();
    public String title;
    public String path;
    public String timeText;
    public int type;
    public boolean showTime;
    public boolean hasBottomPadding;
    public boolean isNew;
    public boolean isToday;
    public boolean daySelected;
    public LogEntry.InputCallback checkListener;
    public GroupChangeListener changeListener;

    public String getTitle(Context context) {
        return title;
    }

    public interface GroupChangeListener {
        void onGroupChanged(LogGroup group, boolean changed);
    }
}
