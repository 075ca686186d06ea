/*
 * Places one labelled icon per peer on a FrameLayout: each icon is centred, then translated onto a
 * ring, eight per ring, with each later ring further out. count holds the next free slot and
 * clearIcons resets it along with the views, so icons must be removed through clearIcons for slots
 * to restart at the top. A tap calls the current listener with that icon's DeviceInfo.
 */
package com.jalnolin.clean.pop.app.filetransfer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.DeviceInfo;

/**
 * Shows each found peer as a labelled icon placed around the centre of the radar; a tap on an
 * icon reports its peer.
 */
public class IconFrameView extends FrameLayout {
    private OnIconClickListener listener;
    /**
     * Icons placed since the last clearIcons, which is also the slot the next icon takes.
     */
    private int count;

    public IconFrameView(Context context) {
        super(context);
    }

    public IconFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnIconClickListener(OnIconClickListener listener) {
        this.listener = listener;
    }

    public void clearIcons() {
        removeAllViews();
        count = 0;
    }

    public void addDeviceIcon(final DeviceInfo device) {
        TextView icon = new TextView(getContext());
        icon.setText(device.name);
        icon.setGravity(Gravity.CENTER_HORIZONTAL);
        icon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_transfer_device_icon, 0, 0);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the icons were added still
                // gets the taps.
                if (listener != null) {
                    listener.onIconClick(device);
                }
            }
        });
        // Eight slots around the centre, then further out.
        int slot = count++;
        // Slot 0 sits at -90°, straight above the centre since screen y grows downward; each next
        // slot turns 45° clockwise, e.g. slot 2 at 0°, to the right, and slot 8 starts the next
        // ring.
        double angle = Math.PI / 4 * (slot % 8) - Math.PI / 2;
        // Radius 90dp for slots 0 to 7, 140dp for 8 to 15, and so on, converted to pixels by the
        // screen density.
        float radius = getResources().getDisplayMetrics().density * (90 + 50 * (slot / 8));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        icon.setTranslationX((float) (Math.cos(angle) * radius));
        icon.setTranslationY((float) (Math.sin(angle) * radius));
        addView(icon, lp);
    }

    public interface OnIconClickListener {
        void onIconClick(DeviceInfo device);
    }
}
