/*
 * Lets the user pick which installed app a file entry is associated with, or no app at all. The
 * constructor builds the list view and shows the dialog. It then loads every installed app on a
 * worker thread, sorts the entries and posts them to the adapter through a Handler, preselecting
 * the row for the current association. OK only closes the dialog when the selection is unchanged;
 * otherwise it stores the chosen package through AssociationManager and, on completion, refreshes
 * the main activity on its UI thread. A checkbox saves whether the choice is remembered and is
 * enabled only while a real app row is selected.
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

import controlfile.AssociationManager;
import controlfile.DensityUtils;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 设置文件关联的应用程序的对话框
 */
public class AssociateAppDialog {
    AssociateAdapter adapter;
    CheckBox checkBox;
    PackageManager packageManager;
    Handler handler;
    Context context;
    CommonFileEntry target;
    private ThemeManager theme;
    private HashMap<String, Drawable> iconCache = new HashMap<String, Drawable>();

    public AssociateAppDialog(final Context context, final CommonFileEntry target) {
        this.packageManager = context.getPackageManager();
        this.handler = new Handler();
        this.context = context;
        this.target = target;
        View v = createView(context);

        BaseDialog.AppDialogBuilder builder = new BaseDialog.AppDialogBuilder(context)
                .setTitle(R.string.associate_app_dialog_title)
                .setContentView(v)
                .setPositiveButton(context.getResources().getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       
                        // The selection is compared with the one made when the data arrived. For
                        // example, if the current app is at row 5 and the user taps row 5 again,
                        // no association call is made.
                        if (!adapter.isSelectionChanged()) {
                            
                            dialog.dismiss();
                            return;
                        }

                        // The null "none" entry yields a null package, which is passed as is to
                        // setAssociation.
                        String packageName = adapter.getSelectedPackage();
                        AssociationManager.getInstance().setAssociation(context, target, packageName, true,
                                new AssociationManager.AssociationCallback() {

                                    @Override
                                    public void onComplete() {
                                        // The refresh goes through runOnUiThread so it touches
                                        // views on the UI thread whichever thread calls
                                        // onComplete; it is skipped when no activity instance is
                                        // available.
                                        final FileExplorerActivity activity = FileExplorerActivity
                                                .getInstance();
                                        if (activity != null) {
                                            activity.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    activity.refreshView(false);
                                                    activity.reload();
                                                }
                                            });
                                        }
                                    }
                                });
                        // The dialog closes right after the request is made, without waiting for
                        // onComplete.
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.confirm_cancel), null);
        
        BaseDialog dialog = builder.create();
        dialog.show();
        // loadApps starts after show(), so the progress bar set as the list's empty view stays
        // visible until the posted data arrives.
        loadApps();
    }

    protected View createView(Context context) {
        adapter = new AssociateAdapter();
        View view = ThemedLayoutInflater.wrap(context).inflate(layoutResId(), null);
        ListView listView = (ListView) view.findViewById(R.id.listView1);
        theme = ThemeManager.getInstance();

        listView.setDivider(new ColorDrawable(theme.getThemeColor(R.color.es_base_divider_color)));
        listView.setDividerHeight(context.getResources().getDimensionPixelOffset(R.dimen.dp_1));
        listView.setCacheColorHint(0);
        // While items is null getCount returns 0, so the list shows the progress bar in its place.
        listView.setEmptyView(view.findViewById(R.id.progressBar1));
        listView.setAdapter(adapter);
        checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelected(position);
                updateButtonState(position);
            }
        });
        // Before any data arrives, position 0 disables and unchecks the checkbox.
        updateButtonState(0);
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The remember flag is saved to the global settings at once, not when OK is
                // pressed.
                UserSettings.getInstance().setRememberAssociation(checkBox.isChecked());
            }
        });
        return view;
    }

    private void loadApps() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs off the UI thread and reads both the saved association and the default one
                // for the target before any entries are built.
                AssociationManager.AssociationInfo association = AssociationManager.getInstance().getAssociation(target);
                String curerntPackage = association != null ? association.packageName : null;
                final AssociationManager.DefaultAssociation defaultAssoc = AssociationManager.getInstance().getDefaultAssociation(target);
                final List<AppEntry> items = new ArrayList<AppEntry>();
                // These static fields must be set before fromApplicationInfo and the sort run:
                // fromApplicationInfo reads currentPackage to mark the current entry, and
                // compareEntries reads defaultPackage.
                AppEntry.currentPackage = curerntPackage;
                AppEntry.defaultPackage = defaultAssoc == null ? null : defaultAssoc.packageName;
                // A null entry stands for the "none" choice, which getView shows as R.string.none
                // and getSelectedPackage maps to a null package.
                items.add(null);

                PackageManager packageManager = context.getPackageManager();
                List<ApplicationInfo> installedApps = FileExplorerApplication
                        .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
                for (ApplicationInfo aInfo : installedApps) {
                    items.add(AppEntry.fromApplicationInfo(packageManager, aInfo));
                }
                // The sort uses compareEntries: the default package goes ahead of the others, then
                // non-system apps before system ones, then labels in collator order.
                Collections.sort(items);
                int index = 0;
                int size = items.size();
                // The first entry marked current becomes the selection; if none is marked, the
                // selection stays 0.
                for (int i = 0; i < size; i ++) {
                    AppEntry entry = items.get(i);
                    if (entry != null && entry.current) {
                        index = i;
                        break;
                    }
                }
                final int selected = index;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // With a default association, row 1 becomes the recommended row and
                        // carries its user count; without one, both values are -1, so no row
                        // matches and none uses the recommend layout. Example: a default with
                        // userCount 12 gives recommendedIndex 1 and a tip formatted with 12.
                        adapter.setData(items, defaultAssoc == null ? -1 : 1,
                                defaultAssoc != null ? defaultAssoc.userCount : -1, selected);
                    }
                });
            }
        });
        thread.start();
    }
    
    protected void updateButtonState(int position) {
        // Remembering only makes sense for an actual app, so the checkbox is enabled only for
        // positions other than 0. It is checked only when it is enabled and the remember setting
        // is on, and its text colour follows the enabled state.
        checkBox.setEnabled(position != 0);
        checkBox.setChecked(position != 0 && UserSettings.getInstance().isRememberAssociation());
        checkBox.setTextColor(context.getResources().getColor(checkBox.isEnabled() ? R.color.popupbox_button_text : R.color.popupbox_button_text_disabled));
    }
    
    protected int layoutResId() {
        return R.layout.associate_app_dialog;
    }
    
    class AssociateAdapter extends BaseAdapter {
        List<AppEntry> items;
        /**
         * selected is the row with the checked radio; savedSelection keeps the row chosen when the
         * data arrived, so isSelectionChanged can tell whether the user moved it.
         */
        int selected = 0;
        int savedSelection = 0;
        int recommendedIndex = -1;
        int recommendCount = -1;
        
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
        
        @Override
        public int getViewTypeCount() {
            // Two view types keep recycled recommend rows and normal rows apart, so a convertView
            // always has the layout that matches its position.
            return 2;
        }
        
        @Override
        public int getItemViewType(int position) {
            return (position == recommendedIndex) ? 1 : 0;
        }
        
        @Override
        public View getView(int position, View v, ViewGroup root) {
            AssociateItemHolder holder;
            if (v == null) {
                if (position == recommendedIndex){
                    
                    v = ThemedLayoutInflater.wrap(context).inflate(R.layout.associate_app_recommend_item, null);
                    
                }
                else{
                    
                    v = ThemedLayoutInflater.wrap(context).inflate(R.layout.associate_app_item, null);
                }

                holder = new AssociateItemHolder();
                holder.icon = (ImageView) v.findViewById(R.id.imageView1);
                holder.title = (TextView) v.findViewById(R.id.textView1);
                holder.title.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
                holder.radio = (ImageView) v.findViewById(R.id.imageView2);
                holder.subtitle = (TextView) v.findViewById(R.id.textView2);
                // Full width, and every row is a fixed 50dp high.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(context, 50.0F));
                v.setLayoutParams(lp);
                v.setTag(holder);
            } else {
                holder = (AssociateItemHolder) v.getTag();
            }
            
            AppEntry app = items.get(position);
            // The null entry hides the icon; the other branch makes it visible again when the row
            // is recycled for an app.
            if (app == null) {
                holder.icon.setVisibility(View.GONE);
                holder.title.setText(R.string.none);
            } else {
                Drawable drawable = iconCache.get(app.packageName);
                // Each package's icon is looked up once and cached for the dialog's life; a failed
                // lookup leaves drawable null, which clears the ImageView.
                if (drawable == null) {
                    try {
                        drawable = packageManager.getApplicationIcon(app.packageName);
                        iconCache.put(app.packageName, drawable);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
                
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(drawable);
                holder.title.setText(app.label);
                // The subtitle is filled only on the recommended row and only when its layout has
                // that view; recommendCount is formatted into the recommend_app_tip pattern.
                if (position == recommendedIndex && holder.subtitle != null) {
                    holder.subtitle.setText(MessageFormat.format(context.getString(R.string.recommend_app_tip), recommendCount));
                }
            }
            
            // Every bind redraws the radio, so setSelected only needs notifyDataSetChanged to move
            // the check.
            holder.radio.setImageResource(selected == position ? R.drawable.popupbox_radio_button_checked : R.drawable.popupbox_radio_button_unchecked);
            return v;
        }
        
        /**
         * Called on the UI thread from the runnable loadApps posts. It sets selected and
         * savedSelection to the same row, so a fresh load counts as unchanged.
         */
        protected void setData(List<AppEntry> items, int recommendedIndex, int recommendCount, int selected) {
            this.items = items;
            this.recommendedIndex = recommendedIndex;
            this.recommendCount = recommendCount;
            this.selected = selected;
            this.savedSelection = selected;
            if (UserSettings.getInstance().isRememberAssociation()) {
                checkBox.setEnabled(selected != 0);
            }
            updateButtonState(selected);
            notifyDataSetChanged();
        }
        
        protected void setSelected(int position) {
            this.selected = position;
            this.notifyDataSetChanged();
        }
        
        /**
         * Must only be called after setData has supplied items; the selected index points into
         * that list.
         */
        protected String getSelectedPackage() {
            AppEntry entry = items.get(selected);
            return entry == null ? null : entry.packageName;
        }
        
        protected boolean isSelectionChanged() {
            return savedSelection != selected;
        }
    }

    private static class AssociateItemHolder {
        ImageView icon;
        ImageView radio;
        TextView title;
        TextView subtitle;
    }
    
    /**
     * Wraps one installed app for sorting and display. currentPackage and defaultPackage are
     * static and shared by every entry, and loadApps sets them before entries are created and
     * sorted.
     */
    private static final class AppEntry implements Comparable {

        public String packageName = null;
        public String label = null;
        public static String currentPackage = null;
        public static String defaultPackage = null;

        public boolean current = false;

        boolean system;

        ApplicationInfo appInfo;

        private static Collator collator = Collator.getInstance();

        public int compareTo(Object other) {
            return compareEntries((AppEntry) other);
        }

        /**
         * A negative result means this entry comes first. The default package goes ahead of the
         * rest, non-system apps come before system ones, and the remaining ties are ordered by
         * Collator on labels. Example: if defaultPackage is X, X's entry compares -1 against any
         * other non-null entry, so it sorts first.
         */
        public int compareEntries(AppEntry o) {
            if (o == null || o.packageName.equals(defaultPackage)) {
                return 1;
            } else if (packageName.equals(defaultPackage)) {
                return o != null ? -1 : 1;
            } else if (system && !o.system) {
                return 1;
            } else if (!system && o.system) {
                return -1;
            } else {
                // Collator.getInstance uses the default locale, so labels are ordered by that
                // locale's rules rather than by raw character codes.
                return collator.compare(label, o.label);
            }
        }

        /**
         * Equality follows compareEntries, so two different apps with the same label and system
         * flag count as equal.
         */
        public boolean equals(Object other) {
            if (this == other) return true;
            if (other instanceof AppEntry)
                return compareEntries((AppEntry) other) == 0;
            return false;
        }

        /**
         * Returns null for null info. The label falls back to the package name when the lookup
         * throws NameNotFoundException, system comes from FLAG_SYSTEM, and current is true when
         * the package matches currentPackage.
         */
        public static AppEntry fromApplicationInfo(PackageManager packageManager,
                ApplicationInfo info) {
            if (info == null) return null;
            AppEntry entry = new AppEntry();
            entry.packageName = info.packageName;
            entry.label = info.packageName;
            entry.appInfo = info;
            entry.system = (info.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
            try {
                entry.label = packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(info.packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
            }
            entry.current = info.packageName.equals(currentPackage);
            return entry;
        }
    }
}
