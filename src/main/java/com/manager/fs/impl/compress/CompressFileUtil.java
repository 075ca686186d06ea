/*
 * Static helpers that open a stream on a CompressArchiveEntry and list its children. For AES zip
 * archives, both methods first load and open the archive if it is not ready, and copy the entry's
 * password into the reader when the reader has none. Gzip archives are read by wrapping the whole
 * archive file in a GZIPInputStream. Failures are shown as a toast on the main thread and leave
 * through sneakyThrow as a CompressFileSystemException that is not declared.
 */
package com.manager.fs.impl.compress;

import android.content.Context;
import android.widget.Toast;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemException;
import com.manager.fs.impl.local.LocalFileStreams;
import com.manager.io.archive.aeszip.AesZipArchive;
import com.manager.io.archive.aeszip.AesZipReader;

import controlfile.Archive;
import controlfile.ArchiveHelper;
import controlfile.ArchivePassword;
import controlfile.GzipArchive;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * 压缩文件浏览：相关实用方法
 */
public class CompressFileUtil {

    /**
     * 打开压缩包内条目的输入流
     */
    public static InputStream openStream(final CompressArchiveEntry entry) {
        // Stays null for archive types other than AES zip and gzip, or when no reader exists, so
        // callers can get null back without an exception.
        InputStream is = null;
        try {
            Archive archive = entry.getArchive();
            if (archive instanceof AesZipArchive) {
                AesZipArchive aesZipArchive = (AesZipArchive) archive;
                // When the archive is already open, the stream is made directly. The password is
                // fetched from the entry only when the reader asks for it.
                if (aesZipArchive.isReady()) {
                    AesZipReader aesZipReader = aesZipArchive.getReader();
                    if (aesZipReader != null) {
                        is = aesZipReader.openStream(entry.getDisplayName(),
                                new ArchivePassword.PasswordSource() {

                                    @Override
                                    public String getPassword() {
                                        return entry.getPassword();
                                    }
                                });
                    }
                } else {
                    aesZipArchive.setReady(false);
                    aesZipArchive.load();
                    // Only an empty reader password is filled, so a password already set on the
                    // reader is not overwritten.
                    if (StringUtils.isEmpty(aesZipArchive.getReader()
                            .getPassword())) {
                        if (!StringUtils.isEmpty(entry.getPassword())) {
                            aesZipArchive.getReader().setPassword(
                                    entry.getPassword());
                        }
                    }
                    // The archive must be opened from its file before getReader is asked again for
                    // the reader that reads the entries.
                    ArchiveHelper.open(entry.getArchivePath(), aesZipArchive);
                    AesZipReader aesZipReader = aesZipArchive
                            .getReader();
                    if (aesZipReader != null) {
                        is = aesZipReader.openStream(entry.getDisplayName(),
                                new ArchivePassword.PasswordSource() {

                                    @Override
                                    public String getPassword() {
                                        return entry.getPassword();
                                    }
                                });
                    }
                }
            } else if (archive instanceof GzipArchive) {
                String path = entry.getArchivePath();
                // The gzip case ignores which entry was asked for and decompresses the archive
                // file as a single stream.
                InputStream gis = LocalFileStreams.openInputStream(FileExplorerApplication.getContext(), path);
                try {
                    is = new GZIPInputStream(gis);
                } catch (Exception ex) {
                    // If the GZIPInputStream constructor fails, for example on a bad header, the
                    // raw stream would otherwise stay open. It is closed here and the error is
                    // rethrown to the outer catch.
                    if (gis != null) {
                        gis.close();
                    }
                    throw ex;
                }
            }

            return is;
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the class name so the contains check below never runs on a null
            // message.
            String msg = e.getMessage();
            if (msg == null){
                msg = e.getClass().getName();
            }
            // A wrong password is recognised only by this text in the message and gets code 1.
            // Every other failure gets code 2 and the storage message.
            if (msg.contains("WRONG PASSWORD")) {
                final Context context = FileExplorerApplication.getContext();
                final String toast = context.getResources().getString(R.string.msg_wrong_password);
                // Toasts have to be shown from the main looper, and this method may be running on
                // another thread, so the toast is posted to the main handler.
                StringUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(context, toast, Toast.LENGTH_LONG);
                    }
                });
                // sneakyThrow never returns. The throw keyword here only satisfies the compiler's
                // check that the branch ends.
                throw sneakyThrow(new CompressFileSystemException(
                        toast, 1));
            } else {
                final String toast = FileExplorerApplication.getContext().getResources().getString(R.string.msg_file_should_be_in_sdcard);
                StringUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(FileExplorerApplication.getContext(), toast, Toast.LENGTH_LONG);
                    }
                });
                throw sneakyThrow(new CompressFileSystemException(toast, 2));
            }
        }
    }


    /**
     * 解压后的列出文件列表
     */
    public static List<CommonFileEntry> listChildren(CommonFileEntry entry) {

        // Only archive entries can be listed. Any other CommonFileEntry gets a FileSystemException
        // thrown without a throws clause.
        if (!(entry instanceof CompressArchiveEntry)) {
            throw sneakyThrow(new FileSystemException(
                    "can'not handle this file path."));
        }

        // The empty list is returned when the entry has no File. A null return, in the catch
        // below, means the archive failed to load.
        List<CommonFileEntry> entries = new ArrayList<CommonFileEntry>();
        CompressArchiveEntry ae = (CompressArchiveEntry) entry;
        try {
            Archive archive = ae.getArchive();
            if (archive instanceof AesZipArchive) {
                AesZipArchive aesZipArchive = (AesZipArchive) archive;
                if (!aesZipArchive.isReady()) {
                    aesZipArchive.setReady(false);
                    aesZipArchive.load();
                    if (StringUtils.isEmpty(aesZipArchive.getReader()
                            .getPassword())) {
                        if (!StringUtils.isEmpty(ae.getPassword())) {
                            aesZipArchive.getReader().setPassword(
                                    ae.getPassword());
                        }
                    }
                    ArchiveHelper.open(ae.getArchivePath(), aesZipArchive);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        File targetFile = ae.getFile();
        if (targetFile == null) {
            return entries;
        }
        // Children come from the entry's own File. For archive entries, that File decides what
        // listFiles returns.
        File[] files = targetFile.listFiles();
        if (files.length > 0) {
            // Each child shares the parent's Archive, archive path and password, so opening a
            // child reuses the archive that has already been loaded.
            for (File file : files) {
                CompressEntryFile compressEntryFile = new CompressEntryFile(
                        file);
                CompressArchiveEntry cae = new CompressArchiveEntry(
                        compressEntryFile, ae.getArchive(),
                        ae.getArchivePath());
                cae.setPassword(ae.getPassword());
                entries.add(cae);
            }
        }
        return entries;
    }

    /**
     * 不声明异常而直接抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked exception leaves here without being
        // declared. The RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
