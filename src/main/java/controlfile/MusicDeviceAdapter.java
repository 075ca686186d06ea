package controlfile;

import android.content.Context;

/** The local music list offered for playing on a DLNA device. */
public class MusicDeviceAdapter extends MusicListAdapter {
    public MusicDeviceAdapter(Context context, FileSelectFragment.RefreshHandler handler, DlnaDevice device) {
        super(context, handler);
    }
}
