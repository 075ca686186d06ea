/*
 * Collects batch-rename options, works out a new name for each entry, stores it on the entry as
 * the "item_rename_new_name" extra, and then runs a FileOperationTask over the list in the given
 * folder behind a progress dialog. Numbering mode adds a zero-padded counter after either a prefix
 * or the original base name. The other mode puts the typed text before the base name. In both
 * modes an optional extension replaces each file's own. RenameOptionsView keeps the two modes
 * mutually exclusive, and the task's listeners refresh local files after a finished rename and
 * report statistics.
 */
package com.jalnolin.clean.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalnolin.clean.pop.utils.FileOperationUtils;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.ClickTracker;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.view.LayoutView;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.impl.local.LocalFileOps;

import controlfile.BaseTask;
import controlfile.DownloadTaskListener;
import controlfile.FileOperationTask;
import controlfile.SceneHost;
import controlfile.TaskStatusListener;

import java.text.DecimalFormat;
import java.util.List;

public class BatchRenameDialog {

	private Activity activity;
	private List<CommonFileEntry> files;
	/**
	 * Stays null until showRenameDialog runs. performRename reads it, so renaming only works from
	 * that dialog's OK button.
	 */
	private RenameOptionsView renameOptions = null;
	private String folderPath;

	public BatchRenameDialog(SceneHost sceneHost, List<CommonFileEntry> files, String folderPath) {
		this.activity = sceneHost.getActivity();
		this.files = files;
		this.folderPath = folderPath;
	}

	/**
	 * Builds a fresh options view on each call. OK runs performRename, which dismisses the dialog
	 * itself, and Cancel only dismisses.
	 */
	public void showRenameDialog() {
		renameOptions = new RenameOptionsView(activity);

		BaseDialog.AppDialogBuilder builder =
				new BaseDialog.AppDialogBuilder(activity)
						.setTitle(R.string.batch_rename);
		builder.setContentView(renameOptions.getRootView());
		builder.setPositiveButton(R.string.confirm_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						performRename(dialog);
					}
				});
		builder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
		builder.getDialog();
	}


	private void performRename(DialogInterface dialog) {

		// An empty extension field keeps each file's own extension. A value without a leading dot
		// gets one, so "txt" becomes ".txt".
		String newExtension = renameOptions.extensionEdit.getText().toString();
		boolean useNewExtension = newExtension != null && !"".equals(newExtension);
		if (useNewExtension && !newExtension.startsWith(".")) {
			newExtension = "." + newExtension;
		}

		// With start text, the counter's width is the text's length: "007" gives start 7 and width
		// 3, so the names end 007, 008 and so on. If the text doesn't parse, the start stays 1 but
		// the width still comes from the text. With empty text, the width is the number of digits
		// in the file count, so 12 files give 01 to 12.
		if (renameOptions.numberRadio.isChecked()) {
			String startNumStr = renameOptions.startNumber.getText().toString();
			int numDigits = 0;
			int startNum = 1;
			if (startNumStr != null && !"".equals(startNumStr)) {
				try {
					startNum = Integer.parseInt(startNumStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				numDigits = startNumStr.length();
			} else {
				numDigits = String.valueOf(files.size()).length();
				startNum = 1;
			}
			String prefix = renameOptions.newNamePrefix.getText().toString();
			StringBuilder frmSb = new StringBuilder();
			for (int i = 0; i < numDigits; i++) {
				frmSb.append("0");
			}
			// A pattern of zeros pads each counter to at least that many digits. Counters past
			// that width simply grow longer.
			DecimalFormat df = new DecimalFormat(frmSb.toString());
			boolean usePrefix = prefix != null && !"".equals(prefix);
			for (int i = 0; i < files.size(); i++) {
				CommonFileEntry e = files.get(i);
				String name = PathUtils.getNameWithoutExtension(e.getName());
				String ext = useNewExtension ? newExtension : PathUtils.getExtension(e.getName());
				if (ext == null) {
					ext = "";
				}
				// For example, prefix "img", start "01" and new extension "txt" turn three files
				// into img01.txt, img02.txt and img03.txt. Without a prefix, each file's own base
				// name comes before its number.
				e.putExtra("item_rename_new_name", (usePrefix ? prefix : name) + df.format(startNum + i) + ext);
			}

		} else if (renameOptions.newNameRadio.isChecked()) {
			// Despite the field name, this text goes before the base name. When it is empty, only
			// the extension can change.
			String suffix = renameOptions.newNameSuffix.getText().toString();
			boolean useSuffix = suffix != null && !"".equals(suffix);
			for (int i = 0; i < files.size(); i++) {
				CommonFileEntry e = files.get(i);
				String name = PathUtils.getNameWithoutExtension(e.getName());
				String ext = useNewExtension ? newExtension : PathUtils.getExtension(e.getName());
				if (ext == null) {
					ext = "";
				}
				e.putExtra("item_rename_new_name", (useSuffix ? suffix : "") + name + ext);
			}

		}

		// The computed names live only in the entries' extras, so the task must get this same
		// list.
		FileOperationTask task = new FileOperationTask(activity, files, folderPath);
		TaskStatusListener l = new TaskStatusListener() {
			@Override
			public void onTaskStatusChange(BaseTask task, int statusFrom,
					int statusTo) {
				// 5: task finished, 17: rename operation
				if (statusTo == 5 && task.getResult().code == 17) {
					// The refresh is posted with runOnUiThread, so it runs on the UI thread
					// whichever thread reports the status change.
					activity.runOnUiThread(new Runnable() {
						
						@Override
                        public void run() {
							LocalFileOps.refresh(activity);
                        }
					});
				}
			};
		};
		task.addPostTaskListener(new DownloadTaskListener() {

			@Override
			public void onPostTask(BaseTask task, boolean successful) {
				// The statistics path is the explorer's current path when the activity is a
				// FileExplorerActivity, and folderPath otherwise. The size is summed over every
				// entry, and run mode 4 is reported as the shell flag.
				String path = ClickTracker.getStatPath(activity instanceof FileExplorerActivity ? ((FileExplorerActivity) activity).getCurrentPath() : folderPath);
				String fileNames = FileOperationUtils.describeFiles(files);
				long copyFileSize = 0L;
				for (CommonFileEntry file : files) {
					copyFileSize += file.getSize();
				}
				boolean shell = task.getRunMode() == 4;

				FileOperationUtils.reportFileOperation("rename", path, fileNames, shell, copyFileSize, task.getResult().code);
			}
		});
		task.setDescription(activity.getString(R.string.batch_rename));
		task.addStatusListener(l);
		// The progress dialog is shown before the task starts and cannot be sent to the
		// background. The options dialog is dismissed only after the task is launched.
		new TaskProgressDialog(activity, activity.getString(R.string.progress_renaming), task).allowBackground(false).show();
		task.execute();
		dialog.dismiss();
	}

	/**
	 * These field initializers run after super(activity) returns, so the findView lookups depend
	 * on the base constructor having set up the layout named by getLayoutId.
	 */
	class RenameOptionsView extends LayoutView {
		@Override
		protected int getLayoutId() {
			return R.layout.batch_rename;
		}

		RadioButton numberRadio = (RadioButton) findView(R.id.radio_number);
		RadioButton newNameRadio = (RadioButton) findView(R.id.radio_new);

		EditText newNamePrefix = (EditText) findView(R.id.new_name_1);
		EditText startNumber = (EditText) findView(R.id.num_start_value);

		EditText newNameSuffix = (EditText) findView(R.id.new_name_2);

		EditText extensionEdit = (EditText) findView(R.id.new_ext_name);

		public RenameOptionsView(Activity activity) {
			super(activity);

			// Tapping either option row checks its radio button, so the whole row works as a
			// target.
			findView(R.id.opt_1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					numberRadio.setChecked(true);

				}
			});

			findView(R.id.opt_2).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					newNameRadio.setChecked(true);
				}
			});
			// Checking this radio unchecks the other one and enables the start number and prefix.
			// It also clears and disables the text of the other mode, and it swaps the colours of
			// both modes' labels. Unchecking does the reverse. The two listeners call each other,
			// and the chain stops because setChecked does nothing when the state does not change.
			numberRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						newNameRadio.setChecked(false);

						startNumber.setEnabled(true);
						startNumber.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.popupbox_input_bg));

						// Padding is set again after each background change because a new
						// background drawable can replace the view's padding.
						startNumber.setPadding(6, 0, 0, 0);
						startNumber.setHintTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_input_hint_text));

						((TextView)findView(R.id.text_num_start_value)).setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
						newNameSuffix.setText(null);
						newNameSuffix.setEnabled(false);
						newNameSuffix.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.popupbox_input_bg_50));
						newNameSuffix.setPadding(6, 0, 0, 0);

						newNameSuffix.setHintTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_input_hint_disable_text));

						newNamePrefix.setEnabled(true);
						newNamePrefix.requestFocus();
						newNamePrefix.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.popupbox_input_bg));

						newNamePrefix.setPadding(6, 0, 0, 0);
						newNamePrefix.setHintTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_input_hint_text));

						((TextView)findView(R.id.append1)).setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
						((TextView)findView(R.id.number)).setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
						((TextView)findView(R.id.append2)).setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text_disable));
						((TextView)findView(R.id.number2)).setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text_disable));
					} else {
						newNameRadio.setChecked(true);

						startNumber.setText(null);
						startNumber.setEnabled(false);
						startNumber.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.popupbox_input_bg_50));
						startNumber.setHintTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_input_hint_disable_text));
						startNumber.setPadding(6, 0, 0, 0);
						((TextView)findView(R.id.text_num_start_value)).setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text_disable));

						newNamePrefix.setText(null);
						newNamePrefix.setEnabled(false);
						newNamePrefix.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.popupbox_input_bg_50));
						newNamePrefix.setHintTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_input_hint_disable_text));
						newNamePrefix.setPadding(6, 0, 0, 0);

						newNameSuffix.setEnabled(true);
						newNameSuffix.requestFocus();

						newNameSuffix.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.popupbox_input_bg));
						newNameSuffix.setPadding(6, 0, 0, 0);
						newNameSuffix.setHintTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_input_hint_text));


						((TextView)findView(R.id.append1)).setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text_disable));
						((TextView)findView(R.id.number)).setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text_disable));
						((TextView)findView(R.id.append2)).setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
						((TextView)findView(R.id.number2)).setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
					}

				}
			});
			newNameRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						numberRadio.setChecked(false);
					} else {
						numberRadio.setChecked(true);
					}

				}
			});
			// Starts in numbering mode, and this call runs the listener above, so the disabled
			// mode's fields start out styled as disabled.
			numberRadio.setChecked(true);
		}

	
	}

}
