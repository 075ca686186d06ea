package controlfile;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.ui.notification.DownloadNotification;
import com.manager.fs.FileSystemManager;
import com.manager.fs.util.SizeFormatter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Downloads a URL into a folder. A resumable download goes on from a partial file already
 * there; otherwise an existing name is kept unless overwrite is set (a free name is used).
 * Pausing closes the connection; resuming goes on from the partial file with one more request.
 */
public class DownloadTask extends BaseTask {
	private final FileSystemManager fileSystem;
	private final String url;
	private final String folder;
	private final boolean overwrite;
	private String saveName;
	private String targetPath;
	/** Go on from a partial file when there is one. */
	public boolean resumable;
	/** The app update's download: its progress shows in DownloadNotification. */
	public boolean silent;
	/** Offer to open the file once it is downloaded. */
	public boolean openOnComplete;

	public DownloadTask(FileSystemManager fileSystem, String url, String folder) {
		this(fileSystem, url, folder, false, null);
	}

	public DownloadTask(FileSystemManager fileSystem, String url, String folder, boolean overwrite, String saveName) {
		this.fileSystem = fileSystem;
		this.url = url;
		this.folder = folder;
		this.overwrite = overwrite;
		this.saveName = saveName == null || saveName.length() == 0 ? nameOf(url) : saveName;
		this.targetPath = new File(folder, this.saveName).getPath();
		putParam("source", url);
		putParam("target", this.targetPath);
		putParam("title", this.saveName);
		progress.name = this.saveName;
		progress.title = this.saveName;
		progress.multi = true;
		progress.showDetail = true;
		progress.hasProgress = true;
		progress.count = 1;
	}

	private static String nameOf(String url) {
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		try {
			name = URLDecoder.decode(name, "UTF-8");
		} catch (Exception e) {
			// keep it as it is
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		return name.length() == 0 || name.equals(".") || name.equals("..") ? "download" : name;
	}

	public void putExtra(String key, String value) {
		// the task list reads its rows' title, size and end time from the params
		putParam(key, value);
	}

	public void setTitle(String title) {
		progress.title = title;
		setDescription(title);
	}

	/** The file the download is written to. */
	public String getTargetPath() {
		return targetPath;
	}

	public String getSavePath() {
		return targetPath;
	}

	public String getFilePath() {
		return targetPath;
	}

	@Override
	public boolean isPausable() {
		return true;
	}

	@Override
	public boolean execute() {
		if (getCurrent() != this) {
			start();
			return true;
		}
		// the name typed in the download dialog comes as the "title" param: the file is saved under it
		String typed = getParams().optString("title", saveName);
		if (typed.length() > 0 && !typed.equals(saveName)) {
			saveName = typed;
			targetPath = new File(folder, typed).getPath();
			putParam("target", targetPath);
			progress.name = typed;
		}
		File target = new File(targetPath);
		long offset = 0;
		if (target.exists()) {
			if (resumable) {
				offset = target.length();
			} else if (!overwrite) {
				target = new File(folder, CopyTask.freeName(new File(folder), target.getName()));
				targetPath = target.getPath();
				putParam("target", targetPath);
			}
		}
		progress.path = targetPath;
		progress.state = 4;
		publishProgress(progress);
		if (silent) {
			notification().start(targetPath);
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (offset > 0) {
				conn.setRequestProperty("Range", "bytes=" + offset + "-");
			}
			int code = conn.getResponseCode();
			// a refused range: the file on disk is already whole when the server's total is its size
			boolean whole = offset > 0 && code == 416 && ("bytes */" + offset).equals(conn.getHeaderField("Content-Range"));
			if (offset > 0 && code == 416 && !whole) {
				// otherwise it is downloaded from the start, over the old file
				conn.disconnect();
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				code = conn.getResponseCode();
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL && !whole) {
				onProgressUpdate(10000, new TaskError.ErrorDetail("HTTP " + code, null));
				return false;
			}
			if (code == HttpURLConnection.HTTP_OK) {
				offset = 0;
			}
			long length = whole ? 0 : conn.getContentLength();
			progress.totalSize = length < 0 ? -1 : offset + length;
			progress.itemSize = progress.totalSize;
			progress.doneSize = offset;
			progress.itemDone = offset;
			progress.state = 2;
			publishProgress(progress);
			in = whole ? new ByteArrayInputStream(new byte[0]) : conn.getInputStream();
			out = fileSystem.openOutputStream(targetPath, offset, offset > 0);
			byte[] buf = new byte[32 * 1024];
			int n;
			long lastTime = System.currentTimeMillis();
			long lastBytes = offset;
			while ((n = in.read(buf)) > 0) {
				if (getStatus() == 3) {
					// paused: the connection is let go; resumed, the download goes on from the bytes on disk
					SizeFormatter.closeQuietly(out);
					conn.disconnect();
					resumable = true;
					return waitIfPaused() && execute();
				}
				if (isCancelled() || !waitIfPaused()) {
					return false;
				}
				out.write(buf, 0, n);
				progress.doneSize += n;
				progress.itemDone += n;
				long now = System.currentTimeMillis();
				if (now - lastTime >= 500) {
					progress.speed = (int) ((progress.doneSize - lastBytes) * 1000 / (now - lastTime));
					lastTime = now;
					lastBytes = progress.doneSize;
					publishProgress(progress);
					if (silent) {
						notification().updateProgress(progress.totalSize, progress.doneSize);
					}
				}
			}
			progress.doneCount = 1;
			progress.finished = true;
			putParam("size", progress.doneSize);
			putParam("end_time", System.currentTimeMillis());
			publishProgress(progress);
			onProgressUpdate(0, (Object) null);
			return true;
		} catch (IOException e) {
			onProgressUpdate(10000, new TaskError.ErrorDetail(e.toString(), e));
			return false;
		} finally {
			SizeFormatter.closeQuietly(out);
			SizeFormatter.closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onFinished() {
		if (silent && getStatus() == 4) {
			notification().complete();
		} else if (silent) {
			notification().fail();
		}
	}

	private static DownloadNotification notification() {
		return DownloadNotification.getInstance(FileExplorerApplication.getInstance());
	}
}
