/*
 * Shows a dialog listing installed non-system apps that are not yet in the user's check list, with
 * a button on each row that adds that app to the list. The constructor inflates the layout and
 * creates the adapter first. It then scans the apps on a worker thread and hands the filtered list
 * to the adapter through a Handler on the constructing thread. Icons are cached by package name
 * for the dialog's life, and show() rescans when a caller has marked the list as stale.
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppSelectDialog extends BaseDialog {

  public AppSelectDialog(Context context) {
    super(context);
    setTitle(R.string.app_add_check_list);

    // initContent must run before loadApps, because the posted scan result calls adapter.setApps
    // and the adapter is created inside setupList.
    initContent(context);

    setSingleButton(context.getResources().getString(R.string.progress_done), null);
    iconCache = new HashMap<String, Drawable>();

    packageManager = context.getPackageManager();

    // The Handler is bound to the thread running the constructor, so the scan result comes back on
    // that thread, the one that owns the views.
    handler = new Handler();
    loadApps();
  }

  @Override
  public void show() {
    super.show();
    // A pending reload is used up once: the flag is cleared before rescanning, so showing the
    // dialog again without another setReloadPending(true) keeps the current list.
    if (reloadPending) {
      reloadPending = false;
      loadApps();
    }
  }

  protected boolean reloadPending = false;

  public void setReloadPending(boolean b) {
    reloadPending = b;
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  private HashMap<String, Drawable> iconCache;
  AppListAdapter adapter;
  PackageManager packageManager;
  Handler handler;

  private void setupList() {
    ListView listView = (ListView) findViewById(R.id.user_list);
    listView.setItemsCanFocus(true);
    // A transparent cache colour hint keeps the list from painting a solid background behind rows
    // while scrolling.
    listView.setCacheColorHint(0);
    adapter = new AppListAdapter(false);
    listView.setAdapter(adapter);
  }

  /**
   * Apps already in the check list are skipped by the scan, so an app added earlier does not come
   * back after a reload.
   */
  private boolean isExcluded(String packageName) {
    return UserSettings.isInCheckList(mContext, packageName);
  }

  private void loadApps() {
    findViewById(R.id.load_progress).setVisibility(View.VISIBLE);
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        List<ApplicationInfo> installedApps =
            FileExplorerApplication.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        final List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();

        for (ApplicationInfo aInfo : installedApps) {
          if (isExcluded(aInfo.packageName)) continue;
          // Any app with FLAG_SYSTEM set is left out, so only non-system apps are offered.
          if ((aInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) continue;
          apps.add(aInfo);
        }

        handler.post(new Runnable() {
          @Override
          public void run() {
            // The list is fully built on the worker thread before this runs, so the adapter gets
            // the whole result at once while the spinner is hidden.
            findViewById(R.id.load_progress).setVisibility(View.GONE);
            adapter.setApps(apps);
            adapter.notifyDataSetChanged();
          }
        });
      }
    });
    thread.start();
  }

  class AppListAdapter extends BaseAdapter {
    List<ApplicationInfo> apps;
    boolean initialFlag = false;

    public AppListAdapter(boolean initial) {
      this.initialFlag = initial;
    }

    public void setApps(List<ApplicationInfo> apps) {
      this.apps = apps;
    }

    @Override
    public int getCount() {
      // Until the first scan result arrives apps is null, and a count of zero keeps the list
      // empty.
      return apps != null ? apps.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      AppItemHolder vh;
      if (convertView == null) {
        convertView = ThemedLayoutInflater.wrap(mContext).inflate(R.layout.app_select_list_item,
            null);
        vh = new AppItemHolder();
        vh.icon = (ImageView) convertView.findViewById(androidx.work.R.id.icon);
        vh.label = (TextView) convertView.findViewById(R.id.pkgname);
        vh.label.setTextColor(ThemeManager.getInstance().getThemeColor(
            R.color.popupbox_content_text));
        vh.removeButton = (ImageView) convertView.findViewById(R.id.taskman_list_item_button);
        vh.removeButton.setImageDrawable(mContext.getResources().getDrawable(
            R.drawable.ic_pref_add));
        vh.removeButton.setFocusable(true);
        convertView.setTag(vh);
      } else {
        vh = (AppItemHolder) convertView.getTag();
      }
      convertView.setFocusable(false);

      final ApplicationInfo appInfo = apps.get(position);
      // A failed icon lookup leaves icon null, and setImageDrawable(null) then clears the view so
      // a recycled row does not keep another app's icon.
      Drawable icon = iconCache.get(appInfo.packageName);
      if (icon == null) {
        try {
          icon = packageManager.getApplicationIcon(appInfo.packageName);
          iconCache.put(appInfo.packageName, icon);
        } catch (PackageManager.NameNotFoundException e) {
        }
      }

      vh.icon.setImageDrawable(icon);
      // The label starts as the package name and is replaced by the display label only if the
      // package can still be found.
      String label = appInfo.packageName;
      try {
        label =
            packageManager.getApplicationLabel(packageManager.getApplicationInfo(
                appInfo.packageName, 0)).toString();
      } catch (PackageManager.NameNotFoundException e) {
      }

      vh.label.setText(label);

      final String appLabel = label;
      // The listener is set again on every bind so a recycled row acts on the app it now shows.
      // Tapping it records the app in the check list, removes it from this adapter's list and
      // redraws, so the row disappears at once.
      vh.removeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          UserSettings.addToCheckList(mContext, appInfo.packageName, appLabel);
          apps.remove(appInfo);
          notifyDataSetChanged();
        }
      });

      return convertView;
    }
  }

  /**
   * Holds the views of one app row.
   */
  private static class AppItemHolder {
    ImageView icon;
    ImageView removeButton;
    TextView label;
  }

  protected void initContent(Context context) {
    View v = ThemedLayoutInflater.wrap(context).inflate(layoutResId(), null);
    // Gives the content a minimum width of 1000 pixels, so the dialog keeps that width even when
    // its rows are narrow.
    v.setMinimumWidth(1000);
    setContentView(v);
    setupList();
  }

  /**
   * Overridable, but a replacement layout must still contain the user_list and load_progress views
   * this class looks up.
   */
  protected int layoutResId() {
    return R.layout.app_select_dialog;
  }

}
