/*
 * Shows a grid of cloud storage types and, when one is tapped, reports a "cloud" statistics event
 * with a short tag for that type, sends the user down the login path for that type, and then
 * dismisses the grid. Depending on the type, the tap opens an in-app login dialog, starts the
 * CreateOAuthNetDisk activity, starts an account login through AccountLoginManager, or, for "pcs",
 * opens a web login or a two-option choice chosen by region. The constructor builds the dialog but
 * does not display it; show() does that, and isShowing() reports its state.
 */
package com.jalnolin.clean.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalnovan.ex.stat.TokenManager;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.utils.FeatureGate;
import com.jalnolin.clean.statistics.ClickTracker;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.adapter.NetworkTypeAdapter;
import com.jalnolin.clean.ui.adapter.SimpleTextAdapter;
import com.jalnolin.clean.ui.popup.WebLoginDialog;
import com.jalnolin.clean.ui.view.CreateOAuthNetDisk;
import com.jalnolin.clean.ui.view.PcsThirdPartOAuth;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.AccountLoginManager;
import controlfile.NetDiskHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCloudDriveDialog {

    /**
     * Returns true only when the token is non-null and NetDiskHelper resolves an account id for
     * it. The account is stored under a net path built from the type, the account id, a fixed
     * "fake" segment and the root "/".
     */
    private boolean saveOAuthToken(String type, String token) {
        if (token != null) {
            String accountId = NetDiskHelper.getAccountId(type, token);
            if (accountId != null) {
                String baseUri = PathUtils.buildNetPath(type, accountId, "fake", "/");
                UserSettings.getInstance().putNetAccount(baseUri, accountId);
                return true;
            }
        }
        return false;
    }

    private Context context;
    private View contentView;
    /**
     * Assigned at the end of the constructor. The grid's click listener dismisses it after every
     * tap, so it must exist before the grid can receive clicks.
     */
    public BaseDialog dialog;

    public AddCloudDriveDialog(Context context) {
        this.context = context;
        // The layout is inflated through ThemedLayoutInflater so it picks up the current theme.
        // The cast assumes the layout's root is a LinearLayout.
        contentView = (LinearLayout) ThemedLayoutInflater.wrap(this.context).inflate(R.layout.window_new_network_chose, null);

        GridView gv = (GridView) contentView.findViewById(R.id.gridview_window_newnetwork_chose);
        gv.setAdapter(new NetworkTypeAdapter(this.context));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The title, icon resource and type string all come from the adapter for the
                // tapped position, so the adapter's order decides what each cell does.
                NetworkTypeAdapter adapter = (NetworkTypeAdapter) parent.getAdapter();
                final String title = adapter.getTitle(position);
                final int res = adapter.getIconRes(position);
                final String netType = adapter.getNetType(position);
                // Each matching check below puts a short "cloud" tag into this shared object and
                // reports it. A type not listed here reports nothing.
                JSONObject params = new JSONObject();
                if (netType.equals("onedrive")) {
                    try {
                        params.put("cloud", "one");
                        StatisticsManager.getInstance().report("cloud", params);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (netType.equals("megacloud")) {
                    try {
                        params.put("cloud", "mega");
                        StatisticsManager.getInstance().report("cloud", params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (netType.equals("gdrive")) {
                    try {
                        params.put("cloud", "G");
                        StatisticsManager.getInstance().report("cloud", params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (netType.equals("yandex")) {
                    try {
                        params.put("cloud", "Yan");
                        StatisticsManager.getInstance().report("cloud", params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (netType.equals("dropbox")) {
                    try {
                        params.put("cloud", "Drop");
                        StatisticsManager.getInstance().report("cloud", params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (netType.equals("s3")) {
                    try {
                        params.put("cloud", "amazon");
                        StatisticsManager.getInstance().report("cloud", params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (netType.equals("box")) {
                    try {
                        params.put("cloud", "box");
                        StatisticsManager.getInstance().report("cloud", params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (netType.equals("sugarsync")) {
                    try {
                        params.put("cloud", "sugarsync");
                        StatisticsManager.getInstance().report("cloud", params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                if (netType.equals("pcs")) {
                    try {
                        params.put("cloud", "baidunet");
                        StatisticsManager.getInstance().report("cloud", params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (netType.equals("mediafire")) {
                    try {
                        params.put("cloud", "mediafire");
                        StatisticsManager.getInstance().report("cloud", params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Routing starts here and the first matching branch wins, so a type named in an
                // earlier branch never reaches a later branch that also names it.
                if (netType.equals("pcs")) {
                    String region = FeatureGate.getRegion();
                    // The comparisons ignore case, so a region of "hk" also takes the direct web
                    // login. Any other region, when the domestic flag is off, first gets the
                    // two-option choice dialog.
                    if (FeatureGate.isDomestic() || "TW".equalsIgnoreCase(region) || "HK".equalsIgnoreCase(region)) {
                        openPcsLogin(res, title);
                    } else {
                        showBaiduLoginChoice(res, title);
                    }
                } else if (netType.equals("megacloud")) {
                    // This local variable shadows the field of the same name, so the later dismiss
                    // still closes the type grid and not this login dialog.
                    MegaLoginDialog dialog = new MegaLoginDialog(AddCloudDriveDialog.this.context);
                    dialog.showDialog();
                    try {
                        StatisticsManager.getInstance().report("cloud_mega");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (netType.equals("box") || netType.equals("onedrive") || netType.equals("dropbox") || netType.equals("megacloud") || netType.equals("vdisk")) {
                    // The selected type travels to the activity as the "nettype" extra.
                    Intent intent = new Intent(AddCloudDriveDialog.this.context, CreateOAuthNetDisk.class);
                    intent.putExtra("nettype", netType);
                    AddCloudDriveDialog.this.context.startActivity(intent);
                } else if ((netType.equals("gdrive") || netType.equals("googledrive"))) {
                    // Logs in from the current top activity rather than from this dialog's
                    // context.
                    AccountLoginManager.getInstance().login(BaseActivity.getTopActivity(), 2);
                } else if (netType.equals("pcs")) {
                    String credential = TokenManager.getToken(context);
                    Map<String, String> ret = (Map<String, String>) NetDiskHelper.getAccountInfo(credential, "pcs");
                    if (ret != null) {
                        if (ret.get("force_reg_token") != null) {
                            ret = (Map<String, String>) NetDiskHelper.getAccountInfo(credential, ret.get("force_reg_token"), "pcs");
                        }
                        String token = ret.get("bduss") + "\n" + ret.get("device_token") + "\n" + ret.get("uid") + "\n" + ret.get("device_token");
                        if (token != null) {
                            saveOAuthToken("pcs", "quikreg:" + StringUtils.encode(token));
                        }
                    }
                } else {
                    // Any type not matched above falls through to a generic OAuth login dialog,
                    // given the cell's title and type.
                    OAuthLoginDialog dialog = new OAuthLoginDialog(AddCloudDriveDialog.this.context);
                    dialog.setNetwork(title, netType);
                    dialog.showDialog();
                }

                // Runs after every branch, so whatever login UI was opened stays on screen without
                // the grid behind it.
                AddCloudDriveDialog.this.dialog.dismiss();
            }
        });

        // Only creates the dialog; nothing is displayed until show() is called.
        dialog = new BaseDialog.AppDialogBuilder(context)
                .setTitle(R.string.add_my_cloud_drive)
                .setContentView(contentView).create();
    }

    /**
     * Unlike the grid, this dialog is displayed immediately by show(). Row 0 starts the
     * third-party OAuth activity and any other row opens the web login. The dialog closes after
     * either choice.
     */
    private void showBaiduLoginChoice(final int res, final String title) {
        View dlgView = ThemedLayoutInflater.wrap(context).inflate(R.layout.foreign_baidu_netdisk, null);
        final BaseDialog dialog = new BaseDialog.AppDialogBuilder(context).setTitle(title).setContentView(dlgView).show();
        ListView lv = (ListView) dlgView.findViewById(R.id.listview);

        String[] texts = new String[2];
        texts[0] = context.getString(R.string.baidu_login_qq);
        texts[1] = context.getString(R.string.baidu_login_baidu);

        lv.setAdapter(new SimpleTextAdapter(context, null, texts, 0, false));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    startPcsOAuth();
                } else {
                    openPcsLogin(res, title);
                }
                dialog.dismiss();
            }

        });
    }

    /**
     * The callback only records a "pcs" click event of "suc" or "fail" from the result flag. It
     * ignores the description and the third argument.
     */
    private void openPcsLogin(final int res, final String title) {
        WebLoginDialog.LoginCallback callback = new WebLoginDialog.LoginCallback() {

            @Override
            public void onResult(boolean result, String desc, String bduss) {
                ClickTracker.trackEvent("pcs", result ? "suc" : "fail");
            }
        };
        WebLoginDialog loginDialog = new WebLoginDialog(context, true, null, true);
        loginDialog.setCallback(callback);
        loginDialog.applyTitle(res, title);
        loginDialog.setTouchable(true);

    }

    /**
     * Requires the context to be an Activity, because the cast fails otherwise. The result comes
     * back to that activity under request code 0x101d, with the type, the OS type and an edit flag
     * passed as extras.
     */
    private void startPcsOAuth() {
        Intent intent = new Intent(context, PcsThirdPartOAuth.class);
        Bundle extras = new Bundle();
        extras.putString("nettype", "pcs");
        extras.putString("ostype", "qq");
        extras.putBoolean("editServer", true);
        intent.putExtras(extras);
        ((Activity) context).startActivityForResult(intent, 0x101d);
    }

    /**
     * Null-safe, so it can be called before the dialog exists.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * No null check is needed, because the constructor assigns the dialog before returning.
     */
    public void show() {
        // show dialog
        dialog.show();
    }
}
