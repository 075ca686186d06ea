/*
 * Shows an app's permissions in a list dialog, either read-only or, in manage mode, with per-entry
 * toggles backed by a permission service. show() first asks the service whether access is granted,
 * shows a progress dialog if the answer takes more than 800 ms, and then opens the list with
 * manageMode set to that answer. showDialog calls loadPermissions, which builds the permissions
 * array. It either merges the service's answer with the package's requested permissions or reads
 * the package alone, then posts an adapter refresh. Clicking a service-backed entry flips it
 * through the service and reloads the whole list.
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnolin.clean.pop.esclasses.LocaleUtil;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.PermMgrServiceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionDialog {

    private Context context;
    private String packageName;
    /**
     * Decides whether loadPermissions queries the service or reads only the package manager.
     */
    private boolean remoteEnabled;
    /**
     * Shared between the load code and the adapter. It is null until the first load finishes,
     * which the adapter treats as an empty list. Every entry carries name and disable; service
     * entries also carry key and permission.
     */
    private JSONArray permissions;
    /**
     * Created on the constructing thread, so posted work runs on that thread's looper.
     */
    private Handler handler;
    private BaseDialog dialog;
    private PermissionAdapter adapter;
    /**
     * Set by the constructor, then replaced in show() by the service's grant answer.
     */
    private boolean manageMode;
    /**
     * Created only if the grant check is still unfinished 800 ms after show().
     */
    ProgressDialog progressDialog = null;

    public PermissionDialog(Context context, String packageName, boolean permissionService, boolean remoteEnabled) {
        this.context = context;
        this.packageName = packageName;
        this.handler = new Handler();
        this.manageMode = permissionService;
        this.remoteEnabled = remoteEnabled;
    }

    private void showDialog() {
        // Loading starts before the adapter exists. The refresh it posts through the handler finds
        // the adapter already set, as long as showDialog runs on the handler's thread and has
        // returned.
        loadPermissions();
        ListView listView = new ListView(context);
        listView.setSelector(R.drawable.popupbox_listview_selector);
        listView.setDivider(context.getResources().getDrawable(R.drawable.toolbar_search_sp));
        listView.setFocusable(true);
        listView.setCacheColorHint(0);

        int title = manageMode ? R.string.manage_permission : R.string.view_permission;

        BaseDialog.AppDialogBuilder builder = new BaseDialog.AppDialogBuilder(context).setTitle(title);
        {
            builder.setContentView(listView);
        }
        dialog = builder.create();

        adapter = new PermissionAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Only entries with a key respond to clicks, and only service entries have one;
                // entries built from package labels do not.
                JSONObject permission = adapter.getPermission(position);
                if (permission.has("key")) {
                    try {
                        String key = permission.getString("key");
                        if (false) throw new RemoteException();
                        // A disable value of 1 removes the stored value, and any other value sets
                        // it. The whole list is then reloaded rather than patched in place.
                        if (permission.getInt("disable") == 1) {
                            PermMgrServiceHelper.removePermissionValue(packageName, key);
                        } else {
                            PermMgrServiceHelper.setPermissionValue(packageName, key);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    loadPermissions();
                }
            }
        });
        dialog.show();
    }

    private void loadPermissions() {
        if (remoteEnabled) {
            try {

                if (false) throw new RemoteException();
                // Service path: the answer arrives in this callback, and the merge below runs
                // there.
                PermMgrServiceHelper.queryPermissionValue(packageName, LocaleUtil.currentLanguage, new PermMgrServiceHelper.StringCallback() {

                    @Override
                    public void onValueReceived(String value) {
                        try {
                            // Outside manage mode the service answer is ignored, so every entry
                            // comes from the package.
                            if (manageMode) {
                                JSONObject data = new JSONObject(value);
                                permissions = data.getJSONArray("perms");
                            } else {
                                permissions = new JSONArray();
                            }
                            PackageManager packageManager = context.getPackageManager();
                            PackageInfo packinfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                            JSONArray customPermissions = new JSONArray();
                            JSONArray defaultPermissions = new JSONArray();
                            if (packinfo.requestedPermissions != null) {
                                // For each requested permission, every service entry with a
                                // matching permission name is kept, in service order. A requested
                                // permission with no match gets a label-only entry with disable
                                // set to 0.
                                for (String perm : packinfo.requestedPermissions) {
                                    boolean inList = false;
                                    for (int i = 0; i < permissions.length(); i++) {
                                        JSONObject permission = permissions.getJSONObject(i);
                                        if (perm.equals(permission.getString("permission"))) {
                                            inList = true;
                                            customPermissions.put(permission);
                                        }
                                    }
                                    if (!inList) {
                                        JSONObject jsonObj = new JSONObject();
                                        try {
                                            // Permissions that the package manager cannot find are
                                            // skipped.
                                            jsonObj.put("name", packageManager.getPermissionInfo(perm, 0).loadLabel(packageManager));
                                            jsonObj.put("disable", 0);
                                            defaultPermissions.put(jsonObj);
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Service entries whose permission is "-" match no requested
                            // permission, so they are appended after the matched ones.
                            for (int i = 0; i < permissions.length(); i++) {
                                JSONObject permission = permissions.getJSONObject(i);
                                if (permission.getString("permission").equals("-")) {
                                    customPermissions.put(permission);
                                }
                            }
                            for (int i = 0; i < defaultPermissions.length(); i++) {
                                customPermissions.put(defaultPermissions.get(i));
                            }
                            // The final order is: matched service entries, then "-" entries, then
                            // label-only defaults. For example, requesting A and B with service
                            // entries for A and "-" gives A's entry, then the "-" entry, then B's
                            // label.
                            permissions = customPermissions;
                            // The refresh goes through the handler so it runs on the handler's
                            // thread, whichever thread delivers the callback.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            try {

                // Local path: one label-only entry for each requested permission the package
                // manager can name. None of these entries has a key, so none respond to clicks.
                PackageManager packageManager = context.getPackageManager();
                PackageInfo pInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                JSONArray customPermissions = new JSONArray();
                JSONArray defaultPermissions = new JSONArray();
                if (pInfo.requestedPermissions != null) {
                    for (String perm : pInfo.requestedPermissions) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("name", packageManager.getPermissionInfo(perm, 0).loadLabel(packageManager));
                            jsonObj.put("disable", 0);
                            defaultPermissions.put(jsonObj);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                /**
                 * add default normal permission
                 */
                for (int i = 0; i < defaultPermissions.length(); i++) {
                    customPermissions.put(defaultPermissions.get(i));
                }

                permissions = customPermissions;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void show() {
        // In manage mode the grant check settles the mode before the list opens; otherwise the
        // list opens at once.
        if (manageMode) {
            try {
                // Fires after 800 ms and shows progress only if showDialog has not yet created the
                // adapter, so a fast answer never shows a progress dialog.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter == null) {
                            progressDialog = new ProgressDialog(context);
                            progressDialog.setCancelable(false);
                            progressDialog.setProgressStyle(ProgressDialog.ProgressStyle.roll);
                            progressDialog.setMessage(context.getString(R.string.progress_loading));
                            progressDialog.setTitle(context.getString(R.string.manage_permission));
                            progressDialog.show();
                        }
                    }
                }, 800l);
                PermMgrServiceHelper.checkPermissionGranted(new PermMgrServiceHelper.BooleanCallback() {

                    @Override
                    public void onPermissionResult(boolean granted) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // A denied check drops the dialog to read-only, and the list is then built
                        // with this final mode.
                        manageMode = granted;
                        showDialog();
                    }
                });
            } catch (Exception ex) {
                // If the check throws, manageMode is cleared and the read-only view is opened.
                manageMode = false;
                showDialog();
            }
        } else {
            showDialog();
        }
    }

    /**
     * Reads the shared permissions array on every call, so notifying after the array is replaced
     * shows the new list.
     */
    class PermissionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Before the first load finishes there are no rows.
            if (permissions == null) {
                return 0;
            }
            return permissions.length();
        }

        @Override
        public Object getItem(int position) {
            return getPermission(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids.
            return 0;
        }

        public JSONObject getPermission(int position) {
            try {
                return permissions.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
                // Yields null for an index that is out of range or does not hold an object.
                return null;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Android passes back old row views for reuse; the icon is hidden only once, when a
            // row is first inflated.
            if (convertView == null) {
                convertView = ThemedLayoutInflater.wrap(context).inflate(R.layout.item_common_dialog_multi_choice, null);
                View iconView = convertView.findViewById(androidx.work.R.id.icon);
                iconView.setVisibility(View.GONE);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.common_dialog_item_text);
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.common_dialog_item_checkbox);
            if (manageMode) {
                cb.setVisibility(View.VISIBLE);
            } else {
                cb.setVisibility(View.GONE);
            }
            JSONObject permission = getPermission(position);
            try {
                textView.setText(permission.getString("name"));
                // Checked means the entry is not disabled, that is, disable is 0.
                cb.setChecked(permission.getInt("disable") == 0);
                if (permission.has("key")) {
                    textView.setTextColor(context.getResources().getColor(R.color.popupbox_content_text));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.popupbox_content_text_disable));
                }
                // This final visibility replaces the manage-mode choice made above. The box is
                // shown only for entries with a key; for the rest it stays INVISIBLE, so it still
                // takes up its space.
                cb.setVisibility(permission.has("key") ? View.VISIBLE : View.INVISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }
}
