/*
 * Shows a single-choice dialog of line-ending options and reports the confirmed choice to a
 * listener. It also supplies static helpers that detect the line ending used in text and turn a
 * line-ending code back into its characters. The dialog is built on the first show() and reused
 * after that. Tapping an item only records it in selected, and the listener hears about it only
 * when the positive button is pressed.
 */
package com.jalnolin.clean.pop.app.editor;

import android.content.Context;
import android.content.DialogInterface;

import com.jalnolin.clean.ui.dialog.BaseDialog;

// Line endings: 0 = CRLF, 1 = LF, 2 = CR
public class LineEndingDialog {

    public interface LineEndingListener {
        void onLineEndingSelected(int lineEnding);
    }

    private Context context = null;
    private BaseDialog dialog = null;
    private LineEndingListener listener = null;
    private int selected = 0;
    /**
     * Holds the item shown as checked; it is read only when the dialog is first built, so later
     * changes to it do not affect an existing dialog.
     */
    private int pending = selected;

    public LineEndingDialog(Context context, int initSelect, LineEndingListener listener) {
        this.context = context;
        this.listener = listener;
        selected = initSelect;
        pending = initSelect;
    }

    public void show() {
        // Lazy construction means the title, items and initial checked item are fixed by the first
        // call; later calls just re-show the same dialog.
        if (null == dialog) {
            String[] endings = context.getResources().getStringArray(com.filemanager.explorer.exmanager.exfile.R.array.line_endings);
            dialog = new BaseDialog.AppDialogBuilder(context)
                    .setTitle(com.filemanager.explorer.exmanager.exfile.R.string.line_terminator)
                    .setItems(endings, pending, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Tapping an item does not notify anyone; the value waits here until
                            // the positive button is pressed.
                            selected = which;
                        }
                    })
                    .setPositiveButton(com.filemanager.explorer.exmanager.exfile.R.string.confirm_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (null != listener) {
                                listener.onLineEndingSelected(selected);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(com.filemanager.explorer.exmanager.exfile.R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pending = selected;
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        dialog.show();
    }

    /**
     * The result depends only on the first line-break character found, and it defaults to 1 when
     * content is null or contains no break. For example, "a\r\nb" gives 0 at i=1, "a\rb" gives 2,
     * and "a\nb\r\n" gives 1 because the LF comes first.
     */
    public static int detectLineEnding(char[] content) {
        int ending = 1;
        if (null == content) return ending;
        for (int i = 0; i < content.length; i++) {
            // The CRLF test must come before the lone-CR test, or "\r\n" would be reported as 2; a
            // '\r' in the last position has no next character and so counts as CR.
            if (content[i] == '\r' && i + 1 < content.length && content[i + 1] == '\n') {
                ending = 0;
                break;
            } else if (content[i] == '\r') {
                ending = 2;
                break;
            } else if (content[i] == '\n') {
                ending = 1;
                break;
            }
        }
        return ending;
    }

    /**
     * Any code other than 0 or 2, including out-of-range values such as 7 or -1, maps to "\n".
     */
    public static String lineEndingFor(int lineEnding) {
        String le = "\n";
        if (0 == lineEnding) {
            le = "\r\n";
        } else if (2 == lineEnding) {
            le = "\r";
        }
        return le;
    }
}
