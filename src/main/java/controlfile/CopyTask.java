package controlfile;

import com.jalnolin.clean.pop.multicopy.MultiThreadCopy;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.FileSystemManager;
import com.manager.fs.StreamSource;
import com.manager.fs.impl.compress.CompressArchiveEntry;
import com.manager.fs.impl.compress.CompressFileUtil;
import com.manager.fs.util.SizeFormatter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Copies entries (files, or folders with everything in them) into a destination folder on
 * this device or an SMB share (smb://); sources may also be on a share, archive entries or
 * shared content. A name that already exists there is put to the owner (overwrite, skip, stop,
 * resume, rename). Result codes: 0 done, 1 cancelled, 3 everything skipped, 12 not enough
 * space (data Long[]{needed, free}), 13 a folder into itself, 10000 a failure.
 */
public class CopyTask extends BaseTask {
	protected final FileSystemManager fileSystem;
	protected final List<CommonFileEntry> sources;
	protected final CommonFileEntry destination;
	protected final ArrayList<CopyItem> copyItems = new ArrayList<CopyItem>();
	/** The path being written now. */
	public String targetPath;

	private boolean recursive = true;
	private boolean retrying;
	private boolean notifyEnabled = true;
	private boolean runInBackground;
	private static final long MULTITHREAD_MIN_SIZE = 8L * 1024 * 1024;
	private static final int MULTITHREAD_COUNT = 3;
	private int skipped;
	private int handled;

	public CopyTask(FileSystemManager fileSystem, List<CommonFileEntry> sources, CommonFileEntry destination) {
		this.fileSystem = fileSystem;
		this.sources = new ArrayList<CommonFileEntry>(sources);
		this.destination = destination;
		for (CommonFileEntry s : this.sources) {
			copyItems.add(new CopyItem(s, getTargetPath(s instanceof StreamSource ? s.getName() : s.getPath()), 0));
		}
		if (!this.sources.isEmpty()) {
			putParam("source", this.sources.get(0).getPath());
			progress.name = this.sources.get(0).getName();
			progress.title = progress.name;
		}
		putParam("target", copyItems.isEmpty() ? destination.getPath() : copyItems.get(0).destPath); // the task list row's item: the first entry's path in the destination, as "source" is its path before
		progress.multi = true;
		progress.showDetail = true;
		progress.hasProgress = true;
		progress.count = this.sources.size();
	}

	public CopyTask(FileSystemManager fileSystem, CommonFileEntry source, CommonFileEntry destination) {
		this(fileSystem, Collections.singletonList(source), destination);
	}

	/** Where a source path goes: the destination folder plus the source's name. */
	public String getTargetPath(String sourcePath) {
		String name = sourcePath;
		if (name.endsWith("/") && name.length() > 1) {
			name = name.substring(0, name.length() - 1);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		String dir = destination.getPath();
		return dir.endsWith("/") ? dir + name : dir + "/" + name;
	}

	public ArrayList<CopyItem> getCopyItems() {
		return copyItems;
	}

	public List<CommonFileEntry> getSourceFiles() {
		return sources;
	}

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	public void setRetrying(boolean retrying) {
		this.retrying = retrying;
	}

	public void setNotifyEnabled(boolean notifyEnabled) {
		this.notifyEnabled = notifyEnabled;
	}

	public void setRunInBackground(boolean runInBackground) {
		this.runInBackground = runInBackground;
	}

	public boolean isBackgroundTask() {
		return runInBackground;
	}

	/** A stopped copy of a single file can go on where it stopped. */
	public boolean isResumable() {
		return true;
	}

	@Override
	public boolean isPausable() {
		return true;
	}

	/** Moving tasks remove each file once it is copied and each folder left empty; a skipped name stays, with the folders that hold it. */
	protected boolean isMove() {
		return false;
	}

	@Override
	public boolean execute() {
		if (getCurrent() != this) {
			start();
			return true;
		}
		skipped = 0;
		handled = 0;
		progress.doneCount = 0;
		progress.doneSize = 0;
		progress.state = 1;
		publishProgress(progress);
		long total = 0;
		long files = 0;
		for (CopyItem item : copyItems) {
			File src = localFile(item.source);
			String path = item.source.getPath();
			if (src != null ? src.isDirectory() && (new File(item.destPath).getAbsolutePath() + "/").startsWith(src.getAbsolutePath() + "/")
					: isSmb(path) && item.source.getFileType().isDirectory() && (item.destPath + "/").startsWith(path.endsWith("/") ? path : path + "/")) {
				setError(isMove() ? 14 : 13, new TaskError.ErrorDetail("target inside source", null)); // set, not sent: the event chain takes 14 for a copy segment's progress
				return false;
			}
			if (src == null) {
				total += item.source.getSize();
				files++;
				continue;
			}
			long[] sizes = measure(src);
			total += sizes[0];
			files += sizes[1];
			if (isCancelled()) {
				return false;
			}
		}
		progress.totalSize = total;
		progress.totalCount = files;
		progress.count = files;
		progress.sizeKnown = true;
		File destDir = new File(destination.getPath());
		if (isSmb(destination.getPath())) {
			SmbFiles.makeDirs(destination.getPath());
		} else if (!destDir.exists() && !destDir.mkdirs()) {
			onProgressUpdate(10000, new TaskError.ErrorDetail("cannot make " + destDir, null));
			return false;
		}
		long free = destDir.getUsableSpace();
		if (!isMove() && free > 0 && total > free) {
			onProgressUpdate(12, new TaskError.ErrorDetail("not enough space", new Long[]{total, free}));
			return false;
		}
		progress.state = 2;
		publishProgress(progress);
		try {
			for (CopyItem item : copyItems) {
				setCurrentTarget(item);
				int skippedBefore = skipped;
				File src = localFile(item.source);
				boolean folder = src != null ? src.isDirectory() : item.source.getFileType().isDirectory();
				if (src != null && !isSmb(item.destPath) ? !copyEntry(src, new File(item.destPath), item)
						: !copyEntry(item.source, item.destPath, item)) {
					return false;
				}
				if (item.source == sources.get(0) && targetPath != null && targetPath.equals(getTargetPath(targetPath))) {
					putParam("target", targetPath); // the first entry is a file (right in the destination): the name it got there, a free name on a clash
				}
				if (isMove() && !isCancelled() && skipped == skippedBefore) { // moved whole (copyEntry removed it as it went)
					AnalysisManager.getInstance().onFileMoved(item.source.getPath(), folder ? item.destPath : targetPath);
				}
			}
		} catch (IOException e) {
			onProgressUpdate(10000, new TaskError.ErrorDetail(e.toString(), e));
			return false;
		} finally {
			setCurrentTarget(null);
			targetPath = null;
		}
		progress.finished = true;
		publishProgress(progress);
		onProgressUpdate(handled > 0 && skipped == handled ? 3 : 0, (Object) null);
		return true;
	}

	/** {bytes, files} under a path. */
	protected long[] measure(File f) {
		if (!f.isDirectory()) {
			return new long[]{f.length(), 1};
		}
		long[] r = {0, 0};
		File[] children = recursive ? f.listFiles() : null;
		if (children != null) {
			for (File c : children) {
				if (isCancelled()) {
					break;
				}
				long[] s = measure(c);
				r[0] += s[0];
				r[1] += s[1];
			}
		}
		return r;
	}

	private boolean copyEntry(File src, File dst, CopyItem item) throws IOException {
		if (!waitIfPaused()) {
			return false;
		}
		if (!src.exists()) {
			throw new IOException("not found: " + src);
		}
		if (src.isDirectory()) {
			if (!dst.isDirectory() && !dst.mkdirs()) {
				throw new IOException("cannot make folder " + dst);
			}
			File[] children = recursive ? src.listFiles() : new File[0];
			if (children == null) {
				throw new IOException("cannot list " + src);
			}
			for (File c : children) {
				if (!copyEntry(c, new File(dst, c.getName()), item)) {
					return false;
				}
			}
			if (isMove()) {
				src.delete(); // refused while it still holds a skipped name
			}
			return true;
		}
		handled++;
		long offset = 0;
		if (dst.exists()) {
			if (dst.getCanonicalPath().equals(src.getCanonicalPath())) {
				dst = new File(dst.getParentFile(), freeName(dst.getParentFile(), dst.getName()));
			} else {
				boolean resume = dst.length() < src.length();
				TaskExtensions.ExtensionFlag flag = (TaskExtensions.ExtensionFlag) createExtension(TaskExtensions.ExtensionFlag.class,
						new Object[]{new TaskExtensions.ConflictEntry(new com.manager.fs.impl.local.LocalFileEntry(src), false),
								new TaskExtensions.ConflictEntry(new com.manager.fs.impl.local.LocalFileEntry(dst), false),
								dst.getPath(), resume});
				switch (flag.status) {
					case 1:
						break;
					case 2:
						skipped++;
						progress.doneCount++;
						progress.doneSize += src.length();
						publishProgress(progress);
						return true;
					case 4:
						offset = resume ? dst.length() : 0;
						break;
					case 5:
						dst = new File(dst.getParentFile(), freeName(dst.getParentFile(), dst.getName()));
						break;
					default:
						onProgressUpdate(1, (Object) null);
						cancel();
						return false;
				}
			}
		}
		targetPath = dst.getPath();
		progress.path = src.getPath();
		progress.name = src.getName();
		progress.currentPath = src.getPath();
		progress.itemSize = src.length();
		progress.itemDone = offset;
		progress.doneSize += offset;
		item.partial = true;
		boolean copied = offset == 0 && fileSystem.isMultithreadCopyEnabled() && src.length() >= MULTITHREAD_MIN_SIZE
				? MultiThreadCopy.copy(this, src.getPath(), dst.getPath(), src.length(), MULTITHREAD_COUNT)
				: copyBytes(fileSystem.openInputStream(src.getPath(), offset, null), dst.getPath(), offset, item);
		if (!copied) {
			return false;
		}
		dst.setLastModified(src.lastModified());
		if (isMove()) {
			src.delete();
		}
		item.partial = false;
		progress.doneCount++;
		publishProgress(progress);
		return true;
	}

	/** Writes in to dstPath from offset on, counting the bytes; false when cancelled. */
	private boolean copyBytes(InputStream in, String dstPath, long offset, CopyItem item) throws IOException {
		if (in == null) {
			throw new IOException("cannot read " + progress.path);
		}
		OutputStream out = null;
		try {
			out = fileSystem.openOutputStream(dstPath, offset, offset > 0);
			byte[] buf = new byte[64 * 1024];
			int n;
			long lastTime = System.currentTimeMillis();
			long lastBytes = progress.doneSize;
			while ((n = in.read(buf)) > 0) {
				if (isCancelled() || !waitIfPaused()) {
					return false;
				}
				out.write(buf, 0, n);
				item.copiedSize += n;
				progress.itemDone += n;
				progress.doneSize += n;
				long now = System.currentTimeMillis();
				if (now - lastTime >= 500) {
					progress.speed = (int) ((progress.doneSize - lastBytes) * 1000 / (now - lastTime));
					lastTime = now;
					lastBytes = progress.doneSize;
					publishProgress(progress);
				}
			}
		} finally {
			SizeFormatter.closeQuietly(out);
			SizeFormatter.closeQuietly(in);
		}
		return true;
	}

	private static boolean isSmb(String path) {
		return com.jalnolin.clean.util.PathUtils.isSmbPath(path);
	}

	/** The java.io.File of an entry on this device; null for smb://, archive entries and shared content. */
	private static File localFile(CommonFileEntry e) {
		String p = e.getPath();
		return p != null && p.startsWith("/") && !(e instanceof CompressArchiveEntry) && !(e instanceof StreamSource) ? new File(p) : null;
	}

	/**
	 * Copies an entry that is not a plain local-to-local copy: from or onto an SMB share, an
	 * archive entry (read through CompressFileUtil) or shared content (its own stream).
	 */
	private boolean copyEntry(CommonFileEntry src, String dst, CopyItem item) throws IOException {
		if (!waitIfPaused()) {
			return false;
		}
		File local = localFile(src);
		if (local != null && !local.exists()) {
			throw new IOException("not found: " + local);
		}
		if (local != null ? local.isDirectory() : src.getFileType().isDirectory()) {
			if (isSmb(dst)) {
				SmbFiles.makeDirs(dst.endsWith("/") ? dst : dst + "/");
			} else if (!new File(dst).isDirectory() && !new File(dst).mkdirs()) {
				throw new IOException("cannot make folder " + dst);
			}
			List<CommonFileEntry> children = recursive ? fileSystem.listFiles(src, true, FileEntryFilter.ACCEPT_ALL)
					: Collections.<CommonFileEntry>emptyList();
			if (children == null) {
				throw new IOException("cannot list " + src.getPath());
			}
			String dir = dst.endsWith("/") ? dst : dst + "/";
			int skippedBefore = skipped;
			for (CommonFileEntry c : children) {
				if (!copyEntry(c, dir + c.getName(), item)) {
					return false;
				}
			}
			if (isMove() && skipped == skippedBefore) { // a share's folder is deleted with what it holds
				removeMoved(src, local);
			}
			return true;
		}
		handled++;
		long size = local != null ? local.length() : src.getSize();
		if (dst.equals(src.getPath())) { // pasted into its own folder: a free name, as on the device
			dst = freePath(dst);
		} else if (fileSystem.exists(dst)) {
			TaskExtensions.ExtensionFlag flag = (TaskExtensions.ExtensionFlag) createExtension(TaskExtensions.ExtensionFlag.class,
					new Object[]{new TaskExtensions.ConflictEntry(src, isSmb(src.getPath())),
							new TaskExtensions.ConflictEntry(FileSystemManager.getFile(dst), isSmb(dst)), dst, false});
			switch (flag.status) {
				case 1:
				case 4:
					break;
				case 2:
					skipped++;
					progress.doneCount++;
					progress.doneSize += size;
					publishProgress(progress);
					return true;
				case 5:
					dst = freePath(dst);
					break;
				default:
					if (getError().code != 16) { // 16: the owner refused a local/remote clash, its message stays the result
						onProgressUpdate(1, (Object) null);
					}
					cancel();
					return false;
			}
		}
		targetPath = dst;
		progress.path = src.getPath();
		progress.name = src.getName();
		progress.currentPath = src.getPath();
		progress.itemSize = size;
		progress.itemDone = 0;
		item.partial = true;
		InputStream in = src instanceof CompressArchiveEntry ? CompressFileUtil.openStream((CompressArchiveEntry) src)
				: src instanceof StreamSource ? ((StreamSource) src).openInputStream()
				: fileSystem.openInputStream(src.getPath(), 0, null);
		if (!copyBytes(in, dst, 0, item)) {
			return false;
		}
		if (src.getDateModified() > 0 && isSmb(dst)) {
			SmbFiles.applyModifiedTime(dst, src);
		} else if (src.getDateModified() > 0) {
			new File(dst).setLastModified(src.getDateModified());
		}
		if (isMove()) {
			removeMoved(src, local);
		}
		item.partial = false;
		progress.doneCount++;
		publishProgress(progress);
		return true;
	}

	/** Removes a moved source from this device or a share. */
	private static void removeMoved(CommonFileEntry src, File local) {
		if (local != null) {
			local.delete();
		} else if (isSmb(src.getPath())) {
			SmbFiles.delete(null, src.getPath());
		}
	}

	/** dst under a "name (2).ext" style name not yet used in its folder (local or on a share). */
	private static String freePath(String dst) {
		String dir = dst.substring(0, dst.lastIndexOf('/') + 1);
		return dir + freeName(dir, dst.substring(dir.length()));
	}

	/** Bytes copied by the segment workers of a multi-thread copy (event 2: count, path). */
	@Override
	public void handleMessage(int code, Object... args) {
		if (code == 2) {
			long n = (Long) args[0];
			synchronized (progress) {
				progress.doneSize += n;
				progress.itemDone += n;
			}
			long now = System.currentTimeMillis();
			if (now - lastSegmentPublish >= 500) {
				lastSegmentPublish = now;
				publishProgress(progress);
			}
			return;
		}
		super.handleMessage(code, args);
	}

	private volatile long lastSegmentPublish;

	/** "name (2).ext" style name not yet used in the folder. */
	public static String freeName(File dir, String name) {
		return freeName(dir.getPath() + "/", name);
	}

	/** The same in the folder dir ("/…/" or "smb://…/"). */
	private static String freeName(String dir, String name) {
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		for (int i = 1; ; i++) {
			String candidate = base + " (" + i + ")" + ext;
			if (!FileSystemManager.getInstance().exists(dir + candidate)) {
				return candidate;
			}
		}
	}
}
