package controlfile;

import android.content.Context;

import com.manager.fs.FileEntry;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in cloud drive and server accounts and the files they added. Cloud sign-in is not
 * available in this build, so there are no accounts and no remote files.
 */
public class AccountStore {
    /** The remote files (LogFile entries) of the accounts of a protocol ("net://", "ftp://"). */
    public static List<CommonFileEntry> getFiles(Context context, String protocol) {
        return new ArrayList<>();
    }

    public static List<FileSystemEntry> getAccounts(Context context, String scheme) {
        return new ArrayList<>();
    }

    public static List<FileEntry> getAccounts(Context context) {
        return new ArrayList<>();
    }
}
