/*
 * Builds a list of pinned entries followed by recent history entries, renders each row and reports
 * the tapped entry's path to a listener. The recent entries are read from the HistoryManager
 * singleton when the adapter is built and again on every notifyDataSetChanged. Pinned entries
 * change only through setPinnedItems. getItemAt maps a row position onto the two arrays and marks
 * each entry pinned or not. getView and onItemClick both read that flag to decide how to draw or
 * handle the row. A tap on an entry with pin data is first reported to UserSettings and then
 * passed to the listener set by setListener.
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

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.util.FileTypeUtil;
import com.jalnolin.clean.util.HistoryManager;
import com.jalnolin.clean.util.HistoryManager.HistoryEntry;
import com.jalnolin.clean.util.PathUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.FileKind;
import com.manager.fs.FileSystemManager;
import com.manager.fs.util.SizeFormatter;

import controlfile.ComponentBinder;
import controlfile.DensityUtils;

public class FileHistoryAdapter extends BaseAdapter implements OnItemClickListener{

    private Context context;
    
    HistoryEntry[] recentItems;
    
    HistoryEntry[] pinnedItems;
    
    FileExplorerActivity.PathListener listener;

    /**
     * Loads the shared history store only if it has not been loaded yet. Any load failure is
     * printed and swallowed, so construction always goes on to read the recent entries.
     */
    public FileHistoryAdapter(Context context,boolean flag) {
        this.context = context ;
        try{
            if(!HistoryManager.getInstance().isLoaded()){
                HistoryManager.getInstance().load();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        refreshItems();
    }
    
    /**
     * Only swaps the array and does not notify, so the caller must call notifyDataSetChanged for
     * the list to redraw.
     */
    public void setPinnedItems(HistoryEntry[] items){
        pinnedItems = items;
    }

    @Override
    public void notifyDataSetChanged() {
        refreshItems();
        super.notifyDataSetChanged();
    }
   
    @Override
    public int getCount() {
        int count = 0 ;
        if(recentItems != null){
            count = count + recentItems.length;
        }
        if(pinnedItems != null){
            count = count + pinnedItems.length;
        }
        return count;
    }

    // Pinned entries come first, followed by the recent history entries.
    private HistoryEntry getItemAt(int pos){
        // Any exception here, such as a position past both arrays, yields null instead of
        // propagating.
        try{
            HistoryEntry historyEntry;
            int prevSize = 0 ;
            
            if(pinnedItems != null){
                if(pos < pinnedItems.length){
                    historyEntry = pinnedItems[pos];
                    // The flag is written onto the shared entry object on every lookup, and
                    // getView and onItemClick choose their branch from it.
                    historyEntry.pinned = true;
                    return historyEntry;
                }else{
                    prevSize = pinnedItems.length;
                }
            }
            
            if(recentItems==null){
                return null;
            }
            // Positions after the pinned block are shifted down by its length; with 3 pinned
            // entries, position 4 reads recentItems[1].
            historyEntry = recentItems[pos-prevSize];
            historyEntry.pinned = false;
            return historyEntry;
        }catch (Exception e) {}
        return null;
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = ThemedLayoutInflater.wrap(context).inflate(R.layout.item_listview_history, null);
        HistoryEntry item;
        final ImageView iv = (ImageView) convertView.findViewById(R.id.image_item_listview_history);
        TextView tv = (TextView) convertView.findViewById(R.id.text_listview_history);
        TextView tvpath = (TextView) convertView.findViewById(R.id.path_item_listview_history);
        item = getItemAt(position);
        // With no entry for this position, the view is returned with whatever its inflated or
        // recycled content already shows.
        if(item == null){
            return convertView;
        }
        if(item.pinned){
            iv.setImageDrawable(ThemeManager.getInstance().getDrawable(item.iconRes));
            String path = item.path;
            tvpath.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            String name = item.label;
            // Usage is appended only for storage entries and only while the user setting is
            // enabled.
            if (item.storage && UserSettings.getInstance().isShowStorageUsage()) {
                // values: total blocks, free blocks, block size
                long[] values = SizeFormatter.getStorageStats(item.path);
                // Used space is (total − free) × block size; with 1000 total blocks, 400 free and
                // 4096-byte blocks, this formats 2,457,600 used out of 4,096,000 bytes.
                name = name + String.format(" (%s/%s)",
                        SizeFormatter.formatSize((values[0] - values[1]) * values[2]),
                        SizeFormatter.formatSize(values[0] * values[2]));
            }
            tv.setText(name);
        } else if (item.type == 2) {
            if (item.icon != null) {
                iv.setImageBitmap(item.icon);
            } else {
                iv.setImageDrawable(ComponentBinder.getIcon(String.valueOf(262194)));
            }
            tvpath.setText(item.path);
            tvpath.setVisibility(View.VISIBLE);
            tvpath.setPadding(0, 0, 0, DensityUtils.dpToPx(context, 2.0F));
            convertView.setBackgroundResource(R.drawable.popupbox_listview_selector);
            tv.setText(item.title);
            tv.setVisibility(View.VISIBLE);
            tv.setPadding(0, DensityUtils.dpToPx(context, 2.0F), 0, 0);
        } else{
            // The icon is chosen in order: a custom icon from the file-system entry, then a folder
            // icon for paths ending in "/", and otherwise an icon keyed by file type.
            if (PathUtils.hasCustomIcon(item.path)) {
                iv.setImageDrawable(ComponentBinder.getFileIcon(FileSystemManager.getInstance(context).getEntry(item.path)));
            } else {
                if(item.path.endsWith("/")){
                    if(PathUtils.isSpecialDirectory(item.path)){
                        iv.setImageDrawable(ComponentBinder.getIcon(FileKind.SPECIAL_FOLDER.getIconKey()));
                    }else{
                        iv.setImageDrawable(ComponentBinder.getIcon(FileKind.FOLDER.getIconKey()));
                    }
                }else{
                    iv.setImageDrawable(ComponentBinder.getIcon(String.valueOf(FileTypeUtil.getFileType(item.path))));
                }
            }
            // A relative form, when available, is shown as scheme + ":/" + relative path;
            // otherwise the display path is used, and either one is shortened when it needs it.
            String n = PathUtils.getRelativePath(item.path);
            String resultPath;
            if (n == null) {
                resultPath = PathUtils.getDisplayPath(item.path);
            } else {
                resultPath = PathUtils.getScheme(item.path) + ":/" + n;
            }
            if(PathUtils.needsShortening(resultPath)){
                resultPath = PathUtils.shortenPath(resultPath);
            }
            tvpath.setText(resultPath);
            tvpath.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.drawable.popupbox_listview_selector);
            // Plain history rows show only the path line.
            tv.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    public void setListener(FileExplorerActivity.PathListener listener) {
        this.listener = listener;
        
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try{
            HistoryEntry item=getItemAt(position);
            if(item == null){
                return;
            }
            // Pinned entries carrying both a key and a value are reported to UserSettings with
            // their position before the path is passed on.
            if(item.pinned && item.pinKey != null && item.pinValue!= null){
                UserSettings.getInstance().openPinned(item.pinKey, item.pinValue, position);
            }
            listener.onPathSelected(item.path, false);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Only the recent entries are reloaded; the pinned array stays as last set.
     */
    private void refreshItems(){
        recentItems=HistoryManager.getInstance().getRecentEntries();
    }
}
