/*
 * Moves one file entry on a background task by calling FileOperationUtils.move and reporting
 * progress before and after the move. After a successful move, the finally block builds the
 * destination path and records the old-to-new mapping with ScanManager. For a directory, it then
 * walks the destination tree to gather file paths and category flags. Those collected paths feed
 * syncMediaStore, which updates the media store from execute or from onFinished. FileOperator is
 * then told about the move, with one call form for external or USB sources and another for all
 * others.
 */
package controlfile;

import android.app.Activity;

import com.jalnolin.clean.pop.utils.DialogUtils;
import com.jalnolin.clean.pop.utils.FileOperationUtils;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.FileEntry;
import com.manager.fs.impl.media.MediaStoreHelper;
import com.manager.fs.impl.media.MediaStoreInsertException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileMoveTask extends BaseTask {
	private FileEntry source = null;
	private String targetDir = null;
	private List<String> dirPaths = null;
	private List<String> emptyDirPaths = null;
	private List<String> subDirPaths = null;
	private List<String> filePaths = null;
	private String sourcePath = null;
	private String destPath = null;
	private Activity activity;
	/**
	 * Starts at 1 and gains each moved file's category bits by OR in collectFiles, then is passed
	 * to FileOperator.move for sources that are neither external nor USB.
	 */
	private int flags = 1;
	private String fileName;
	/**
	 * Set only after a directory's contents have been collected; syncMediaStore does nothing until
	 * then, so moving a plain file never reaches the media store through it.
	 */
	private boolean scanned = false;
	public FileMoveTask(Activity activity, FileEntry source, String fileName,String targetDir) {
		this.activity = activity;
		this.source = source;
		this.targetDir = targetDir;
		this.fileName = fileName;
		progress.name = source.getName();
		progress.finished = false;
		progress.failed = false;
		progress.skipped = false;
		progress.hidden = false;
	}

	@Override
	public boolean execute() {
		boolean success = false;
		try {
			if (source != null) {
				{
					// The start counters are 1 of 1 because the whole entry is moved as a single
					// unit.
					progress.startTotal = 1;
					progress.startDone = 1;
				}
				updateProgress(progress);
				if (isCancelled())
					return false;
				// ScanManager is reset before the move, ahead of the recordScan call made in the
				// finally block.
				ScanManager.getInstance().reset();
				sourcePath = source.getPath();
                progress.title = source.getName();
                updateProgress(progress);
                
                boolean moved = FileOperationUtils.move(activity,source,fileName,targetDir, false, false);
                // On a false result this returns early; the finally block still runs, but with
                // success false it skips all bookkeeping.
                if (!moved) {
						success = false;
						return moved;
					}
                success = true;
				progress.endTotal = 1;
				progress.endDone = 1;
				updateProgress(progress);
				report(0, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception is reported with code 10000, keeping the exception as detail; execute
			// then returns false.
			report(10000, new TaskResult.ErrorDetail(e.toString(), e));
		} finally {
			// Bookkeeping after a successful move runs even if reporting failed afterwards
			ScanManager.getInstance().setBusy(true);

			if (success) {
				
				// For example, source /a/b/old with fileName new gives /a/b/new.
				destPath = PathUtils.getParentPath(sourcePath) + "/" + fileName;
				putParam("target", destPath);
				
				ScanManager.getInstance().recordScan(source.getPath(),
						destPath);

				if (PathUtils.isDirectoryPath(sourcePath)) {
					dirPaths = new ArrayList<String>();
					emptyDirPaths = new ArrayList<String>();
					subDirPaths = new ArrayList<String>();
					filePaths = new ArrayList<String>();
					
					collectFiles(new File(destPath), dirPaths,
							emptyDirPaths, subDirPaths, filePaths);
					scanned = true;
					if (source.getFileType().isMedia()) {
						syncMediaStore();
					}
				}

				if (PathUtils.isExternalPath(source.getPath()) || PathUtils.isUsbPath(source.getPath())) {
					FileOperator.getInstance().move(
							source.getPath(),
							source.getPath(),
							fileName);
				} else {
					FileOperator.getInstance().move(source,
							destPath, flags);
				}
			}
		}

		return success;
	}

	@Override
	protected void onFinished() {
		super.onFinished();
		if (source.getFileType().isExternal())
			syncMediaStore();
		int code = getResult().code;   //获取ResultCode
		// Only result codes 0 and 4 mark the explorer for a refresh; the exception code 10000 does
		// not.
		if (0 == code|| 4 == code) {
			FileExplorerActivity.setRefreshing(true);
		} 
	}

	protected void syncMediaStore() {
		if (scanned) {
			if (PathUtils.isHiddenName(source.getDisplayName()))
				return;

			boolean isMedia = source.getFileType().isMedia();
			// External sources get a trailing slash appended before the comparison and media calls
			// below.
			if (source.getFileType().isExternal() && !sourcePath.endsWith("/"))
			      sourcePath+="/";
			try {
				if (sourcePath != null && isMedia && sourcePath.equalsIgnoreCase(destPath)) {
					// media type
					MediaStoreHelper.replaceMedia(sourcePath, destPath);
				} else {
					// An external entry with no collected files has its whole media directory
					// dropped; otherwise each collected path is removed one by one.
					if (source.getFileType().isExternal() && filePaths.size() == 0) {
						MediaStoreHelper.deleteMediaDir(destPath);
					} else {
						MediaStoreHelper.removeMediaFiles(filePaths, null);
					}
					if (sourcePath != null) {
						if (isMedia)
							MediaStoreHelper.insertMedia(destPath);
						else MediaStoreHelper.deleteMedia(sourcePath);
					}
				}
			} catch (MediaStoreInsertException e) {
				e.printStackTrace();
		        DialogUtils.showError();
			}
		}
	}

	private void collectFiles(File dir, List<String> dirPaths,
			List<String> emptyDirPaths, List<String> subDirPaths,
			List<String> filePaths) {
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					collectFiles(file, dirPaths, emptyDirPaths, subDirPaths,
							filePaths);
				}
			}
		} else {
			// Only files reach this branch, so directories add no category bits and empty
			// directories add no paths.
			flags |= FileCategoryUtils.getCategory(dir.getAbsolutePath());
			filePaths.add(dir.getAbsolutePath());
		}
	}
}
