/*
 * Base for scanners that group scan results into one parent item per file name and list each entry
 * of a result as a child of that group. processResult resolves the result's path and asks the
 * subclass's matchesGroup whether to skip it. It then gets or creates the group through
 * createGroupItem and adds each entry through addFileItem. Each child goes to every callback
 * through onItemFound. Groups live in a concurrent map shared by all calls, so results with the
 * same file name land under one group item.
 */
package controlfile;

import com.jalnolin.clean.cleaner.scandisk.ScanPathHelper;
import com.jalnolin.clean.cleaner.scandisk.ScanResult;
import com.jalnolin.clean.util.PathUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GroupedScanner extends CategoryScanner {

    /**
     * Group items keyed by the last path segment of the resolved path; filled lazily by
     * processResult.
     */
    protected Map<String, CleanItem> groups = new ConcurrentHashMap<String, CleanItem>();

    private final ScanPathHelper pathHelper = ScanPathHelper.getInstance();

    public GroupedScanner(FileSizeTally fileSizeTally, List<String> paths, int nameId) {
        super(fileSizeTally, paths, nameId);
    }

    /**
     * Builds a type-4 child one level below the group, with an id from the shared counter. It
     * copies the group's total size and invalid flag onto the child. The subclass's applyApkLabel
     * may then adjust the label or tally. Marking the entry processed comes after all callbacks
     * have seen the item.
     */
    protected void addFileItem(ScanResult.FileEntry fileEntry, CleanItem groupItem, long groupSize,
                               boolean groupInvalid) {
        CleanItem item = new CleanItem(idCounter.incrementAndGet(), groupItem.getLevel() + 1, groupItem);
        item.setCategoryId(getId());
        item.setPath(fileEntry.path);
        item.setName(fileEntry.name);
        item.setType(4);
        item.setSize(fileEntry.size);
        item.setFlag(fileEntry.flag);
        item.setGroupSize(groupSize);
        item.setInvalid(groupInvalid);
        applyApkLabel(item, fileEntry);
        for (ScanCallback callback : callbacks) {
            callback.onItemFound(item);
        }
        fileEntry.processed = true;
    }

    /**
     * Returns the text after the last slash. With no slash, lastIndexOf gives -1, so the whole
     * string is returned.
     */
    protected String getFileName(String filePath) {
        return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
    }

    @Override
    public void processResult(ScanResult fResult) {
        String filePath = resolvePath(fResult.path);
        if (filePath == null) {
            return;
        }
        String fileName = getFileName(filePath);
        // A true answer from matchesGroup makes this result be skipped and leaves it unhandled.
        if (this.matchesGroup(fileName, fResult)) {
            return;
        }
        fResult.handled = true;
        CleanItem groupItem;
        // The lookup and the insert run together under the lock, so two threads with the same file
        // name can't each create their own group item.
        synchronized (groups) {
            groupItem = groups.get(fileName);
            if (groupItem == null) {
                groupItem = createGroupItem(fileName, filePath);
                groups.put(fileName, groupItem);
            }
        }
        ScanResult.FileEntry[] fileEntries = fResult.entries;
        for (int i = 0; i < fResult.entryCount; i++) {
            // Only the first entryCount slots of the entries array are read. Every child gets the
            // size and invalid flag of the whole result.
            addFileItem(fileEntries[i], groupItem, fResult.size, fResult.invalid);
        }
    }

    @Override
    protected boolean isCleanable(ScanResult fResult) {
        return fResult.type != 2;
    }

    @Override
    protected boolean acceptsItem(ScanResult.FileEntry fileEntry) {
        return true;
    }

    /**
     * Resolves the real path first. If the path helper knows that real path, the original path is
     * kept as given. Otherwise the original is converted into the helper's scan path form.
     */
    protected String resolvePath(String path) {
        String original = path;
        path = PathUtils.getRealPath(path);
        if (pathHelper.isKnownPath(path)) {
            path = original;
        } else {
            path = pathHelper.toScanPath(original);
        }
        return path;
    }

    /**
     * Receives the file name as its first argument, not a category name.
     */
    protected abstract CleanItem createGroupItem(String categoryName, String filePath);

    protected abstract boolean matchesGroup(String fileName, ScanResult fResult);

}
