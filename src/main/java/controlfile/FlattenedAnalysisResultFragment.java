/*
 * Shows an analysis result as one flat file list. loadData asks AnalysisCtrl for the result's
 * display files and replaces each folder among them with every file found beneath it, at any
 * depth. Rows start unselected and use the parent's adapter, toolbar and delete/move flows; unlike
 * the parent, loadData here never calls onFilesLoaded.
 */
package controlfile;

import com.jalnolin.clean.pop.app.analysis.AnalysisCtrl;
import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.TypedMap;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.FileKind;

import java.util.ArrayList;
import java.util.List;

public class FlattenedAnalysisResultFragment extends AnalysisResultListFragment {
    /**
     * Created on first use by expandFolder and reused for every later listing.
     */
    private AppFolderLister folderExpander;

    @Override
    protected void loadData() {
        analysisResult = AnalysisCtrl.loadResult(analysisType, category,index);
        if(analysisResult == null) {
            resultItems = new ArrayList<>();
            return;
        }
        List<CommonFileEntry> displayData = AnalysisCtrl.getDisplayFiles(category,analysisResult,index);
        List<ListItem> items = new ArrayList<ListItem>();

        if(displayData != null) {
            for(CommonFileEntry f: displayData) {
                for(CommonFileEntry ex: expandFolder(f)) {
                    ListItem item = new ListItem();
                    item.selected = false;
                    item.file = item.entry = ex;
                    items.add(item);
                }
            }
        } else {
            items = new ArrayList<ListItem>();
        }
        resultItems = items;
    }

    /**
     * Recursive: a non-folder returns itself, and a folder returns the expansion of each child in
     * lister order, so A holding x and B, with B holding y, gives [x, y]. An exception is logged
     * and the call returns what it had gathered; nested calls catch their own, so a failing
     * subfolder loses only its own files.
     */
    private List<CommonFileEntry> expandFolder(CommonFileEntry folder) {
        List<CommonFileEntry> result = new ArrayList<>();
        if(folderExpander == null) {
            folderExpander = new AppFolderLister();
        }
        try {
            if( folder.getFileType() == FileKind.FOLDER) {
                List<CommonFileEntry> files = folderExpander.listFiles(folder, FileEntryFilter.ACCEPT_ALL, TypedMap.EMPTY );
                if( files != null ) {
                    for(CommonFileEntry f: files) {
                        result.addAll(expandFolder(f));
                    }
                }
            } else {
                result.add(folder);
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
        return result;
    }

    @Override
    public boolean isSelectionEnabled() {
        return true;
    }
}
