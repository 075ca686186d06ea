/*
 * Turns the folder filter settings that FileFilterUtils keeps for a path and mode into a
 * FileEntryFilter, accepting every entry when no settings exist.
 */
package com.jalnolin.clean.view;

import com.jalnolin.clean.pop.utils.FileFilterUtils;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;

public class PathFilter implements FileEntryFilter {

    private FileFilterUtils.FilterConfig filter;
    private String path;
    private int mode;

    public PathFilter(String path, int mode) {
        this.path = path;
        this.mode = mode;
        // The config is looked up once here; isEmptyFilter fetches it again instead of using this
        // field.
        filter = FileFilterUtils.getFilterConfig(path, mode);
    }

    @Override
    public boolean accept(CommonFileEntry entry) {
        if (filter == null) {
            return true;
        } else {
            return !FileFilterUtils.isFiltered(filter, entry, mode);
        }
    }

    public boolean isEmptyFilter() {
        FileFilterUtils.FilterConfig filter = FileFilterUtils.getFilterConfig(this.path, this.mode);
        // Empty means there is no config, or both the include and the exclude rules are off.
        if (filter == null || (!filter.includeEnabled && !filter.excludeEnabled)) return true;
        return false;
    }

}
