/*
 * Uploads local files to an FTP server at "host:port" as a cancellable task, one file at a time
 * into the server's root. send builds the task, can attach a progress dialog, and starts it.
 * execute sums the local sizes, then calls upload for each file, which streams the bytes over a
 * URL connection and adds to the running byte count.
 */
package controlfile;

import android.app.Activity;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.ui.dialog.TaskProgressDialog;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.util.SizeFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends files to a device on the local network that serves FTP (address = "host:port"), one
 * upload per file into the server's root.
 */
public class FtpTransferTask extends BaseTask {
	private final List<CommonFileEntry> files;
	private final String address;

	public FtpTransferTask(List<CommonFileEntry> files, String address) {
		// Copied, so later changes to the caller's list don't change what is sent.
		this.files = new ArrayList<CommonFileEntry>(files);
		this.address = address;
		putParam("target", "ftp://" + address + "/");
		if (!this.files.isEmpty()) {
			putParam("source", this.files.get(0).getPath());
			progress.name = this.files.get(0).getName();
			progress.title = progress.name;
		}
		progress.multi = true;
		progress.showDetail = true;
		progress.count = this.files.size();
	}

	/** Starts sending the files to the address, with a progress dialog when showDialog is set. */
	public static FtpTransferTask send(Activity activity, List<CommonFileEntry> files, String address, boolean showDialog) {
		FtpTransferTask task = new FtpTransferTask(files, address);
		if (showDialog && activity != null) {
			new TaskProgressDialog(activity, activity.getString(R.string.action_send), task).show();
		}
		task.start();
		return task;
	}

	@Override
	public boolean isLocalTask() {
		return false;
	}

	@Override
	public boolean execute() {
		// When another task is current, this one is started instead of uploading here, and the
		// call reports success.
		if (getCurrent() != this) {
			start();
			return true;
		}
		long total = 0;
		// The total comes from local file lengths before any upload, so progress has a fixed end;
		// a missing file counts as 0.
		for (CommonFileEntry f : files) {
			total += new File(f.getPath()).length();
		}
		progress.totalSize = total;
		try {
			for (CommonFileEntry f : files) {
				if (isCancelled()) {
					return false;
				}
				upload(new File(f.getPath()));
				progress.doneCount++;
				publishProgress(progress);
			}
		} catch (IOException e) {
			// The first failed file ends the whole task, and the files after it are not sent.
			onProgressUpdate(10000, new TaskError.ErrorDetail(e.toString(), e));
			return false;
		}
		onProgressUpdate(0, (Object) null);
		return true;
	}

	private void upload(File f) throws IOException {
		progress.name = f.getName();
		progress.path = f.getPath();
		// URLEncoder writes spaces as "+", which is replaced by "%20" for a URL path, so "my
		// file.txt" becomes "my%20file.txt"; ";type=i" asks for a binary transfer.
		URLConnection conn = new URL("ftp://" + address + "/" + URLEncoder.encode(f.getName(), "UTF-8").replace("+", "%20") + ";type=i").openConnection();
		conn.setDoOutput(true);
		InputStream in = new FileInputStream(f);
		OutputStream out = null;
		try {
			out = conn.getOutputStream();
			byte[] buf = new byte[32 * 1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				// A cancel mid-file stops writing and returns, and the finally still closes both
				// streams.
				if (isCancelled()) {
					return;
				}
				out.write(buf, 0, n);
				progress.doneSize += n;
			}
		} finally {
			SizeFormatter.closeQuietly(out);
			SizeFormatter.closeQuietly(in);
		}
	}
}
