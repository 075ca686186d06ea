/*
 * Shows a properties dialog for one app or APK file: its icon, name, version, size and package,
 * plus update details when the item carries package info. The confirm button depends on that same
 * check: it either starts an update through the main activity's app helper or opens the app.
 * Buttons in the content view let the user browse an APK's contents or check an installed app's
 * permissions, and uninstall it. The permission path may fetch a download link over HTTP on a
 * worker thread and post the result back through a Handler.
 */
package com.jalnolin.clean.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.app.DownloaderActivity;
import com.jalnolin.clean.pop.utils.AppUtils;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.view.LayoutView;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.impl.local.LocalFileOps;
import com.manager.fs.util.SizeFormatter;

import controlfile.AppFile;
import controlfile.ImageHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyDialog {

  protected AppFile fileItem;
  private BaseDialog dialog;
  private DetailView detailView;
  private Activity activity;

  public PropertyDialog(Activity activity, AppFile fileItem) {
    this.activity = activity;
    // fileItem must be set before DetailView is built, because the DetailView constructor reads
    // fileItem to fill its views.
    this.fileItem = fileItem;
    detailView = new DetailView(activity);
  }

  public void show() {
    View v = detailView.getRootView();
    BaseDialog.AppDialogBuilder b =
        new BaseDialog.AppDialogBuilder(v.getContext()).setTitle(R.string.property_title);
    b.setContentView(v);
    // With package info, the confirm button offers an update and hands a one-item list to the app
    // helper only when the host is a FileExplorerActivity; otherwise it opens the installed app.
    if (fileItem.hasPackageInfo()) {
      b.setConfirmButton(R.string.pcs_normal_window_title, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          List<AppFile> list = new ArrayList<AppFile>();
          list.add(fileItem);
          if (activity instanceof FileExplorerActivity) {
            FileExplorerActivity fea = (FileExplorerActivity) activity;
            fea.getAppHelper().updateApps(fea, list);
          }

        }
      });
    } else {
      b.setConfirmButton(R.string.action_open, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          AppUtils.openApp(activity, fileItem.getApplicationInfo());
        }
      });
    }
    b.setCancelButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    // Keeping the returned dialog lets dismiss() close it from the view's buttons; before show()
    // the field is null and dismiss does nothing.
    dialog = b.show();
  }

  public void dismiss() {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  class DetailView extends LayoutView {

    private Button permissionsButton;
    /**
     * The Handler is bound to the thread that creates the DetailView and carries the fetched
     * download URL back to that thread.
     */
    private Handler handler = new Handler();

    public DetailView(Activity activity) {
      super(activity);
      ImageView imageIcon = (ImageView) findView(R.id.property_type_icon);
      TextView textFileName = (TextView) findView(R.id.property_file_name);
      TextView textVersionLabel = (TextView) findView(R.id.property_version);
      TextView textVersion = (TextView) findView(R.id.property_version_text);
      TextView textSize = (TextView) findView(R.id.property_size_text);
      TextView textPackage = (TextView) findView(R.id.property_pname_text);

      // The update rows (change log, time, new version) stay in their layout default unless
      // package info exists, and getPackageInfo() is only read inside this block.
      if (fileItem.hasPackageInfo()) {
        findView(R.id.change).setVisibility(View.VISIBLE);
        TextView tvLog = (TextView) findView(R.id.change_log);
        tvLog.setText(activity.getString(R.string.recommend_button_upgrade) + ":");
        DateFormat formatter = UserSettings.getInstance().getDateFormat();
        String dateString = formatter.format(fileItem.getUpdateTime());
        ((TextView) findView(R.id.change_log_time)).setText(dateString);

        TextView tvLogtext = (TextView) findView(R.id.change_log_text);
        String text = fileItem.getPackageInfo().getChangeLog();
        // Null or empty log text, or the literal "NULL", leaves the log view in its layout
        // default. Otherwise "<br>" tags become line breaks, so "Fix<br>Speed" shows as two lines.
        if (text != null && !"".equals(text) && !"NULL".equals(text)) {
          tvLogtext.setVisibility(View.VISIBLE);
          tvLogtext.setText(text.replaceAll("<br>", "\n"));
        }
        textVersionLabel.setText(getString(R.string.current) + ":");
        findView(R.id.row_new_version).setVisibility(View.VISIBLE);
        ((TextView) findView(R.id.property_new_version)).setText(getString(R.string.new_version)
            + ":");
        ((TextView) findView(R.id.property_new_version_text)).setText(fileItem.getPackageInfo()
            .getVersionName());
      }

      ImageHelper.displayFileSimple(fileItem.getPath(), imageIcon, fileItem);
      textFileName.setText(fileItem.getName());
      textVersion.setText(fileItem.getVersion());
      textSize.setText(SizeFormatter.formatSize(fileItem.getSize()));
      final String packageName = fileItem.getApplicationInfo().packageName;
      textPackage.setText(packageName);

      permissionsButton = (Button) findView(R.id.permissions);
      permissionsButton.setVisibility(View.VISIBLE);
      permissionsButton.setText(R.string.apk_dialog_check_file);
      permissionsButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          String filename = fileItem.getPath();
          if (!TextUtils.isEmpty(filename) && filename.endsWith(".apk")) {
            StatisticsManager.getInstance().logEvent("key_app_view");
            filename = "archive://" + filename;
            FileExplorerActivity.getInstance().openPath(filename);
          } else {
            runPermissionCheck(packageName);
          }
          // The dialog closes after either action has been started.
          PropertyDialog.this.dismiss();
        }
      });

      Button button = (Button) findView(R.id.uninstall);
      button.setVisibility(View.VISIBLE);
      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PropertyDialog.this.dismiss();
          // Inside FileExplorerActivity, uninstalling goes through its app helper; any other host
          // falls back to the system delete intent.
          if (activity instanceof FileExplorerActivity) {
            FileExplorerActivity fea = (FileExplorerActivity) activity;
            ArrayList<AppFile> fileItems = new ArrayList<AppFile>();
            fileItems.add(fileItem);
            fea.getAppHelper().uninstallApps(fileItems);
          } else {
            launchUninstall(fileItem, activity);
          }
        }
      });
    }

    private void launchUninstall(AppFile app, Context context) {
      // ACTION_DELETE with a "package:" URI asks the system to uninstall that package.
      Uri packageURI = Uri.parse("package:" + app.getPackageName());
      Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
      context.startActivity(uninstallIntent);
    }

    private void runPermissionCheck(String pkgname) {
      // The service route needs root, multi-user mode on API 15 or later, and a Dalvik VM, all
      // three together.
      boolean isRoot = LocalFileOps.hasRoot(true);
      boolean hasMultiuser = android.os.Build.VERSION.SDK_INT >= 15 && LocalFileOps.getUserMode() == 1;
      boolean isDalvik = true;
      String ver = System.getProperty("java.vm.version");
      if (ver != null) {
        // If the property is missing, the VM is taken to be Dalvik. A version starting with "2",
        // such as "2.1.0", counts as not Dalvik, while "1.6.0" counts as Dalvik.
        isDalvik = !ver.startsWith("2");
      }
      boolean hasService = false;
      PackageManager pm = activity.getPackageManager();
      try {
        // If the package is absent, NameNotFoundException is logged and hasService stays false.
        hasService = pm.getPackageInfo("com.jalnolin.clean.permmgrservice", 0) != null;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
      boolean canUseService = isRoot && hasMultiuser && isDalvik;

      // if we have the accessor service, take it
      if (hasService) {
        new PermissionDialog(activity, pkgname, canUseService, hasService).show();
      } else if (canUseService) {
        // the service could be used but is not installed yet
        promptDownload();
      } else {
        // Here both flags are false, and the dialog opens with them as they are.
        new PermissionDialog(activity, pkgname, canUseService, hasService).show();
      }
    }

    private void promptDownload() {
      new BaseDialog.AppDialogBuilder(activity).setTitle(R.string.prompt)
          .setMessage(R.string.message_permission_download)
          .setPositiveButton(R.string.action_download, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              // The network fetch runs on its own thread; only the final dialog goes through the
              // handler.
              Thread thread = new Thread() {
                @Override
                public void run() {
                  fetchDownloadUrl();
                }
              };
              thread.start();
            }
          })
          .setNegativeButton(R.string.confirm_cancel, null)
          .show();
    }

    private void fetchDownloadUrl() {
      HttpGet httpGet = new HttpGet("https://update.example/up/?id=100&v=0");
      HttpClient httpClient = new DefaultHttpClient();

      try {
        HttpResponse httpResp = httpClient.execute(httpGet);
        // Only a 200 response is read; any other status ends the fetch with no message.
        if (httpResp.getStatusLine().getStatusCode() == 200) {
          HttpEntity entity = httpResp.getEntity();
          InputStream stream = entity.getContent();
          InputStreamReader reader = new InputStreamReader(stream);
          BufferedReader in = new BufferedReader(reader);
          StringBuilder sb = new StringBuilder();

          String line;
          try {
            // The body is joined without its line breaks before parsing.
            while ((line = in.readLine()) != null) {
              sb.append(line);
            }
          } finally {
            in.close();
            reader.close();
            stream.close();
          }

          String body = sb.toString();
          JSONObject main = new JSONObject(body);
          // The "urls" value is read as a string and parsed as a JSON array, and the first
          // object's "url" is used; a missing field or an empty array throws JSONException, which
          // is only logged.
          JSONArray urls = new JSONArray(main.getString("urls"));
          final String url = urls.getJSONObject(0).getString("url");
          handler.post(new Runnable() {
            @Override
            public void run() {
              // Posted so the download dialog is shown on the handler's thread rather than the
              // worker thread.
              DownloaderActivity.showLocalDownloadDialog(activity, url, null);
            }
          });
        }
      } catch (ClientProtocolException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (JSONException e) {
        e.printStackTrace();
      } finally {
        // The connection manager is shut down on every path, whether the request succeeded or
        // threw.
        httpClient.getConnectionManager().shutdown();
      }
    }

    @Override
    protected int getLayoutId() {
      return R.layout.app_detail;
    }

  }
}
