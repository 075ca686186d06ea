/*
 * Turns file-system events into delayed create and modify notifications for registered listeners.
 * Events whose path passes isWatchable, which checks the exclusion lists loaded by reload, go to
 * scheduleCreate or scheduleDelete. These record the file's current length and post a
 * DelayedNotifier to the main looper for 2000 ms. When it fires, listeners hear about the file
 * only if its length is unchanged. Paths left in the pending map by a mask-256 event are reported
 * as creations, and all others as modifications.
 */
package controlfile;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.jalnolin.clean.pop.utils.ExcludeSettings;
import com.jalnolin.clean.util.AsyncUtils;
import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.util.SizeFormatter;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileWatcher implements EventSink {
    /**
     * Both exclusion fields are replaced as whole collections by reload and are volatile, so other
     * threads see the newly assigned collection.
     */
    private volatile List<String> skipPrefixes;
    private volatile Set<String> skipPaths;
    private final CopyOnWriteArrayList<FileChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Paths that got a mask-256 event and haven't been reported yet. An entry turns a later
     * notification for the same path into onCreate instead of onModify.
     */
    private final ConcurrentHashMap<String, ScannedFile> pending = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    
    public FileWatcher() {
        reload();
    }
    
    public void reload() {
        final ExcludeSettings.Entry[] rules = ExcludeSettings.getEntries();
        if (rules == null || rules.length == 0) {
            skipPrefixes = Collections.emptyList();
            skipPaths = Collections.emptySet();
            return;
        }
        skipPrefixes = ExcludeParser.parsePrefixes(rules);
        skipPaths = ExcludeParser.parsePaths(rules);
    }
    
    public void addListener(FileChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
    
    private void scheduleCreate(int type, final ScannedFile item) {
        final String path = item.getPath();
        // Only mask 256 marks the path pending. Other masks still get the delayed check but are
        // reported as modifications unless the path is already pending.
        if (type == 256) {
            pending.put(item.getPath(), item);
        }
        final File f = new File(path);
        // This length is the baseline the notifier compares against 2000 ms later. File.length
        // gives 0 for a missing file, so a file that is absent at both times still counts as
        // unchanged.
        long length = f.length();
        item.setSize(length);
        handler.postDelayed(new DelayedNotifier(item, type), 2000);
    }
    
    private void scheduleDelete(int type, ScannedFile item) {
        // Only mask 8 is scheduled here. It goes through the same delayed size check and ends as
        // onCreate if the path is pending, and onModify otherwise.
        if (type != 8) {
            return;
        }
        final File f = new File(item.getPath());
        long length = f.length();
        item.setSize(length);
        handler.postDelayed(new DelayedNotifier(item, type), 2000);
    }
    
    public boolean isWatchable(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Example: /sd/DCIM/.thumbnails/a.jpg has parent folder .thumbnails (compared ignoring
        // case), so it is rejected.
        String parent = PathUtils.getParentPath(path);
        if (!TextUtils.isEmpty(parent)) {
            String folderName = PathUtils.getFileName(parent);
            if (!TextUtils.isEmpty(folderName) && folderName.equalsIgnoreCase(".thumbnails")) {
                Logger.e("lgf","skip log path for notify:" + path);
                return false;
            }
        }
        String validCompatPath = SizeFormatter.toRelativePath(path);
        if (TextUtils.isEmpty(validCompatPath)) {
            return false;
        }
        
        
        // The relative path is lowercased before this prefix test, so the fixed Android/data
        // folder is excluded whatever its letter case.
        if (validCompatPath.toLowerCase().startsWith("/android/data/com.jalnolin.clean.pop/")) {
            return false;
        }
        
        // The exact and prefix exclusions compare the raw absolute path, case-sensitively, not the
        // relative one.
        if (skipPaths.contains(path)) {
            Logger.e("lgf","skip path:" + path);
            return false;
        }
        
        for (String p : skipPrefixes) {
            if (path.startsWith(p)) {
                Logger.e("lgf","skip path:" + path);
                return false;
            }
        }
        
        // first tells whether the rule decided, second is its result
        Pair<Boolean, Boolean> skipRule = PathClassifier.checkSkipRule(path);
        // The skip rule is asked before the hidden rule. Whichever decides first returns its
        // verdict, and only when neither decides is the path watchable.
        if (skipRule.first) {
            return skipRule.second;
        }
        
        Pair<Boolean, Boolean> hiddenRule = PathClassifier.checkHiddenRule(path);
        if (hiddenRule.first) {
            return hiddenRule.second;
        }
        
        
        return true;
    }
    
    @Override
    public void onPath(PathQuery query) {
        
    }
    
    @Override
    public void onBatch(BatchEvent event) {
        if (event.isError()) {
            return;
        }
        if (listeners == null) {
            return;
        }
        // Kind 1 goes to scheduleCreate and kind 2 to scheduleDelete, each with the event's mask.
        // Other kinds, null items and unwatchable paths are dropped.
        List<ScannedFile> items = event.getItems();
        for (ScannedFile item : items) {
            if (item == null || !isWatchable(item.getPath())) {
                continue;
            }
            if (event.getKind() == 1) {
                scheduleCreate(event.getEventMask(), item);
            } else if (event.getKind() == 2) {
                scheduleDelete(event.getEventMask(), item);
            }
        }
    }
    
    @Override
    public void onChange(ChangeEvent event) {
        if (event.isError()) {
            return;
        }
        Job job = event.getJob();
        if (job == null) {
            return;
        }

        // Unlike onBatch, a single change is dropped when there are no listeners, and only
        // ScannedFile jobs are handled.
        if (listeners.isEmpty()) {
            return;
        }
        if (job instanceof ScannedFile) {
            ScannedFile item = (ScannedFile) job;
            if (!isWatchable(item.getPath())) {
                return;
            }
            if (event.getKind() == 1) {
                scheduleCreate(event.getEventMask(), item);
            } else if (event.getKind() == 2) {
                scheduleDelete(event.getEventMask(), item);
            }
        }
    }
    
    private class DelayedNotifier implements Runnable {
        private final ScannedFile item;
        private final int mode;
        public DelayedNotifier(ScannedFile i, int m) {
            item = i;
            mode = m;
        }

        @Override
        public void run() {
            // The main-looper callback hands the size check and the listener calls to
            // AsyncUtils.execute rather than running them itself.
            AsyncUtils.execute(new Runnable() {
                @Override
                public void run() {
                    String path = item.getPath();
                    long size = item.getSize();
                    final File f = new File(path);
                    long length = f.length();
                    // If the length changed during the delay, nothing is reported for this event.
                    // Any pending entry stays, so a later notification for the path still comes
                    // out as onCreate.
                    if (length == size) {
                        if (mode == 256) {
                            for (FileChangeListener l : listeners) {
                                Logger.d("lgf", "delay to notify create:" + item.getPath());
                                l.onCreate(item);
                            }
                            pending.remove(path);
                        } else if (pending.get(path) != null) {
                            for (FileChangeListener l : listeners) {
                                Logger.d("lgf", "delay to notify create from modify queue:" + item.getPath());
                                l.onCreate(item);
                            }
                            pending.remove(path);
                        } else {
                            for (FileChangeListener l : listeners) {
                                Logger.d("lgf", "delay to notify modify:" + item.getPath());
                                l.onModify(item);
                            }
                        }
                    }

                }
            });
        }
    }
}
