/*
 * Shows a chooser of apps that accept plain-text sends, with this app's own entries removed, and
 * sends a share message containing a link to the chosen file. start() shows the dialog first. A
 * net-disk path goes straight to createShareLink. Any other cloud path is first copied by a
 * CopyTask into a share folder under the cloud root, and its status listener starts link creation
 * when the status becomes 4. createShareLink runs on a background thread: it fills shareLink,
 * webLink and pcsLink plus sharePath, and the click handler later reads them to build the message.
 * Status text is pushed to the dialog through setProgressMessage on the UI thread.
 */
package com.jalnolin.clean.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.jalnolin.clean.pop.netfs.NetFsException;
import com.jalnolin.clean.pop.utils.MessageUtils;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.popup.CloudSessionManager;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.jalnolin.clean.view.BaseCategoryView;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.pcs.PcsFileSystem;

import controlfile.AppFile;
import controlfile.BaseTask;
import controlfile.CopyTask;
import controlfile.NetDiskHelper;
import controlfile.TaskProgressListener;
import controlfile.TaskStatusListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    private Activity activity;
    private BaseDialog shareDialog;
    private String sharePath;
    private String filePath;

    protected AppFile pendingTask = null;
    private String shareLink = null;
    private String webLink = null;
    private String pcsLink = null;
    /**
     * Folder name appended to the cloud root's files directory to give the upload destination.
     */
    private String cloudShareDir = "/ES云分享";
    /**
     * Set only when dismissal cancels a running upload, so the later failure status does not show
     * an upload-failed message.
     */
    private boolean uploadCancelled;

    public ShareDialog(Activity context, String path, DialogInterface.OnDismissListener dismissListener){
        this.activity = context;
        this.filePath = path;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        final PackageManager pManager = this.activity.getPackageManager();
        // The same intent object is later filled with the message and the chosen class in the
        // click handler.
        final List<ResolveInfo> resolved = pManager.queryIntentActivities(intent, 0);
        final List<ResolveInfo> savedResolved = new ArrayList<ResolveInfo>();

        // Matches are collected first and removed in a second loop, so the list is not changed
        // while it is being indexed.
        for (int i = 0; i < resolved.size(); i++) {
            String pkgName = resolved.get(i).activityInfo.applicationInfo.packageName;
            if (pkgName != null && pkgName.equals(this.activity.getPackageName())){
                savedResolved.add(resolved.get(i));
            }
        }
        for(ResolveInfo removeIntent :savedResolved){
            resolved.remove(removeIntent);
        }
        // icons and itemNames share indexes with resolved, so the clicked index which selects the
        // right ActivityInfo.
        Drawable[] icons = new Drawable[resolved.size()];
        String[] itemNames = new String[resolved.size()];
        for (int i = 0; i < resolved.size(); i++) {
            icons[i] = resolved.get(i).loadIcon(pManager);
            itemNames[i] = resolved.get(i).loadLabel(pManager).toString();
        }

        shareDialog = new BaseDialog
                .AppDialogBuilder(this.activity)
                .setTitle(R.string.cloud_share_title)
                .setItems(icons, itemNames, 0, new DialogInterface.OnClickListener() {
                    @SuppressLint("StringFormatMatches")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityInfo selectedApp = resolved.get(which).activityInfo;
                        int resId;
                        // The message template depends on sharePath, the path that createShareLink
                        // last made a link for.
                        if (!PathUtils.isPcsPath(sharePath)) {
                            resId = R.string.cloud_share_message;
                        } else {
                            resId = R.string.pcs_share_message;
                        }

                        String shortname = PathUtils.getShortName(sharePath);
                        if (shortname != null) {
                            // Only the text before the first "-" of the short name is kept; a name
                            // with no "-" stays whole.
                            String[] splitNames = shortname.split("-");
                            if (splitNames != null) {
                                shortname = splitNames[0];
                            }
                        }
                        // This one package gets a message built from the converted link when there
                        // is one (falling back to webLink) and a version note as its middle
                        // argument. Every other app gets shareLink with an empty middle argument.
                        if (selectedApp.packageName.equalsIgnoreCase("com.sina.weibo")) {
                            String url = pcsLink != null ? pcsLink : webLink;
                            String weiboVerRequire = activity.getString(R.string.above_version, "3.0.5");

                            String msg = activity.getString(resId, shortname, weiboVerRequire, url);
                            // The cloud template takes only two arguments, so it is formatted
                            // again without the middle one.
                            if (resId == R.string.cloud_share_message) {
                                msg = activity.getString(resId, shortname, url);
                            }
                            intent.putExtra(Intent.EXTRA_TEXT, msg);
                        } else {
                            String msg = activity.getString(resId, shortname, "", shareLink);
                            if (resId == R.string.cloud_share_message) {
                                msg = activity.getString(resId, shortname, shareLink);
                            }
                            intent.putExtra(Intent.EXTRA_TEXT, msg);
                        }

                        intent.setClassName(selectedApp.packageName, selectedApp.name);
                        try{
                            ShareDialog.this.activity.startActivity(intent);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener(){
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Only a task in state 2 is cancelled. The flag is set first so the
                        // failure branch of the status listener stays silent.
                        if(uploadTask != null){
                            if(uploadTask.getState() == 2){
                                uploadCancelled = true;
                                uploadTask.cancel();
                            }
                        }
                        if(dismissListener != null)
                            dismissListener.onDismiss(dialog);
                    }
                })
                .setCanceledOnTouchOutside(false)
                .create();
    }

    /**
     * Posts to the UI thread because callers run on background threads. Passing true re-enables
     * the share items, and nothing here disables them again.
     */
    private void setProgressMessage(final String msg, final boolean dismissCancel){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareDialog.setMessage(msg);
                if(dismissCancel)
                    shareDialog.setItemsEnable(true);
            }
        });
    }

    /**
     * Example: 1234 of 5000 bytes gives 24.68 after rounding half up to two places. A total of 0
     * returns 1.
     */
    private double percentOf(long done, long total) {
        if(total == 0)
            return 1;
        BigDecimal b = new BigDecimal(((float)done/(float)total) * 100);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private void createShareLink(final String path){
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Runs on a new thread because getShareLink does network work.
                    setProgressMessage(activity.getString(R.string.cloud_share_make_url), false);
                    String url = NetDiskHelper.getShareLink(path);
                    // A null link is turned into NetFsException, so it falls into the same error
                    // message as a network failure.
                    if (url == null)
                        throw new NetFsException("Network error", null);
                    // The field is set only after a link exists, so the click handler never sees a
                    // path that has no link.
                    sharePath = path;
                    // For these paths the raw link is URL-encoded, with spaces replaced by "_" and
                    // slashes by "-", and appended as a query value. The converted form becomes
                    // pcsLink when conversion succeeds. webLink wraps the raw link, and shareLink
                    // is the converted webLink, falling back to webLink when conversion returns
                    // null.
                    if(PathUtils.isPcsPath(path)) {
                        String pcsUrl = PcsFileSystem.convertLink(url);
                        String finalLink;
                        if (pcsUrl != null) {
                            finalLink = "http://www.share-link.example/esshare?s=" +
                                    StringUtils.urlEncode(pcsUrl, false)
                                            .replace(' ', '_')
                                            .replace('/', '-');
                            pcsLink = finalLink;
                        }
                        finalLink = "http://www.share-link.example/esshare?s=" +
                                StringUtils.urlEncode(url, false)
                                        .replace(' ', '_')
                                        .replace('/', '-');
                        webLink = finalLink;
                        url = PcsFileSystem.convertLink(finalLink);
                        if(url == null) {
                            shareLink = webLink;
                        } else {
                            shareLink = url;
                        }
                    } else {
                        // Other paths use the raw link for both fields, and pcsLink is left as it
                        // was.
                        shareLink = webLink = url;
                    }
                    // Only after a link is ready are the items enabled, so an app can be picked.
                    setProgressMessage(activity.getString(R.string.action_share_via), true);

                    if(NetDiskHelper.isNetDiskPath(filePath)) {
                        final FileExplorerActivity main = FileExplorerActivity.getInstance();
                        CommonFileEntry fileEntry = FileSystemManager.getInstance().getFileEntry(filePath);
                        // This local variable shadows the field, so the field set above is not
                        // changed here. If the entry has no public link extra yet, the current
                        // category view is refreshed, unless it is already refreshing, so the
                        // listing picks up the new share.
                        String sharePath = (String) fileEntry.getExtra("public_share_link");
                        if (sharePath == null || sharePath.length() == 0) {
                            main.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    BaseCategoryView categoryView = main.getCurrentCategoryView();
                                    if (categoryView != null) {
                                        if (!categoryView.isRefreshing())
                                            categoryView.refresh(true);
                                    }
                                }
                            });
                        }
                    }
                } catch (NetFsException e) {
                    e.printStackTrace();

                    setProgressMessage(activity.getString(R.string.path_create_error), false);
                    MessageUtils.showMessage(activity, R.string.path_create_error);
                }
            }
        }).start();
    }

    CopyTask uploadTask;
    public void start(){
        try{
             // A failure to show is only logged, and the upload or link work still proceeds.
             shareDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

        if(NetDiskHelper.isNetDiskPath(filePath)) {
            createShareLink(filePath);
        } else {
            // A path that is neither a net-disk path nor a cloud path leaves the dialog shown with
            // no link work started.
            if(!PathUtils.isCloudPath(filePath))
                return;

            final String uploadDir = CloudSessionManager.getInstance().getRootPath() + "/files" + cloudShareDir;

            uploadTask = new CopyTask(
                    FileSystemManager.getInstance(activity),
                    FileSystemManager.getInstance(activity).getFileEntry(filePath),
                    FileSystemManager.toLocation(uploadDir));

            // The copy runs in the background without its own notification, because this dialog
            // reports progress.
            uploadTask.setNotifyEnabled(false);
            uploadTask.setDescription(String.format(activity.getString(R.string.copy_task_description), PathUtils.getDisplayPath(uploadDir)));
            uploadTask.setRunInBackground(true);

            uploadTask.addStatusListener(new TaskStatusListener() {
                @Override
                public void onTaskStatusChange(BaseTask task, int oldStatus, int newStatus) {
                    if (newStatus == 2) {
                        setProgressMessage(activity.getString(R.string.pcs_share_uploading), false);
                    } else if (newStatus == 4) {
                        String name = PathUtils.getBaseName(filePath);
                        createShareLink(uploadDir + "/" + name);
                    } else if (newStatus == 5 && !uploadCancelled) {
                        setProgressMessage(activity.getString(R.string.pcs_share_upload_failed), false);
                        MessageUtils.showMessage(activity, R.string.pcs_share_upload_failed);
                    }
                }
            });

            TaskProgressListener progressListener = new TaskProgressListener() {
                @Override
                public void onProgress(BaseTask task, TaskProgressListener.ProgressInfo progress) {
                    // Progress is shown only once totals are known. The percentage is truncated by
                    // the int cast, so 24.68 displays as 24%.
                    if (progress.totalBytes > 0 && progress.totalFiles > 0) {
                        setProgressMessage(activity.getString(R.string.pcs_share_uploading)
                                + String.valueOf((int) percentOf(progress.doneBytes, progress.totalBytes))+ "%", false);
                    }
                }
            };
            uploadTask.addProgressListener(progressListener);
            uploadTask.start();
        }
    }
}
