/*
 * Builds a file-list entry for a local path from a java.io.File, filling in its name, size,
 * modification time and kind. When a socket is given, the entry is marked from a socket check.
 * Directories also get a sticky flag and, on request, a count of their visible children. The
 * five-argument path constructor sets the same fields from supplied values and types the entry as
 * a plain file.
 */
package com.manager.fs.impl.local;

import android.net.LocalSocket;

import com.jalnolin.clean.pop.UserSettings;
import com.manager.fs.BaseFileEntry;
import com.manager.fs.FileKind;
import com.manager.fs.FileSystemManager;

import controlfile.SocketHelper;

import java.io.File;
import java.io.FilenameFilter;

public class LocalFileEntry extends BaseFileEntry {

  public LocalFileEntry(LocalSocket socket, File file, boolean obtainChildCount) {
    // A cachedDateModified of -1 is used when the caller has no cached time.
    this(socket, file, obtainChildCount, -1);
  }

  public LocalFileEntry(LocalSocket socket, File file, boolean obtainChildCount, long cachedDateModified) {
    super(file.getPath());
    setName(file.getName());
    size = file.length();
    dateModified = file.lastModified();
    this.cachedDateModified = cachedDateModified;
    marked = false;
    // marked stays false when there is no socket or when the socket check throws, since the
    // exception is swallowed.
    if (socket != null) {
      try {
        marked = SocketHelper.checkSocket(socket, file.getAbsolutePath());
      } catch (Exception e) {
      }
    }
    if (file.isDirectory()) {
      fileType = FileKind.DIRECTORY;
      if(FileSystemManager.getInstance().isSticky(file.getAbsolutePath())) {
        putExtra("folder_sticky", true);
      }
      // The count is worked out only when the caller asks for it and none is stored yet; listFiles
      // gives null for an unreadable directory, so no count is stored then.
      if (getExtra("child_count") == null && obtainChildCount) {
        File[] files = file.listFiles(new FilenameFilter() {
          @Override
          public boolean accept(File dir, String filename) {
            // Names starting with a dot count only when hidden files are shown: for ".git" and
            // "src" the count is 2 if they are shown and 1 if not.
            if (UserSettings.getInstance().isShowHiddenFiles()) {
              return true;
            }
            return !filename.startsWith(".");
          }
        });
        if (files != null) {
          putExtra("child_count", files.length);
        }
      }
    } else {
      fileType = FileKind.FILE;
    }
  }

  public LocalFileEntry(File file) {
    this(null, file, false);
  }

  public LocalFileEntry(File file, long cachedDateModified) {
    this(null, file, false, cachedDateModified);
  }

  public LocalFileEntry(String path, String fileName, long size, long lastModifiedTime, long cachedDateModified) {
    super(path);
    setName(fileName);
    this.size = size;
    this.dateModified = lastModifiedTime;
    this.cachedDateModified = cachedDateModified;
    this.fileType = FileKind.FILE;
  }

  @Override
  public boolean isVirtual() {
    File f = new File(getPath());
    return f.exists();
  }

  @Override
  public void setDateModified(long dateModified) {
    this.dateModified = dateModified;
  }
}
