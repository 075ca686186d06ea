/*
 * Walks one or more file-system entries depth-first and totals file counts, directory counts, byte
 * sizes and, when enabled, weighted sizes and per-category sizes and counts, publishing progress
 * along the way. The constructors turn the input items into root ScanNodes held in both nodes and
 * pendingStack. execute repeatedly peeks the stack and lists each directory through
 * FileSystemManager. It feeds every listed entry to scanEntry, which updates that directory and
 * all its ancestors through updateParents, then pushes the collected child directories. Event 11
 * in handleEvent counts a single entry against currentNode and sets skipChildren so the returned
 * listing is not counted again. getSummary combines the root totals once scanning ends.
 */
package controlfile;

import com.jalnolin.clean.pop.app.log.LogFileEntry;
import com.jalnolin.clean.util.FileTypeUtil;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.local.LocalFileEntry;
import com.manager.fs.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

// 正常模式和日志模式共用的扫描
public class FileScanTask extends BaseTask {

    /**
     * Bit flags combined into mode; of these, only FLAG_CATEGORY is tested here, and size, count
     * and weighted totals are kept regardless.
     */
    public static int FLAG_SIZE = 0x0001;
    public static int FLAG_CATEGORY = 0x0002;

    /**
     * One scanned path whose counts and sizes cover everything beneath it. Category buckets follow
     * accumulateCategory: 1 image, 2 video, 3 audio, 4 document, 6 archive, apk, executable, font
     * or system, and 5 everything else.
     */
    public static class ScanNode {
        public String path;
        public CommonFileEntry file;
        public long size = 0;

        /**
         * Stays 0 unless hasTotalBytes was set by the constructor.
         */
        public long weightedSize = 0;

        public int fileCount = 0;
        public int dirCount = 0;
        public long category1Size = 0;
        public long category1Count = 0;
        public long category2Size = 0;
        public long category2Count = 0;
        public long category3Size = 0;
        public long category3Count = 0;
        public long category4Size = 0;
        public long category4Count = 0;
        public long category5Size = 0;
        public long category5Count = 0;
        public long category6Size = 0;
        public long category6Count = 0;

        public boolean selected = false;
        /**
         * visited is set once this node's own entries are handled; when the node is peeked again
         * it is marked done and popped, by which point the children pushed above it have all been
         * processed.
         */
        public boolean visited = false;
        public boolean done = false;

        /**
         * Filled only with subdirectories, and only when collectChildren is true; these are the
         * nodes execute pushes next.
         */
        public ArrayList<ScanNode> children = new ArrayList<>();
        public ScanNode parent = null;
    }

    private FileSystemManager fileSystem;
    private int mode = FLAG_SIZE;
    private boolean collectChildren = true;
    private boolean selectMode = false;
    private boolean useCustomFilter = false;
    private int filterType;

    /**
     * Holds only the root nodes, in input order; children are reached through ScanNode.children.
     */
    volatile List<ScanNode> nodes = new ArrayList<>();
    /**
     * LIFO work list, so the scan is depth-first; a node stays on the stack under its children
     * until they are finished.
     */
    Stack<ScanNode> pendingStack = new Stack<>();

    /**
     * Directory being listed and its effective selection flag, shared with handleEvent event 11;
     * currentNode is cleared after a successful listing so a later event 11 is ignored.
     */
    ScanNode currentNode;
    boolean currentNodeSelected;

    private long totalBytes = 0;
    private boolean hasTotalBytes = false;

    public FileScanTask(FileSystemManager fileSystem, List<CopyItem> items) {
        this.fileSystem = fileSystem;
        progress.indeterminate = false;

        if (items != null && items.size() >= 1) {
            // Whether full paths are shown is decided from the first item's name only.
            progress.showFullPath = !PathUtils.isHiddenName(items.get(0).entry.getName());
        }

        // 开始扫描事件
        sendEvent(10, 1);

        // 初始化栈
        for (int i = 0; i < items.size(); i++) {
            ScanNode node = new ScanNode();
            try {
                node.path = items.get(i).entry.getName();
                // When PathUtils.isSimpleName accepts the name, the node's path is replaced by the
                // entry's full path.
                if (PathUtils.isSimpleName(node.path)) {
                    // 修正 path
                    node.path = items.get(i).entry.getPath();
                }
                node.file = items.get(i).entry;
            } catch (Exception e) {
                // An item that throws while being read is skipped and never enters nodes or
                // pendingStack.
                e.printStackTrace();
                continue;
            }
            nodes.add(node);
            pendingStack.push(node);
        }

        stage = 1;
        ready = true;

        // Weighted sizes use one total derived from the first item's path; when
        // PathUtils.hasTotalBytes rejects that path, weightedSize stays 0 on every node.
        if (items.size() > 0 && PathUtils.hasTotalBytes(items.get(0).entry.getPath())) {
            hasTotalBytes = true;
            totalBytes = SizeFormatter.getTotalBytes(items.get(0).entry.getPath());
        }
    }

    public FileScanTask(FileSystemManager fileSystem, List<CopyItem> items,
                        boolean useCustomFilter, int filterType) {
        // With useCustomFilter, execute lists through fileSystem.getFilter(filterType) and
        // handleEvent ignores event 11.
        this(fileSystem, items);
        this.useCustomFilter = useCustomFilter;
        this.filterType = filterType;
    }

    public FileScanTask(List<CommonFileEntry> items, FileSystemManager fileSystem) {
        this(items, fileSystem, false);
    }

    /**
     * Every root inherits selectMode as its selected flag, and its path is the entry's name, with
     * no full-path correction.
     */
    public FileScanTask(List<CommonFileEntry> items, FileSystemManager fileSystem, boolean selectMode) {
        this.selectMode = selectMode;
        this.fileSystem = fileSystem;
        progress.indeterminate = false;

        if (items != null && items.size() >= 1) {
            progress.showFullPath = !PathUtils.isHiddenName(items.get(0).getName());
        }

        // 开始扫描事件
        sendEvent(10, 1);

        // 初始化栈
        for (int i = 0; i < items.size(); i++) {
            ScanNode node = new ScanNode();
            try {
                node.path = items.get(i).getName();
                node.file = items.get(i);
                node.selected = this.selectMode;
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            nodes.add(node);
            pendingStack.push(node);
        }

        stage = 1;
        ready = true;
        if (items.size() > 0 && PathUtils.hasTotalBytes(items.get(0).getPath())) {
            hasTotalBytes = true;
            totalBytes = SizeFormatter.getTotalBytes(items.get(0).getPath());
        }
    }

    /**
     * Must be set before execute runs to affect category counting, since mode is read per entry.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * When false, directories are still counted but no child nodes are queued, so only the roots'
     * direct entries are scanned.
     */
    public void setCollectChildren(boolean collectChildren) {
        this.collectChildren = collectChildren;
    }

    public List<ScanNode> getNodes() {
        return nodes;
    }

    /**
     * Returns null with no roots, the single root itself (not a copy) with one, and otherwise a
     * new node summing all root totals.
     */
    public ScanNode getSummary() {
        if (nodes.size() == 0) {
            return null;
        } else if (nodes.size() == 1) {
            return nodes.get(0);
        }

        ScanNode node = new ScanNode();
        for (int i = 0; i < nodes.size(); i++) {
            ScanNode n = nodes.get(i);
            node.size += n.size;
            node.fileCount += n.fileCount;
            if (hasTotalBytes) {
                node.weightedSize += n.weightedSize;
            }
            node.dirCount += n.dirCount;
            node.category1Size += n.category1Size;
            node.category1Count += n.category1Count;
            node.category2Size += n.category2Size;
            node.category2Count += n.category2Count;
            node.category3Size += n.category3Size;
            node.category3Count += n.category3Count;
            node.category4Size += n.category4Size;
            node.category4Count += n.category4Count;
            node.category5Size += n.category5Size;
            node.category5Count += n.category5Count;
            node.category6Size += n.category6Size;
            node.category6Count += n.category6Count;
        }
        return node;
    }

    /**
     * The first matching predicate wins, so the order of these checks decides the bucket for any
     * category that more than one predicate accepts.
     */
    private void accumulateCategory(ScanNode node, int category, long size) {
        if (FileTypeUtil.isImage(category)) {
            node.category1Size += size;
            node.category1Count += 1;
        } else if (FileTypeUtil.isVideo(category)) {
            node.category2Size += size;
            node.category2Count += 1;
        } else if (FileTypeUtil.isAudio(category)) {
            node.category3Size += size;
            node.category3Count += 1;
        } else if (FileTypeUtil.isDocument(category)) {
            node.category4Size += size;
            node.category4Count += 1;
        } else if (FileTypeUtil.isArchive(category)
                || FileTypeUtil.isApk(category)
                || FileTypeUtil.isExecutable(category)
                || FileTypeUtil.isFont(category)
                || FileTypeUtil.isSystem(category)) {
            node.category6Size += size;
            node.category6Count += 1;
        } else {
            node.category5Size += size;
            node.category5Count += 1;
        }
    }

    /**
     * Starts at node.parent because the caller has already updated node. A directory only raises
     * dirCount, while a file adds size, count and category to every ancestor. Example: a 10-byte
     * file listed in /a/b adds 10 to b in scanEntry, then 10 to a and to each node above a.
     */
    void updateParents(ScanNode node, boolean isDir, long size, int category) {
        ScanNode parent = node.parent;
        while (parent != null) {
            if (isDir) {
                parent.dirCount++;
            } else {
                parent.fileCount++;
                parent.size += size;
                if (hasTotalBytes) {
                    parent.weightedSize += SizeFormatter.weightedSize(size, totalBytes);
                }

                if ((mode & FLAG_CATEGORY) != 0) {
                    accumulateCategory(parent, category, size);
                }
            }
            parent = parent.parent;
        }
    }

    /**
     * Handles one entry listed inside node. A directory raises node's dirCount and may become a
     * child ScanNode that inherits the given selection flag. A file passes through shouldScan and
     * is then added to node and its ancestors.
     */
    void scanEntry(ScanNode node, CommonFileEntry file, boolean selected) {
        try {
            progress.currentName = file.getPath();
            if (file.getFileType().isDirectory()) {
                node.dirCount++;
                progress.fileCount += 1;
                if (collectChildren) {
                    ScanNode child = new ScanNode();
                    child.path = file.getPath();
                    child.parent = node;
                    child.file = file;
                    child.selected = selected;
                    node.children.add(child);
                }
                updateParents(node, true, 0, 0);
                publish(progress);
            } else {
                // Rejected files are not counted, and onEntryRejected receives the current
                // target's entry or null.
                if (!shouldScan(file)) {
                    onEntryRejected(getCurrentTarget() == null ? null : getCurrentTarget().entry);
                    return;
                }

                node.fileCount++;
                progress.fileCount += 1;
                final long size = file.getSize();
                node.size += size;
                if (hasTotalBytes) {
                    node.weightedSize += SizeFormatter.weightedSize(size, totalBytes);
                }
                final int category = FileTypeUtil.getFileCategory(file.getPath());
                if ((mode & FLAG_CATEGORY) != 0) {
                    accumulateCategory(node, category, size);
                }
                progress.byteCount += size;
                updateParents(node, false, size, category);
                publish(progress);
            }
        } catch (Exception e) {
            // entries that cannot be read are skipped
        }
    }

    @Override
    public boolean execute() {
        List<CommonFileEntry> entries;
        ScanNode node;
        String match;
        boolean selected;
        // A private copy of the excluded names, so names removed below never alter the list
        // PathUtils returned.
        List<String> ignores = new ArrayList<>();

        ignores.addAll(PathUtils.getExcludedNames());
        while (pendingStack.size() > 0) {
            if (isCancelled()) {
                return false;
            }
            // Peek rather than pop keeps the directory under its children; its second appearance,
            // with visited set, pops it.
            node = pendingStack.peek();
            if (node.visited) {
                node.done = true;
                pendingStack.pop();
                continue;
            }
            selected = node.selected;
            // Only roots can be plain files here, because scanEntry queues subdirectories alone; a
            // root file counts itself, and a rejected one ends the whole scan with false.
            if (!node.file.getFileType().isDirectory()) {
                if (shouldScan(node.file)) {
                    node.visited = true;
                    node.fileCount++;
                    progress.fileCount += 1;
                    final long size = node.file.getSize();
                    node.size += size;
                    if (hasTotalBytes) {
                        node.weightedSize += SizeFormatter.weightedSize(size, totalBytes);
                    }
                    progress.byteCount += size;
                    int category = FileTypeUtil.getFileCategory(node.file.getPath());
                    if ((mode & FLAG_CATEGORY) != 0) {
                        accumulateCategory(node, category, size);
                    }
                    updateParents(node, false, size, category);
                    publish(progress);
                    continue;
                } else {
                    return false;
                }
            } else {
                // each excluded name is consumed once; directories without a remaining match are skipped
                if (selected && (match = PathUtils.findMatchingName(node.file.getPath())) != null) {
                    // When the name is found, only the local selected flag is cleared, so this
                    // directory's children inherit false while node.selected keeps its value. When
                    // it is not found, the directory is popped without being listed or counted.
                    int index = 0;
                    while (index < ignores.size() && !match.equals(ignores.get(index))) {
                        index++;
                    }
                    if (index < ignores.size()) {
                        ignores.remove(index);
                        selected = false;
                    } else {
                        pendingStack.pop();
                        continue;
                    }
                } else if (selected && (match = PathUtils.findSpecialName(node.file.getPath())) != null) {
                    selected = false;
                }

                // The directory counts itself here; its parent already counted it when scanEntry
                // listed it, so a root with two subdirectories ends with dirCount 3 and each
                // subdirectory with 1.
                node.dirCount++;

                publish(progress);

                try {
                    currentNode = node;
                    currentNodeSelected = selected;
                    // Reset before each listing so that an event 11 from an earlier directory
                    // cannot suppress this one's entries.
                    skipChildren = false;
                    // Log entries are listed as a local directory built from their path, always
                    // with the accept-all filter.
                    if (node.file instanceof LogFileEntry) {
                        final File dir = new File(node.file.getPath());
                        entries = fileSystem.listEntries(new LocalFileEntry(dir), true, FileEntryFilter.ACCEPT_ALL);
                    } else {
                        if (useCustomFilter) {
                            entries = fileSystem.listEntries(node.file, true, fileSystem.getFilter(filterType));
                        } else {
                            entries = fileSystem.listEntries(node.file, true, FileEntryFilter.ACCEPT_ALL);
                        }
                    }
                    // When event 11 set skipChildren during the listing, those entries were
                    // already counted one by one, so the returned list is not walked again.
                    if (!skipChildren) {
                        for (CommonFileEntry file : entries) {
                            scanEntry(currentNode, file, currentNodeSelected);
                        }
                    }
                    currentNode = null;
                } catch (Exception e) {
                    // Any failure while listing or scanning ends the whole scan with false,
                    // leaving the rest of the stack unprocessed.
                    return false;
                }

                // A null listing marks the node visited without pushing children.
                if (entries == null) {
                    node.visited = true;
                    continue;
                }
                if (!isCancelled()) {
                    // Children are pushed in list order, so the last collected subdirectory is
                    // scanned first.
                    for (int i = 0; i < node.children.size(); i++) {
                        pendingStack.push(node.children.get(i));
                    }
                } else {
                    publish(progress);
                    return false;
                }
                node.visited = true;
            }
        }

        // Reached only when the stack empties without cancellation or failure; event 0 goes to
        // BaseTask.handleEvent.
        handleEvent(0, (Object) null);
        return true;
    }

    /**
     * Extension point for filtering files; this base version accepts every entry.
     */
    protected boolean shouldScan(CommonFileEntry entry) {
        return true;
    }

    @Override
    public void handleEvent(int eventType, Object... values) {
        switch (eventType) {
            case 10:
                // values[0] must be a boxed Integer; the constructors send 1.
                progress.phase = ((int) values[0]);
                publish(progress);
                break;

            case 11:
                // With a custom filter, single-entry delivery is ignored, so the listing returned
                // to execute is counted instead.
                if (useCustomFilter) {
                    break;
                }
                // Set before counting so execute skips the returned list and no entry is counted
                // twice.
                skipChildren = true;
                CommonFileEntry entry = (CommonFileEntry) values[0];
                if (currentNode != null && entry != null) {
                    scanEntry(currentNode, entry, currentNodeSelected);
                }
                break;

            default:
                super.handleEvent(eventType, values);
                break;
        }
    }

    /**
     * Written by execute before each listing and by event 11 during it, then read by execute after
     * the listing returns.
     */
    boolean skipChildren = false;
}
