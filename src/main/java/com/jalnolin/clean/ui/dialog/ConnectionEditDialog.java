package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.PathUtils;

/**
 * Adds a server of one type (ftp, sftp, ftps, webdav): host, port, user, password and the name
 * shown for it; saved as "type://user:password@host:port/".
 */
public class ConnectionEditDialog {
    private final Context context;
    private final String type;
    private final BaseDialog dialog;
    private final EditText hostInput;
    private final EditText portInput;
    private final EditText userInput;
    private final EditText passwordInput;
    private final EditText displayInput;

    public ConnectionEditDialog(Context context, String type, boolean isNew) {
        this.context = context;
        this.type = type;
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.connection_edit, null);
        hostInput = (EditText) view.findViewById(R.id.connection_host);
        portInput = (EditText) view.findViewById(R.id.connection_port);
        userInput = (EditText) view.findViewById(R.id.connection_username);
        passwordInput = (EditText) view.findViewById(R.id.connection_password);
        displayInput = (EditText) view.findViewById(R.id.connection_display);
        dialog = new BaseDialog.AppDialogBuilder(context)
                .setView(view)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        save();
                    }
                })
                .setNegativeButton(R.string.confirm_cancel, null)
                .setTitle(type.toUpperCase() + " - " + context.getString(R.string.new_server_ftp_server))
                .create();
    }

    private void save() {
        String host = hostInput.getText().toString().trim();
        if (host.length() == 0) {
            ToastUtils.show(context, context.getString(R.string.network_location_null), Toast.LENGTH_LONG);
            return;
        }
        String port = portInput.getText().toString().trim();
        String server = type + "://" + host + (port.length() > 0 ? ":" + port : "") + "/";
        String location = PathUtils.buildPathWithCredentials(server, userInput.getText().toString().trim(),
                passwordInput.getText().toString());
        String name = displayInput.getText().toString().trim();
        UserSettings.getInstance().addNewServer(location, name.length() > 0 ? name : host);
        dialog.dismiss();
    }

    public void showDialog() {
        dialog.show();
    }
}
