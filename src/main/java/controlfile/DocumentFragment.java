/*
 * Builds the shared selection screen around a BookListAdapter in the base class's four-column
 * grid. Taps go through the base handler and then report to the host through onItemChanged with
 * the fixed value 24. An empty list shows the document placeholder image.
 */
package controlfile;

import android.os.Bundle;
import android.view.View;

import com.jalnolin.clean.util.Logger;
import com.filemanager.explorer.exmanager.exfile.R;

public class DocumentFragment extends FileSelectFragment {

    private static final String TAG = "oe";
    @Override
    protected void createAdapter(Bundle savedInstanceState, RefreshHandler handler) {
        adapter = new BookListAdapter(getActivity(), handler);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(createLayoutManager());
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
        return R.drawable.none_document;
    }
}
