package controlfile;

import android.content.res.Resources;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** The displayer of album art: rounded corners (4dp), like a record sleeve. */
public class MusicImageDisplayer extends RoundedBitmapDisplayer implements ImageDisplayer {

    public MusicImageDisplayer() {
        super((int) (4 * Resources.getSystem().getDisplayMetrics().density + 0.5f));
    }
}
