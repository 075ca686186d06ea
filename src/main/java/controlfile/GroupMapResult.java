package controlfile;

import com.manager.fs.CommonFileEntry;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Groups of CommonFileEntry keyed by a string. The map is kept as passed; the no-argument form holds an
 * immutable empty map.
 */
public class GroupMapResult extends DuplicateResult{
    private final Map<String, List<CommonFileEntry>> groups;

    public GroupMapResult(){
        groups = Collections.emptyMap();
    }

    public GroupMapResult(Map<String, List<CommonFileEntry>> groups,int fileCount, int dirCount, long totalSize){
        super(fileCount,dirCount,totalSize);
        this.groups = groups;
    }

    public Map<String, List<CommonFileEntry>> getGroups(){
        return groups;
    }

    public int getGroupCount(){
        return groups.size();
    }
}
