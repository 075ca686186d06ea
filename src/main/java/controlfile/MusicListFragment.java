/*
 * Device file list for music: it builds a MusicDeviceAdapter and shows the no-music image when the
 * list is empty.
 */
package controlfile;

import android.app.Activity;

import com.filemanager.explorer.exmanager.exfile.R;

public class MusicListFragment extends DlnaListFragment {
    @Override
    public BaseFileAdapter createAdapter(Activity a, DlnaDevice d, FileSelectFragment.RefreshHandler h) {
        // Uses the fragment's own activity and device field, not the a and d arguments.
        return new MusicDeviceAdapter(getActivity(), h, device);
    }

    @Override
    protected int getEmptyImageRes() {
        return R.drawable.none_music;
    }
}
