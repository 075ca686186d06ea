package controlfile;

import com.manager.fs.CommonFileEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Turns the duplicate groups of a collector into analysis results. Groups are ordered by the
 * space their extra copies take, largest first. The size of a result is that space: every copy
 * but one of each group.
 */
public class DuplicateResults {

    private static List<List<AnalyzedFile>> sortedGroups(DuplicateCollector collector) {
        List<List<AnalyzedFile>> groups = collector.getGroups();
        Collections.sort(groups, new Comparator<List<AnalyzedFile>>() {
            @Override
            public int compare(List<AnalyzedFile> a, List<AnalyzedFile> b) {
                long wa = a.get(0).getSize() * (a.size() - 1);
                long wb = b.get(0).getSize() * (b.size() - 1);
                return wa == wb ? 0 : (wa > wb ? -1 : 1);
            }
        });
        return groups;
    }

    /**
     * The files of all groups, at most limit of them in the list (all when limit is 0 or less);
     * the counts cover every group.
     */
    public static DuplicateResult buildResult(DuplicateCollector collector, int limit) {
        List<CommonFileEntry> files = new ArrayList<CommonFileEntry>();
        int fileCount = 0;
        long size = 0;
        List<List<AnalyzedFile>> groups = sortedGroups(collector);
        for (List<AnalyzedFile> g : groups) {
            fileCount += g.size();
            size += g.get(0).getSize() * (g.size() - 1);
            for (AnalyzedFile f : g) {
                if (limit <= 0 || files.size() < limit) {
                    files.add(f.toFileSystemItem());
                }
            }
        }
        return new DuplicateResult(files, groups.size(), fileCount, size);
    }

    public static GroupListResult buildGroupList(DuplicateCollector collector) {
        List<List<CommonFileEntry>> result = new ArrayList<List<CommonFileEntry>>();
        int fileCount = 0;
        long size = 0;
        for (List<AnalyzedFile> g : sortedGroups(collector)) {
            List<CommonFileEntry> items = new ArrayList<CommonFileEntry>(g.size());
            for (AnalyzedFile f : g) {
                items.add(f.toFileSystemItem());
            }
            fileCount += g.size();
            size += g.get(0).getSize() * (g.size() - 1);
            result.add(items);
        }
        return new GroupListResult(result, result.size(), fileCount, size);
    }
}
