/*
 * Lets the user pick a destination folder, file name and encoding for saving a file, then returns
 * the chosen full path and encoding to the caller as an activity result. It reuses the folder
 * chooser dialog from FileChooserActivity. The original path and encoding come from the launching
 * intent and prefill the name and encoding fields, and the positive button is wired to saveFile.
 * saveFile joins folder and name and rejects empty names and existing targets. Only when
 * DocumentTreeAccess runs its callback does it set RESULT_OK and finish. The encoding returned is
 * the text in the dialog's encoding field, not the fileEncoding field.
 */
package com.jalnolin.clean.pop.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.EncodingChooser;
import com.jalnolin.clean.util.EncodingUtils;
import com.jalnolin.clean.util.PathUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.impl.local.DocumentTreeAccess;

import java.io.File;

public class FileSaveToActivity extends FileChooserActivity {
    private StatisticsManager statistics = null;

    /**
     * Both values come from the launching intent and are null if the extras are absent;
     * fileEncoding is also replaced by the encoding picker.
     */
    private String filePath;
    private String fileEncoding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        filePath = getIntent().getStringExtra("filePath");
        fileEncoding = getIntent().getStringExtra("fileEncoding");

        // Without a chooser dialog from the superclass, nothing below runs: no usage event is
        // reported and no save handling is wired.
        if (chooserDialog == null) {
            return;
        }

        statistics = StatisticsManager.getInstance();
        statistics.reportAction("act3", "file_save_to");

        chooserDialog.setSelectionMode(-1);
        chooserDialog.setPositiveButton(getString(R.string.action_save),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The folder shown in the chooser at the moment of the click becomes the
                        // save directory.
                        saveFile(chooserDialog.getCurrentPath());
                    }

                });
        chooserDialog.setNegativeButton(getString(R.string.confirm_cancel), null);

        chooserDialog.saveOptionsLayout.setVisibility(View.VISIBLE);
        // Prefills the name part of the incoming path, so the original file name is kept unless
        // the user edits it.
        chooserDialog.fileNameEdit.setText(PathUtils.getFileName(filePath));
        chooserDialog.encodingText.setText(fileEncoding);
        chooserDialog.encodingText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEncodingPicker();
            }
        });
    }

    private void showEncodingPicker() {
        new EncodingChooser(this, fileEncoding, new EncodingChooser.OnEncodingSelectedListener() {

            @Override
            public void onEncodingSelected(String autoDetectLabel, String autoDetectLabelWith, int selectedIndex) {
                // Falls back to the default encoding so the equals calls below have a non-null
                // receiver.
                if (fileEncoding == null) {
                    fileEncoding = EncodingUtils.getDefaultEncoding();
                }
                String firstEncode = EncodingUtils.ENCODINGS[0];
                // Picking the first entry of EncodingUtils.ENCODINGS leaves the current encoding
                // untouched.
                if (firstEncode.equalsIgnoreCase(autoDetectLabel)) {
                    return;
                }
                // Picking the encoding already in use yields null and returns, so the field is
                // rewritten only on a real change.
                String selected = (fileEncoding.equals(autoDetectLabel)) ? null : autoDetectLabel;
                if (selected == null) {
                    return;
                }
                if (!fileEncoding.equals(selected)) {
                    fileEncoding = selected;
                    chooserDialog.encodingText.setText(fileEncoding);
                }
            }
        }).show();
    }

    private void saveFile(String dirPath) {
        String fileName = chooserDialog.fileNameEdit.getText().toString();
        if (fileName == null || TextUtils.isEmpty(fileName)) {
            ToastUtils.show(this, R.string.msg_no_filename_input, Toast.LENGTH_LONG);
            return;
        }

        String finalPath;
        // Avoids a doubled separator: "/sdcard/" and "a.txt" give "/sdcard/a.txt", and "/sdcard"
        // gives the same result.
        if (dirPath.endsWith(File.separator)) {
            finalPath = dirPath + fileName;
        } else {
            finalPath = dirPath + File.separator + fileName;
        }

        // An existing file or directory at the target is refused with a toast instead of being
        // overwritten.
        if (fileExists(finalPath)) {
            ToastUtils.show(this, R.string.msg_filename_conflict, Toast.LENGTH_LONG);
            return;
        }

        String tip = "s1";
        // The result is delivered only inside this callback, so the activity finishes only if
        // DocumentTreeAccess runs it for dirPath.
        DocumentTreeAccess.requestAccessAndRun(tip, this, dirPath, new Runnable() {

            @Override
            public void run() {
                // Reads the text field, which reflects any change made through the encoding
                // picker.
                String fileEncoidng = chooserDialog.encodingText.getText().toString();

                Intent retIntent = new Intent();
                retIntent.putExtra("filePath", finalPath);
                retIntent.putExtra("fileEncoding", fileEncoidng);
                setResult(RESULT_OK, retIntent);
                finish();

            }
        });
    }

    /**
     * Returns false for a null or empty path; otherwise reports whether anything, file or
     * directory, already exists there.
     */
    private boolean fileExists(String path) {
        if (path == null || TextUtils.isEmpty(path)) {
            return false;
        }

        File exists = new File(path);
        if (exists.exists()) {
            return true;
        }
        return false;
    }
}
