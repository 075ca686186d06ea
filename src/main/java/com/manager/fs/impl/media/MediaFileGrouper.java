package com.manager.fs.impl.media;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.utils.AppInstallChecker;
import com.jalnolin.clean.ui.topclassify.TopClassifyGroup;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.TypedMap;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;

import controlfile.AnalysisFolder;
import controlfile.AppFolderLister;
import controlfile.AppFolderQuery;
import controlfile.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MediaStore文件列表分组器
 */
public abstract class MediaFileGrouper {

	/**
	 * 根据应用目录分组
	 */
	public List<CommonFileEntry> groupByAppFolder(CommonFileEntry parent,
                                             FileEntryFilter filter, TypedMap extras) {
		List<CommonFileEntry> groups = new ArrayList<CommonFileEntry>();
		if(parent != null && parent instanceof TopClassifyGroup) {
			TopClassifyGroup group = (TopClassifyGroup)parent; 
			int categoryType = group.getType();
			String groupName = FileExplorerApplication.getContext().getString(group.getTitleResId());
			// Type 20 is the type given to the app groups built below; reopening one rechecks each
			// child path with File.exists.
			if (categoryType == 20 && group.getChildren()!= null) {
				for(CommonFileEntry entry : group.getChildren()) {
					if(new java.io.File(entry.getPath()).exists() ) {
						groups.add(entry);
					}
				}
				return groups;
			} else if(categoryType == 2 
					  || !"".equals(groupName) &&  parent.getDisplayName().contains(groupName)) {
				
				// Reached for type 2, or when the title string is non-empty and appears in the
				// display name; && binds tighter than ||, so type 2 alone is enough.
				List<CommonFileEntry> children = listEntries(parent, filter,
						extras);

				Map<AnalysisFolder, List<String>> map = getAssociatedPaths();
				Set<AnalysisFolder> set = map.keySet();
				for (AnalysisFolder appInfo : set) {
					List<CommonFileEntry> entry = new LinkedList<CommonFileEntry>();
					String baseDir =  null;
					List<String> associatedPaths = map.get(appInfo);
					// A child is added once for each of this app's paths that contains it, and
					// baseDir is the first matching path in list order; children under no app
					// folder are left out of the result.
					for (String associatedPath : associatedPaths) {
						for (CommonFileEntry child : children) {
							if (PathUtils.pathContains(associatedPath,
									child.getPath())) {
								entry.add(child);
								if(baseDir == null) {							
									baseDir = associatedPath;
								}
							}
						}
					}
					if (!entry.isEmpty()) {
					
						// A parent printing as "Images" with app label "Camera" gives the title
						// "Images/Camera" on a '/' separator system.
						String title = parent + File.separator + AppInstallChecker.getAppLabel(
								FileExplorerApplication.getContext().getPackageManager(), appInfo.appInfo);
						
						TopClassifyGroup appGroup = new TopClassifyGroup(
								title, 20);
						appGroup.setChildren(entry);
						appGroup.setBaseDir(baseDir);
						groups.add(appGroup);
					}
				}
				return groups;
			}
		}
		
		// Plain parents, type-20 groups without children and non-matching categories all get the
		// unchanged listing.
		return listEntries(parent, filter, extras);
	}

	public abstract List<CommonFileEntry> listEntries(CommonFileEntry parent,
                                                  FileEntryFilter filter, TypedMap extras);

	/**
	 * Callers are serialized on this grouper; an exception yields the partial or empty map, and an
	 * empty map produces no app groups.
	 */
	private Map<AnalysisFolder, List<String>> getAssociatedPaths() {
		synchronized (this) {
			Map<AnalysisFolder, List<String>> result = new HashMap<AnalysisFolder, List<String>>();
			AppFolderQuery folderQuery = new AppFolderQuery();     
			folderQuery.setPath("appfolder://");
			AppFolderLister lister = new AppFolderLister();
			try {
				List<CommonFileEntry> entries = lister.listFiles(folderQuery,
						new FileEntryFilter.AcceptAllFilter(), null);
				if(entries != null) {
					for(CommonFileEntry entry : entries) {
						if(entry instanceof AnalysisFolder) {
							AnalysisFolder analysisFolder = (AnalysisFolder) entry;
							Logger.e("getAssociatedPaths", "appname: " + analysisFolder.appInfo.packageName);
							List<String> paths = new ArrayList<String>(); 
							for (AppFolderQuery folder: analysisFolder.queries) {
								Logger.e("getAssociatedPaths", "----> " + folder.getPath());
								paths.add(folder.getPath());
							}
							// Each app's query paths pass through StoragePaths.collapseNestedPaths
							// before being stored.
							paths = StoragePaths.collapseNestedPaths(paths);
							result.put(analysisFolder, paths );
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
