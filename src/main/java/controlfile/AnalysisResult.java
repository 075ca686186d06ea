/*
 * Holds an analysis result as a map from AnalysisFolder to that folder's own DuplicateResult, on
 * top of the inherited folder, file and byte totals.
 */
package controlfile;

import java.util.Collections;
import java.util.Map;

/**
 * Files grouped by the app folder they belong to.
 */
public class AnalysisResult extends DuplicateResult {
    private final Map<AnalysisFolder, DuplicateResult> groups;

    public AnalysisResult() {
        groups = Collections.emptyMap();
    }

    public AnalysisResult(Map<AnalysisFolder, DuplicateResult> groups, int folderCount, int fileCount, long size) {
        super(folderCount, fileCount, size);
        // A null map becomes an empty one, so getItemCount and other callers never see null.
        this.groups = groups == null ? Collections.<AnalysisFolder, DuplicateResult>emptyMap() : groups;
    }

    public Map<AnalysisFolder, DuplicateResult> getGroups() {
        return groups;
    }

    public Map<AnalysisFolder, DuplicateResult> getFolderMap() {
        return groups;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
