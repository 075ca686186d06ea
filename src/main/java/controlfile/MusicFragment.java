/*
 * Builds the shared selection screen as a single-column list backed by MusicListAdapter, with thin
 * themed dividers between rows. Taps go through the base handler and then notify the host through
 * onItemChanged with the fixed value 24. An empty list shows the music placeholder image.
 */
package controlfile;

import android.os.Bundle;
import android.view.View;

import com.jalnolin.clean.pop.app.log.WrapContentLinearLayoutManager;
import com.jalnolin.clean.ui.recycler.ListDividerDecoration;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.util.Logger;

public class MusicFragment extends FileSelectFragment {

    private static final String TAG = "og";


    @Override
    protected void createAdapter(Bundle savedInstanceState, RefreshHandler handler) {
        // The adapter is built first and attached before the linear layout manager, which replaces
        // the base grid.
        adapter = new MusicListAdapter(getActivity(), handler);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        addDivider();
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
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        Logger.debug(TAG, "AppFragment onItem click");
        if(listener != null){
            listener.onItemChanged(24);
        }
    }

    @Override
    protected int getEmptyImageRes() {
        return com.filemanager.explorer.exmanager.exfile.R.drawable.none_music;
    }
}
