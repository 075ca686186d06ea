/*
 * Lets the user pick network targets and either send a set of files to them or play the first file
 * on them. The static entry points turn file entries into path strings and start the activity with
 * them. For a single path that PathUtils flags, they first copy the file into the theme directory.
 * onCreate also accepts ACTION_SEND and ACTION_SEND_MULTIPLE intents from other apps, resolving
 * content URIs through the media DATA column. Target addresses come from TargetScanner, and scan
 * callbacks post messages to a handler that reloads the saved list, keeps selections and refreshes
 * the list and menu. Code that reads or writes targets synchronizes on the array.
 */
package com.jalnolin.clean.pop.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.AppFlags;
import com.jalnolin.clean.pop.ThemeCompat;
import com.jalnolin.clean.pop.app.network.EsNetworkActivity;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.view.utils.FileCopyUtils;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.dialog.BaseDialog.AppDialogBuilder;
import com.jalnolin.clean.ui.dialog.SimpleTaskProgressDialog;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.PathUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;

import controlfile.AppFile;
import controlfile.BaseActivity;
import controlfile.BaseTask;
import controlfile.AppMenuItem;
import controlfile.FtpTransferTask;
import controlfile.PlaybackSender;
import controlfile.SceneHost;
import controlfile.TargetScanner;
import controlfile.TaskProgress;
import controlfile.TaskStatusListener;

import java.util.ArrayList;
import java.util.List;

public class LocalFileSharingActivity extends BaseActivity implements OnItemClickListener,
		TaskProgress, TaskStatusListener {

	/**
	 * One row of the device list: label defaults to an empty string, address comes from the
	 * scanner's saved list, and selected is toggled by the user.
	 */
	public static class Target {
		public String label = "";
		public String address = null;
		public boolean selected = false;

		/**
		 * Builds one unselected Target per address, in the same order, so an empty address array
		 * yields an empty target array.
		 */
		static Target[] createTargets(String[] addresses) {
			Target[] res = new Target[addresses.length];
			for (int i = 0; i < addresses.length; i++) {
				res[i] = new Target();
				res[i].address = addresses[i];
			}
			return res;
		}
	}

	private ListView deviceList;
	private BaseAdapter adapter = null;

	TextView emptyText;

	private TargetScanner scanner;
	private ThemeManager theme = null;
	private BaseDialog dialog = null;
	private boolean playMode = false;
	/**
	 * Filled once in onCreate and read by sendFiles; play mode sends only the entry at index 0 but
	 * names every entry in its notification.
	 */
	private List<CommonFileEntry> selectedFiles = new ArrayList<CommonFileEntry>();
	private ProgressBar progressBar = null;
	private Target[] targets;
	private AppMenuItem selectAllItem;
	private AppMenuItem selectNoneItem;
	/**
	 * Points at the live activity so refreshCurrent can reach it; it is set only after the intent
	 * has been parsed and is cleared in onDestroy.
	 */
	private static LocalFileSharingActivity instance;
	private NotificationManager notificationManager;
	private FrameLayout container;
	private Handler handler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the permission, onCreate stops before any field is set, and onDestroy repeats
		// this check so it never touches that uninitialized state.
		if (!isPermissionGranted()) {
			return;
		}
		setContentView(R.layout.file_sharing);
		setTitle(R.string.es_net_choose_target);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		theme = getThemeManager();

		// Starts from the saved target list; when it is non-empty, initViews shows it immediately
		// and starts no scan.
		String[] strings = TargetScanner.loadTargets(this);
		targets = Target.createTargets(strings);

		playMode = getIntent().getBooleanExtra("play", false);
		// Present when the activity was started through launchSharing; otherwise the share intent
		// from another app is read below.
		ArrayList<String> files = getIntent().getStringArrayListExtra("files_selected");
		if (files != null) {
			for (int i = 0; i < files.size(); i++) {
				// each entry is a path, optionally followed by a display name on the next line
				String[] file_info = files.get(i).split("\n");
				CommonFileEntry file = FileSystemManager.getInstance(this).getFile(file_info[0]);
				// For example "/x/base.apk\nMyApp.apk" (the form shareFiles builds for AppFile
				// entries) gives path "/x/base.apk" and displayname "MyApp.apk".
				if (file_info.length > 1) {
					file.putExtra("displayname", file_info[1]);
				}
				selectedFiles.add(file);
			}
		} else {
			String action = getIntent().getAction();
			System.out.println("*****************" + action);
			if (Intent.ACTION_SEND.equals(action)) {
				Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
				if (uri == null) {
					finish();
					return;
				}
				String file;
				file = uri.getPath();
				FileSystemManager fsm = FileSystemManager.getInstance(this);
				// Content URIs are resolved only for host "media" and one other provider, by
				// querying their DATA column; any other provider shows a toast and ends the
				// activity, while non-content URIs use their path as is.
				if (uri.getScheme() != null && uri.getScheme().startsWith("content")) {
					String providerType = uri.getHost();
					if (providerType.equals("media") || "com.fileezexplorer.fileu".equals(providerType)) {
						Cursor cursor = null;
						try {
							String[] projection = { MediaStore.Files.FileColumns.DATA };
							cursor = getContentResolver().query(uri, projection, null, null, null);
							if (cursor == null) {
								finish();
								return;
							}
							// Only the first row is read; if the cursor is empty, getString throws
							// and the catch ends the activity.
							cursor.moveToNext();
							file = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
						} catch (Exception e) {
							finish();
							return;
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					} else {
						ToastUtils.showToastResIdWithDuration(this, R.string.operation_not_supported_message,
								Toast.LENGTH_LONG);
						finish();
						return;
					}
				}
				// Files inside the app's private data directory are refused by ending the activity
				// without sharing.
				if (SaveToESActivity.isInPrivateDataDir(this, file)) {
					finish();
					return;
				}
				selectedFiles.add(fsm.getFile(file));
				// With no network address there is nothing to scan, so the path is handed to
				// EsNetworkActivity together with playMode instead.
				if (TargetScanner.getNetworkAddress(this) == null) {
					ArrayList<String> list = new ArrayList<String>();
					list.add(file);
					EsNetworkActivity.launch(this, list, playMode);
					finish();
					return;
				}
			} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
				ArrayList<Uri> uris = new ArrayList<Uri>();
				uris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				if (uris == null) {
					finish();
					return;
				}
				// Each URI is resolved as in the single case; one unresolvable URI ends the
				// activity and drops the files already collected.
				for (int i = 0; i < uris.size(); i++) {
					Uri uri = uris.get(i);
					String file = uri.getPath();
					FileSystemManager fsm = FileSystemManager.getInstance(this);
					if (uri.getScheme() != null && uri.getScheme().startsWith("content")) {
						String providerType = uri.getHost();
						if (providerType.equals("media") || "com.fileezexplorer.fileu".equals(providerType)) {
							Cursor cursor = null;
							try {
								String[] projection = { MediaStore.Files.FileColumns.DATA };
								cursor = getContentResolver().query(uri, projection, null, null, null);
								if (cursor == null) {
									finish();
									return;
								}
								cursor.moveToNext();
								file = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
							} catch (Exception e) {
								finish();
								return;
							} finally {
								if (cursor != null) {
									cursor.close();
								}
							}
						} else {
							ToastUtils.showToastResIdWithDuration(this, R.string.operation_not_supported_message,
									Toast.LENGTH_LONG);
							finish();
							return;
						}
					}
					if (SaveToESActivity.isInPrivateDataDir(this, file)) {
						finish();
						return;
					}
					selectedFiles.add(fsm.getFile(file));
				}
			} else {
				finish();
				return;
			}
		}

		instance = this;

		// Message 0 comes from onProgress and only refreshes the merged list; message 1 comes from
		// onTaskStatusChange when the scan ends, and it also hides the progress bar and offers the
		// network dialog if still no target was found.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					mergeTargets();
					adapter.notifyDataSetChanged();
					String info = (String) msg.obj;
					break;
				case 1:
					mergeTargets();
					adapter.notifyDataSetChanged();
					synchronized (targets) {
						// The instance check keeps the dialog from being shown once onDestroy has
						// cleared the static reference.
						if (targets.length == 0 && instance != null) {
							showNetworkDialog();
						}
					}
					progressBar.setVisibility(View.GONE);
					emptyText.setText(R.string.es_net_target_scanning);
					break;
				}
			}
		};

		// the scan starts here, once the handler that hears its end exists
		initViews(true);
	}

	/**
	 * The null check on container makes the view setup run only once, even if called again.
	 */
	private void initViews(boolean startScan) {
		if (container == null) {
			container = (FrameLayout) findViewById(R.id.body_container);

			deviceList = (ListView) container.findViewById(R.id.list_devices);
			emptyText = (TextView) container.findViewById(R.id.empty);
			deviceList.setEmptyView(emptyText);
			deviceList.setAdapter(createAdapter());
			deviceList.setOnItemClickListener(this);

			progressBar = (ProgressBar) findViewById(R.id.progress);
			// With no targets yet, a scan is started unless one is running, and the empty text is
			// blanked while the progress bar shows; the handler sets the text again when the scan
			// ends.
			synchronized (targets) {
				if (targets.length == 0) {
					if (scanner == null && startScan) {
						scanner = TargetScanner.start(this, this, this, true);
					}
					progressBar.setVisibility(View.VISIBLE);
					emptyText.setText("");
				} else if (scanner != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void addMenuItems(List<AppMenuItem> menuItems) {
		AppMenuItem itemRefresh = new AppMenuItem(R.drawable.toolbar_refresh, R.string.action_refresh)
				.setClickListener(new OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						rescan();
						return false;
					}
				});

		selectAllItem = new AppMenuItem(R.drawable.toolbar_checkall, R.string.action_select_all)
				.setClickListener(new OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						selectAll();
						return false;
					}
				});
		selectNoneItem = new AppMenuItem(R.drawable.toolbar_check_none,
				R.string.action_select_none).setClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				selectNone();
				return false;
			}
		}).setEnabled(false);

		AppMenuItem itemSend = new AppMenuItem(playMode ? R.drawable.toolbar_playto
				: R.drawable.toolbar_send, playMode ? R.string.action_play_to
				: R.string.action_send).setClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				sendFiles();
				return true;
			}
		});

		menuItems.add(itemRefresh);
		menuItems.add(selectAllItem);
		menuItems.add(selectNoneItem);
		menuItems.add(itemSend);
	}

	/**
	 * Shares files without play mode.
	 */
	public static void share(SceneHost sceneHost, List<CommonFileEntry> list) {
		shareFiles(sceneHost, list, false);
	}

	/**
	 * Builds the path strings onCreate expects: app entries get a second line with the name plus
	 * ".apk", which becomes their display name.
	 */
	public static void shareFiles(final SceneHost host, final List<CommonFileEntry> list,
			final boolean play) {
		final ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof AppFile) {
				AppFile app = (AppFile) list.get(i);
				paths.add(app.getPath() + "\n" + app.getName() + ".apk");
			} else {
				paths.add(list.get(i).getPath());
			}
		}
		// Without a network address, the paths go to EsNetworkActivity rather than to this
		// activity.
		if (TargetScanner.getNetworkAddress(host.getHostContext()) == null) {
			EsNetworkActivity.launch(host, paths, play);
			return;
		}
		// Only a one-path list can be copied; the callback swaps the list's only path for the
		// copy's path before launching, so a list of two or more is never copied.
		if (paths.size() == 1 && PathUtils.needsCopy(paths.get(0))) {
			final String destination = ThemeCompat.themeDirectory + "/"
					+ PathUtils.getFileName(paths.get(0));
			FileCopyUtils.copyFile(host.getActivity(), paths.get(0), destination, new Runnable() {
				@Override
				public void run() {
					paths.clear();
					paths.add(destination);
					launchSharing(host, paths, play);
				}
			}, false);
		} else {
			launchSharing(host, paths, play);
		}
	}

	/**
	 * Passes the play flag and paths as the two extras onCreate reads.
	 */
	public static void launchSharing(SceneHost host, ArrayList<String> paths, boolean play) {
		Intent intent = new Intent();
		intent.putExtra("play", play);
		intent.putStringArrayListExtra("files_selected", paths);
		intent.setClass(host.getHostContext(), LocalFileSharingActivity.class);
		host.getActivity().startActivity(intent);
	}

	/**
	 * Does nothing when no activity is alive.
	 */
	public static void refreshCurrent() {
		if (instance == null) {
			return;
		}
		instance.mergeTargets();
		instance.adapter.notifyDataSetChanged();
	}

	@Override
	public void onTaskStatusChange(BaseTask task, int res, int errorNo) {
		// statuses 4 and 5 end the scan
		if (errorNo == 4 || errorNo == 5) {
			Message message = Message.obtain(handler, 1, null);
			if (message != null && handler != null) {
				handler.sendMessage(message);
			}
			scanner = null;
		}
	}

	@Override
	public void onProgress(BaseTask task, TaskProgress.ProgressInfo progressInfo) {
		Message message = Message.obtain(handler, 0, progressInfo.text);
		if (message != null && handler != null) {
			handler.sendMessage(message);
		}
	}

	/**
	 * Reloads the saved addresses and carries each selection over by address. For example, old [A
	 * selected, B] and new [B, C, A] give B and C unselected and A selected, and an address
	 * missing from the new list loses its selection.
	 */
	private void mergeTargets() {
		synchronized (targets) {
			String[] strings = TargetScanner.loadTargets(this);
			Target[] newTargets = Target.createTargets(strings);
			for (int i = 0; i < newTargets.length; i++) {
				for (int j = 0; j < targets.length; j++) {
					if (targets[j].address.equals(newTargets[i].address)) {
						newTargets[i].selected = targets[j].selected;
					}
				}
			}
			targets = newTargets;
			updateMenu();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!isPermissionGranted()) {
			return;
		}
		if (scanner != null) {
			scanner.removeListener((TaskStatusListener) this);
		}
		instance = null;
	}

	/**
	 * Each selected target either gets playback of the first file plus an ongoing notification, or
	 * an FTP transfer of the whole list; the activity finishes only if at least one target was
	 * selected.
	 */
	public void sendFiles() {
		try {
			setTitle(R.string.progress_transferring);
			synchronized (targets) {
				boolean selected = false;
				for (int i = 0; i < targets.length; i++) {
					if (targets[i].selected) {
						selected = true;
						if (playMode) {
							PlaybackSender.play(this, selectedFiles.get(0), targets[i].address);
							Intent intent = new Intent(this,
									FileSharingNotificationActivity.class);
							StringBuilder sb = new StringBuilder();
							int size = selectedFiles.size();
							// Joins the names with commas without a trailing one, e.g.
							// "a.mp3,b.mp3".
							for (int j = 0; j < size; j++) {
								sb.append(selectedFiles.get(j).getName());
								if (j < size - 1) {
									sb.append(",");
								}
							}
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("file_name", sb.toString());
							// Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of an
							// existing pending intent, and notification id 1 is fixed, so several
							// play targets leave one notification holding the latest names.
							PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
									PendingIntent.FLAG_UPDATE_CURRENT);
							Notification.Builder builder = new Notification.Builder(this);
							Notification notification = builder
									.setTicker(getString(R.string.action_share))
									.setSmallIcon(R.drawable.toolbar_playto)
									.setWhen(System.currentTimeMillis()).setOngoing(true)
									.setContentText(getString(R.string.action_share))
									.setContentIntent(pi).getNotification();

							notificationManager.notify(1, notification);
						} else {
							FtpTransferTask.send(this, selectedFiles, targets[i].address, true);
						}
					}
				}
				if (selected) {
					finish();
				} else {
					ToastUtils.showToastResIdWithDuration(this, R.string.select_device,
							Toast.LENGTH_LONG);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * While a scan is running, a progress dialog is shown for it instead of starting a second
	 * scan.
	 */
	public void rescan() {
		if (scanner != null) {
			new SimpleTaskProgressDialog(this, getString(R.string.progress_scanning), scanner).show();
		} else {
			scanner = TargetScanner.start(this, this, this, true);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Marks every target, then updates the menu items and redraws the rows.
	 */
	public void selectAll() {
		synchronized (targets) {
			for (int i = 0; i < targets.length; i++) {
				targets[i].selected = true;
			}
		}
		updateMenu();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Clears every selection, then updates the menu items and redraws the rows.
	 */
	public void selectNone() {
		synchronized (targets) {
			for (int i = 0; i < targets.length; i++) {
				targets[i].selected = false;
			}
		}
		updateMenu();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Built once and reused; its buttons open Wi-Fi settings, retry the scan, open
	 * EsNetworkActivity (hidden when AppFlags says so) or close the dialog.
	 */
	public void showNetworkDialog() {
		if (dialog == null) {
			LayoutInflater inflater = ThemedLayoutInflater.wrap(this);
			View contentView = inflater.inflate(R.layout.dialog_file_sharing, null);
			final AppDialogBuilder builder = new AppDialogBuilder(this).setMessage(
					R.string.message_hint).setView(contentView);
			Button btn = (Button) contentView.findViewById(R.id.button);
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});

			Button retryButton = (Button) contentView.findViewById(R.id.btn_retry);
			retryButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rescan();
					builder.dialog.dismiss();
				}
			});
			Button button = (Button) contentView.findViewById(R.id.btn_join_a_network);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LocalFileSharingActivity.this,
							EsNetworkActivity.class);
					startActivity(intent);
					builder.dialog.dismiss();
				}
			});
			Button cancel = (Button) contentView.findViewById(R.id.btn_cancel);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.dialog.dismiss();
				}
			});
			if (AppFlags.hideNetworkButton) {
				button.setVisibility(View.GONE);
			}

			dialog = builder.create();
		}
		dialog.show();
	}

	/**
	 * The list is backed directly by targets, read under its lock; getItem returns the position,
	 * not the Target.
	 */
	private BaseAdapter createAdapter() {
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				synchronized (targets) {
					return targets.length;
				}
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				synchronized (targets) {
					View v = convertView;
					// Recycled rows are reused as they are, so every field below is set again for
					// each position.
					if (v == null) {
						LayoutInflater inflater = ThemedLayoutInflater
								.wrap(LocalFileSharingActivity.this);

						v = inflater.inflate(R.layout.item_esnet_target, null);
					}
					try {
						View choose = v.findViewById(R.id.frame_choose);
						View waiting = v.findViewById(R.id.frame_waiting);
						Target item = targets[position];
						choose.setVisibility(View.VISIBLE);
						waiting.setVisibility(View.INVISIBLE);

						TextView message = (TextView) choose.findViewById(R.id.choose_message);
						message.setTextColor(theme.getMainTextColor());
						// Shows the label followed by the address in parentheses; with the default
						// empty label, this is just "(address)".
						message.setText(item.label + "(" + item.address + ")");
						CheckBox checkBox = (CheckBox) choose.findViewById(R.id.choose_checkbox);
						// The checkbox only mirrors the model; selection changes go through
						// onItemClick.
						checkBox.setChecked(item.selected);
					} catch (Exception e) {
					}

					return v;
				}
			}
		};
		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		synchronized (targets) {
			if (targets.length == 0) {
				return;
			}
			Target item = targets[position];
			item.selected = !item.selected;
			updateMenu();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Counts leading selected targets; reaching the end means all are selected. For example,
	 * [selected, selected, unselected] stops at 2, enabling select-all and disabling select-none.
	 * An empty list counts as all selected.
	 */
	private void updateMenu() {
		int i = 0;
		while (i < targets.length && targets[i].selected) {
			i++;
		}
		if (i == targets.length) {
			selectAllItem.setEnabled(false);
			selectNoneItem.setEnabled(true);
		} else {
			selectAllItem.setEnabled(true);
			selectNoneItem.setEnabled(false);
		}

		// Asks the system to redraw the menu so the changed enabled states show.
		invalidateOptionsMenu();
	}

}
