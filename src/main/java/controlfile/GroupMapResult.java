package controlfile;

import com.manager.fs.FileEntry3;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Groups of FileEntry3 keyed by a string. The map is kept as passed; the no-argument form holds an
 * immutable empty map.
 */
public class GroupMapResult extends DuplicateResult{
    private final Map<String, List<FileEntry3>> groups;

    public GroupMapResult(){
        groups = Collections.emptyMap();
    }

    public GroupMapResult(Map<String, List<FileEntry3>> groups,int fileCount, int dirCount, long totalSize){
        super(fileCount,dirCount,totalSize);
        this.groups = groups;
    }

    public Map<String, List<FileEntry3>> getGroups(){
        return groups;
    }

    public int getGroupCount(){
        return groups.size();
    }
}
