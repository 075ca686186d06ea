/*
 * Shows a dialog for adding path entries to the window list kept in UserSettings. An expandable
 * list backed by WindowListAdapter shows the entries, and the adapter posts messages to a Handler
 * created here. Tapping group 0 opens a folder chooser. Both routes end in addWindow(), which
 * normalizes the path, rejects duplicates and anything past 12 entries, then writes the list back.
 */
package com.jalnolin.clean.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.jalnolin.clean.pop.AppFlags;
import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.adapter.WindowListAdapter;
import com.jalnolin.clean.ui.view.NaviListView;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.widget.FileChooserDialog;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;

import java.util.List;
import java.util.Map;

public class WindowAddDialog {

	private BaseDialog dialog;
	private Context context;
	WindowListAdapter adapter;
	public WindowAddDialog(final Context context, Map<String,String> mHistoryData, Map<String,Integer> mPlotData) {
		this.context = context;

		initViews(mHistoryData, mPlotData);
	}

	private void initViews(Map<String,String> mHistoryData, Map<String,Integer> mPlotData) {
		LayoutInflater loInflater = ThemedLayoutInflater.wrap(context);
		View mainView = loInflater.inflate(R.layout.dialog_gesture_action, null);
		final NaviListView listView = (NaviListView) mainView.findViewById(R.id.listview);

		// Uses the no-argument constructor, so it binds to the calling thread's Looper. initViews
		// must therefore run on a thread that has one.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				int what = msg.what;
				int id = msg.arg1;
				switch (what) 
				{
				// Message 1 with arg2 equal to 0 resets the list's drop state. Other arg2 values
				// do nothing.
				case 1:
				{
					if(msg.arg2 == 0)
					{
						listView.resetDropState();
					}
				}
				break;
				// Message 2 carries a path in obj. The adapter is refreshed only when that path
				// was added.
				case 2: {
					String path = (String) msg.obj;
					if (addWindow(path)) {
						adapter.refresh();
					}
					break;
				}
				}
			}
		};
		adapter = new WindowListAdapter(context, handler, mHistoryData, mPlotData);
		listView.setAdapter(adapter);
		listView.setItemsCanFocus(true);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				switch (groupPosition) {
				case 0: {
					final boolean showHidden = UserSettings.getInstance().isShowHidden();
					FileEntryFilter filter = new FileEntryFilter() {
						public boolean accept(CommonFileEntry pathname) {
							// The show-hidden setting is read once per click. Names starting with
							// "." are rejected unless it is on, and among the rest only
							// directories pass.
							if (pathname.getName().startsWith(".") && !showHidden) {
								return false;
							} 	

							return pathname.getFileType().isDirectory() ;
						}
					};
					// The chooser mode depends on AppFlags.rootEnabled, and the same value goes to
					// both the constructor and setMode.
					final int mType = AppFlags.rootEnabled 
							? -2 : -1;
							final FileChooserDialog chooser = new FileChooserDialog((Activity) context,AppSettings.getHomeDirectory(), filter, mType);
							chooser.setMultipleChoice(false);
							chooser.setFolderOnly(true);
							chooser.setNegativeButton(context.getString(R.string.confirm_cancel), (DialogInterface.OnClickListener) null);

							chooser.setMode(mType);
							chooser.setTitle(context.getString(R.string.dialog_extract_choice_choose));

							chooser.setPositiveButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									String path = chooser.getCurrentDirectory().getPath();
									// The chooser and this dialog close only after a successful
									// add. On failure, addWindow's toast shows and the chooser
									// stays open.
									if( addWindow(path) ){
										dialog.dismiss();
										dismiss();
									}
								}
							});
							chooser.show();
							break;
				}
				}
				// Returning false lets the list expand or collapse the group as usual.
				return false;
			}
		});


		dialog = new BaseDialog.AppDialogBuilder(context)
		.setView(mainView)
		.setTitle(R.string.default_window_title)
		.create();
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
	}

	public void show() {
		dialog.show();
	}
	
	public void dismiss() {
		dialog.dismiss();
	}

	public boolean addWindow(String win) {

		if (win == null) { 
			return false;
		}
		
		// Non-virtual paths get a trailing slash so that duplicates compare equal:
		// "/sdcard/Download" becomes "/sdcard/Download/". Paths ending in "#" are left unchanged.
		if ( !PathUtils.isVirtualPath(win) && !win.endsWith("/") && !win.endsWith("#")) {
			win += "/";
		}
		List<String> windows = UserSettings.getInstance().getWindowList();
		// The 12-entry cap is checked before the duplicate test, so a full list reports the count
		// error even for an existing path.
		if (windows.size() >= 12) {
			ToastUtils.show(context, R.string.toast_invalid_window_count, Toast.LENGTH_LONG);
			return false;
		}

		if (windows.contains(win)) {
			ToastUtils.show(context, R.string.msg_window_exists, Toast.LENGTH_LONG);
			return false;
		} else {
			// Writes the whole list back so the new entry is saved.
			windows.add(win);
			UserSettings.getInstance().setWindowList(windows);
			return true;
		}
	}
}
