/*
 * Shows a dialog listing leftover folders of one or more apps, grouped per app in an expandable
 * list, and lets the user delete the checked ones. Every folder not marked excluded starts out
 * checked, and the selection is kept as a set of paths. Folders are scanned one at a time:
 * loadItem starts a FileScanTask for a flat position, and its status listener starts the next
 * position, so a single call at position 0 walks the whole list. The adapter redraws from each
 * scan's summary, and the cache checkbox subtracts category totals from what is shown and is
 * passed to the delete. The delete button hands the selected paths to
 * FileOperationUtils.deleteFiles, while any other dismissal finishes the host activity.
 */
package com.jalnolin.clean.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.utils.FileOperationUtils;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.local.LocalFileEntry;
import com.manager.fs.util.SizeFormatter;

import controlfile.AssociationManager;
import controlfile.AssociationManager.RemnantFolder;
import controlfile.BaseTask;
import controlfile.DensityUtils;
import controlfile.FileScanTask;
import controlfile.ImageHelper;
import controlfile.SceneHost;
import controlfile.TaskProgressListener;
import controlfile.TaskStatusListener;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppRemnantDialog {
	Activity activity;
	public BaseDialog dialog;
	RemnantAdapter adapter;

	/**
	 * Paths checked for deletion; a set, so toggling a row adds or removes exactly one entry and
	 * duplicate folders collapse into one.
	 */
	Set<String> selectedPaths = new HashSet<String>();
	String filesLabel = "";
	String foldersLabel = "";

	/**
	 * When true, rows subtract the three category counts and sizes from each scan summary, and the
	 * same flag is passed to deleteFiles.
	 */
	boolean excludeCache = false;
	View rootView = null;

	private StatisticsManager statistics = null;

	public AppRemnantDialog(SceneHost host, String appName, String packageName, ArrayList<RemnantFolder> folders,
							final DialogInterface.OnDismissListener dismissListener) {
		// The groups field below is initialized before this constructor body runs, even though it
		// is declared later, so adding to it here is valid.
		activity = host.getActivity();
		groups.add(new GroupItem(appName, packageName, folders));
		initSelection(folders);

		filesLabel = activity.getString(R.string.category_files);
		foldersLabel = activity.getString(R.string.category_folders);

		StringUtils.init(activity);

		String appTitle = appName == null ? packageName : appName;
		// createContentView builds the adapter, so it must run before anything calls
		// notifyDataSetChanged, including addGroup and the scan listeners.
		View view = createContentView(FileExplorerApplication.getAppContext(), appTitle);

		dialog = new BaseDialog.AppDialogBuilder(activity)
				.setTitle(R.string.app_name)
				.setView(view)
				.setPositiveButton(activity.getString(R.string.action_delete),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								statistics = StatisticsManager.getInstance();
								try {
									statistics.record("act3", "app_remnant_folders");
								} catch (Exception e) { e.printStackTrace(); }

								// An empty selection only shows a toast and returns, leaving the
								// dialog open.
								if(selectedCount() == 0) {
									String fmt_title = activity.getString(R.string.msg_one_item_selected_at_least);
									String msg = MessageFormat.format(fmt_title, activity.getString(R.string.category_folder));
									ToastUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
									return;
								}
								Dialog d = (Dialog) dialog;
								// Clearing the listener first stops the dismissal from running the
								// listener set below, which would call activity.finish(). The host
								// activity stays open for deleteFiles, and the caller's
								// dismissListener is called once by hand instead.
								d.setOnDismissListener(null);
								d.dismiss();

								if(dismissListener != null)
									dismissListener.onDismiss(d);

								TaskStatusListener listener = new TaskStatusListener() {
									@Override
									public void onTaskStatusChange(BaseTask task, int o, int n) {
									}
								};
								// The delete works from the selectedPaths set as it is at this
								// moment.
								FileOperationUtils.deleteFiles(host, getSelectedFiles(), true, false, listener, true, excludeCache, false);
							}

						}).setNegativeButton(activity.getResources().getString(R.string.confirm_cancel), null)
				.create();
		// Any other way of closing the dialog, such as the cancel button, reports to the caller
		// and then finishes the activity.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(dismissListener != null)
					dismissListener.onDismiss(dialog);

				activity.finish();
			}
		});
		dialog.setCanceledOnTouchOutside(false);

		// When the activity is finishing, the dialog is never shown and no scan is started.
		if(activity == null || activity.isFinishing())
			return;

		dialog.show();
		adjustDialogWidth();

		// Starts the chain of scans from flat position 0.
		loadItem(0, true);
	}

	/**
	 * Only folders whose excluded flag is false start out selected.
	 */
	private void initSelection(ArrayList<RemnantFolder> list) {
		for(RemnantFolder folder : list) {
			if(!folder.excluded)
				selectedPaths.add(folder.path);
		}
	}

	static class GroupItem {
		GroupItem(String appName, String packageName, ArrayList<RemnantFolder> items) {
			this.name = appName;
			this.path = packageName;
			this.items = items;
		}
		String getDisplayName() {
			return name == null ? path : name;
		}
		/**
		 * Adds up the scan sizes of this group's folders. A folder with no task yet adds 0, so the
		 * title grows as scans report.
		 */
		String getTotalSize() {
			long size = 0;
			for(RemnantFolder folder : items) {
				FileScanTask task = (FileScanTask) folder.getTask();
				if(task != null)
					size += task.getSummary().size;
			}
			return SizeFormatter.formatSize(size);
		}
		String name;
		String path;
		ArrayList<RemnantFolder> items;
	}
	ArrayList<GroupItem> groups = new ArrayList<GroupItem>();
	/**
	 * Total number of folders across all groups, which is the range of flat positions used by
	 * loadItem.
	 */
	private int countItems() {
		int count = 0;
		for(GroupItem group : groups) {
			count += group.items.size();
		}
		return count;
	}

	/**
	 * Maps a flat position to a folder by subtracting each group's size in turn. With groups of 3
	 * and 2 folders, position 4 skips the first group (4-3=1) and returns index 1 of the second.
	 * Out of range gives null.
	 */
	private RemnantFolder getItem(int position) {
		for(GroupItem group : groups) {
			if(position < group.items.size())
				return group.items.get(position);
			position -= group.items.size();
		}
		return null;
	}

	// Starts (or returns) the scan of one folder; with load set, the next folder is scanned once this one finishes.
	private FileScanTask loadItem(final int position, final boolean load) {
		// An out-of-range position ends the chain here.
		if(position >= countItems())	return null;
		ArrayList<CommonFileEntry> files = new ArrayList<CommonFileEntry>();
		RemnantFolder f = getItem(position);
		if(f == null) {
			if(load)
				loadNextItem(position);
			return null;
		}
		final RemnantFolder folder = f;

		FileScanTask task;
		// Both the chain and a row click reach this code, and the row click already holds the same
		// folder lock. Locking the folder means only one FileScanTask is ever created and stored
		// for it.
		synchronized(folder) {
			task = (FileScanTask) folder.getTask();
			if(task != null) {
				// If the existing task's state is already 4, the chain moves on at once. Otherwise
				// the chain waits for its status to become 4, and the task that is already running
				// is returned without being started again.
				if(task.getState() == 4) {
					if(load) {
						loadNextItem(position);
					}
				} else if(load) {
					task.addStatusListener(new TaskStatusListener() {
						@Override
						public void onTaskStatusChange(BaseTask t, int o, int n) {
							if(n == 4)
								loadNextItem(position);
						}
					});
				}
				return task;
			}
			LocalFileEntry folderEntry = new LocalFileEntry(new File(folder.path));
			files.add(folderEntry);
	
			task = new FileScanTask(files, FileSystemManager.getInstance(), true);
			folder.setTask(task);
		}
		// Progress can fire often. Redraws are throttled to at most one per 800 ms per task and
		// posted to the UI thread, because the listener may run off it.
		task.addProgressListener(new TaskProgressListener() {
			long lastUpdate = 0;
			@Override
			public void onProgress(BaseTask task, TaskProgressListener.ProgressInfo progress) {
				long now = System.currentTimeMillis();
				if(now - lastUpdate > 800) {
					lastUpdate = now;
					StringUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
		// When the status becomes 4, the next scan is started (only when load is set) and the list
		// is redrawn with the final summary.
		task.addStatusListener(new TaskStatusListener() {
			@Override
			public void onTaskStatusChange(BaseTask task, int o, int n) {
				if(n == 4) {
					if(load) {
						loadNextItem(position);
					}
					StringUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
		// Category mode is set before start. The rows read the summary's category1–3 counts and
		// sizes from it when excludeCache is on.
		task.setMode( FileScanTask.FLAG_CATEGORY);
		task.start();
		return task;
	}

	/**
	 * Both ids and items are dummies. Rows are built straight from the groups list, and stable ids
	 * are off, so each notifyDataSetChanged rebinds every visible row.
	 */
	class RemnantAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			View itemView;
			// The click listeners are attached only once, when a row is first inflated. They read
			// the group and child indexes from the holder, which is rebound on every call, so a
			// recycled row acts on the folder it currently shows.
			if(convertView == null) {
				itemView = LayoutInflater.from(activity).inflate(R.layout.clear_app_remnant_folders_item, null);
				holder = new ItemViewHolder();
				holder.pathText = (TextView) itemView.findViewById(R.id.path);
				holder.sizeText = (TextView) itemView.findViewById(R.id.textView2);
				holder.checkIcon = (ImageView) itemView.findViewById(R.id.checkBox1);
				holder.divider = itemView.findViewById(R.id.imageView2);
				itemView.setTag(holder);
				ImageView image = (ImageView) itemView.findViewById(R.id.imageView1);
				image.setImageDrawable(ThemeManager.getInstance().getCurrentThemeDrawable());

				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						DensityUtils.dpToPx(activity, 46));
				itemView.setLayoutParams(params);

				// The check icon's tag is the holder, set further down. Its bounds checks guard
				// against a holder pointing at a position that no longer exists.
				holder.checkIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ItemViewHolder holder = (ItemViewHolder) view.getTag();
						if (holder == null)
							return;

						if (holder.groupIndex < 0 || holder.groupIndex >= groups.size())
							return;

						GroupItem group = groups.get(holder.groupIndex);
						if (holder.childIndex < 0 || holder.childIndex >= group.items.size())
							return;

						String path = group.items.get(holder.childIndex).path;
						if (!selectedPaths.contains(path))
							selectedPaths.add(path);
						else
							selectedPaths.remove(path);

						notifyDataSetChanged();
					}
				});
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View view) {
						// The 100 ms delay runs the size popup on a later pass of the view's
						// message queue rather than inside the click.
						view.postDelayed(new Runnable() {
							public void run() {
								ItemViewHolder holder = (ItemViewHolder) view.getTag();
								if (holder == null)
									return;

								if (holder.groupIndex < 0 || holder.groupIndex >= groups.size())
									return;

								GroupItem group = groups.get(holder.groupIndex);
								if (holder.childIndex < 0 || holder.childIndex >= group.items.size())
									return;

								RemnantFolder item = group.items.get(holder.childIndex);
								if (item == null) {
									return;
								}
								final LocalFileEntry file = new LocalFileEntry(new File(item.path));
								FolderSizeTask task = new FolderSizeTask(activity, file, true);

								synchronized (item) {
									FileScanTask scanTask = (FileScanTask) item.getTask();
									if (scanTask == null) {
										// loadItem takes the flat position across all groups.
										int flat = holder.childIndex;
										for (int g = 0; g < holder.groupIndex; g++) flat += groups.get(g).items.size();
										// A folder not reached by the chain yet gets its scan
										// started here with load false, so the chain is not
										// forked. The popup then shares that task.
										scanTask = loadItem(flat, false);
									}
									task.setTask(scanTask);
								}
								task.start();
							}
						}, 100);
					}
				});
			} else {
				itemView = convertView;
				holder = (ItemViewHolder) itemView.getTag();
			}
			RemnantFolder folder = groups.get(groupPosition).items.get(childPosition);

			FileScanTask scanTask;
			String path = fileName(folder.path);
			String info;
			scanTask = (FileScanTask) folder.getTask();
			if(scanTask != null) {
				FileScanTask.ScanNode summary = scanTask.getSummary();
				int filesCount = summary.fileCount;
				int foldersCount = summary.dirCount;
				long size = summary.size;

				// Example: with 120 files and category counts 10+5+5, the row shows 100 files.
				// Sizes are reduced the same way. The folder count is left unchanged.
				if(excludeCache) {
					filesCount -= summary.category1Count
							+ summary.category2Count
							+ summary.category3Count;

					size -= (summary.category1Size
							+ summary.category2Size
							+ summary.category3Size);
				}

				info = filesCount + " " + filesLabel + ", "
						+ foldersCount + " " + foldersLabel;
				path += " (" + SizeFormatter.formatSize(size) + ")";
			} else {
				info = activity.getString(R.string.msg_computing);
			}
			holder.pathText.setText(path);
			holder.sizeText.setText(info);
			boolean selected = selectedPaths.contains(folder.path);
			holder.checkIcon.setImageResource(selected ? R.drawable.popupbox_checkbox_checked
					: R.drawable.popupbox_checkbox_unchecked);
			holder.groupIndex = groupPosition;
			holder.childIndex = childPosition;
			holder.checkIcon.setTag(holder);

			View divider = itemView.findViewById(R.id.imageView2);
			// Only the last child of a group shows its divider.
			divider.setVisibility(isLastChild ? View.VISIBLE : View.GONE);

			return itemView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).items.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View itemView;
			if (convertView == null) {
				itemView = LayoutInflater.from(activity).inflate(R.layout.clear_app_remnant_folders_app_item, null);
				itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						DensityUtils.dpToPx(activity, 54)));
			} else {
				itemView = convertView;
			}
			GroupItem group = groups.get(groupPosition);

			TextView titleText = (TextView) itemView.findViewById(R.id.textView1);
			ImageView iconView = (ImageView) itemView.findViewById(R.id.imageView1);

			titleText.setText(group.getDisplayName() + " (" + group.getTotalSize() + ")");

			// The group's path holds the package name. If the association lookup yields a file
			// that exists, its icon is loaded; otherwise the generic apk drawable is used.
			String apkPath = AssociationManager.getInstance().getFolderPath(group.path);
			boolean hasIcon = false;
			if (apkPath != null) {
				File apk = new File(apkPath);
				if (apk.exists()) {
					CommonFileEntry apkFile = new LocalFileEntry(apk);
					ImageHelper.displayFileSimple(apkFile.getPath(), iconView, apkFile);
					hasIcon = true;
				}
			}
			if (!hasIcon) {
				Drawable apk = activity.getResources().getDrawable(R.drawable.format_apk);
				iconView.setImageDrawable(apk);
			}

			ImageView indicator = (ImageView) itemView.findViewById(R.id.indicator);
			if (isExpanded)
				indicator.setImageResource(R.drawable.icon_uparrow);
			else
				indicator.setImageResource(R.drawable.icon_downarrow);

			View divider = itemView.findViewById(R.id.imageView2);
			// An expanded group hides its own divider, because the divider of its last child takes
			// that place.
			divider.setVisibility(isExpanded ? View.GONE : View.VISIBLE);

			return itemView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable through the list. Selection and clicks are handled by
			// the listeners on each row.
			return false;
		}

	}

	static class ItemViewHolder {
		int groupIndex;
		int childIndex;

		TextView pathText;
		TextView sizeText;
		ImageView checkIcon;
		View divider;
	}

	protected View createContentView(Context appContext, String title) {
		// The dialog body is inflated with the application context through the themed inflater,
		// while rows use the activity.
		rootView = ThemedLayoutInflater.from(appContext).inflate(R.layout.clear_app_remnant_folders_dialog, null);

		ExpandableListView listView = (ExpandableListView) rootView.findViewById(R.id.listView1);
		adapter = new RemnantAdapter();
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		// The built-in indicator is removed because getGroupView draws its own up or down arrow.
		listView.setGroupIndicator(null);

		setupTip();
		CheckBox check = (CheckBox) rootView.findViewById(R.id.checkBox2);
		check.setChecked(excludeCache);
		// Toggling only changes what is displayed and the flag later passed to deleteFiles. The
		// scans are not rerun.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				excludeCache = isChecked;
				adapter.notifyDataSetChanged();
			}
		});
		return rootView;
	}

	int selectedCount() {
		return selectedPaths.size();
	}

	/**
	 * Wraps each selected path in a LocalFileEntry. The order follows HashSet iteration, so it is
	 * not the list order.
	 */
	List<CommonFileEntry> getSelectedFiles() {
		List<CommonFileEntry> files = new ArrayList<CommonFileEntry>();
		for(String path : selectedPaths) {
			CommonFileEntry file = new LocalFileEntry(new File(path));
			files.add(file);
		}
		return files;
	}

	/**
	 * Example: "/sdcard/a/b" gives "b", a path with no slash is returned whole, and a trailing
	 * slash gives "".
	 */
	private String fileName(String path) {
		int index = path.lastIndexOf("/");
		if(index == -1)
			return path;
		return path.substring(index + 1);
	}

	public void adjustDialogWidth() {
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		// The width is the shorter screen side, so the dialog is 1080 px wide on a 1080×2340
		// screen in either orientation. The height wraps its content.
		dialog.getWindow().setLayout(Math.min(screenWidth, screenHeight), WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The new group's unexcluded folders are selected, and the chain restarts at position 0.
	 * Finished scans are skipped past, so new folders are reached in order.
	 */
	public void addGroup(String appName, String packagePath, ArrayList<RemnantFolder> folders) {
		groups.add(new GroupItem(appName, packagePath, folders));
		initSelection(folders);
		adapter.notifyDataSetChanged();
		loadItem(0, true);
	}

	private void setupTip() {
		TextView tipView = (TextView) rootView.findViewById(R.id.tip);
		String tipText = activity.getString(R.string.clean_remaining_folders_tip);
		final String warningText = activity.getString(R.string.clean_remaining_folders_warning);
		// The warning text is appended in small red type through Html.fromHtml.
		tipView.setText(Html.fromHtml(tipText + "<font size='8px' color='red'>("+warningText+")</font>"));
	}

	/**
	 * Starts the scan at position + 1 only while it is within countItems, which ends the chain
	 * after the last folder.
	 */
	private void loadNextItem(int position) {
		int next = position + 1;
		if(next < countItems())
			loadItem(next, true);
	}
}
