/*
 * Shows a confirm dialog for copying or moving entries into newDir, listing their names, their
 * source folder and the target folder. Names and the source folder are built synchronously in the
 * constructor. The count-and-size line comes from one of two places: directly when the first entry
 * is remote, or from an AsyncTask that walks local files with FileOperation and rewrites message_t
 * as the totals grow. The caller must pass at least one entry, because the first one is read for
 * the source folder and for the remote check.
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.util.FileOperation;
import com.manager.fs.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CopyConfirmDialog extends BaseDialog {

	public CopyConfirmDialog(
			final Context context,
			List<CommonFileEntry> selectedFileList, 
			CommonFileEntry newDir,
			boolean isCopy) {
		super(context);
		
		super.setContentView(R.layout.copy_confirm_dialog);
		
		ThemeManager.getInstance();
		
		final TextView message = (TextView) mContentView.findViewById(R.id.message);
		
		final TextView message_t = (TextView) mContentView.findViewById(R.id.message_t);
		
		TextView from = (TextView) mContentView.findViewById(R.id.from);
		TextView to = (TextView) mContentView.findViewById(R.id.to);
		TextView from_ = (TextView) mContentView.findViewById(R.id.from_);
		TextView to_ = (TextView) mContentView.findViewById(R.id.to_);

		final TextView confirm_msg = (TextView) mContentView.findViewById(R.id.confirm_msg);

		//Build file list names
		StringBuilder nameBuilder = new StringBuilder();
		// Joins names with " , ", so entries a, b, c give "a , b , c". No separator is added after
		// the last name.
		int i = 0, count = selectedFileList.size();
		String firstOldFolder = null;
		while (i < count) {
			String curr = selectedFileList.get(i).getName();
			// Only the first entry's parent folder is kept, and it feeds the "from" line.
			if (firstOldFolder == null) {
				firstOldFolder = PathUtils.normalizePath(PathUtils.getParentPath(selectedFileList.get(i).getPath()));
			}
			// Entries without a name fall back to the last segment of their path.
			if (curr == null) {
				curr = PathUtils.getFileName(selectedFileList.get(i).getPath());
			}
			nameBuilder.append(curr);
			i++;
			if (i != count)
				nameBuilder.append(" , ");
		}
		
		//Build confirm message and dialog title
		if (isCopy) {
			this.setTitle(R.string.action_copy);
			confirm_msg.setText(R.string.copy_confirm_message);
		} else {
			this.setTitle(R.string.action_move);
			confirm_msg.setText(R.string.move_confirm_message);
		}
		
		//Build confirm message
		if ( PathUtils.isRemotePath( selectedFileList.get(0).getDisplayName() ) ) {
			String m = context.getString(R.string.task_progress_multi_item_message,
					selectedFileList.size(), "");
			message_t.setText( m );
			
		} else {
			StringBuilder dirName = new StringBuilder(256);
			AsyncTask<List<File>, String, Void> task = new AsyncTask<List<File>, String, Void>() {
				
				FileOperation fileOperation;
				
				protected Void doInBackground(List<File> ... params) {
					FileOperation.FileOperationListener listener = new FileOperation.FileOperationListener() {
						
						// -1 means nothing has been published yet, so the first file always
						// publishes.
						private long lastUpdate = -1;
						
						@Override
						public void onFile(File f) {
							// Throttles progress to at most one update per 300 ms after the first.
							if ( lastUpdate != -1 && (System.currentTimeMillis() - lastUpdate) <= 300 ) {
								return;
							}
							lastUpdate = System.currentTimeMillis();
							publishProgress( new String[] {fileOperation.getFileCount()+"", SizeFormatter.formatSize( fileOperation.getTotalSize() )} );
						}
					};
					
					fileOperation = new FileOperation(listener);
					fileOperation.calculate(params[0]);
					// Publishes the totals once the walk ends. updateMessage ignores the third
					// value.
					publishProgress( new String[] {fileOperation.getFileCount()+"", SizeFormatter.formatSize( fileOperation.getTotalSize() ), "over"} );
					return null;
				}
				
				protected void onProgressUpdate(String ... values) {
					updateMessage(values);
				}
				
				protected void onPostExecute(Void result) {
					publishFinal( result );
				}
				
				protected void publishFinal(Void nothing) {
					publishProgress( new String[] {fileOperation.getFileCount()+"", SizeFormatter.formatSize( fileOperation.getTotalSize() )} );
				}
				
				// values[0] is the file count and values[1] the formatted size. The size is put
				// into the size string, which is then put into the item message.
				protected void updateMessage(String ... values) {
					
					String dir_size = context.getString(R.string.task_progress_multi_item_message_size,
							values[1]);

					String m = context.getString(R.string.task_progress_multi_item_message,
							values[0], dir_size);
					
					message_t.setText(m);
				}
				
				// Forwards cancellation to FileOperation so that its walk can stop.
				protected void onCancelled() {
					if (fileOperation != null) {
						fileOperation.cancel();
					}
				}
			};
			// Each entry's path becomes a File for the background walk.
			List<File> files = new ArrayList<>();
			for (CommonFileEntry entry : selectedFileList) {
				files.add(new File(entry.getPath()));
			}
			task.execute( files );
		}

		
		// Set names and folders
		String messageString = context.getString(R.string.task_progress_message_name, nameBuilder.toString());
		message.setText(messageString);

		String text = PathUtils.getDisplayPath(firstOldFolder);
		from.setText(text);
		
		text = PathUtils.getDisplayPath( newDir.getDisplayName() );
		to.setText(text);
	}

}
