package com.jalnolin.clean.pop.app.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.dynamicanimation.R;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;

import controlfile.AppFile;
import controlfile.NewFileNotifyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LogChooseFileTypes {

    /**
     * Rows run in category order 1, 3, 2, 6, 4, 5 so that each reads the name at index 0 to 5 in
     * turn; saveNotifySettings depends on this same pairing. Every file-type row starts selected.
     */
    public static List<LogChooseFileTypeItem> getFileTypeItems(Context context) {
        List<LogChooseFileTypeItem> items = new ArrayList<LogChooseFileTypeItem>();
        String[] names = context.getResources().getStringArray(com.filemanager.explorer.exmanager.exfile.R.array.new_file_type_names);
        items.add(new LogChooseFileTypeItem(1, com.filemanager.explorer.exmanager.exfile.R.drawable.library_image, names[0], true));
        items.add(new LogChooseFileTypeItem(3, com.filemanager.explorer.exmanager.exfile.R.drawable.library_video, names[1], true));
        items.add(new LogChooseFileTypeItem(2, com.filemanager.explorer.exmanager.exfile.R.drawable.library_musicplay, names[2], true));
        items.add(new LogChooseFileTypeItem(6, com.filemanager.explorer.exmanager.exfile.R.drawable.library_app, names[3], true));
        items.add(new LogChooseFileTypeItem(4, com.filemanager.explorer.exmanager.exfile.R.drawable.library_document, names[4], true));
        items.add(new LogChooseFileTypeItem(5, com.filemanager.explorer.exmanager.exfile.R.drawable.library_compress, names[5], true));
        return items;
    }

    public static List<LogChooseFileTypeItem> getAppItems(Context context) {
        FileSystemManager manager = FileSystemManager.getInstance();
        List<LogChooseFileTypeItem> items = new ArrayList<LogChooseFileTypeItem>();
        try {
            // Each listed entry is later cast to AppFile, so this listing must yield only AppFile
            // entries. If FileSystemException is thrown, the trace is printed and whatever rows
            // were added before it are returned.
            List<CommonFileEntry> files = manager.listFiles("app://");

            for (CommonFileEntry f : files) {
                String name = f.getName();
                String pkgName = ((AppFile) f).getPackageName();
                // The icon is null when the package cannot be found, as loadAppIcon returns null
                // then; app rows start unselected.
                Drawable img = loadAppIcon(context, pkgName);
                items.add(new LogChooseFileTypeItem(pkgName, name, img, false));
            }

        } catch (FileSystemException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Prints the trace and returns null when PackageManager has no application for this package
     * name, so callers must accept a null Drawable.
     */
    public static Drawable loadAppIcon(Context context, String pkgName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
            Drawable ico = applicationInfo.loadIcon(packageManager);
            return ico;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * values must hold at least one element, because values[0] is read before the loop and an
     * empty array throws ArrayIndexOutOfBoundsException. Example: {4, -2, 7} starts at 4, drops to
     * -2 and returns -2.
     */
    public static int minOf(int[] values) {
        int min = values[0];
        for (int i = 0; i < values.length; i++) {
            if (values[i] < min) {
                min = values[i];
            }
        }
        return min;
    }

    /**
     * Only the map's keys matter and its values are ignored; a key outside 1 to 6 adds nothing,
     * and since saveSet is a set each key string is kept once. Example: keys {3, 6} store vals[1]
     * and vals[3].
     */
    public static void saveNotifySettings(Context context, HashMap<Integer, Integer> values) {
        Set<Integer> cats = values.keySet();

        String[] vals = context.getResources().getStringArray(com.filemanager.explorer.exmanager.exfile.R.array.new_file_type_keys);
        Set<String> saveSet = new HashSet<String>();
        for (int i : cats) {
            switch (i)
            {
                case 1:
                    saveSet.add(vals[0]);
                    break;
                case 3:
                    saveSet.add(vals[1]);
                    break;
                case 2:
                    saveSet.add(vals[2]);
                    break;
                case 6:
                    saveSet.add(vals[3]);
                    break;
                case 4:
                    saveSet.add(vals[4]);
                    break;
                case 5:
                    saveSet.add(vals[5]);
                    break;
            }
        }
        // The set is written before loadNotifyTypes runs, so the reload reads the newly chosen
        // keys.
        AdUnlockStore.getInstance().putStringSet("new_file_notify_setting", saveSet);
        NewFileNotifyManager.getInstance().loadNotifyTypes();
        NewFileNotifyManager.getInstance().enableFloat(true);
    }
}
