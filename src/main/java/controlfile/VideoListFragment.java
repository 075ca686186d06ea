/*
 * Device file list for video: it builds a VideoDeviceAdapter and shows the no-video image when the
 * list is empty.
 */
package controlfile;

import android.app.Activity;

import com.filemanager.explorer.exmanager.exfile.R;

public class VideoListFragment extends DlnaListFragment {
    @Override
    public BaseFileAdapter createAdapter(Activity a, DlnaDevice d, FileSelectFragment.RefreshHandler h) {
        // Uses the fragment's own activity and device field, not the a and d arguments.
        return new VideoDeviceAdapter(getActivity(), h, device);
    }

    @Override
    protected int getEmptyImageRes() {
        return R.drawable.none_video;
    }
}
