/*
 * Owns the dialog's single-line name field and its checks. A length filter caps the text at 255
 * bytes while typing. When watching is on, a text watcher toggles the owning FileNameDialog's
 * confirm button. Enter or OK runs confirm(), which validates the trimmed name, asks the callback
 * and dismisses the dialog. prefill() sets the starting text and picks the selection from
 * selectStemOnly.
 */
package com.jalnolin.clean.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;

import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.manager.fs.util.SizeFormatter;
import controlfile.DensityUtils;

class FileNameInput {
    Context context;
    /**
     * The text watcher casts this to FileNameDialog, so the dialog passed in must be one.
     */
    Dialog dialog;

    String originalName;
    EditText editText;
    //set to true if only the filename stem should be selected ( so the part before the extension)
    boolean selectStemOnly = false;
    //set to true if we should check the entered file name for special characters
    boolean checkSpecialChars = true;
    FileNameDialog.FileNameCallback callback = null;

    public FileNameInput(Context c, Dialog d, String filename) {
        context = c;
        dialog = d;
        // Makes stem-only selection the default, overriding the false field initializer.
        setSelectStemOnly(true);
        originalName = filename;
        editText = new EditText(c);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        editText.setBackgroundResource(R.drawable.popupbox_input_bg);
        int padding = DensityUtils.dpToPx(c, 6.0F);
        editText.setPadding(0, padding, padding, padding);
        editText.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
        editText.setSingleLine();
        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent e) {
                // Reacting only to ACTION_DOWN runs confirm() once per press, and returning true
                // consumes Enter so the field does not handle it itself.
                if (e.getAction() == KeyEvent.ACTION_DOWN && e.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    confirm();
                    return true;
                }
                return false;
            }
        });

        // The limit is counted in bytes, not characters; filter is overridden without calling the
        // LengthFilter base, so its own character count is not applied.
        InputFilter lengthFilter = (new InputFilter.LengthFilter(255) {
            private long lastToastTime = 0;
            @Override
            public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
                // the name is limited to 255 bytes; count the bytes of the text that stays around the replaced range
                int existingLength = dest.subSequence(0,dstart).toString().getBytes().length
                        + dest.subSequence(dend, dest.length()).toString().getBytes().length;
                int entryLength = src.subSequence(start,end).toString().getBytes().length;

                // Example: with 3 bytes kept around the edit and a 260-character ASCII paste,
                // maxEntryLength is 252 and the paste is too long, so the loop below trims it.
                int maxEntryLength = 255 - existingLength;

                if (maxEntryLength <= 0) {
                    // no room left: drop the input and show the warning at most once per second
                    long now = System.currentTimeMillis();
                    if (now - lastToastTime > 1000) {
                        ToastUtils.show(context, context.getString(R.string.msg_filename_too_long), Toast.LENGTH_SHORT);
                        lastToastTime = now;
                    }
                    return "";

                } else if (maxEntryLength>=entryLength) {
                    // returning null here keeps the source text unchanged
                    return null;
                }

                if (end <= start) {
                    return "";
                }

                // shorten the entry until the whole name fits into 255 bytes
                while (existingLength+entryLength > 255) {
                    if (--end <= start) {
                        return "";
                    }
                    entryLength=src.subSequence(start,end).toString().getBytes().length;
                }

                return src.subSequence(start,end);
            }
        });
        editText.setFilters(new InputFilter[] {lengthFilter});

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @SuppressWarnings("deprecation")
            @Override
            public void afterTextChanged(Editable s) {
                if (((FileNameDialog) dialog).watchEnabled) {
                    // Compares the raw, untrimmed field text with the original name; any
                    // difference enables OK and switches it to the enabled text color.
                    boolean enabled = !editText.getText().toString().equals(originalName);
                    ((FileNameDialog) dialog).confirmButton.setEnabled(enabled);
                    int color = ThemeManager.getInstance().getThemeColor(enabled ? R.color.popupbox_button_text : R.color.popupbox_button_text_disabled);
                    ((FileNameDialog) dialog).confirmButton.setTextColor(color);
                }
            }
        });
    }

    public void setSelectStemOnly(boolean selectStemOnly) {
        this.selectStemOnly = selectStemOnly;
    }

    public void setCallback(FileNameDialog.FileNameCallback callback) {
        this.callback = callback;
    }

    public boolean confirm() {
        // Surrounding whitespace is removed before checking, so a name made only of spaces counts
        // as empty.
        String name = editText.getText().toString().trim().trim();
        // Checks run in order: length, then emptiness, then special characters. Each failure shows
        // its own toast, returns false and leaves the dialog open.
        if (name.getBytes().length > 255) {
            ToastUtils.show(context, context.getString(R.string.msg_filename_too_long), Toast.LENGTH_SHORT);
            return false;
        }
        if (name.length() < 1) {
            ToastUtils.show(context, context.getString(R.string.msg_filename_is_empty), Toast.LENGTH_SHORT);
            return false;
        }
        if (checkSpecialChars && !SizeFormatter.isValidFileName(name)) {
            ToastUtils.show(context, context.getString(R.string.msg_filename_has_spec_char), Toast.LENGTH_SHORT);
            return false;
        }
        // When the callback returns false, the dialog stays open but confirm() still reports true;
        // with no callback the name is accepted and the dialog closes.
        if (callback != null && !callback.onNameConfirmed(name))
            return true; // name not yet accepted
        dialog.dismiss();
        return true;
    }

    public View getInputView() {
        return editText;
    }

    public void prefill() {
        if (originalName != null) {
            editText.setText(originalName);
            // Selects up to the last dot: "photo.jpg" selects "photo" and "a.tar.gz" selects
            // "a.tar". With no dot, or with stem-only off, the whole name is selected; a null
            // original leaves the field empty.
            if (originalName.contains(".") && selectStemOnly) {
                int stemEnd = originalName.lastIndexOf(".");
                editText.setSelection(0, stemEnd);
            } else {
                editText.selectAll();
            }
        }
    }
}
