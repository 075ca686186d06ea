package controlfile;

import com.manager.fs.FileEntry3;

import java.util.Collections;
import java.util.List;

/**
 * Groups of FileEntry3 in a list. The list is kept as passed; the no-argument form holds an
 * immutable empty list.
 */
public class GroupListResult extends DuplicateResult{
    private final List<List<FileEntry3>> groups;

    public GroupListResult(){
        groups = Collections.emptyList();
    }

    public GroupListResult(List<List<FileEntry3>> groups,int fileCount, int dirCount, long totalSize){
        super(fileCount,dirCount,totalSize);
        this.groups = groups;
    }

    public List<List<FileEntry3>> getGroups(){
        return groups;
    }
}
