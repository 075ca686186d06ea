package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnolin.clean.dlna.DlnaManager;
import com.manager.fs.CommonFileEntry;

/** The local music list offered for playing on a DLNA device: a tap plays the song there. */
public class MusicDeviceAdapter extends MusicListAdapter {
    private final DlnaDevice device;

    public MusicDeviceAdapter(Context context, FileSelectFragment.RefreshHandler handler, DlnaDevice device) {
        super(context, handler);
        this.device = device;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        castOnClick(holder, getItem(position), device);
    }

    /** A tap on the row plays the file on the device (DlnaManager.castFile, as ChooseDeviceDialog). */
    static void castOnClick(RecyclerView.ViewHolder holder, final CommonFileEntry file, final DlnaDevice device) {
        if (file != null && device != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DlnaManager.getInstance().castFile(device, file, null);
                }
            });
        }
    }
}
