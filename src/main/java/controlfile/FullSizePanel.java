/*
 * A BasePopup whose added views fill its container in both width and height through MATCH_PARENT
 * layout params.
 */
package controlfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class FullSizePanel extends BasePopup {
    public FullSizePanel(Context context, boolean darkMode) {
        super(context, darkMode);
    }

    public void addFullSizeView(View v) {
        this.container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
