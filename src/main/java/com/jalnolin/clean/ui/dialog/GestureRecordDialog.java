/*
 * Records a gesture on a drawing pad and, on OK, saves it to GestureStore under a time-based name
 * that the caller reads from getResult() once the dialog closes.
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.ui.guesture.GestureStore;
import com.jalnolin.clean.ui.view.ToastUtils;

import controlfile.DensityUtils;

/**
 * The user draws a new gesture; OK stores it (not yet given a folder) and getResult() names it.
 * Without a drawing OK does nothing; cancel leaves getResult() null.
 */
public class GestureRecordDialog extends BaseDialog {

    private final GestureOverlayView overlay;
    private String result;

    public GestureRecordDialog(Context context) {
        super(context);
        setTitle(R.string.gesture_record_title);
        overlay = new GestureOverlayView(context);
        // Multiple strokes let one gesture hold several separate lines, and OK counts them all.
        overlay.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
        // With fading off, earlier strokes stay on the pad, so the whole drawing is still there
        // when OK reads it.
        overlay.setFadeEnabled(false);
        LinearLayout layout = new LinearLayout(context);
        layout.addView(overlay, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 240.0F)));
        setContentView(layout);
        setConfirmButton(context.getText(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Gesture gesture = overlay.getGesture();
                // An empty pad returns before dismiss, so nothing is saved and result stays null.
                if (gesture == null || gesture.getStrokesCount() == 0) {
                    return;
                }
                // The name is "gesture_" followed by the current time in milliseconds.
                String name = "gesture_" + System.currentTimeMillis();
                if (GestureStore.addGesture(name, gesture)) {
                    result = name;
                } else {
                    // A failed save leaves result null, so after dismiss the caller sees the same
                    // null as on cancel.
                    ToastUtils.show(mContext, R.string.toast_gesture_save_failed, Toast.LENGTH_SHORT);
                }
                dismiss();
            }
        });
        setCancelButton(context.getText(R.string.confirm_cancel), null);
    }

    /** The name of the stored gesture, null when none was stored. */
    public String getResult() {
        return result;
    }
}
