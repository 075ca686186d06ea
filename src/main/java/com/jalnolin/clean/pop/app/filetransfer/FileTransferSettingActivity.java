/*
 * Shows the transfer settings screen, with rows for the account name, the folder for received
 * files and a switch for LAN transfer, each set up once in onCreate with its own listener. The
 * name dialog uses the same 18-byte input filter as the send screen. The folder chooser only
 * offers directories and hides dot-named ones unless the user has chosen to show hidden files. On
 * API 25 and above the LAN switch cannot be turned off. When the screen is opened with the
 * "isreceive" extra, each switch change sets RESULT_OK for the caller.
 */
package com.jalnolin.clean.pop.app.filetransfer;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.widget.FileChooserDialog;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;

import controlfile.AnalyticsTracker;
import controlfile.BaseActivity;

/**
 * Settings for the transfer feature: account name, storage folder for received files, and LAN
 * transfer. Every change is written to UserSettings at once.
 */
public class FileTransferSettingActivity extends BaseActivity {

    /**
     * Package-private view references filled in onCreate and updated by the dialogs so the screen
     * shows each new value.
     */
    TextView accountText;
    TextView storagePathText;
    CheckBox lanSwitch;
    LinearLayout renameLayout;
    LinearLayout storagePathLayout;

    private Toolbar toolbar;
    private ActionBar actionBar;

    /**
     * Read from the "isreceive" extra; it only decides whether a switch change sets RESULT_OK.
     */
    private boolean receiveMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_transfer_settings);

        toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        receiveMode = getIntent().getBooleanExtra("isreceive", false);

        renameLayout = (LinearLayout) findViewById(R.id.setting_rename);
        storagePathLayout = (LinearLayout) findViewById(R.id.setting_storage_path_modify);
        lanSwitch = (CheckBox) findViewById(R.id.switchWidget_transfer_via_LAN);
        accountText = (TextView) findViewById(R.id.file_transfer_account);
        storagePathText = (TextView) findViewById(R.id.transfer_defalt_storage_path);

        // Each view starts from the value currently stored in UserSettings.
        accountText.setText(UserSettings.getInstance().getAccountName());
        storagePathText.setText(UserSettings.getInstance().getTransferStoragePath());
        lanSwitch.setChecked(UserSettings.getInstance().isTransferViaLan());

        // Each tap builds a new name dialog filled with the current name.
        renameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog nameDialog = new BaseDialog.AppDialogBuilder(FileTransferSettingActivity.this).create();
                nameDialog.setTitle(getString(R.string.sender_setting_account_title));
                View view = ThemedLayoutInflater.wrap(FileTransferSettingActivity.this).inflate(R.layout.file_transfer_name_setting, null);
                nameDialog.setContentView(view);
                final EditText editText = (EditText) view.findViewById(R.id.edit_text_account);
                // Caps the name at 18 bytes. For example, pasting 20 ASCII characters into an
                // empty field leaves 18 bytes of room, so the loop trims two characters and keeps
                // the first 18.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18) {
                    private long lastToasTime = 0;

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        int oldLength = (dest.subSequence(0, dstart).toString().getBytes()).length + (dest.subSequence(dend, dest.length()).toString().getBytes()).length;
                        int bytes = (source.subSequence(start, end).toString().getBytes()).length;
                        int contentLength = 18 - oldLength;
                        if (contentLength <= 0) {
                            long now = System.currentTimeMillis();
                            // Shows the too-long toast at most once per second.
                            if (now - this.lastToasTime > 1000) {
                                ToastUtils.show(FileTransferSettingActivity.this, getString(R.string.msg_filename_too_long), Toast.LENGTH_SHORT);
                                this.lastToasTime = now;
                            }
                            return "";
                        }
                        // Accepts the input unchanged (null) when it fits in the remaining bytes.
                        if (contentLength >= bytes) {
                            return null;
                        }
                        if (end <= start) {
                            return "";
                        }
                        // 逐个去掉末尾字符, 直到总字节数不超过18
                        for (; bytes + oldLength > 18; bytes = (source.subSequence(start, end).toString().getBytes()).length) {
                            // If trimming removes every character, an empty replacement is
                            // returned.
                            if (--end <= start) {
                                return "";
                            }
                        }
                        return source.subSequence(start, end);
                    }
                }});
                editText.setText(UserSettings.getInstance().getAccountName());
                final ImageView closeBt = (ImageView) view.findViewById(R.id.close_btn);
                closeBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editText.setText("");
                    }
                });
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (editText.getText().length() > 0) {
                            closeBt.setVisibility(View.VISIBLE);
                        } else {
                            closeBt.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                nameDialog.setSingleButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty name shows a toast and returns before dismiss, so nothing is
                        // saved.
                        if (TextUtils.isEmpty(editText.getText())) {
                            ToastUtils.show(FileTransferSettingActivity.this, getString(R.string.sender_account_null_str), Toast.LENGTH_SHORT);
                            return;
                        }
                        // Saves the name, marks it as set and updates the row, so the send screen
                        // will not ask for a name again.
                        String name = editText.getText().toString();
                        UserSettings.getInstance().setAccountName(name);
                        UserSettings.getInstance().setAccountNameSet();
                        dialog.dismiss();
                        accountText.setText(name);
                    }
                });
                nameDialog.show();
            }
        });

        storagePathLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent("sender", "setpath", true);
                // The hidden-files setting is read once per tap and captured by the filter below.
                final boolean show = UserSettings.getInstance().isShowHiddenFiles();
                FileEntryFilter filter = new FileEntryFilter() {
                    @Override
                    public boolean accept(CommonFileEntry entry) {
                        // Dot-named entries are shown only when hidden files are enabled, and only
                        // directories are accepted, so the chooser picks a folder.
                        if (entry.getName().startsWith(".") && !show)
                            return false;
                        if (entry.getFileType().isDirectory() == false)
                            return false;
                        return true;
                    }
                };
                // The same type value is passed to the constructor and to setFileType.
                int fileType = 7;
                // Browsing starts at the app's root path, with single selection and back to
                // cancel.
                final FileChooserDialog dialog = new FileChooserDialog(FileTransferSettingActivity.this, AppSettings.getRootPath(), filter, fileType);
                dialog.setMultiSelect(false);
                dialog.setCancelOnBack(true);
                dialog.setNegativeButton(getString(R.string.confirm_cancel), null);
                dialog.setFileType(fileType);
                dialog.setChooserTitle(getString(R.string.dialog_extract_choice_choose));
                dialog.setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Stores the chosen folder's path and shows it in the row.
                        CommonFileEntry entry = dialog.getSelectedFile();

                        String filePath = entry.getPath();
                        UserSettings.getInstance().setTransferStoragePath(filePath);
                        storagePathText.setText(filePath);
                        dialogInterface.dismiss();
                    }
                });
                dialog.showDialog();
            }
        });

        lanSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsTracker.getInstance().trackEvent("sender", "setwifi", true);
                // Turning the switch off on API 25 and above shows an explanation and calls
                // setChecked(true). That call fires this listener again with isChecked true, which
                // stores true and logs a second event.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !isChecked) {
                    new BaseDialog.AppDialogBuilder(FileTransferSettingActivity.this)
                            .setMessage(R.string.sender_setting_mode_dialog_content)
                            .setSingleButton(R.string.sender_setting_mode_dialog_btn, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(true)
                            .show();
                    lanSwitch.setChecked(true);
                } else {
                    UserSettings.getInstance().setTransferViaLan(isChecked);
                }
                // Any change on a screen opened for receiving reports RESULT_OK, whether or not
                // the stored value changed.
                if (receiveMode) {
                    setResult(RESULT_OK, null);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tints the up arrow white each time the screen starts.
        Drawable indicateDrawable = ThemeManager.getInstance().getTintedDrawable(getHomeAsUpIndicatorRes(), R.color.white);
        actionBar.setHomeAsUpIndicator(indicateDrawable);
    }
}
