package controlfile;

import android.content.Context;

/** The local video list offered for playing on a DLNA device. */
public class VideoDeviceAdapter extends VideoAdapter {
    public VideoDeviceAdapter(Context context, FileSelectFragment.RefreshHandler handler, DlnaDevice device) {
        super(context, handler);
    }
}
