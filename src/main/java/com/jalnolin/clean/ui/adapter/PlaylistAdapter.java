/*
 * Shows a header row followed by the playlists from PlaylistManager, and passes the tapped item to
 * a PlaylistSelectListener. The playlist list is cached when the adapter is built and re-read on
 * every notifyDataSetChanged. Position 0 always maps to the manager's header item, and later
 * positions are shifted by one into the cached list. getView gives the current playlist a play
 * icon, the header a music icon with a category background, and every other row the default
 * playlist icon.
 */
package com.jalnolin.clean.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.clean.pop.app.PopAudioPlayer;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.util.HistoryManager;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.DensityUtils;
import controlfile.PlaylistItem;
import controlfile.PlaylistManager;

import java.util.List;

public class PlaylistAdapter extends BaseAdapter implements OnItemClickListener {

    private Context context;

    private List<PlaylistItem> items;

    PopAudioPlayer.PlaylistSelectListener listener;

    /**
     * Loads the history store if needed, printing and ignoring any failure, before caching the
     * playlists.
     */
    public PlaylistAdapter(Context context, boolean flag) {
        this.context = context;
        try {
            if (!HistoryManager.getInstance().isLoaded()) {
                HistoryManager.getInstance().load();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        items = PlaylistManager.getInstance().getPlaylists();
    }

    @Override
    public void notifyDataSetChanged() {
        // The cached list is replaced before the base notification, so the following getView calls
        // index into the new list.
        items = PlaylistManager.getInstance().getPlaylists();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (items != null) {
            return 1 + items.size();
        } else {
            return 1;
        }
    }

    // Position 0 is the header entry, the playlists follow it.
    @Override
    public Object getItem(int pos) {
        if (pos == 0) {
            return PlaylistManager.getInstance().getHeaderItem();
        } else {
            if (items != null) {
                // Playlist rows are offset by the header, so position 3 reads items.get(2).
                return items.get(pos - 1);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = ThemedLayoutInflater.wrap(context).inflate(R.layout.item_listview_history, null);
        PlaylistItem item;
        ImageView iv = (ImageView) convertView.findViewById(R.id.image_item_listview_history);
        // The default icon is set on every call, so a recycled row does not keep the play or music
        // icon from its previous use.
        iv.setImageDrawable(DensityUtils.tint(ThemeManager.getInstance().getDrawable(R.drawable.toolbar_playlist),
                ThemeManager.getInstance().getColor(R.color.tint_popupbox_content_icon)));
        item = (PlaylistItem) getItem(position);
        if (item == null)
            return convertView;
        // Matching is by object identity. The current-playlist test runs first, so a header that
        // is also the current playlist gets the play icon and the normal selector background.
        if (item == PlaylistManager.getInstance().getCurrentPlaylist()) {
            iv.setImageDrawable(DensityUtils.tint(ThemeManager.getInstance().getDrawable(R.drawable.toolbar_play),
                    ThemeManager.getInstance().getColor(R.color.tint_popupbox_content_icon)));
            convertView.setBackgroundResource(R.drawable.popupbox_listview_selector);
        } else if (item == PlaylistManager.getInstance().getHeaderItem()) {
            iv.setImageDrawable(DensityUtils.tint(ThemeManager.getInstance().getDrawable(R.drawable.toolbar_music),
                    ThemeManager.getInstance().getColor(R.color.tint_popupbox_path_icon)));
            convertView.setBackgroundResource(R.drawable.background_history_category);
        } else {
            convertView.setBackgroundResource(R.drawable.popupbox_listview_selector);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.text_listview_history);
        TextView tvpath = (TextView) convertView.findViewById(R.id.path_item_listview_history);
        String path = item.getName();
        // Items without a name show their default name instead.
        if (path == null)
            tvpath.setText(item.getDefaultName());
        else {
            tvpath.setText(path);
        }
        tvpath.setVisibility(View.VISIBLE);
        tv.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The header at position 0 is forwarded to the listener like any playlist, because getItem
        // returns it as a PlaylistItem.
        PlaylistItem item = (PlaylistItem) getItem(position);
        if (item == null)
            return;
        listener.onPlaylistSelected(item);
    }
}
