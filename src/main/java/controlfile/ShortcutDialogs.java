/*
 * Shows the dialogs for renaming a bookmark file and for adding a bookmark for a FileObject,
 * carries out both operations and reports the outcome with toasts. Renaming runs showRenameDialog,
 * then renameShortcut, which validates the name and then either rewrites the file through
 * renameShortcutFile or first asks through showOverwriteDialog. Adding runs showAddBookmarkDialog,
 * then createBookmark, which writes through writeBookmark when the name is free, asks before
 * overwriting a bookmark with the same target, and otherwise retries with a numbered suffix.
 * Renaming works in StoragePaths.bookmarkPath, while adding uses ShortcutUtils.getShortcutDir().
 * Every method is static and keeps no state between calls.
 */
package controlfile;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalnolin.clean.pop.StoragePaths;
import com.jalnolin.clean.pop.app.shortcut.ShortcutFormat;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.ShortcutUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.FileObject;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

public class ShortcutDialogs {

    /**
     * Asks before replacing an existing bookmark file during a rename; only the confirm button
     * calls renameShortcutFile. Both buttons dismiss the dialog, so the caller's dismiss listener
     * runs after either choice.
     */
    private static void showOverwriteDialog(final Context context, final File source, final File target,
            final DialogInterface.OnDismissListener listener) {
        final BaseDialog dialog = new BaseDialog(context);
        dialog.setTitle(R.string.message_overwrite);
        dialog.setMessage(MessageFormat.format(context.getString(R.string.msg_bookmark_exists), target.getName()));
        dialog.setConfirmButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                renameShortcutFile(context, source, target);
                dialog.dismiss();
            }
        });

        dialog.setCancelButton(context.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(listener);
        dialog.show();
    }

    /**
     * The source is read and rewritten to a temporary file before anything is deleted; the
     * temporary file is then moved to the new name. The stored shortcutName is set to the target
     * file name. Any exception in these steps shows only the generic failure toast.
     */
    private static void renameShortcutFile(Context context, File source, File target) {
        try {
            ShortcutFormat shortcutFormat = ShortcutUtils.readShortcut(source);
            String location = target.getAbsolutePath();
            shortcutFormat.shortcutName = target.getName();
            // The temporary file is created beside the target, so the final renameTo moves it
            // within one directory.
            File temp = File.createTempFile("shortcut", null, target.getAbsoluteFile().getParentFile());
            ShortcutUtils.writeShortcut(shortcutFormat, temp);
            // The target is removed first so that renameTo does not have to replace an existing
            // file.
            if (target.exists()) {
                target.delete();
            }
            source.delete();
            // File.renameTo reports failure through its return value rather than an exception, so
            // the result is turned into an IOException to reach the failure toast.
            if (!temp.renameTo(new File(location))) {
                throw new IOException("rename failed");
            }
            ToastUtils.show(context,
                    MessageFormat.format(context.getString(R.string.rename_success),
                            target.getName()), Toast.LENGTH_LONG);

        } catch (Exception e) {
            ToastUtils.show(context, context.getString(R.string.operation_failed), Toast.LENGTH_LONG);
        }
    }

    /**
     * Returns false as soon as any of the eight listed characters occurs. For example, "a/b" fails
     * on '/', while "Docs(2)" passes. A null name throws NullPointerException from indexOf, and no
     * other checks, such as length, are made.
     */
    public static boolean isValidFileName(String fileName) {
        final char[] illegalChars = {'*', '\"', '?', '<', '>', '|', '\\', '/'};
        for (char c : illegalChars) {
            if (fileName.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The source is resolved under StoragePaths.bookmarkPath, and the new name must pass
     * isValidFileName. A missing source, or a new name that resolves to the source's own absolute
     * path (renaming "Docs" to "Docs"), shows the failure toast. An existing different target goes
     * to the overwrite dialog, and a free name is renamed at once. The listener is passed on only
     * to the overwrite dialog.
     */
    private static void renameShortcut(Context context, String currentName, String newName,
            DialogInterface.OnDismissListener listener) {
        File sourceFile = new File(StoragePaths.bookmarkPath, currentName);
        if(!isValidFileName(newName)) {
            ToastUtils.show(context, context.getString(R.string.msg_filename_has_spec_char), Toast.LENGTH_LONG);
            return;
        }
        if (sourceFile.exists()) {
            File targetFile = new File(StoragePaths.bookmarkPath, newName);
            if (targetFile.exists()) {
                if (targetFile.getAbsolutePath().equals(sourceFile.getAbsolutePath())) {
                    ToastUtils.show(context, context.getString(R.string.operation_failed), Toast.LENGTH_LONG);
                } else {
                    showOverwriteDialog(context, sourceFile, targetFile, listener);
                }
            } else {
                renameShortcutFile(context, sourceFile, targetFile);
            }
        } else {
            ToastUtils.show(context, context.getString(R.string.operation_failed), Toast.LENGTH_LONG);
        }
    }

    /**
     * Resolves the name to a file under ShortcutUtils.getShortcutDir() and chooses one of three
     * outcomes. If no file exists yet, writeBookmark writes it. If a file points at the same
     * target, the user confirms an overwrite. If a file points elsewhere, the name gets a numbered
     * suffix and the method calls itself. A null or empty name falls back to the entry's own name,
     * and createOverride is passed unchanged to the final write.
     */
    private static void createBookmark(final Context context, final FileObject entry, String fileName,
            boolean createOverride, boolean firstTimeCreate) {
        if ((fileName == null) || ("".equals(fileName))) {
            fileName = entry.getName();
        }
        if(!isValidFileName(fileName)) {
            ToastUtils.show(context, context.getString(R.string.msg_filename_has_spec_char), Toast.LENGTH_LONG);
            return;
        }
        File bookmarkFile = new File(ShortcutUtils.getShortcutDir(), fileName);
        if (bookmarkFile.exists()) {
            boolean existSame = false;
            try {
                ShortcutFormat shortcutFormat = ShortcutUtils.readShortcut(bookmarkFile);
                String path = entry.getPath();
                // The path is derived exactly as in writeBookmark (the real path for directories,
                // then normalized), so it is compared in the same form that writeBookmark passes
                // to ShortcutUtils.createShortcut.
                if (entry.getFileType().isDirectory()) {
                    path = PathUtils.toRealPath(entry.getPath());
                }
                path = PathUtils.normalizePath(path);
                existSame = path.equals(shortcutFormat.targetLocation);
            } catch (Exception e) {
                // If the existing file cannot be read, existSame stays false and the name is
                // treated as taken by another target, which leads to a suffixed name.
                e.printStackTrace();
            }

            if (existSame) {
                final String fn = fileName;
                final BaseDialog dialog = new BaseDialog(context);
                dialog.setTitle(R.string.message_overwrite);
                dialog.setMessage(MessageFormat.format(context.getString(R.string.msg_bookmark_exists), fileName));
                dialog.setConfirmButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                        // Confirm goes through saveBookmark, which writes with overrideCreate
                        // false, so success shows the bookmark-created message rather than
                        // rename_success.
                        saveBookmark(context, entry, fn);
                    }
                });
                dialog.setCancelButton(context.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            } else {
                // A different target already uses this name: append or bump a "(n)" suffix and retry
                String newFileName = "";
                try {
                    // Calls made by the recursion below already end in "(n)". For example,
                    // "Docs(12)" has its number between the last '(' and the final ')', num
                    // becomes 13, and the text before '(' plus "(13)" gives "Docs(13)". A
                    // non-number there throws and is caught below.
                    if (firstTimeCreate) {
                        int open = fileName.lastIndexOf('(');
                        String sNum = fileName.substring(open + 1, fileName.length() - 1);
                        int num = Integer.parseInt(sNum);
                        num++;
                        newFileName = fileName.substring(0, open) + "(" + num + ")";
                    } else {
                        // The dialog's call passes firstTimeCreate false, so a typed name gets
                        // "(2)" appended even if it already ends in parentheses; for example,
                        // "Report(final)" becomes "Report(final)(2)".
                        newFileName = fileName + "(2)";
                    }
                } catch (Exception e) {
                    // A suffix that does not parse, such as text that is not a whole number or one
                    // too large for an int, restarts numbering by appending "(2)" to the full
                    // name.
                    newFileName = fileName + "(2)";
                    e.printStackTrace();
                }

                // Every recursive call passes firstTimeCreate true, and recursion ends at the
                // first name that is free or whose bookmark has the same target. For example, if
                // "Docs", "Docs(2)" and "Docs(3)" are taken by other targets, "Docs(4)" is
                // written.
                createBookmark(context, entry, newFileName, createOverride, true);
                return;
            }
        } else {
            writeBookmark(context, entry, createOverride, fileName);
        }
    }

    /**
     * Shows a single-line input prefilled with currentName and fully selected on focus. OK trims
     * the text and hands it to renameShortcut before dismissing. The dismiss listener is attached
     * only when it is non-null.
     */
    public static void showRenameDialog(final Context context, final String currentName,
            final DialogInterface.OnDismissListener listener) {
        LinearLayout layout = new LinearLayout(context);
        int padding = DensityUtils.dpToPx(context, 10);
        layout.setPadding(padding, padding, padding, padding);
        final EditText input = new EditText(context);
        input.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.popupbox_input_bg));
        input.setTextColor(context.getResources()
                .getColor(R.color.c_99000000));
        input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        input.setText(currentName);
        input.setSingleLine();
        input.setSelectAllOnFocus(true);
        int inputPadding = (int) context.getResources().getDimension(R.dimen.edittext_padding_horizontal);
        input.setPadding(inputPadding, 0, inputPadding, 0);
        layout.addView(input, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        BaseDialog.AppDialogBuilder builder = new BaseDialog.AppDialogBuilder(context)
                .setTitle(R.string.action_rename)
                .setView(layout)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int width) {
                        renameShortcut(context, currentName, input.getText().toString().trim(), listener);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int width) {
                        dialog.dismiss();
                    }
                });

        if (listener != null) {
            builder.setOnDismissListener(listener);
        }
        BaseDialog dialog = builder.create();
        // getWindow() is checked for null before the soft keyboard is set to stay visible while
        // the dialog shows.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        dialog.show();
    }

    /**
     * Builds the same kind of input as showRenameDialog, prefilled with defaultValue. The dialog
     * opens only when entry is non-null and PathUtils accepts its path as bookmarkable; otherwise
     * a toast is shown in its place. The dialog title always comes from context_menu_to_favorites,
     * whatever title holds.
     */
    public static void showAddBookmarkDialog(final Context context, String title,
            String defaultValue, final FileObject entry) {
        LinearLayout layout = new LinearLayout(context);
        int padding = DensityUtils.dpToPx(context, 10);
        layout.setPadding(padding, padding, padding, padding);
        final EditText input = new EditText(context);
        input.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.popupbox_input_bg));
        input.setTextColor(context.getResources().getColor(R.color.c_99000000));
        input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        input.setText(defaultValue);
        input.setSingleLine();
        input.setSelectAllOnFocus(true);
        int inputPadding = (int) context.getResources().getDimension(R.dimen.edittext_padding_horizontal);
        input.setPadding(inputPadding, 0, inputPadding, 0);
        layout.addView(input,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (entry != null && !PathUtils.isNonBookmarkablePath(entry.getPath())) {
            BaseDialog.AppDialogBuilder builder = new BaseDialog.AppDialogBuilder(context)
                    .setTitle(R.string.context_menu_to_favorites).setView(layout)
                    .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int width) {
                            // Both flags start false, so a successful write is reported as a new
                            // bookmark, and a name taken by another target first gets "(2)"
                            // appended.
                            createBookmark(context, entry, input.getText().toString().trim(), false, false);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int width) {
                            dialog.dismiss();
                        }
                    });
            BaseDialog dialog = builder.create();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            dialog.show();
        } else {
            ToastUtils.show(context, "Can't create bookmake at this position !", Toast.LENGTH_LONG);
        }
    }

    /**
     * Used after the user confirms overwriting a bookmark with the same target; the write is still
     * reported as a new bookmark, not as a rename.
     */
    private static void saveBookmark(final Context context, final FileObject entry, String fileName) {
        writeBookmark(context, entry, false, fileName);
    }

    /**
     * Resolves directories to their real path and normalizes the result before passing it, with
     * the name, to ShortcutUtils.createShortcut. overrideCreate only chooses the toast. On success
     * it shows rename_success or msg_bookmark_created; on failure it shows either the generic
     * message or msg_bookmark_failed_to_created followed by the exception message.
     */
    private static void writeBookmark(Context context, FileObject entry, boolean overrideCreate, String fileName) {
        // This repeats the empty-name fallback from createBookmark, so direct calls also end up
        // with the entry's name.
        if ((fileName == null) || ("".equals(fileName))) {
            fileName = entry.getName();
        }
        try {
            String path = entry.getPath();
            if (entry.getFileType().isDirectory()) {
                path = PathUtils.toRealPath(path);
            }
            path = PathUtils.normalizePath(path);
            ShortcutUtils.createShortcut(fileName, path);
            if (overrideCreate) {
                ToastUtils.show(context,
                        MessageFormat.format(context.getString(R.string.rename_success), fileName),
                        Toast.LENGTH_LONG);
            } else {
                ToastUtils.show(
                        context,
                        MessageFormat.format(context.getString(R.string.msg_bookmark_created),
                                fileName), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!overrideCreate) {
                ToastUtils.show(
                        context,
                        MessageFormat.format(context.getString(R.string.msg_bookmark_failed_to_created),
                                fileName) + " " + e.getMessage(), Toast.LENGTH_LONG);
            } else {
                ToastUtils.show(context, context.getString(R.string.operation_failed), Toast.LENGTH_LONG);
            }
        }
    }
}
