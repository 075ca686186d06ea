package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.UserSettings;
import com.manager.fs.impl.adb.AdbInstaller;

/**
 * Adds an ADB server: the host (and port, 5555 when left out) typed by the user is saved as an
 * "adb://host:port" server named by its host. An empty host saves nothing.
 */
public class AdbConnectDialog {
    private final BaseDialog dialog;

    public AdbConnectDialog(Context context) {
        final EditText host = new EditText(context);
        host.setSingleLine(true);
        host.setHint(R.string.adb_host_hint);
        dialog = new BaseDialog.AppDialogBuilder(context)
                .setTitle(R.string.location_adb)
                .setContentView(host)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String address = host.getText().toString().trim();
                        if (address.length() > 0) {
                            UserSettings.getInstance().addNewServer(
                                    AdbInstaller.normalizeAdbPath("adb://" + address), address);
                        }
                        d.dismiss();
                    }
                })
                .setNegativeButton(R.string.confirm_cancel, null)
                .create();
    }

    public void showDialog() {
        dialog.show();
    }
}
