/*
 * Builds the shared selection screen as a single-column list backed by VideoAdapter, with thin
 * themed dividers between rows. Taps go through the base handler and then notify the host through
 * onItemChanged with the fixed value 24. An empty list shows the video placeholder image.
 */
package controlfile;

import android.os.Bundle;
import android.view.View;

import com.jalnolin.clean.pop.app.log.WrapContentLinearLayoutManager;
import com.jalnolin.clean.ui.recycler.ListDividerDecoration;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.util.Logger;

public class VideoFragment extends FileSelectFragment {

    private String TAG = "tag";

    @Override
    protected void createAdapter(Bundle savedInstanceState, RefreshHandler handler) {
        adapter = new VideoAdapter(getActivity(), handler);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The linear layout manager replaces the base class's four-column grid.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        addDivider();
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        Logger.debug(TAG, "AppFragment onItem click");
        if(listener != null){
            listener.onItemChanged(24);
        }
    }

    /**
     * Adds a divider of height 1 tinted with the theme's list divider colour. Each call adds
     * another decoration, so it runs once, from createAdapter.
     */
    protected void addDivider() {
            ListDividerDecoration dividerDecoration = new ListDividerDecoration(getActivity());
            dividerDecoration.setDividerHeight(1);
            dividerDecoration.setDividerColor(ThemeManager.getInstance().getThemeColor(com.filemanager.explorer.exmanager.exfile.R.color.list_divider));
            recyclerView.addItemDecoration(dividerDecoration);
    }
    @Override
    protected int getEmptyImageRes() {
        return com.filemanager.explorer.exmanager.exfile.R.drawable.none_video;
    }
}
