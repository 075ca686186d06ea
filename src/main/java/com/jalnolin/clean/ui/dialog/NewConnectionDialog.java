package com.jalnolin.clean.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.view.LayoutView;
import com.manager.fs.CommonFileEntry;

import java.io.File;
import java.util.ArrayList;

public class NewConnectionDialog {

    private BaseDialog dialog;

    PathChosenListener listener;

    private Context context;

    public NewConnectionDialog(Context context) {
        this.context = context;
        // The context is cast to Activity, so this dialog can only be created from an Activity
        // context.
        showDialog(new PathInputView((Activity) context));
    }

    private void showDialog(final PathInputView pathInputView) {
        dialog = new BaseDialog.AppDialogBuilder(context).setView(pathInputView.getRootView()).setPositiveButton(R.string.confirm_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String typedPath = pathInputView.getPathText();
                        // An empty entry only shows a toast and returns, so the listener is not
                        // notified.
                        if (typedPath == null || "".equals(typedPath)) {
                            ToastUtils.show(context, context.getText(R.string.message_invalid_path), Toast.LENGTH_LONG);
                            return;
                        }

                        // Backslashes become forward slashes first, so a typed \\host\share
                        // reaches the LAN branch as //host/share.
                        String sanitizedPath = typedPath.replace("\\", "/");
                        if (1 == pathInputView.getSelectedType() || 3 == pathInputView.getSelectedType()) {
                            // Is this a valid web path?
                            if (PathUtils.isWebUrl(sanitizedPath)) {
                                // It's a valid web path.
                            } else {
                                int inx = sanitizedPath.indexOf(".");
                                if (inx > 0 && inx < sanitizedPath.length() - 1) {
                                    if (1 == pathInputView.getSelectedType()) {
                                        sanitizedPath = "http://" + sanitizedPath;
                                    } else {
                                        sanitizedPath = "https://" + sanitizedPath;
                                    }
                                } else {
                                    ToastUtils.show(context, context.getText(R.string.message_invalid_path), Toast.LENGTH_LONG);
                                    return;
                                }
                            }

                        } else if (2 == pathInputView.getSelectedType()) {
                            // It's a local path, validate.
                            if (PathUtils.isLocalPath(sanitizedPath)) {
                                // It's a valid local path.
                                File file = new File(sanitizedPath);
                                // Even a path that passes isLocalPath is rejected when
                                // PathUtils.isInvalidFile flags the File built from it.
                                if (PathUtils.isInvalidFile(context, file)) {
                                    ToastUtils.show(context, context.getText(R.string.message_invalid_path), Toast.LENGTH_LONG);
                                    return;
                                }

                            } else {
                                ToastUtils.show(context, context.getText(R.string.message_invalid_path), Toast.LENGTH_LONG);
                                return;
                            }

                        } else if (4 == pathInputView.getSelectedType()) {
                            // It's a lan path, validate.

                            if (sanitizedPath.startsWith("//")) {
                                sanitizedPath = sanitizedPath.substring(2);
                            }

                            if (!PathUtils.isSmbPath(sanitizedPath)) {
                                sanitizedPath = "smb://" + sanitizedPath;
                            }
                            if (!sanitizedPath.endsWith("/")) {
                                sanitizedPath = sanitizedPath + '/';
                            }

                            sanitizedPath = resolveFullPath(sanitizedPath);

                        }
                        // listener is invoked without a null check, so setListener must have been
                        // called before the user confirms. A type outside the three checked
                        // branches passes the path on with only backslashes replaced.
                        listener.onPathChosen(pathInputView.getSelectedType(), sanitizedPath);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setTitle(R.string.action_new);
    }

    private String resolveFullPath(String origPath) {
        try {
            String password = PathUtils.getPassword(origPath);
            String server = PathUtils.getServer(origPath);
            String userName = PathUtils.getUserName(origPath);

            // If both password and username were provided, just accept the
            // path.
            if (!(password == null || origPath.length() == 0) && userName != null && userName.length() > 0) {
                // A password (any non-null value) together with a non-empty user name counts as a
                // complete path.
                return origPath;
            }

            String path = PathUtils.getSubPath(origPath, 1);

            // User didn't provide a username & password in the path. We need to
            // find it from our stored servers.
            // if we found one with matching username, use it.
            String fixedPath;
            if (userName != null && userName.length() > 0) {
                String fixedPassword = UserSettings.getInstance().findPassword(userName, server, 1, null);
                if (fixedPassword != null && fixedPassword.length() > 0) {
                    fixedPath = "smb://" + userName + ':' + fixedPassword + '@' + server.substring(6) + path.substring(1);
                    return fixedPath;
                }
            }

            // User still hasn't given us a full path. See if we can find a
            // username for that server anywhere.
            ArrayList<CommonFileEntry> favorites = new ArrayList<CommonFileEntry>();
            UserSettings.getInstance().getServers(favorites);
            if (favorites.size() > 0) {
                for (CommonFileEntry entry : favorites) {
                    String entryPassword = PathUtils.getPassword(entry.getPath());
                    String entryServer = PathUtils.getServer(entry.getPath());
                    String entryUserName = PathUtils.getUserName(entry.getPath());

                    // Only the first saved server with an equal server part is used, and its
                    // stored user name and password are passed on as they are.
                    if (entryServer.equalsIgnoreCase(server)) {
                        fixedPath = PathUtils.buildPathWithCredentials(server, entryUserName, entryPassword) + path.substring(1);
                        return fixedPath;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // It's a lost cause.
        return origPath;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Returns this so the call can be chained before show.
     */
    public NewConnectionDialog setListener(PathChosenListener mListener) {
        listener = mListener;
        return this;
    }

    public interface PathChosenListener {
        void onPathChosen(int type, String path);
    }

    /**
     * Content view of the dialog, laid out from R.layout.new_window, holding the path field and
     * the type button.
     */
    class PathInputView extends LayoutView {

        Button typeButton;

        ConnectionTypePicker typeSelector;

        /**
         * Starts at 1, the http entry in ConnectionTypePicker, and is updated by the picker's
         * callback.
         */
        private int selectedType = 1;

        private View.OnClickListener typeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeSelector.show();
            }
        };

        public PathInputView(Activity context) {
            super(context);
            initTypeSelector(context);
        }

        public void initTypeSelector(Activity context) {

            // The picker is created with the current type so its dialog preselects it. Its
            // callback updates selectedType and the button text together, keeping them in step.
            typeSelector = new ConnectionTypePicker(context, selectedType, new ConnectionTypePicker.TypeSelectListener() {
                @Override
                public void onTypeSelected(int selectedType, String typeLabel) {
                    PathInputView.this.selectedType = selectedType;
                    PathInputView.this.typeButton.setText(typeLabel);
                }
            });

            typeButton = (Button) findView(R.id.settype);
            // The first label comes from getLabel, so the button shows the http label until
            // another type is picked.
            typeButton.setText(typeSelector.getLabel(selectedType));
            typeButton.setOnClickListener(typeClickListener);
        }

        protected String getPathText() {
            return ((EditText) findView(R.id.edit_path)).getText().toString();
        }

        protected int getSelectedType() {
            return selectedType;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.new_window;
        }

    }
}
