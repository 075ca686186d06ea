/*
 * Builds the shared selection screen around an ImageGridAdapter in the base class's four-column
 * grid. Taps go through the base handler and then report to the host through onItemChanged with
 * the fixed value 24. An empty grid shows the image placeholder.
 */
package controlfile;

import android.os.Bundle;
import android.view.View;

import com.jalnolin.clean.util.Logger;
import com.filemanager.explorer.exmanager.exfile.R;

public class ImageFragment extends FileSelectFragment {

    private String TAG = "tag";

    @Override
    protected void createAdapter(Bundle savedInstanceState, RefreshHandler handler) {
        adapter = new ImageGridAdapter(getActivity(), handler);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(createLayoutManager());
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        Logger.debug(TAG, "ImageFragment onItem click");
        if(listener != null){
            listener.onItemChanged(24);
        }
    }

    @Override
    protected int getEmptyImageRes() {
        return R.drawable.none_image;
    }
}
