package com.jalnolin.clean.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.app.unlock.UnlockHelper;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;

import controlfile.AnalyticsTracker;
import controlfile.ProgressHelper;
import controlfile.SmbConnector;

import org.json.JSONException;
import org.json.JSONObject;

public class SmbServerDialog {

    private EditText domainInput = null;
    private EditText locationInput = null;
    private EditText usernameInput = null;
    private EditText passwordInput = null;
    private EditText displayInput = null;

    private TextView macHelpText = null;

    private CheckBox anonymousCheckBox = null;

    private BaseDialog dialog;

    /**
     * Set by fillFields for a non-null launch path; it makes submit replace the server at
     * editingPath instead of adding a new one.
     */
    private boolean editMode = false;

    private String editingPath;

    private Context context;

    private View contentView;

    /**
     * Optional; notified with the final URL after a successful save.
     */
    ServerAddedListener listener;

    public SmbServerDialog(Context context) {
        this.context = context;
        initViews();
        buildDialog();
    }

    /**
     * fillFields runs after initViews because it writes into the inflated fields, and the checkbox
     * listener is already attached when it sets anonymous mode.
     */
    public SmbServerDialog(Context context, String launchPath, String displayName) {
        this.context = context;
        initViews();
        fillFields(launchPath, displayName);
        buildDialog();
    }

    public interface ServerAddedListener {
        void onServerAdded(String server);
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void initViews() {

        contentView = ThemedLayoutInflater.wrap(context).inflate(R.layout.new_smb_server, null);

        domainInput = (EditText) contentView.findViewById(R.id.network_domain);
        locationInput = (EditText) contentView.findViewById(R.id.location);
        usernameInput = (EditText) contentView.findViewById(R.id.label_username);
        passwordInput = (EditText) contentView.findViewById(R.id.password);
        anonymousCheckBox = (CheckBox) contentView.findViewById(R.id.use_anonymous);


        displayInput = (EditText) contentView.findViewById(R.id.display);
        macHelpText = (TextView) contentView.findViewById(R.id.tv_mac_use_setting);

        String language = context.getResources().getString(R.string.mac_use_instruction_title);
        macHelpText.setText(buildHelpLink(language));
        macHelpText.setMovementMethod(LinkMovementMethod.getInstance());

        anonymousCheckBox.setOnCheckedChangeListener(checkedListener);
        // Anonymous starts unchecked, so the credential fields stay editable unless fillFields
        // checks it.
        anonymousCheckBox.setChecked(false);
        locationInput.requestFocus();
        updateHelpVisibility();

    }

    private void updateHelpVisibility() {
        // The Mac help link is hidden once the lock named lock_SMB2 reports unlocked, and shown
        // otherwise.
        if (UnlockHelper.getLockInfo("lock_SMB2").isUnlocked()) {
            macHelpText.setVisibility(View.GONE);
        } else {
            macHelpText.setVisibility(View.VISIBLE);
        }
    }

    private void buildDialog() {

        dialog = new BaseDialog.AppDialogBuilder(context)
                .setView(contentView)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // submit dismisses the dialog itself only after a successful save.
                        submit();
                    }
                })
                .setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setTitle(R.string.new_server_ftp_server).create();
    }

    public void show() {
        dialog.show();
    }

    private void fillFields(String launchPath, String displayName) {
        editingPath = launchPath;

        if (launchPath != null) {

            String domain = null;
            String network = null;
            String username = null;
            String password = null;

            if (launchPath != null) {
                editMode = true;

                if (PathUtils.isSmbPath(launchPath)) {
                    network = PathUtils.getSmbHostPath(launchPath);
                    int index = network.length() - 1;
                    if (network.charAt(index) == '/') {
                        network = network.substring(6, index);
                    } else {
                        network = network.substring(6);
                    }
                }

                domain = PathUtils.getSmbDomain(launchPath);

                if (domain != null) {
                    domainInput.setText(domain);
                }

                locationInput.setText(network);

                username = PathUtils.getUserName(launchPath);
                password = PathUtils.getPassword(launchPath);


                // A path with no user name is shown as anonymous.
                if (username != null && username.length() > 0) {
                    usernameInput.setText(username);
                    anonymousCheckBox.setChecked(false);
                } else {
                    anonymousCheckBox.setChecked(true);
                }

                if (password != null && password.length() > 0) {
                    passwordInput.setText(password);
                }

                if (displayName != null && displayName.length() > 0) {
                    displayInput.setText(displayName);
                }

                // A server with a non-empty mark has its display name and location greyed out and
                // disabled, leaving the domain and credential fields editable.
                boolean predefined = StringUtils.isNotEmpty(UserSettings.getInstance().getServerMark(editingPath));
                if (predefined) {
                    Resources res = context.getResources();
                    int disableColor = res.getColor(R.color.grey_text_diskusage_item_size);
                    displayInput.setTextColor(disableColor);
                    displayInput.setEnabled(false);
                    locationInput.setTextColor(disableColor);
                    locationInput.setEnabled(false);
                }

            }
        }
    }

    private void submit() {
        AnalyticsTracker.getInstance().logEvent("", "create", false);

        // The user name is required unless anonymous is checked; the password may stay empty.
        if (!anonymousCheckBox.isChecked()) {
            String userNameStr = usernameInput.getText().toString().trim();
            if (!(userNameStr != null && userNameStr.length() != 0)) {
                ToastUtils.show(context, context.getResources().getString(R.string.username_empty), Toast.LENGTH_LONG);
                return;
            }
        }

        final String location = buildLocation();

        if (location == null) {
            ToastUtils.show(context, context.getResources().getString(R.string.network_location_null), Toast.LENGTH_LONG);
            return;
        }

        // The progress indicator is dismissed in each of the worker thread's three outcomes below.
        ProgressHelper.show(context, R.string.add_server_title, R.string.add_server);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The connection test runs off the UI thread. Results -1 and -2 map to the
                // not-exist and auth-failed toasts, and any other result is treated as success.
                int result = SmbConnector.testConnection(location);
                if (result == -1) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(context, context.getResources().getString(R.string.smb_file_not_exist), Toast.LENGTH_LONG);
                        }
                    });
                    ProgressHelper.dismiss();
                    return;
                } else if (result == -2) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(context, context.getResources().getString(R.string.auth_failed), Toast.LENGTH_LONG);
                        }
                    });
                    ProgressHelper.dismiss();
                    return;
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // saveConnection is posted to the UI thread, while the settings writes
                        // below continue on the worker thread.
                        SmbConnector.saveConnection(location);
                    }
                });

                // An empty display name falls back to PathUtils.getDisplayName of the new URL.
                String displayNames = displayInput.getText().toString().trim();
                if (displayNames.length() == 0) {
                    displayNames = PathUtils.getDisplayName(location);
                }

                // Add new (or replace existing server).
                if (!editMode) {
                    UserSettings.getInstance().addNewServer(location, displayNames);
                } else {
                    // editing... keep same mark
                    String marked = UserSettings.getInstance().getServerMark(editingPath);
                    UserSettings.getInstance().removeServer(editingPath);
                    // The stored credentials of the old path are carried over to the replacement
                    // entry.
                    String credentials = UserSettings.getInstance().getCredentials(editingPath);
                    UserSettings.getInstance().addServer(location, displayNames, credentials);
                    if (StringUtils.isNotEmpty(marked)) {
                        UserSettings.getInstance().setServerMark(location, marked);
                    }
                }

                ProgressHelper.dismiss();
                StatisticsManager.getInstance().logEvent("ensmbli");
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // The listener call and the dismiss run on the UI thread, after the
                            // settings have been updated.
                            listener.onServerAdded(location);
                        }
                        dialog.dismiss();
                    }
                });
            }
        }).start();
    }

    private String buildLocation() {
        // Collect the information from the user.
        String location = locationInput.getText().toString().trim();

        // Strip leading off slashes or '\' - the user may have included it,
        // but we don't need it
        while (location.startsWith("/") || location.startsWith("\\")) {
            // Leading slashes and backslashes are removed one at a time, so //host and \\host both
            // become host.
            location = location.substring(1);
        }

        // If there's no location, let the user know and bail.
        if (location.length() == 0) {
            return null;
        }

        String domain = domainInput.getText().toString().trim();
        if (domain != null && domain.length() == 0) {
            domain = null;
        }

        String network = "smb://";
        network += location;

        // A location that PathUtils.isCompleteSmbUrl accepts is returned as typed, without a
        // trailing slash or the credential fields.
        if (PathUtils.isCompleteSmbUrl(network)) {
            return network;
        }

        if (network.charAt(network.length() - 1) != '/') {
            network += "/";
        }
        // Assemble the rest of the url with username/if provided.
        StringBuffer url = new StringBuffer(network);
        if (!anonymousCheckBox.isChecked()) {
            String userNameStr = usernameInput.getText().toString().trim();
            String passwordStr = passwordInput.getText().toString();

            // We need at least a username. If there isn't one, let the
            // user know and bail.
            // We go ahead and allow empty passwords though.
            if (!(userNameStr == null || userNameStr.length() == 0)) {
                if (domain == null) {
                    url.insert(6, PathUtils.urlEncode(userNameStr) + ":" + PathUtils.urlEncode(passwordStr) + "@");
                } else {
                    url.insert(6, PathUtils.urlEncode(domain) + ";" + PathUtils.urlEncode(userNameStr) + ":"
                            + PathUtils.urlEncode(passwordStr) + "@");
                }
            } else {
                ToastUtils.show(context, context.getResources().getString(R.string.username_empty), Toast.LENGTH_LONG);
                return null;
            }
        }

        location = url.toString();
        return location;
    }

    /**
     * The underline and the click handling cover the whole text. The LinkMovementMethod set in
     * initViews is what lets the TextView pass taps to the ClickableSpan.
     */
    private SpannableString buildHelpLink(String language) {
        SpannableString spannableString = new SpannableString(language);
        spannableString.setSpan(new UnderlineSpan(), 0, language.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new MachineHelpSpan(), 0, language.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Checking anonymous disables the user name, password and domain fields, and unchecking
     * re-enables them. Their contents are kept, and buildLocation ignores the credentials while
     * anonymous is checked.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (anonymousCheckBox.isChecked()) {
                usernameInput.setEnabled(false);
                passwordInput.setEnabled(false);
                domainInput.setEnabled(false);
            } else {
                usernameInput.setEnabled(true);
                passwordInput.setEnabled(true);
                domainInput.setEnabled(true);
            }
        }
    };

    /**
     * Clickable span over the Mac help text: it opens MacInstructionDialog with source server and
     * logs SMB2_machelp_click with from set to server.
     */
    private class MachineHelpSpan extends ClickableSpan implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            new MacInstructionDialog(context, "server").show();
            sendHelpEvent();
        }

        private void sendHelpEvent() {
            JSONObject object = new JSONObject();

            try {
                object.put("from", "server");
            } catch (JSONException e) {
                // A JSONException from put only prints a stack trace, and the event is still
                // logged with whatever the object holds.
                e.printStackTrace();
            }
            StatisticsManager.getInstance().logEventWithData("SMB2_machelp_click", object);

        }
    }


}
