/*
 * Shows a single-choice dialog of the encodings in CharsetList and reports the tapped one to a
 * listener. indexOf turns the current encoding name into a list position, and getDisplayName turns
 * a position into the label shown, with the first entry, and any out-of-range index, labelled with
 * the localized "auto" string. The dialog closes on the first tap, then calls the listener with
 * the encoding id, its label and its index.
 */
package com.jalnolin.clean.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * Lets the user pick the encoding of an archive's file names.
 */
public class CharsetDialog {
    public interface OnCharsetSelectedListener {
        /**
         * type is the index of the chosen entry in CharsetList.CHARSETS.
         */
        void onCharsetSelected(String charsetId, String displayName, int type);
    }

    private final Context context;
    private final String current;
    private final OnCharsetSelectedListener listener;

    public CharsetDialog(Context context, String current, OnCharsetSelectedListener listener) {
        this.context = context;
        this.current = current;
        this.listener = listener;
    }

    /**
     * Case-insensitive match, so "utf-8" gives 1; a null or unknown name falls back to 0, the
     * automatic entry.
     */
    public static int indexOf(String charset) {
        for (int i = 0; i < CharsetList.CHARSETS.length; i++) {
            if (CharsetList.CHARSETS[i].equalsIgnoreCase(charset)) return i;
        }
        return 0;
    }

    /**
     * Index 0 and any index outside the list both get the localized automatic label; every other
     * index shows the encoding name itself.
     */
    public static String getDisplayName(Context context, int index) {
        if (index <= 0 || index >= CharsetList.CHARSETS.length) {
            return context.getString(R.string.charset_auto);
        }
        return CharsetList.CHARSETS[index];
    }

    public void show() {
        final String[] names = new String[CharsetList.CHARSETS.length];
        for (int i = 0; i < names.length; i++) names[i] = getDisplayName(context, i);
        new AlertDialog.Builder(context).setTitle(R.string.charset_dialog_title)
                .setSingleChoiceItems(names, indexOf(current), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            // For the first entry the id passed is the list's own name while
                            // displayName is the localized label.
                            listener.onCharsetSelected(CharsetList.CHARSETS[which], names[which], which);
                        }
                    }
                }).show();
    }
}
