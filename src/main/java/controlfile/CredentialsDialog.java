/*
 * Shows a login prompt for a remote server path, gathers a username and password or anonymous
 * access, and passes the encoded values to a registered listener when OK is pressed. The
 * constructor inflates the layout, looks up its views, wires the anonymous checkbox, the Mac help
 * link and the OK and Cancel buttons, then sets whether the help link shows. On confirm the
 * handler checks the input and rebuilds the server key with the credentials. When saving is
 * checked, or the path is one of several remote types, it replaces the stored server entry in
 * UserSettings before calling the listener and dismissing.
 */
package controlfile;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.dialog.MacInstructionDialog;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.manager.fs.impl.adb.AdbInstaller;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CredentialsDialog extends BaseDialog {
    Context context;
    String path;
    String address;
    protected CredentialsListener listener;

    public static final Map<Long, CredentialsDialog> instances = new HashMap<Long, CredentialsDialog>();

    private String lastKey = null;

    /**
     * The uri becomes the key used on confirm, while address is only read here, to build the title
     * from its server part.
     */
    public CredentialsDialog(Context context, String uri, String address) {
        super(context);
        this.context = context;
        this.path = uri;
        this.address = address;
        setTitle(context.getText(R.string.progress_connecting_to) + " " + PathUtils.getServer(address));

        View userpass = ThemedLayoutInflater.wrap(context).inflate(R.layout.new_username_pasword, null);
        setContentView(userpass);

        usernameField = (EditText) userpass.findViewById(R.id.username);
        passwordField = (EditText) userpass.findViewById(R.id.password);
        anonymousCheck = (CheckBox) userpass.findViewById(R.id.use_anonymous);
        saveCheck = (CheckBox) userpass.findViewById(R.id.save_changed);
        descriptionView = (TextView) userpass.findViewById(R.id.description);

        usernameField.setSingleLine();
        anonymousCheck.setOnCheckedChangeListener(anonymousListener);
        macHelpView = (TextView) userpass.findViewById(R.id.tv_mac_use_setting);
        // mContext is inherited from the base dialog; the whole instruction string becomes one
        // underlined, clickable link.
        macHelpView.setText(createMacHelpLink(mContext.getResources().getString(R.string.mac_use_instruction_title)));
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan; without it
        // the link text would not respond.
        macHelpView.setMovementMethod(LinkMovementMethod.getInstance());

        this.setConfirmButton(context.getString(R.string.confirm_ok), confirmListener);
        this.setCancelButton(context.getString(R.string.confirm_cancel), null);
        // Runs last because it needs macHelpView, which is assigned a few lines above.
        updateMacHelpVisibility();
    }

    /**
     * With only a uri, the same string serves as both key and title source.
     */
    public CredentialsDialog(Context context, String uri) {
        this(context, uri, uri);
    }

    private TextView descriptionView = null;
    private TextView macHelpView = null;
    private EditText usernameField = null;
    private EditText passwordField = null;
    private CheckBox anonymousCheck = null;
    private CheckBox saveCheck = null;

    /**
     * The help link shows whenever the "lock_SMB2" lock info reports it is not unlocked, and is
     * hidden once it is.
     */
    private void updateMacHelpVisibility() {
        if (UnlockHelper.getLockInfo("lock_SMB2").isUnlocked()) {
            macHelpView.setVisibility(View.GONE);
        } else {
            macHelpView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the checkbox itself rather than isChecked, which gives the same value; disabled fields
     * keep their text, but confirm ignores it while anonymous is checked.
     */
    private CompoundButton.OnCheckedChangeListener anonymousListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (anonymousCheck.isChecked()) {
                usernameField.setEnabled(false);
                passwordField.setEnabled(false);
            } else {
                usernameField.setEnabled(true);
                passwordField.setEnabled(true);
            }
        }
    };

    /**
     * Both option views are looked up on the dialog and null-checked, so a layout without opt_1 or
     * opt_2 is tolerated; visibility takes a View constant such as View.GONE.
     */
    public void setOptionsVisibility(int visibility) {
        View v1 = CredentialsDialog.this.findViewById(R.id.opt_1);
        View v2 = CredentialsDialog.this.findViewById(R.id.opt_2);
        if (v1 != null) {
            v1.setVisibility(visibility);
        }
        if (v2 != null) {
            v2.setVisibility(visibility);
        }
    }

    public void setListener(CredentialsListener listener) {
        this.listener = listener;
    }

    /**
     * A null description leaves the view in whatever state the layout gave it; a non-null one also
     * makes it visible.
     */
    public void setDescription(String description) {
        if (description != null) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(description);
        }
    }

    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Returning here without dismiss keeps the dialog open so the user can type a
            // username; anonymous mode skips this check.
            if (StringUtils.isEmpty((CharSequence) usernameField.getText().toString()) && !anonymousCheck.isChecked()) {
                ToastUtils.show(context, context.getText(R.string.username_empty), Toast.LENGTH_LONG);
                return;
            }
            // Anonymous mode yields empty strings. The username is trimmed but the password is
            // not, so leading or trailing spaces in a password survive.
            String username = anonymousCheck.isChecked() ? "" : usernameField.getText().toString().trim();
            String password = anonymousCheck.isChecked() ? "" : passwordField.getText().toString();
            if (username != null) {
            	// Encoding happens before the values are embedded in a path or handed to the
            	// listener, so both get the encoded form.
            	username = PathUtils.encodeCredential(username);
            }
            if (password != null) {
            	password = PathUtils.encodeCredential(password);
            }
            // key keeps the original path; it is what the listener receives, not the
            // credential-bearing form built below.
            String key = path;
            String server = PathUtils.getServer(key);
            String temp = server;
            // An empty username, including the anonymous case, leaves temp as the bare server, so
            // path-type checks below then see the server without credentials.
            if (username != null && username.length() != 0) {
            	temp = PathUtils.buildPathWithCredentials(server, username, password);
            }

            // Re-register the server under its new key when saving is requested or the path type always keeps it
            if (saveCheck.isChecked() || PathUtils.isFtpPath(temp)
					|| PathUtils.isFtpsPath(temp) || PathUtils.isSftpPath(temp)
                    || PathUtils.isWebdavPath(temp) || PathUtils.isNetDiskPath(temp)
                    || PathUtils.isAdbPath(temp)) {
                String oldKey = key;
                String newKey = temp;
                // ADB keys are normalized on both sides, and on the bare server, so removal and
                // saving use one consistent form.
                if (PathUtils.isAdbPath(newKey)) {
                    oldKey = AdbInstaller.normalizeAdbPath(oldKey);
                    newKey = AdbInstaller.normalizeAdbPath(newKey);
                    server = AdbInstaller.normalizeAdbPath(server);

                }
                UserSettings userSettings = UserSettings.getInstance();
        	    // The alias stored under the old key carries over; only when none exists is a
        	    // default derived from the new key.
        	    String alias = userSettings.getServerAlias(oldKey);
        	    if (alias == null) {
                    alias = PathUtils.getDefaultAlias(newKey);
                }

        	    // The old entry is removed first so the server is not left registered under its
        	    // previous key next to the new one.
        	    userSettings.removeServer(oldKey);

        	    // ADB always stores the credential-bearing key. Other types store it only when
        	    // saving is checked, and otherwise store the bare server, so an FTP login without
        	    // "save" keeps the server but drops the credentials.
        	    if (PathUtils.isAdbPath(temp)) {
        	        userSettings.saveServer(newKey, alias);
                } else {
                    if (saveCheck.isChecked()) {
                        userSettings.saveServer(newKey, alias);
                    } else {
                        userSettings.saveServer(server, alias);
                    }
                }
            }
            // The listener gets the encoded username and password plus the original path; with no
            // listener set the dialog just closes.
            if (listener != null) {
                listener.onConfirm(username, password, key);
            }
            dismiss();
        }
    };


    /**
     * The arg parameter receives the original path key from the confirm handler.
     */
    public interface CredentialsListener {
        void onConfirm(String username, String password, Object arg);
    }



    /**
     * Opens the Mac setup instructions when the link text is clicked and logs the click.
     */
    private class MacHelpSpan extends ClickableSpan implements View.OnClickListener {

        /**
         * Opens the instruction dialog with the "device" source and then reports the click event.
         */
        @Override
        public void onClick(View widget) {
            MacInstructionDialog macDialog = new MacInstructionDialog(mContext, "device");
            macDialog.showDialog();
            sendMacHelpStatistics();
        }

        /**
         * A JSONException while filling extra is printed and the event is still reported, with
         * whatever extra holds.
         */
        private void sendMacHelpStatistics() {
            JSONObject extra = new JSONObject();
            try {
                extra.put("from", "device");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StatisticsManager.getInstance().reportEvent("SMB2_machelp_click", extra);
        }
    }

    /**
     * Both spans cover the whole string; EXCLUSIVE_EXCLUSIVE means text inserted at either edge
     * later would not inherit them.
     */
    private SpannableString createMacHelpLink(String instructionText) {
        String s = instructionText;
        SpannableString ss = new SpannableString(s);
        ss.setSpan(new UnderlineSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new MacHelpSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
