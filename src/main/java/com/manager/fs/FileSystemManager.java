package com.manager.fs;

import android.app.Activity;
import android.content.Context;

import com.jalnolin.clean.util.TypedMap;
import com.manager.fs.impl.local.LocalFileEntry;
import com.manager.fs.impl.local.LocalFileOps;
import com.manager.fs.impl.local.OffsetFileInputStream;
import com.manager.fs.impl.local.OffsetFileOutputStream;

import controlfile.BaseTask;
import controlfile.CopyItem;
import controlfile.MediaNameFilter;
import controlfile.VisibleNameFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The front door to files: finds entries, lists folders, opens streams and copies, for paths on
 * this device (plain paths and file:// uris); "app://" lists the installed apps, "appfolder://" the
 * apps with folders on storage and an app's folders (AppFolderLister); music://, pic://,
 * video://, book:// list the media store's files of that kind; finder:// those the finder popup
 * chose; encrypt:// the locked files (EncryptFileListCache); smb:// entries, listings and
 * streams go to SmbFiles ("smb://" lists the saved servers); an archive entry lists through
 * CompressFileUtil. Other schemes
 * (ftp://, pcs://...) need a provider that is not here and fail with
 * {@link FsProviderNotFoundException}.
 */
public class FileSystemManager {
	private static final FileSystemManager INSTANCE = new FileSystemManager();

	private volatile boolean multithreadCopyEnabled;

	public static FileSystemManager getInstance() {
		return INSTANCE;
	}

	public static FileSystemManager getInstance(Context context) {
		return INSTANCE;
	}

	public static FileSystemManager from(Activity activity) {
		return INSTANCE;
	}

	// ---- paths ----

	/** The local path of a plain path or file:// uri; throws for other schemes. */
	static String localPath(String path) {
		if (path == null) {
			throw new FileSystemException("null path");
		}
		if (path.startsWith("file://")) {
			return path.substring("file://".length());
		}
		int i = path.indexOf("://");
		if (i > 0) {
			throw new FsProviderNotFoundException(path.substring(0, i));
		}
		return path;
	}

	private static boolean isLocal(String path) {
		return path != null && (path.startsWith("/") || path.startsWith("file://"));
	}

	// ---- entries ----

	/** The entry of a path, or null when nothing is there. */
	public static CommonFileEntry getFile(String path) {
		return getFile(path, false, false);
	}

	/**
	 * The entry of a path, or null when nothing is there. countChildren also counts a folder's
	 * children; createMissing makes the entry of a path that does not exist yet.
	 */
	public static CommonFileEntry getFile(String path, boolean countChildren, boolean createMissing) {
		if (com.jalnolin.clean.util.PathUtils.isSmbPath(path)) {
			return controlfile.SmbFiles.getFileEntry(path);
		}
		if (!isLocal(path)) {
			return null;
		}
		File f = new File(localPath(path));
		if (!f.exists()) {
			// a backup-account folder, like a cloud drive's, is made by the first upload into it
			return createMissing || com.jalnolin.clean.util.PathUtils.isNetDiskPath(path) ? new PathFileEntry(f.getPath(), false) : null;
		}
		return new LocalFileEntry(null, f, countChildren);
	}

	/** The stat record of a path (smb:// through SmbFiles), or null when nothing is there. */
	public FileStatEntry getFileEntry(String path) {
		if (com.jalnolin.clean.util.PathUtils.isSmbPath(path)) {
			return controlfile.SmbFiles.getFileInfo(path);
		}
		return LocalFileOps.stat(localPath(path));
	}

	/** The entry of a path as a copy target (kind, size and date read when it exists). */
	public static EntryWrapper getEntry(String path) {
		return new EntryWrapper(path);
	}

	/** A location for a path that may not exist yet, such as a copy destination. */
	public static CommonFileEntry toLocation(String path) {
		CommonFileEntry f = getFile(path);
		return f != null ? f : new FileLocation(path, null, FileKind.FOLDER, null);
	}

	public boolean exists(String path) {
		if (com.jalnolin.clean.util.PathUtils.isSmbPath(path)) {
			return controlfile.SmbFiles.exists(path);
		}
		return new File(localPath(path)).exists();
	}

	// ---- sticky folders ----

	/** Folders pinned to the top of listings: none here. */
	public boolean isSticky(String path) {
		return false;
	}

	// ---- listing ----

	/** The filter a task type lists with: 3 skips hidden names, 4 keeps media, others keep all. */
	public FileEntryFilter getFilter(int type) {
		switch (type) {
			case 3:
				return new VisibleNameFilter();
			case 4:
				return new MediaNameFilter();
			default:
				return FileEntryFilter.ACCEPT_ALL;
		}
	}

	public List<CommonFileEntry> list(String path) {
		return listFiles(path, true);
	}

	public List<CommonFileEntry> listFiles(String path) {
		return listFiles(path, true);
	}

	public List<CommonFileEntry> listFiles(String path, boolean showHidden) {
		return listFiles(new FileLocation(path), showHidden, FileEntryFilter.ACCEPT_ALL, null);
	}

	public List<CommonFileEntry> listEntries(CommonFileEntry parent, boolean showHidden, FileEntryFilter filter) {
		return listFiles(parent, showHidden, filter, null);
	}

	public List<CommonFileEntry> listFiles(CommonFileEntry parent, boolean showHidden, FileEntryFilter filter) {
		return listFiles(parent, showHidden, filter, null);
	}

	/**
	 * The children of a folder that pass the filter, hidden (dot) names only when showHidden.
	 * Throws when the folder cannot be listed.
	 */
	public List<CommonFileEntry> listFiles(CommonFileEntry parent, boolean showHidden, FileEntryFilter filter, TypedMap params) {
		if (parent.getPath() != null && parent.getPath().startsWith("app://")) {
			return listApps(parent.getPath(), filter);
		}
		if (com.jalnolin.clean.util.PathUtils.isAppManagerStoragePath(parent.getPath())) {
			try {
				return new controlfile.AppFolderLister().listFiles(parent, filter, params);
			} catch (Exception e) {
				throw new FileSystemException("cannot list " + parent.getPath(), e);
			}
		}
		if (parent instanceof com.manager.fs.impl.compress.CompressArchiveEntry) {
			return com.manager.fs.impl.compress.CompressFileUtil.listChildren(parent);
		}
		if (com.jalnolin.clean.util.PathUtils.isSearchPath(parent.getPath())) {
			return search(null, parent.getPath().substring("search://".length()));
		}
		if (com.jalnolin.clean.util.PathUtils.isRecycleBinPath(parent.getPath())) {
			return controlfile.RecycleBinHelper.listFiles("", filter);
		}
		if ("finder://".equals(parent.getPath())) {
			return listFinder(filter, params);
		}
		if ("smb://".equals(parent.getPath())) {
			List<CommonFileEntry> servers = new ArrayList<CommonFileEntry>();
			com.jalnolin.clean.pop.UserSettings.getInstance().getServers(servers);
			return servers;
		}
		if (com.jalnolin.clean.util.PathUtils.isSmbPath(parent.getPath())) {
			List<CommonFileEntry> smb = controlfile.SmbFiles.listChildren(parent.getPath(), filter == null ? FileEntryFilter.ACCEPT_ALL : filter);
			if (smb == null) {
				throw new FileSystemException("cannot list " + parent.getPath());
			}
			return smb;
		}
		if (com.jalnolin.clean.util.PathUtils.isEncryptPath(parent.getPath())) {
			return controlfile.EncryptFileListCache.getInstance().listFiles(parent, filter, params == null ? TypedMap.EMPTY : params);
		}
		com.manager.fs.impl.media.MediaFileSystem media = mediaFileSystem(parent.getPath());
		if (media != null) {
			return media.listFiles(com.jalnolin.clean.pop.FileExplorerApplication.getAppContext(), parent, filter, params);
		}
		File dir = new File(localPath(parent.getPath()));
		File[] children = dir.listFiles();
		if (children == null) {
			throw new FileSystemException("cannot list " + parent.getPath());
		}
		List<CommonFileEntry> result = new ArrayList<CommonFileEntry>(children.length);
		BaseTask task = BaseTask.getCurrent();
		for (File child : children) {
			if (task != null && task.isCancelled()) {
				break;
			}
			if (!showHidden && (child.getName().startsWith(".") || com.jalnolin.clean.pop.utils.HideList.isHidden(child.getPath()))) {
				continue;
			}
			CommonFileEntry entry = new LocalFileEntry(child);
			if (filter == null || filter.accept(entry)) {
				result.add(entry);
			}
		}
		return result;
	}

	/** The media-store view of a category path (music://, pic://, video://, book://, archive://), else null. */
	private static com.manager.fs.impl.media.MediaFileSystem mediaFileSystem(String path) {
		if (com.jalnolin.clean.util.PathUtils.isMusicPath(path)) {
			return controlfile.AudioFileSystem.getInstance();
		}
		if (com.jalnolin.clean.util.PathUtils.isImagePath(path)) {
			return com.manager.fs.impl.media.ImageFileSystem.getInstance();
		}
		if (com.jalnolin.clean.util.PathUtils.isVideoPath(path)) {
			return com.manager.fs.impl.media.VideoFileSystem.getInstance();
		}
		if (com.jalnolin.clean.util.PathUtils.isBookPath(path)) {
			return com.manager.fs.impl.media.BookFileSystem.getInstance();
		}
		if (com.jalnolin.clean.util.PathUtils.isArchivePath(path) && com.jalnolin.clean.util.PathUtils.isAllPath(path)) {
			return com.manager.fs.impl.media.ArchiveFileSystem.getInstance();
		}
		return null;
	}

	/**
	 * "finder://": the media-store files of the types confirmed in the finder popup (all its types
	 * when none is chosen) that pass its size, time and additional filters; nothing before the
	 * popup was first shown.
	 */
	private static List<CommonFileEntry> listFinder(FileEntryFilter filter, TypedMap params) {
		controlfile.FinderPopup.FinderQuery query = controlfile.FinderPopup.getInstance().buildQuery();
		List<CommonFileEntry> result = new ArrayList<CommonFileEntry>();
		if (query.getTypeNames() == null) {
			return result;
		}
		for (String type : query.getTypeNames()) {
			com.manager.fs.impl.media.MediaFileSystem media = mediaFileSystem(type);
			if (media == null) {
				continue;
			}
			for (CommonFileEntry e : media.listFiles(com.jalnolin.clean.pop.FileExplorerApplication.getAppContext(), new FileLocation(type), query, params)) {
				if ((query.isShowHidden() || !e.getName().startsWith(".")) && (filter == null || filter.accept(e))) {
					result.add(e);
				}
			}
		}
		return result;
	}

	/** The installed apps ("app://..."), listed by AppFileSystem. */
	private static List<CommonFileEntry> listApps(String path, FileEntryFilter filter) {
		return controlfile.AppFileSystem.listFiles(path, filter);
	}

	/** The files of a folder or of a media query ("pic://", "music://"...), as locations. */
	public List<FileEntry> queryFiles(String path) {
		List<FileEntry> result = new ArrayList<FileEntry>();
		for (CommonFileEntry e : listFiles(path, false)) {
			if (!e.getFileType().isDirectory()) {
				FileLocation l = new FileLocation(e.getPath(), null, e.getFileType(), null);
				l.setSize(e.getSize());
				l.setDateModified(e.getDateModified());
				result.add(l);
			}
		}
		return result;
	}

	/**
	 * Searches a folder. The query is "key=value" pairs joined by "&&": searchPath (the folder),
	 * category (a file extension group: image, audio, video, document, apk, archive, or an
	 * extension), keyword (part of the name), recursion (true to go into sub-folders) and
	 * minSize/maxSize (bytes), minDate/maxDate (milliseconds), bounds applied through SearchFilter.
	 */
	public List<CommonFileEntry> search(String path, String query) {
		String keyword = null;
		String category = null;
		boolean recursive = false;
		long[] bounds = {-1, -1, -1, -1};
		if (query != null) {
			for (String part : query.split("&&")) {
				int eq = part.indexOf('=');
				if (eq <= 0) {
					continue;
				}
				String key = part.substring(0, eq);
				String value = part.substring(eq + 1);
				if ("searchPath".equals(key) && value.length() > 0) {
					path = value;
				} else if ("keyword".equals(key)) {
					keyword = value.toLowerCase(Locale.ROOT);
				} else if ("category".equals(key)) {
					category = value.toLowerCase(Locale.ROOT);
				} else if ("recursion".equals(key)) {
					recursive = Boolean.parseBoolean(value);
				} else if ("minSize".equals(key)) {
					bounds[0] = Long.parseLong(value);
				} else if ("maxSize".equals(key)) {
					bounds[1] = Long.parseLong(value);
				} else if ("minDate".equals(key)) {
					bounds[2] = Long.parseLong(value);
				} else if ("maxDate".equals(key)) {
					bounds[3] = Long.parseLong(value);
				}
			}
		}
		List<CommonFileEntry> result = new ArrayList<CommonFileEntry>();
		File root = new File(localPath(path));
		searchInto(root, keyword, category, recursive, result, BaseTask.getCurrent());
		com.jalnolin.clean.pop.view.SearchFilter ranges = new com.jalnolin.clean.pop.view.SearchFilter();
		ranges.setSizeRange(bounds[0], bounds[1]);
		ranges.setDateRange(bounds[2], bounds[3]);
		for (java.util.Iterator<CommonFileEntry> it = result.iterator(); it.hasNext();) {
			if (!ranges.accept(it.next())) {
				it.remove();
			}
		}
		return result;
	}

	private void searchInto(File dir, String keyword, String category, boolean recursive, List<CommonFileEntry> out, BaseTask task) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File f : children) {
			if (task != null && task.isCancelled()) {
				return;
			}
			String name = f.getName();
			if (f.isDirectory()) {
				if (recursive && !name.startsWith(".")) {
					searchInto(f, keyword, category, true, out, task);
				}
				continue;
			}
			if (keyword != null && keyword.length() > 0 && !name.toLowerCase(Locale.ROOT).contains(keyword)) {
				continue;
			}
			if (category != null && category.length() > 0 && !"null".equals(category) && !inCategory(name, category)) {
				continue;
			}
			out.add(new LocalFileEntry(f));
		}
	}

	private static final String[][] CATEGORIES = {
			{"image", "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"},
			{"audio", "mp3", "wav", "ogg", "flac", "aac", "m4a", "amr", "wma", "mid"},
			{"video", "mp4", "3gp", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "ts"},
			{"document", "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "rtf", "csv", "odt"},
			{"apk", "apk"},
			{"archive", "zip", "rar", "7z", "tar", "gz", "bz2", "xz"},
	};

	private static boolean inCategory(String name, String category) {
		int dot = name.lastIndexOf('.');
		String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
		for (String[] group : CATEGORIES) {
			if (group[0].equals(category)) {
				for (int i = 1; i < group.length; i++) {
					if (group[i].equals(ext)) {
						return true;
					}
				}
				return false;
			}
		}
		return category.equals(ext);
	}

	// ---- streams ----

	public InputStream openInputStream(String path) {
		if (com.jalnolin.clean.util.PathUtils.isSmbPath(path)) {
			return controlfile.SmbFiles.openInputStream(path);
		}
		return LocalFileOps.openInputStream(localPath(path));
	}

	/** Reads a file from the given byte offset on. */
	public InputStream openInputStream(String path, long offset, TypedMap extras) {
		if (com.jalnolin.clean.util.PathUtils.isSmbPath(path)) {
			return controlfile.SmbFiles.openInputStreamAt(path, offset);
		}
		File f = new File(localPath(path));
		if (!f.isFile()) {
			throw new FileSystemException("not a file: " + path);
		}
		return new OffsetFileInputStream(f, offset);
	}

	public OutputStream openOutputStream(String path) {
		return openOutputStream(path, 0, false);
	}

	/**
	 * Writes a file from the given byte offset on. With append the bytes around the written
	 * range stay; otherwise the file is started anew. Missing parent folders are made.
	 */
	public OutputStream openOutputStream(String path, long offset, boolean append) {
		if (com.jalnolin.clean.util.PathUtils.isSmbPath(path)) {
			return append ? controlfile.SmbFiles.openOutputStreamAt(path, offset) : controlfile.SmbFiles.openOutputStream(path);
		}
		File f = new File(localPath(path));
		File parent = f.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			if (!append) {
				return new FileOutputStream(f, false);
			}
			return new OffsetFileOutputStream(f, Math.max(0, offset));
		} catch (IOException e) {
			throw new FileSystemException(e.getMessage(), e);
		}
	}

	// ---- copy ----

	public void setMultithreadCopyEnabled(boolean enabled) {
		this.multithreadCopyEnabled = enabled;
	}

	public boolean isMultithreadCopyEnabled() {
		return multithreadCopyEnabled;
	}

	/**
	 * Copies one item (a file, or a folder with everything in it) to its destination path,
	 * telling the task the bytes done (event 2: count, path). False when it failed or the task
	 * was cancelled; the task's result then says why.
	 */
	public boolean copy(BaseTask task, CopyItem item, int type) {
		// an upload to the drive (the backup account's folder stands for it) needs a network
		if (!com.jalnolin.clean.util.NetworkUtils.isConnected()) {
			IOException offline = new IOException("no network connection");
			task.setError(10000, new controlfile.TaskError.ErrorDetail(offline.toString(), offline));
			return false;
		}
		try {
			File src = new File(localPath(item.source.getPath()));
			File dst = new File(localPath(item.destPath));
			if (!copyTree(task, src, dst)) {
				return false;
			}
			// the backup's record of the file: the next run skips it while it is unchanged
			controlfile.BackupFileRecord r = new controlfile.BackupFileRecord();
			r.fullPath = item.source.getPath();
			r.dest = item.destPath.substring(0, item.destPath.lastIndexOf('/') + 1);
			r.upTime = System.currentTimeMillis();
			return controlfile.AutoBackupDbHelper.getInstance(controlfile.ContextHolder.get()).saveBackupFile(r);
		} catch (FileSystemException e) {
			task.setError(10000, new controlfile.TaskError.ErrorDetail(e.toString(), e));
			return false;
		} catch (IOException e) {
			task.setError(10000, new controlfile.TaskError.ErrorDetail(e.toString(), e));
			return false;
		}
	}

	private boolean copyTree(BaseTask task, File src, File dst) throws IOException {
		if (task.isCancelled()) {
			return false;
		}
		if (src.isDirectory()) {
			if (!dst.isDirectory() && !dst.mkdirs()) {
				throw new IOException("cannot make folder " + dst);
			}
			File[] children = src.listFiles();
			if (children == null) {
				throw new IOException("cannot list " + src);
			}
			for (File c : children) {
				if (!copyTree(task, c, new File(dst, c.getName()))) {
					return false;
				}
			}
			return true;
		}
		File parent = dst.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[64 * 1024];
				int n;
				while ((n = in.read(buf)) > 0) {
					if (task.isCancelled()) {
						return false;
					}
					out.write(buf, 0, n);
					task.postEvent(2, (long) n, src.getPath());
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		dst.setLastModified(src.lastModified());
		return true;
	}
}
