/*
 * Lists the gestures held in GestureStore, with a thumbnail, a display name and delete and edit
 * buttons on each row. Names are fetched from the store on each call rather than cached, so a row
 * position indexes directly into the store's current name list. While the adapter is inactive it
 * reports zero rows. setActive, deleting a gesture and closing the edit dialog each call
 * notifyDataSetChanged so the list re-reads the store.
 */
package com.jalnolin.clean.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.ui.dialog.GestureEditDialog;
import com.jalnolin.clean.ui.guesture.GestureStore;
import com.jalnolin.clean.ui.guesture.GestureUtils;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.DensityUtils;

import java.util.List;

public class GestureAdapter extends BaseAdapter {
    private boolean active = true;
    private Context context;

    /**
     * Loads the gesture store once if another caller has not already done so.
     */
    public GestureAdapter(Context context) {
        this.context = context;
        if (!GestureStore.isLoaded()) GestureStore.load();
    }

    @Override
    public int getCount() {
        // Reports zero rows when the store has no name list or the adapter is inactive, which
        // empties the list without touching the store.
        List<String> list = GestureStore.getGestureNames();
        return list != null && isActive() ? list.size() : 0;
    }

    /**
     * The index must lie within the store's current name list, or List.get throws.
     */
    public String getGestureName(int index) {
        return GestureStore.getGestureNames().get(index);
    }

    @Override
    public Object getItem(int index) {
        return getGestureName(index);
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) view = ThemedLayoutInflater.wrap(context).inflate(R.layout.item_gesture_manage, null);
        ImageView thumb = (ImageView) view.findViewById(R.id.thumbnails);
        String gestureName = getGestureName(position);
        Gesture gesture = GestureStore.getGesture(gestureName);
        thumb.setImageBitmap(createThumbnail(gesture));
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(GestureUtils.getDisplayName(context, gestureName));
        Button deleteButton = (Button) view.findViewById(R.id.delete);
        // The gesture name is looked up from the captured position at click time, so the button
        // acts on whatever gesture sits at that position when tapped. The list refreshes whether
        // or not the removal succeeded.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GestureStore.removeGesture(getGestureName(position))) {
                    ToastUtils.show(context, context.getString(R.string.toast_gesture_save_failed), Toast.LENGTH_SHORT);
                }
                notifyDataSetChanged();
            }
        });
        Button editButton = (Button) view.findViewById(R.id.edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gestureName = getGestureName(position);
                GestureEditDialog dialog = new GestureEditDialog(context, gestureName);
                // The list refreshes on every dismissal, whether or not the gesture was changed.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        notifyDataSetChanged();
                    }
                });
                dialog.show();
            }
        });
        return view;
    }

    private Bitmap createThumbnail(Gesture gesture) {
        // The thumbnail is square, using the same value for width and height, with the padding
        // applied inside it.
        int size = DensityUtils.dpToPx(this.context, 56.0F);
        int padding = DensityUtils.dpToPx(this.context, 4.0F);
        return GestureUtils.toBitmap(gesture, size, size, padding, 1493211874);
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Notifying makes the list query getCount again, so rows disappear or reappear as soon as the
     * flag changes.
     */
    public void setActive(boolean active) {
        this.active = active;
        notifyDataSetChanged();
    }
}
