package controlfile;

import com.manager.fs.CommonFileEntry;

import java.util.Collections;
import java.util.List;

/**
 * Groups of CommonFileEntry in a list. The list is kept as passed; the no-argument form holds an
 * immutable empty list.
 */
public class GroupListResult extends DuplicateResult{
    private final List<List<CommonFileEntry>> groups;

    public GroupListResult(){
        groups = Collections.emptyList();
    }

    public GroupListResult(List<List<CommonFileEntry>> groups,int fileCount, int dirCount, long totalSize){
        super(fileCount,dirCount,totalSize);
        this.groups = groups;
    }

    public List<List<CommonFileEntry>> getGroups(){
        return groups;
    }
}
