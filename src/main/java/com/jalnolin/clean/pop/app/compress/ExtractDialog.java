/*
 * Builds and drives the "extract to" dialog for one archive. The user picks an output location
 * with radio buttons: the archive's own folder (type 1), a folder named after the archive (type 2,
 * preselected), or a typed or chosen folder (type 3). An encoding button changes the charset used
 * for the archive. On confirm, the output folder is created if needed. Then, depending on askMore
 * and runImmediately, the choice goes back through the callback, an extraction task starts at
 * once, or a queued task goes to the listener or the task manager. outputPath and outputPathType
 * are shared state, written by the radio click listener and read by the confirm handler.
 */
package com.jalnolin.clean.pop.app.compress;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.ClickTracker;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.CharsetDialog;
import com.jalnolin.clean.util.CharsetList;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.widget.FileChooserDialog;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.FileSystemException;
import com.manager.fs.impl.local.DocumentTreeAccess;
import com.manager.fs.impl.local.LocalFileSystem;
import com.manager.fs.util.SizeFormatter;

import java.io.File;
import java.util.List;

public class ExtractDialog {
	private Context context;
	private BaseDialog dialog;
	private ExtractResult result;
	private File archiveFile;
	private EditText filenameEdit;
	private EditText passwordEdit;
	private ResultCallback callback;
	/**
	 * Set only when an askMore choice is confirmed; close() uses it to decide whether the result
	 * callback fires.
	 */
	private boolean confirmed;

	private String archivePath;
	private String charset = null;
	private List<String> entries;
	private ExtractTaskListener listener;
	/**
	 * Used only when askMore is false, to choose between starting extraction directly and queuing
	 * a task.
	 */
	private boolean runImmediately = false;

	private boolean askMore;
	
	/**
	 * Target folder; for type 3 it stays null until confirm reads it from the text field.
	 */
	private String outputPath;
	/**
	 * Holds 1, 2 or 3 with the meanings in ExtractResult.pathType; buildDialog starts it at 2.
	 */
	private int outputPathType;
	private View.OnClickListener clickListener;

	public ExtractDialog(Context context, boolean askMore, String archivePath, String charset, List<String> entries, ResultCallback callback) {
		this.context = context;
		this.askMore = askMore;
		this.archivePath = archivePath;
		this.charset = charset;
		this.entries = entries;
		this.callback = callback;
		this.confirmed = false;
		// The dialog is fully built here, so setListener and setRunImmediately only need to be
		// called before the user confirms.
		buildDialog();
	}
	
	public void setListener(ExtractTaskListener l){
		listener = l;
	}
	
	public void setRunImmediately(boolean bImmediately){
		runImmediately = bImmediately;
	}

	private void buildDialog() {
		final LayoutInflater inflater = ThemedLayoutInflater.wrap(context);

		final View rootView = inflater.inflate(R.layout.archive_extract_edit_dialog, null);

		dialog = new BaseDialog.AppDialogBuilder(context).setTitle(R.string.dialog_extract_to).setView(rootView).setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (context instanceof FileExplorerActivity) {
					FileExplorerActivity fileExplorerActivity = (FileExplorerActivity) context;
					
					if(PathUtils.isLibraryPath(fileExplorerActivity.T())) {
		                StatisticsManager.getInstance().logEvent("compress_lb", "");
					}
					
					if(PathUtils.isTrackedPath(fileExplorerActivity.T())) {
						ClickTracker.trackClick(context);
					}
				}
				
				// For an assigned path the field value replaces outputPath, because choosing that
				// option cleared it; empty or invalid input returns before any folder is created.
				if (outputPathType == 3) {
					outputPath = filenameEdit.getText().toString().trim();
					if (outputPath.length() < 1) {
						ToastUtils.show(context.getText(R.string.msg_no_filename_input), Toast.LENGTH_SHORT);
						// Empty input restores the default text so the user has a starting folder
						// again.
						filenameEdit.setText("/sdcard/");
						return;
					}
					if(!SizeFormatter.isValidFolderPath(outputPath)){
						ToastUtils.show(context.getString(R.string.msg_file_has_spec_char), Toast.LENGTH_SHORT);
						return;
					}
				}

				DocumentTreeAccess.requestAccessAndRun("", context, outputPath, new Runnable() {
					@Override
					public void run() {
						boolean bSuccess = false;
						try {
							// An existing folder counts as success; otherwise mkdirs is asked to
							// create it, and a thrown FileSystemException leaves bSuccess false.
							bSuccess = LocalFileSystem.exists(outputPath) ? true : LocalFileSystem.mkdirs(outputPath, true);
						} catch (FileSystemException e) {
							// treated as a failure below
						}
						
						if (bSuccess == false) {
							ToastUtils.show(context.getString(R.string.path_create_error) + "" + outputPath, Toast.LENGTH_SHORT);
							return;
						}
						
						// In askMore mode no extraction starts; the choice is stored in result and
						// delivered by close() through the callback after the dialog is dismissed.
						if (askMore) {
							result = new ExtractResult();
							result.askMore = ((CheckBox) rootView.findViewById(R.id.cbxAskMore)).isChecked();
							result.path = outputPath;
							result.pathType = outputPathType;

							// close and dismiss the dialog.
							confirmed = true;
							close();
						} else {
							String pwd = null;
							// A null password is passed on when there is no password field.
							if (passwordEdit != null) {
								pwd = passwordEdit.getText().toString();
							}
							
							if (runImmediately) {
								// Starts extraction right away with the chosen charset, entries
								// and folder; this branch bypasses both the task listener and the
								// task manager.
								ArchiveExtractTask archiveTask = new ArchiveExtractTask(context, archivePath, charset, outputPath, pwd, entries, true, false, outputPathType, null);
								archiveTask.start();
								
								close();
							} else {
								// In queued mode the task carries the same settings and goes to
								// the listener if one is set, otherwise to the shared task
								// manager.
								ExtractTask extractTask = new ExtractTask();
								extractTask.archivePath = archivePath;
								extractTask.charset = charset;
								extractTask.entries = entries;
								extractTask.fromDialog = true;
								extractTask.outputPath = outputPath;
								extractTask.pathType = outputPathType;
								extractTask.password = pwd;
								
								if (listener != null) {
									listener.onTaskAdded(extractTask);
									listener.onFinish();
								} else {
									com.jalnolin.clean.view.ArchiveTaskManager.addTask(extractTask);
								}
								
								if (context instanceof FileExplorerActivity) {
									((FileExplorerActivity) context).f("archive://");
								}

								close();
							}
						}
					}
				});
			}
		}).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel closes without setting confirmed, so the result callback does not fire.
				close();
			}
		}).create();

		// One handler serves the three path radio buttons and the charset button; each path option
		// sets outputPath and outputPathType together, so confirm always sees a matching pair.
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.toPathAssinged) {
					outputPath = null;
					filenameEdit.setVisibility(View.VISIBLE);
					outputPathType = 3;
				} else if (v.getId() == R.id.toCurrentPath) {
					outputPath = archiveFile.getAbsoluteFile().getParentFile().getPath();
					filenameEdit.setVisibility(View.GONE);
					outputPathType = 1;
				} else if (v.getId() == R.id.toArchiveNameAsPath) {
					// This is the archive's own folder plus a subfolder built from the archive
					// name, the same value as the default set at the end of buildDialog.
					outputPath = archiveFile.getAbsoluteFile().getParentFile().getPath() + "/" + SizeFormatter.removeExtension(stripPartSuffix(archiveFile.getName()));
					filenameEdit.setVisibility(View.GONE);
					outputPathType = 2;
				}
				
				if (v.getId() == R.id.btnCharset) {
					new CharsetDialog(context, charset, new CharsetDialog.OnCharsetSelectedListener() {
						@Override
						public void onCharsetSelected(String charsetId, String displayName, int type) {
							// charset cannot be null here because buildDialog gives it a default;
							// the button label changes only when a different charset is picked.
							if (!charset.equals(charsetId)) {
								charset = charsetId;
								
								Button btnCharset = (Button) rootView.findViewById(R.id.btnCharset);
								btnCharset.setText(displayName);
							}
						}
					}).show();
				}
			}
		};

		// init path radiobutton
		archiveFile = new File(archivePath);
		
		// The preset option's label shows the subfolder name that type 2 creates, with a trailing
		// slash.
		RadioButton presetPath = (RadioButton) rootView.findViewById(R.id.toArchiveNameAsPath);
		
		String archiveName = archiveFile.getName();
		archiveName = stripPartSuffix(archiveName);
		archiveName = stripPartSuffix(archiveName);
		presetPath.setText(SizeFormatter.removeExtension(archiveName) + "/");
		
		presetPath.setOnClickListener(clickListener);
		presetPath = (RadioButton) rootView.findViewById(R.id.toCurrentPath);
		presetPath.setOnClickListener(clickListener);
		presetPath = (RadioButton) rootView.findViewById(R.id.toPathAssinged);
		presetPath.setOnClickListener(clickListener);

		RadioGroup rg = (RadioGroup) rootView.findViewById(R.id.output_path_type);
		rg.setOnClickListener(clickListener);

		filenameEdit = (EditText) rootView.findViewById(R.id.filename);

		filenameEdit.setText("/sdcard/");
		filenameEdit.setVisibility(View.GONE);

		// Tapping the text field opens a folder chooser that starts at the typed path; confirming
		// copies the chooser's current folder back into the field.
		filenameEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final boolean showHiddenFiles = UserSettings.getInstance().isShowHiddenFiles();
				FileEntryFilter fileFilter = new FileEntryFilter() {
					@Override
					public boolean accept(CommonFileEntry file) {
						// Entries whose names start with a dot are hidden unless the user setting
						// to show hidden files is on.
						if (file.getName().startsWith(".") && !showHiddenFiles) {
							return false;
						}
						return true;
					}
				};

				// The cast requires context to be an Activity whenever this field can be tapped.
				final FileChooserDialog fileChooser = new FileChooserDialog((Activity) context, filenameEdit.getText().toString(), fileFilter, true, false);

				fileChooser.setNegativeButton(context.getString(R.string.confirm_cancel), (DialogInterface.OnClickListener) null);
				
				fileChooser.setTitle(context.getString(R.string.view_label_current_path));
				
				fileChooser.setPositiveButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						filenameEdit.setText(fileChooser.getCurrentDirectory().getPath());
						fileChooser.dismiss();
					}
				});
				fileChooser.show();
			}
		});

		// A null charset defaults to the first entry of CharsetList.CHARSETS, so later comparisons
		// and the button label always have a value.
		if (charset == null) {
			charset = CharsetList.CHARSETS[0];
		}
		Button btnCharset = (Button) rootView.findViewById(R.id.btnCharset);
		btnCharset.setOnClickListener(clickListener);
		btnCharset.setText(CharsetDialog.getDisplayName(context, CharsetDialog.indexOf(charset)));

		// Preselecting type 2 means that confirming without touching the radio buttons extracts
		// into a folder named after the archive.
		outputPathType = 2;
		outputPath = archiveFile.getAbsoluteFile().getParentFile().getPath() + "/" + SizeFormatter.removeExtension(archiveName);
	}

	private String stripPartSuffix(String name) {
		if (name.matches("")) {
			int pos = name.lastIndexOf("part");
			if (pos > 0) {
				name = name.substring(0, pos);
			}
		}
		return name;
	}
	
	public void show() {
		dialog.show();
	}

	public void close() {
		// The dismiss listener is attached only for a confirmed choice, and before dismiss(), so
		// the callback runs after the dialog has closed and carries the stored result; a cancelled
		// dialog closes without any callback.
		if (confirmed == true) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					callback.onResult(ExtractDialog.this, result);
				}
			});
		}
		dialog.dismiss();
	}

	public static interface ResultCallback {
		void onResult(ExtractDialog dialog, ExtractResult result);
	}

	/**
	 * Returned only in askMore mode; by then path names a folder that already existed or was just
	 * created.
	 */
	public class ExtractResult {
		public int pathType; // 1=Current, 2=As archive's name, 3=Assigned.
		public String path;
		public boolean askMore;
	}
}
