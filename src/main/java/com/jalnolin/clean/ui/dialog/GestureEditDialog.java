/*
 * Builds a dialog that shows a stored gesture's picture and lets the user type the folder the
 * gesture opens, since GestureStore keys each gesture by that folder path. On confirm, the trimmed
 * input must name an existing directory. The gesture is then stored under the new path in place of
 * its old name. A toast reports a path that is not a folder or a store that failed to save.
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.ui.guesture.GestureStore;
import com.jalnolin.clean.ui.guesture.GestureUtils;
import com.jalnolin.clean.ui.view.ToastUtils;

import controlfile.DensityUtils;

import java.io.File;

/** Sets the folder a stored gesture opens: the gesture is stored under that folder's path. */
public class GestureEditDialog extends BaseDialog {

    public GestureEditDialog(Context context, final String gestureName) {
        super(context);
        setTitle(R.string.gesture_edit_title);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The picture is a 96dp square with strokes inset by 4dp in opaque blue. A name with no
        // stored gesture gives an empty transparent picture.
        int size = DensityUtils.dpToPx(context, 96.0F);
        ImageView picture = new ImageView(context);
        picture.setImageBitmap(GestureUtils.toBitmap(GestureStore.getGesture(gestureName), size, size,
                DensityUtils.dpToPx(context, 4.0F), 0xFF2196F3));
        layout.addView(picture, new LinearLayout.LayoutParams(size, size));
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(R.string.gesture_folder_hint);
        // Only a name starting with "/" is already a folder path, so the field starts empty for a
        // gesture with no folder yet.
        if (gestureName != null && gestureName.startsWith("/")) {
            input.setText(gestureName);
        }
        layout.addView(input, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        setConfirmButton(context.getText(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String path = input.getText().toString().trim();
                if (!new File(path).isDirectory()) {
                    ToastUtils.show(mContext, R.string.gesture_folder_invalid, Toast.LENGTH_SHORT);
                    // Skips both the rename and the dismiss call.
                    return;
                }
                // An unchanged path skips the store. renameGesture fails when nothing is stored
                // under the old name or saving fails.
                if (!path.equals(gestureName) && !GestureStore.renameGesture(gestureName, path)) {
                    ToastUtils.show(mContext, R.string.toast_gesture_save_failed, Toast.LENGTH_SHORT);
                }
                dismiss();
            }
        });
        setCancelButton(context.getText(R.string.confirm_cancel), null);
    }
}
