/*
 * Shows disk usage as a list you can drill into. The top level comes from AnalysisCtrl.analyze on
 * dirPath, and deeper levels list a CacheFile's cached children. A stack of PathState records each
 * level's directory and scroll position. Item clicks push a level, while back presses and
 * address-bar taps pop levels; each change calls refreshData. loadData reads the stack top to pick
 * what to list, and onDataLoaded updates the footer, address bar and scroll. A long press turns on
 * selection mode, which a back press or any navigation turns off.
 */
package controlfile;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.app.analysis.AnalysisCtrl;
import com.jalnolin.clean.pop.esclasses.ESHorizontalScrollView;
import com.jalnolin.clean.ui.addressbar.AdvancedAddressBar;
import com.jalnolin.clean.ui.addressbar.style.AddressBarStyle;
import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

public class DiskUsageFragment extends AnalysisResultListFragment
		implements ResultGridAdapter.ItemLongClickListener {

	/**
	 * Byte totals set by loadDiskUsage for the top level; they are written into the footer only
	 * once.
	 */
	private long totalSize, usedSize, freeSpace;
	private TextView totalTv;
	private TextView usedTv;
	private TextView availTv;
	private TextView infoTv;

	/**
	 * One PathState per level. The bottom entry has a null dir, meaning the analysis root, and it
	 * is never popped. It is created in onSelectionRefresh, so loadData and restoreScroll depend
	 * on that having run.
	 */
	private Stack<PathState> history = null;
	private AdvancedAddressBar addressBar;
	private ESHorizontalScrollView pathScrollView;
	private List<CommonFileEntry> entries;
	private Handler handler;
	private boolean footerInitialized = false;


	/**
	 * First address-bar segment: "/" unless dirPath is a non-root, accessible path, in which case
	 * its last name is used.
	 */
	private String rootName = "/";
	private View footerView;

	protected boolean selectionMode = false;
	boolean loaded = false;

	public DiskUsageFragment() {
		super();
		this.handler = new Handler();
	}

	@Override
	protected void bindViews(View view) {
		super.bindViews(view);
		footerView = view.findViewById(R.id.analysis_fragment_dir_grid_footer);
		totalTv = (TextView) view.findViewById(R.id.analysis_fragment_dir_grid_footer_total_tv);
		usedTv = (TextView) view.findViewById(R.id.analysis_fragment_dir_grid_footer_used_tv);
		availTv = (TextView) view.findViewById(R.id.analysis_fragment_dir_grid_footer_avail_tv);
		infoTv = (TextView) view.findViewById(R.id.info3);
		initAddressBar(view);
	}

	@Override
	protected void setupAdapter() {
		super.setupAdapter();
		this.selectionMode = false;
		this.adapter.setSelectable(false);
		this.adapter.setLongClickListener(this);
	}

	@Override
	protected void onSelectionRefresh() {

		// Set up the history and load only once; later calls keep the current navigation state.
		if(loaded){
			return;
		}
		history = new Stack<>();
		PathState firstSate = new PathState();
		firstSate.dir = null;
		firstSate.position = 0;
		history.push(firstSate);
		if (!TextUtils.isEmpty(dirPath) && !dirPath.equals("/") && PathUtils.isAccessible(dirPath)) {
			rootName = new File(dirPath).getName();
		}
		refreshData();

		loaded = true;
	}

	private void loadDiskUsage() {
		analysisResult = AnalysisCtrl.analyze(dirPath, filter, sortMode);
		if (analysisResult == null) {
			resultItems = new ArrayList<>();
			return;
		}

		entries = analysisResult.getEntries();

		totalSize = 0;
		usedSize = 0;
		freeSpace = 0;
		long total = 0;
		List<String> mpaths = new ArrayList<>();
		// For "/" the free and total space are summed over every root path, so multi-volume
		// devices count each volume.
		if (this.dirPath.equals("/")) {
			mpaths = PathUtils.getRootPaths();
		}else {
			mpaths.add(dirPath);
		}
		for (String mpath : mpaths) {
			File mobile = new File(mpath);
			freeSpace += mobile.getFreeSpace();
			total += mobile.getTotalSpace();
		}

		if(entries != null && entries.size() > 0) {
			for (CommonFileEntry entry : entries) {
				// Used space is the sum of the top-level entry sizes, not what the filesystem
				// reports.
				usedSize += entry.getSize();
			}
		}
		// The total shown is used plus free, raised to the filesystem total if that is larger.
		// With used 30, free 50 and filesystem total 100, the sum of 80 is raised to 100.
		totalSize = usedSize + freeSpace;
		if ( totalSize < total) {
			totalSize = total;
		}

		showEntries(entries);
	}

	private void showEntries(List<CommonFileEntry> entries) {
		List<FileItems.ListItem> items = new ArrayList<>();
		synchronized (items) {
			if (entries != null) {
				for (CommonFileEntry entry : entries) {
					ListItem item = new ListItem();
					item.selected = false;
					item.file = item.entry = entry;
					// Every item carries the same totalSize from the last top-level load,
					// including items in subdirectories.
					item.totalSize = totalSize;
					items.add(item);
				}
			}

			// The existing resultItems list is cleared and refilled rather than replaced.
			if (resultItems != null) {
				resultItems.clear();
			} else {
				resultItems = new ArrayList<>();
			}

			resultItems.addAll(items);
		}
	}

	@Override
	protected void loadData() {
		// At the root the analysis is run again; deeper levels reuse the cached children and leave
		// the totals unchanged.
		CacheFile dir = history.peek().dir;
		if (dir == null) {
			loadDiskUsage();
		} else {
			List<CommonFileEntry> entries = dir.getChildren();
			showEntries(entries);
		}
	}

	@Override
	protected void onDataLoaded() {
		adapter.clearItems();
		updateFooter();
		super.onDataLoaded();
		refreshAddressBar();
		restoreScroll();
	}

	@Override
	public void onItemClick(FileItems.ListItem item) {
		CommonFileEntry entry = item.entry;
		if (entry == null)
			return;

		// In selection mode clicks go to the base handling; otherwise a CacheFile opens as a new
		// level, after saving the current scroll.
		if (adapter.isSelectable()) {
			super.onItemClick(item);
		} else {
			if (entry instanceof CacheFile) {
				enterDir((CacheFile) entry, saveScrollPosition());
			} else {
				super.onItemClick(item);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// If is in select mode, just exit select mode.
		if (adapter.isSelectable()) {
			this.selectionMode = false;
			this.adapter.setSelectable(false);
			this.adapter.deselectAll();
			return true;
		}

		if (popHistory()) {
			return true;
		}
		return super.onBackPressed();
	}

	private boolean popHistory() {
		if (history != null && !history.isEmpty()) {
			// rootDir don't pop
			if (history.size() == 1) {
				return false;
			}
			// Drop the current level and reload, which shows the parent and restores its saved
			// scroll in onDataLoaded.
			history.pop();
			refreshData();
			return true;
		}
		return false;
	}

	private void enterDir(CacheFile dir, int[] position) {
		PathState st = new PathState();
		st.dir = dir;
		// A newly entered directory starts at the top of its list.
		st.position = 0;
		pushState(st, position, true);
	}

	private void navigateTo(int count, int []position) {
		// count is a stack index; levels 0..count are kept. With a size of 4 and a count of 1, two
		// entries are popped, leaving 2.
		if (history == null || history.size() <= count) {
			return;
		}

		PathState st = history.elementAt(count);

		while (history.size() - 1 > count) {
			history.pop();
		}
		// saveHistory is false because st is already the top; passing its own saved position keeps
		// that scroll.
		pushState(st, new int[] {st.position, st.offset}, false);
	}

	private void pushState(PathState st, int[] scrollPosition, boolean saveHistory) {
		if (this.adapter.isSelectable()) {
			this.selectionMode = false;
			this.adapter.setSelectable(false);
			this.adapter.deselectAll();
		}
		// The scroll is saved into the level being left before any push, so returning to it
		// restores the same place.
		PathState state = history.peek();
		state.position = scrollPosition[0];
		state.offset = scrollPosition[1];
		if (st != null && saveHistory) {
			history.push(st);
		}
		refreshData();
	}

	@Override
	public void onItemLongClick(int position, FileItems.ListItem entry) {
		if (this.adapter.isSelectable()) {
			return;
		}
		this.selectionMode = true;
		this.adapter.setSelectable(true);
		// The adapter is refreshed into selectable mode before the pressed item is marked.
		adapter.notifyDataSetChanged();
		this.adapter.toggleSelection(entry, position);
	}

	private void updateFooter() {
		// Runs only once, so later navigation or reloads never change the footer text.
		if (footerInitialized) {
			return;
		}
		footerInitialized = true;
		totalTv.setText(getString(R.string.diskusage_total_size) + SizeFormatter.format(totalSize));
		usedTv.setText(getString(R.string.diskusage_used) + SizeFormatter.format(usedSize));
		availTv.setText(getString(R.string.diskusage_avail) + SizeFormatter.format(freeSpace));
		infoTv.setText(getString(R.string.category_file) + "/" + getString(R.string.category_folder));

	}

	private void initAddressBar(View fragmentView) {
		addressBar = (AdvancedAddressBar) fragmentView.findViewById(R.id.address_bar);
		pathScrollView = (ESHorizontalScrollView) fragmentView.findViewById(com.facebook.stetho.R.id.scrollView);
		AddressBarStyle style = new AddressBarStyle();
		style.background = getContext().getDrawable(R.color.transparent);
		style.clickBackground = getContext().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
		style.clickColor = R.color.c_66000000;
		style.showDivider = false;
		style.dividerWidth = 0;
		style.arrowDrawable = getContext().getDrawable(R.drawable.arrow_gray);
		fragmentView.findViewById(R.id.addressbar_analyse).setVisibility(View.GONE);
		addressBar.setDrawableRes(style);
		addressBar.setIsBroadMode(true);
		addressBar.setIsLoading(true);
		addressBar.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressBarClickListener() {
			@Override
			public void onAddressBarClick(View v, int pos, int count) {
				Logger.info("analysisDir", " onclick address bar index = " + pos + " , count = " + count);

				// The last segment is the current level, so tapping it does nothing.
				if (pos < count -1 ) {
					navigateTo(pos, saveScrollPosition());
				}
			}
		});
		refreshAddressBar();

	}

	private void refreshAddressBar() {
		addressBar.setIsLoading(false);
		if (history == null || history.isEmpty()) {
			addressBar.setDisplayPaths(rootName);
		} else {
			PathState ps = history.peek();
			CacheFile dir = ps.dir;
			if (dir == null) {
				addressBar.setDisplayPaths(rootName);
			} else {
				String path = dir.getPath();
				addressBar.setDisplayPaths(splitPath(path));
			}
		}

		// Posted to the handler, so the scroll runs after the current message and after the new
		// segments have been set.
		handler.post(new Runnable() {
			@Override
			public void run() {
				pathScrollView.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	/**
	 * Builds the segments by matching the path against the top-level entries. With rootName "/",
	 * entry "/sdcard/DCIM" and path "/sdcard/DCIM/Camera", the result is ["/", "DCIM", "Camera"].
	 * An exact match gives two segments, and a path that matches no entry gives null.
	 */
	private String[] splitPath(String path) {
		if (TextUtils.isEmpty(path) || entries == null || entries.isEmpty()) {
			return new String[] {rootName};
		} else {
			for (CommonFileEntry entry : entries) {
				String filePath = entry.getPath();
				if (path.equals(filePath)) {
					return new String[] {rootName, entry.getName()};
				} else if (path.startsWith(filePath)) {
					path = path.replaceFirst(Pattern.quote(filePath) + "/?", "");
					String[] names = path.split("/");
					String[] paths = new String[2 + names.length];
					paths[0] = rootName;
					paths[1] = entry.getName();
					for (int i = 0; i < names.length; i++){
						paths[2 + i] = names[i];
					}
					return paths;
				}
			}
		}
		return null;
	}

	private void restoreScroll() {
		PathState state = history.peek();
		int p = state.position;
		int offset = state.offset;
		layoutManager.scrollToPositionWithOffset(p, offset);
	}

	/**
	 * Returns the adapter position of the first visible child and its top offset in pixels, or {0,
	 * 0} when nothing is laid out.
	 */
	private int [] saveScrollPosition() {
		int[] position = new int[2];
		int p = 0;
		int offset = 0;
		View topView = layoutManager.getChildAt(0);
		if (topView != null) {
			offset = topView.getTop();
			p = layoutManager.getPosition(topView);
		}
		position[0] = p;
		position[1] = offset;
		return position;
	}

	@Override
	protected void updateEmptyView() {
		super.updateEmptyView();
		scrollPathTo(pathScrollView, 0);
	}

	/**
	 * Result item that also holds the total size used at the top level.
	 */
	public class ListItem extends FileItems.ListItem {
		public long totalSize;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.analysis_fragment_dir_grid;
	}

	/**
	 * One navigation level: the directory (null at the root) plus the saved first-visible position
	 * and pixel offset.
	 */
	private class PathState {
		CacheFile dir;
		int position;
		int offset;
	}

	@Override
	public boolean isSelectionEnabled() {
		return this.selectionMode;
	}

	@Override
	protected void onListScrolled(int dx, int dy) {
		super.onListScrolled(dx, dy);
		int[] position = new int[2];
		pathScrollView.getLocationOnScreen(position);
		float nY = position[1];
		Logger.debug("y = " + nY);
		// The address bar is scrolled only when its on-screen y differs from lastScrollY.
		if (lastScrollY != nY) {
			scrollPathTo(pathScrollView, dy);
		}
	}
}
