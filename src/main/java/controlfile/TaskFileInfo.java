/*
 * Presents a BaseTask as a file entry: the name comes from the task's "title" parameter, and the
 * display name and path come from a DownloadTask's save path or, failing that, the "target"
 * parameter. Each getter returns an empty string rather than null.
 */
package controlfile;

import com.jalnolin.clean.util.StringUtils;
import com.manager.fs.BaseFileEntry;

class TaskFileInfo extends BaseFileEntry {
	private BaseTask task = null;
	
	public TaskFileInfo(BaseTask task) {
		this.task = task;
		// The task is also stored as the "task" extra, so code holding only the entry can reach
		// the task.
		this.putExtra("task", task);
	}
	
	@Override
	public String getName() {
		String title = task.getParams().optString("title");
		return title == null ? "" : title;
	}
	
	@Override
	public String getDisplayName() {
		if (task instanceof DownloadTask) {
			String name = ((DownloadTask)task).getSavePath();
			if (StringUtils.isNotEmpty((CharSequence) name)) return name;
		}
		
		String target = task.getParams().optString("target"); 
		return StringUtils.isEmpty((CharSequence) target) ? "" : target;
	}
	
	@Override
	public String getPath() {
		return getDisplayName();
	}
}
