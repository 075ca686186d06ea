/*
 * Maps a directory string to an integer menu type by testing it against a fixed sequence of
 * PathUtils predicates, where the first test that matches decides the value. mapMenuType then
 * translates a handful of those values to other codes. Both methods are static and keep no state,
 * so each result depends only on the input and on PathUtils.
 */
package controlfile;

import com.jalnolin.clean.util.PathUtils;

public class MenuTypeResolver {

    /**
     * Order matters: each branch is reached only when every earlier test failed, so a path
     * matching several predicates gets the earliest type. The starting value 39 is returned when
     * no branch assigns. For example, a path for which only isCleanupPath or isCleanupResultPath
     * is true fails the final else-if and keeps 39.
     */
    public static int resolveMenuType (String dir) {
        int meneType = 39;
        if (TabInfo.HOME_PATH.equals(dir)) {
            meneType = 25;
        } else if ("filesend://".equals(dir)) {
            meneType = 38;
        } else if ((PathUtils.isSdCardPath(dir) || PathUtils.isExternalSdCardPath(dir))
                && PathUtils.isStorageRoot(dir)) {
            meneType = 2;
        } else if (PathUtils.isUsbPath(dir) && PathUtils.isStorageRoot(dir)) {
            meneType = 1;
        } else if (PathUtils.isOtgPath(dir) && PathUtils.isStorageRoot(dir)) {
            meneType = 3;
        } else if (PathUtils.isDropboxPath(dir)) {
            meneType = 6;
        } else if (PathUtils.isGoogleDrivePath(dir)) {
            meneType = 7;
        } else if (PathUtils.isOneDrivePath(dir)) {
            meneType = 5;
        } else if (PathUtils.isRootPath(dir)) {
            meneType = 8;
        } else if (PathUtils.isScanModePath(dir)) {
            meneType = 4;
        } else if (PathUtils.isFavoritePath(dir) || PathUtils.isBookmarkPath(dir)) {
            meneType = 9;
        } else if (PathUtils.isAppsPath(dir)) {
            meneType = 14;
        } else if (PathUtils.isSearchPath(dir)) {
            meneType = 15;
        } else if (dir == null || dir.equals("New")) {
            meneType = -1;
        } else if (PathUtils.isLocalPath(dir) && !PathUtils.isBookmarkPath(dir)) {
            if (PathUtils.isAnalysisPath(dir)) {
                meneType = 24;
            } else {
                meneType = 16;
            }
        } else if (PathUtils.isNetworkPath(dir)) {
            meneType = 17;
        } else if (PathUtils.isNetManagerPath(dir)) {
            meneType = 37;
        } else if (PathUtils.isFtpPath(dir)) {
            meneType = 18;
        } else if (PathUtils.isCloudPath(dir) ||
                dir.contains("PCS_DRIVE_Js1a7M5e_9yAcTvFX")) {
            meneType = 20;
        } else if (PathUtils.isSmbPath(dir)) {
            meneType = 21;
        } else if (PathUtils.isSmbServerPath(dir)) {
            meneType = 22;
        } else if (PathUtils.isSearchResultPath(dir) || PathUtils.isSearchResultItemPath(dir)) {
            meneType = 23;
        } else if (PathUtils.isAppManagerStoragePath(dir) || (PathUtils.isFilePath(dir)
                && PathUtils.isAppManagerStoragePath(PathUtils.getParentPath(dir)))) {
            meneType = 26;
        } else if (PathUtils.isAppManagerMenuPath(dir)) {
            meneType = 27;
        } else if (PathUtils.isStoragePath(dir)) {
            // Within storage paths, the root gets 28, file-system-info and other-location paths
            // get their own values, and any other storage path gets 31.
            if (PathUtils.isStorageRoot(dir)) {
                meneType = 28;
            } else if (PathUtils.isFileSystemInfoPath(dir)) {
                meneType = 30;
            } else if (PathUtils.isOtherLocationPath(dir)) {
                meneType = 0;
            } else {
                meneType = 31;
            }
        } else if (PathUtils.isImageGalleryPath(dir)) {
            meneType = 32;
        } else if (PathUtils.isVideoGalleryPath(dir)) {
            meneType = 33;
        } else if (PathUtils.isAudioGalleryPath(dir)) {
            meneType = 34;
        } else if (PathUtils.isHiddenGalleryPath(dir)) {
            meneType = 35;
        } else if (PathUtils.isDownloadManagerPath(dir)) {
            meneType = 36;
        } else if (!PathUtils.isCleanupPath(dir) &&
                !PathUtils.isCleanupResultPath(dir)) {
            meneType = 0;
        }

        return meneType;
    }

    /**
     * Only inputs 1, 2, 3, 4 and 28 change, to 10, 11, 12, 13 and 29; any other value is returned
     * as given. For example, a path resolved to 28 above maps to 29, while 16 stays 16.
     */
    public static final int mapMenuType (int optionsMenuType) {
        int type = optionsMenuType;
        switch (optionsMenuType) {
            case 1:
                type = 10;
                break;
            case 2:
                type = 11;
                break;
            case 3:
                type = 12;
                break;
            case 4:
                type = 13;
                break;
            case 28:
                type = 29;
                break;
        }
        return type;
    }

}
