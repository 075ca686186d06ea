package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/** The local video list offered for playing on a DLNA device: a tap plays the video there. */
public class VideoDeviceAdapter extends VideoAdapter {
    private final DlnaDevice device;

    public VideoDeviceAdapter(Context context, FileSelectFragment.RefreshHandler handler, DlnaDevice device) {
        super(context, handler);
        this.device = device;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MusicDeviceAdapter.castOnClick(holder, getItem(position), device);
    }
}
