/*
 * Browses the folder tree as a single-column list for file selection, with a breadcrumb address
 * bar. The root path survives recreation through the saved-instance bundle and is read back before
 * FolderBrowserAdapter is built. When a refresh message arrives, onDataChanged redraws the list
 * and rebuilds the breadcrumb from the adapter's title. It can also tell a transfer selection
 * activity that selection is finished. Back first clears a filter or selection, then defers to the
 * adapter's restoreSelection.
 */
package controlfile;

import android.os.Bundle;
import android.view.View;

import com.jalnolin.clean.pop.app.filetransfer.TransferFileSelectActivity;
import com.jalnolin.clean.pop.app.log.WrapContentLinearLayoutManager;
import com.jalnolin.clean.ui.addressbar.AdvancedAddressBar;
import com.jalnolin.clean.ui.recycler.ListDividerDecoration;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.util.Logger;
import com.filemanager.explorer.exmanager.exfile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SdcardFileFragment extends FileSelectFragment {

    public String rootPath;
    public String parentPath;
    public String grandParentPath;

    public List<String> pathList = new ArrayList<String>();

    private String TAG = "tag";
    private boolean needsRefresh = false;

    @Override
    protected void createAdapter(Bundle savedInstanceState, RefreshHandler handler) {
        // Restored before the adapter is built, because the adapter takes rootPath in its
        // constructor.
        if (savedInstanceState != null){
            setRootPath(savedInstanceState.getString("root_path"));
        }
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));

        adapter = new FolderBrowserAdapter(getActivity(), handler, rootPath);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Runs setupAddressBar again after the base class's call, then shows the bar; this class's
        // updateAddressBar never hides it.
        setupAddressBar();
        showAddressBar();
        initPaths();
        addDivider();
    }

    @Override
    protected void updateAddressBar() {
        // Unlike the base version there is no adapter null check, so this must run only after
        // createAdapter has set adapter.
        if(adapter.hasFilter()){
            addressBar.setDisplayPaths(getString(R.string.window_name_search));
        }else{
            ArrayList<String> tmpPaths = new ArrayList<String>();
            ArrayList<String> pathNames = new ArrayList<String>();
            String path = adapter.getTitle();
            // Splits the adapter's current title path, filling pathNames with one display name per
            // segment.
            AddressBarPaths.splitPath(getActivity(), path, tmpPaths, pathNames);
            addressBar.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressBarClickListener() {
                @Override
                public void onAddressClick(View v, int position, int total) {
                    // Tapping any segment but the last pops back to that level. For example, with
                    // 3 segments, positions 0 and 1 navigate, while 2, the current one, does
                    // nothing.
                    if(position < total - 1){
                        ((FolderBrowserAdapter) adapter).popTo(position);
                    }
                }
            });
            String[] displayPaths = new String[pathNames.size()];
            pathNames.toArray(displayPaths);
            addressBar.setDisplayPaths(displayPaths);
        }
    }

    protected void addDivider() {
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(getActivity());
        dividerDecoration.setDividerHeight(1);
        dividerDecoration.setDividerColor(ThemeManager.getInstance().getThemeColor(R.color.list_divider));
        recyclerView.addItemDecoration(dividerDecoration);
    }

    public void initPaths() {
        try {
            // Fills defaults only when no path was set. For "/" getParentFile is null, so
            // parentPath and grandParentPath stay null.
            if (rootPath == null) {
                rootPath = "/";
                File file = new File(rootPath);
                if (file.getParentFile() != null)
                    parentPath = file.getParentFile().getAbsolutePath();
                if (file.getParentFile() != null && file.getParentFile().getParentFile() != null)
                    grandParentPath = file.getParentFile().getParentFile()
                            .getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one read back in createAdapter.
        outState.putString("root_path", rootPath);
        super.onSaveInstanceState(outState);
    }

    public void setRootPath(String path){
        rootPath = path;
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
    public boolean onBackPressed() {
        Logger.debug(TAG, "SdcardFileFragment onBackPressed");
        if(super.onBackPressed()){
            return true;
        }else{
            if(adapter != null){
                return ((FolderBrowserAdapter)adapter).restoreSelection();
            }
        }
        return true;
    }

    @Override
    protected void onDataChanged() {
        // Runs in a different order from the base: the list is redrawn before the loading view is
        // hidden and the bar updated, and onSearchExited is never sent from here.
        adapter.notifyDataSetChanged();
        ((FolderBrowserAdapter)adapter).getSelectionRange();
        hideLoading();
        updateAddressBar();
        // The flag is cleared afterwards, so one set flag triggers notifySelectFinished at most
        // once.
        if(needsRefresh){
            notifySelectFinished();
        }
        needsRefresh = false;
    }

    private void notifySelectFinished() {
        // Does nothing when the host is any other activity.
        if (getActivity() instanceof TransferFileSelectActivity){
            ((TransferFileSelectActivity) getActivity()).onSelectFinished();
        }
    }
}
