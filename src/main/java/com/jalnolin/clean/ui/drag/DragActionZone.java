/*
 * A drop-target strip that gives haptic and pressed feedback during a drag and passes drops and
 * long hovers to an OnDropListener. On drag enter it vibrates, presses itself and posts a 250 ms
 * runnable that calls onHoverExpired. Drag exit removes that runnable, so the callback fires only
 * when the drag stays inside for the whole delay. While the view is disabled, every drag callback
 * returns at once, and the icon is grayed to match. isInCorner is a separate geometric test whose
 * corner is chosen by the position field.
 */
package com.jalnolin.clean.ui.drag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.filemanager.explorer.exmanager.exfile.R;

public class DragActionZone extends LinearLayout implements DropTarget {
    /**
     * Created with no Looper argument, so it is bound to the constructing thread, and the hover
     * runnable runs there.
     */
    private Handler handler = new Handler();
    /**
     * Corner index read only by isInCorner; a value outside 0 to 3 makes that test false.
     */
    private int position;
    private Vibrator vibrator;
    private OnDropListener dropListener;
    private Runnable pendingRunnable;

    public DragActionZone(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DragActionZone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // The vibrator drives the short pulse on drag enter.
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setOnDropListener(OnDropListener listener) {
        this.dropListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setImage(Drawable drawable) {
        ImageView imageView = (ImageView) this.findViewById(R.id.drag_action_image);
        imageView.setImageDrawable(drawable);
        // A multiplier of 1 leaves red and green at zero and blue near zero, and adding GRAY then
        // gives a flat gray icon while the zone is disabled.
        if (!this.isEnabled()) {
            imageView.setColorFilter(new LightingColorFilter(1, Color.GRAY));
        } else {
            imageView.setColorFilter(null);
        }

    }

    @Override
    public void onDragMove(DragObject DragObject, int x, int y, int offsetX, int offsetY, DragOptions dragOptions, Object dragData) {
    }

    @Override
    public void onDrop(final DragObject dragObject, int x, int y, int offsetX, int offsetY, DragOptions dragOptions, final Object dragData) {
        // A disabled zone ignores the drop even if it is delivered.
        if (!this.isEnabled()) return;
        if (this.dropListener != null) this.dropListener.onDrop(dragObject, dragData);
    }

    @Override
    public void onDragEnter(final DragObject dragObject, int x, int y, int offsetX, int offsetY, DragOptions dragOptions, final Object dragData) {
        if (!this.isEnabled()) return;
        setPressed(true);
        // A 40 ms pulse; without the VIBRATE permission the platform throws a SecurityException
        // here.
        this.vibrator.vibrate(40L);
        // A runnable is made for each enter and kept so onDragExit can cancel the exact instance
        // posted here.
        if (this.pendingRunnable != null) {
            this.handler.removeCallbacks(this.pendingRunnable);
        }
        this.pendingRunnable = new Runnable() {
            @Override
            public void run() {
                DragActionZone.this.dropListener.onHoverExpired(dragObject, dragData);
            }
        };
        // If the drag is still inside after 250 ms, onHoverExpired gets the object and data
        // captured at this enter.
        this.handler.postDelayed(this.pendingRunnable, 250L);
    }

    @Override
    public void onDragExit(final DragObject dragObject, int x, int y, int offsetX, int offsetY, DragOptions dragOptions, final Object dragData) {
        if (!this.isEnabled()) return;
        this.setPressed(false);
        // With nothing posted yet, a fresh runnable is made so that removeCallbacks gets a
        // non-null argument.
        if (this.pendingRunnable == null) {
            this.pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    DragActionZone.this.dropListener.onHoverExpired(dragObject, dragData);
                }
            };
        }
        // Cancels the pending hover callback; if it has already run, this has no effect.
        this.handler.removeCallbacks(this.pendingRunnable);
    }

    @Override
    public boolean acceptDrop(DragObject dragObject, int x, int y, int offsetX, int offsetY, DragOptions dragOptions, Object dragData) {
        return this.isEnabled();
    }

    // True when the point lies closer than the background's width to the corner selected by position.
    public boolean isInCorner(Rect rect, int x, int y) {
        boolean inside = false;
        // The background's intrinsic width serves as the corner radius.
        int radius = this.getBackground().getIntrinsicWidth();
        int distance;
        // 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right of rect.
        switch (this.position) {
            case 0:
                distance = (int) Math.sqrt((x - rect.left) * (x - rect.left) + (y - rect.top) * (y - rect.top));
                break;
            case 1:
                distance = (int) Math.sqrt((x - rect.right) * (x - rect.right) + (y - rect.top) * (y - rect.top));
                break;
            case 2:
                distance = (int) Math.sqrt((x - rect.left) * (x - rect.left) + (y - rect.bottom) * (y - rect.bottom));
                break;
            case 3:
                distance = (int) Math.sqrt((x - rect.right) * (x - rect.right) + (y - rect.bottom) * (y - rect.bottom));
                break;
            default:
                // An unknown position sets distance equal to radius, so the strict test below
                // fails.
                distance = radius;
        }

        // Example: with rect left 0 and top 0, position 0 and point (30, 40), distance is 50,
        // which is inside a 60-pixel width, while (36, 48) gives 60 and is outside. The cast
        // truncates, so 59.9 counts as 59.
        if (distance < radius) {
            inside = true;
        }

        return inside;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Re-applies the gray filter so the icon follows the enabled state without another
        // setImage call.
        ImageView imageView = (ImageView) this.findViewById(R.id.drag_action_image);
        if (enabled) {
            imageView.setColorFilter(null);
        } else {
            imageView.setColorFilter(new LightingColorFilter(1, Color.GRAY));
        }
    }

    public interface OnDropListener {
        void onDrop(DragObject object, Object data);

        void onHoverExpired(DragObject object, Object data);
    }
}
