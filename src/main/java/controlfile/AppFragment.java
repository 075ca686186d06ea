/*
 * Builds the shared selection screen around an AppListAdapter laid out in the base class's
 * four-column grid. Taps first go through the base handler, then the host is told through
 * onItemChanged with the fixed value 24. An empty list shows the app placeholder image.
 */
package controlfile;

import android.os.Bundle;
import android.view.View;

import com.jalnolin.clean.util.Logger;
import com.filemanager.explorer.exmanager.exfile.R;

public class AppFragment extends FileSelectFragment {
    private static final String TAG = "od";


    @Override
    protected void createAdapter(Bundle savedInstanceState, RefreshHandler handler) {
        recyclerView.setLayoutManager(createLayoutManager());
        adapter = new AppListAdapter(getActivity(), handler);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        Logger.debug(TAG, "AppFragment onItem click");
        if(listener != null){
            listener.onItemChanged(24);
        }
    }

    @Override
    protected int getEmptyImageRes() {
        return R.drawable.none_app;
    }
}
