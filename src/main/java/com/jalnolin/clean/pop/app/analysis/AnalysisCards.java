/*
 * Builds the ordered list of cards shown for a folder analysis, picking card kinds by the folder
 * category PathUtils reports for the path. isAnalyzable decides whether a leading "pandect"
 * summary card is added, and isPandectPath sets that card's sort index. After that, buildCards
 * adds either the general set, for a null path or a general analysis folder, or the set for the
 * first matching category: app data, download, video, audio, then picture or camera. A path
 * matching none of these ends with only the summary card or an empty list.
 */
package com.jalnolin.clean.pop.app.analysis;

import android.text.TextUtils;

import com.jalnolin.clean.util.PathUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.AppItem;
import controlfile.DisplayItem;
import controlfile.FileCardItem;
import controlfile.JunkItem;

import java.util.ArrayList;
import java.util.List;

public class AnalysisCards {
    /**
     * Cards are returned in insertion order, with the summary card first when present, followed by
     * the branch-specific cards.
     */
    public static List<DisplayItem> buildCards(String path, String packageName) {
        List<DisplayItem> cards = new ArrayList<>();
        if (isAnalyzable(path)) {
            DisplayItem displayItem = new DisplayItem("pandect", "pandect");
            displayItem.setTitle(path);
            // Overview paths get sort index 3 and no hash. Other analyzable folders get index 6
            // and carry packageName as their hash, which may be null or empty.
            if (isPandectPath(path)) {
                displayItem.setSortIndex(3);
            } else {
                displayItem.setSortIndex(6);
                displayItem.setHash(packageName);
            }
            cards.add(displayItem);
        }
        // A null path always takes the general branch. Whether it also gets the summary and
        // appcatalog cards depends on how the PathUtils checks treat null.
        if (path == null || PathUtils.isGeneralAnalysisFolder(path)) {
            // The appcatalog card is added only for analyzable paths, whereas the other general
            // cards are added for every general folder.
            if (isAnalyzable(path)) {
                cards.add(new FileCardItem("appcatalog", R.string.catalog_appfile_card_title, R.string.analysis_appcatalog_description, -1, true, false, path));
            }
            cards.add(new FileCardItem("newcreate", R.string.newcreatefile_card_title, -1, -1, true, false, path));
            cards.add(new FileCardItem("catalog", R.string.catalogfile_card_title, R.string.analysis_all_file_description, R.drawable.card_all_file_icon, true, false, path));
            // The junk card is the only card here built without the path.
            cards.add(new JunkItem("junk", false));
            cards.add(new FileCardItem("largefile", R.string.largefile_card_title, -1, -1, true, false, path));
            cards.add(new FileCardItem("recycle_bin", R.string.recycle_bin_card_title, R.string.analysis_recyclebin_description, R.drawable.library_recyclebin, false, false, path));
            cards.add(new FileCardItem("redundancy", R.string.redundancyfile_card_title, R.string.analysis_redundancy_description, R.drawable.card_redundancy_icon, false, false, path));
            cards.add(new FileCardItem("duplicate", R.string.duplicatefile_card_title, R.string.analysis_duplicate_description, R.drawable.card_duplicate_icon, false, false, path));
        } else {
            // App data folders get per-package AppItem cards instead of file cards. The early
            // returns mean that the first category to match wins, so a path that satisfies several
            // checks gets only the first set.
            if (PathUtils.isAppDataFolder(path)) {
                cards.add(new AppItem("sensitive_permission", R.string.app_sensitive_title, packageName));
                cards.add(new AppItem("cache", R.string.app_cache_title, packageName));
                // With a package name such as "com.example", the list-style title is used. With a
                // null or empty name, the generic app-catalog title is used.
                int titleRes = !TextUtils.isEmpty(packageName) ? R.string.catalog_appfile_list_card_title : R.string.catalog_appfile_card_title;
                cards.add(new AppItem("appcatalog", titleRes, packageName));
                cards.add(new AppItem("internal_storage", R.string.app_memory_title, packageName));
                return cards;
            }
            // Download, video and audio folders get the same five cards. Their keys are "allfile"
            // and "apprelationfile", where the general set uses "catalog" and "appcatalog".
            if (PathUtils.isDownloadFolder(path)) {
                cards.add(new FileCardItem("redundancy", R.string.redundancyfile_card_title, R.string.analysis_redundancy_description_other, R.drawable.card_redundancy_icon, false, false, path));
                cards.add(new FileCardItem("duplicate", R.string.duplicatefile_card_title, R.string.analysis_duplicate_description, R.drawable.card_duplicate_icon, false, false, path));
                cards.add(new FileCardItem("newcreate", R.string.newcreatefile_card_title, -1, -1, true, false, path));
                cards.add(new FileCardItem("allfile", R.string.catalogfile_card_title, R.string.analysis_all_file_description, R.drawable.card_all_file_icon, true, false, path));
                cards.add(new FileCardItem("apprelationfile", R.string.catalog_appfile_card_title, R.string.analysis_appcatalog_description, -1, true, false, path));
                return cards;
            }
            if (PathUtils.isVideoFolder(path)) {
                cards.add(new FileCardItem("redundancy", R.string.redundancyfile_card_title, R.string.analysis_redundancy_description_other, R.drawable.card_redundancy_icon, false, false, path));
                cards.add(new FileCardItem("duplicate", R.string.duplicatefile_card_title, R.string.analysis_duplicate_description, R.drawable.card_duplicate_icon, false, false, path));
                cards.add(new FileCardItem("newcreate", R.string.newcreatefile_card_title, -1, -1, true, false, path));
                cards.add(new FileCardItem("allfile", R.string.catalogfile_card_title, R.string.analysis_all_file_description, R.drawable.card_all_file_icon, true, false, path));
                cards.add(new FileCardItem("apprelationfile", R.string.catalog_appfile_card_title, R.string.analysis_appcatalog_description, -1, true, false, path));
                return cards;
            }
            if (PathUtils.isAudioFolder(path)) {
                cards.add(new FileCardItem("redundancy", R.string.redundancyfile_card_title, R.string.analysis_redundancy_description_other, R.drawable.card_redundancy_icon, false, false, path));
                cards.add(new FileCardItem("duplicate", R.string.duplicatefile_card_title, R.string.analysis_duplicate_description, R.drawable.card_duplicate_icon, false, false, path));
                cards.add(new FileCardItem("newcreate", R.string.newcreatefile_card_title, -1, -1, true, false, path));
                cards.add(new FileCardItem("allfile", R.string.catalogfile_card_title, R.string.analysis_all_file_description, R.drawable.card_all_file_icon, true, false, path));
                cards.add(new FileCardItem("apprelationfile", R.string.catalog_appfile_card_title, R.string.analysis_appcatalog_description, -1, true, false, path));
                return cards;
            }
            // Picture and camera folders get the same five cards plus a trailing similar_image
            // card.
            if (PathUtils.isPictureFolder(path) || PathUtils.isCameraFolder(path)) {
                cards.add(new FileCardItem("redundancy", R.string.redundancyfile_card_title, R.string.analysis_redundancy_description_other, R.drawable.card_redundancy_icon, false, false, path));
                cards.add(new FileCardItem("duplicate", R.string.duplicatefile_card_title, R.string.analysis_duplicate_description, R.drawable.card_duplicate_icon, false, false, path));
                cards.add(new FileCardItem("newcreate", R.string.newcreatefile_card_title, -1, -1, true, false, path));
                cards.add(new FileCardItem("allfile", R.string.catalogfile_card_title, R.string.analysis_all_file_description, R.drawable.card_all_file_icon, true, false, path));
                cards.add(new FileCardItem("apprelationfile", R.string.catalog_appfile_card_title, R.string.analysis_appcatalog_description, -1, true, false, path));
                cards.add(new FileCardItem("similar_image", R.string.similarimage_card_title, -1, -1, true, false, path));
                return cards;
            }
        }

        // Reached after the general branch, or when no category matched. In the second case the
        // list holds only the summary card, for example for an overview folder that is not a
        // general analysis folder, or nothing.
        return cards;
    }

    /**
     * True when the path is listed in PathUtils.getOverviewPaths() or passes any of the seven
     * folder checks. This is a superset of isPandectPath, so every pandect path is also
     * analyzable.
     */
    public static boolean isAnalyzable(String path) {
        boolean analyzable;
        if (PathUtils.getOverviewPaths().contains(path) || PathUtils.isAppDataFolder(path) || PathUtils.isDownloadFolder(path) || PathUtils.isOverviewFolder(path) || PathUtils.isVideoFolder(path) || PathUtils.isAudioFolder(path) || PathUtils.isPictureFolder(path) || PathUtils.isCameraFolder(path)) {
            analyzable = true;
        } else {
            analyzable = false;
        }
        return analyzable;
    }

    /**
     * True only for listed overview paths or overview folders. buildCards uses this to choose sort
     * index 3 over 6.
     */
    public static boolean isPandectPath(String path) {
        boolean pandect;
        if (PathUtils.getOverviewPaths().contains(path) || PathUtils.isOverviewFolder(path)) {
            pandect = true;
        } else {
            pandect = false;
        }
        return pandect;
    }
}
