/*
 * Base fragment for picking entries from a list; each subclass supplies the adapter for its kind
 * of entry. In onActivityCreated it finds its views and styles the address bar, then asks the
 * subclass for an adapter wired to a RefreshHandler. Message 0 sent to that handler calls
 * onDataChanged, which hides the loading view and redraws the list. An adapter observer toggles
 * the empty placeholder, while selection, filtering and counts are forwarded to the adapter. The
 * host is reached through FileSelectListener, taken from the attached context.
 */
package controlfile;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnolin.clean.pop.esclasses.ESHorizontalScrollView;
import com.jalnolin.clean.ui.addressbar.AdvancedAddressBar;
import com.jalnolin.clean.ui.addressbar.style.AddressBarStyle;
import com.jalnolin.clean.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.jalnolin.clean.view.FeaturedGridViewWrapper;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public abstract class FileSelectFragment extends Fragment implements BaseFileAdapter.OnItemClickListener {

    /**
     * Callbacks the host context implements to hear about item changes and about leaving search. A
     * context that does not implement them still attaches, but gets no callbacks.
     */
    public static interface FileSelectListener{
        public void onItemChanged(int itemCount);
        public void onSearchExited();
    }

    protected View loadingView;
    protected ProgressBar loadingProgress;
    protected TextView loadingText;
    protected RecyclerView recyclerView;
    protected VerticalRecyclerViewFastScroller fastScroller;

    protected View addressBarParent;
    protected View addressBarDivider;
    protected AdvancedAddressBar addressBar;

    protected View emptyContainer;
    protected TextView emptyText;
    protected ImageView emptyImage;

    /**
     * Set by the subclass in createAdapter and null before that. The public helpers check for null
     * and fall back to 0, false or an empty list.
     */
    protected BaseFileAdapter adapter;
    protected RefreshHandler refreshHandler;
    protected FileSelectListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses may swap the layout through getLayoutRes, but it must still contain the ids
        // that initViews and initEmptyView look up.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: setupAddressBar uses the addressBar and addressBarParent found here, and
        // subclasses' createAdapter uses recyclerView.
        initViews(getView());
        setupAddressBar();
        // Created before createAdapter so that subclasses can hand it to their adapter.
        refreshHandler = new RefreshHandler(this);
        createAdapter(savedInstanceState, refreshHandler);
        if(adapter != null){
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    // A missing loading view counts as still loading, so in that case the empty
                    // placeholder never appears.
                    boolean loadingVisible = loadingView == null || loadingView.getVisibility() == View.VISIBLE;
                    // For example, 0 items with the loading view GONE shows the placeholder, while
                    // 0 items during loading, or any items at all, hides it.
                    if(adapter.getItemCount() == 0 && !loadingVisible){
                        showEmpty();
                    }else{
                        hideEmpty();
                    }
                }
            });
        }
    }
    protected void initViews(View root){
        initLoadingViews(root);
        recyclerView = (RecyclerView)root.findViewById(R.id.transfer_select_recycler_view);
        fastScroller = (VerticalRecyclerViewFastScroller)root.findViewById(R.id.transfer_select_fast_scroller);
        setupFastScroller(recyclerView, fastScroller);

        addressBarParent = root.findViewById(R.id.transfer_select_address_bar_parent_scrollview);
        addressBar = (AdvancedAddressBar)root.findViewById(R.id.transfer_select_address_bar);
        addressBarDivider = root.findViewById(R.id.transfer_select_address_bar_top_divider);

        initEmptyView(root);
    }

    protected void initLoadingViews(View root) {
        // A null root leaves all three loading fields null; hideLoading and the empty observer
        // tolerate that.
        if (root == null) {
            return;
        }
        loadingView = root.findViewById(R.id.view_select_loading_view);
        loadingProgress = (ProgressBar) root.findViewById(R.id.view_select_loading_pb);
        loadingText = (TextView) root.findViewById(R.id.view_select_loading_tv);
        loadingText.setText(getString(R.string.progress_loading));
    }

    protected abstract void createAdapter(Bundle savedInstanceState, RefreshHandler handler);

    @Override
    public void onAttach(Context context) {
        try{
            // The cast fails when the context does not implement FileSelectListener. The error is
            // printed and listener stays null, and every use of it checks for null first.
            listener = (FileSelectListener) context;
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onAttach(context);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the filter and selection are reset. Before
        // onActivityCreated the adapter is null, so nothing changes.
        if(isVisibleToUser){
            refreshData();
        }
    }

    protected void setupFastScroller(RecyclerView rv, VerticalRecyclerViewFastScroller fs) {
        // A layout without the fast scroller skips all scroller wiring.
        if (fs != null) {
            // Connect the recycler to the scroller (to let the scroller scroll the list)
            fs.setRecyclerView(rv);

            // From API 14 the custom scroller follows list scrolling, starts invisible and
            // replaces the built-in scrollbar. On older versions it is removed and the built-in
            // scrollbar is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Connect the scroller to the recycler (to let the recycler scroll the scroller's handle)
                rv.addOnScrollListener(fs.getOnScrollListener());
                fs.setVisibility(View.INVISIBLE);
                rv.setVerticalScrollBarEnabled(false);
            }else{
                fs.setVisibility(View.GONE);
                rv.setVerticalScrollBarEnabled(true);
            }
        }
    }

    protected GridLayoutManager createLayoutManager() {
        // Grid with 4 columns; subclasses that show a list set their own layout manager instead.
        return new FeaturedGridViewWrapper.EsGridLayoutManager(getActivity(), 4);
    }

    public boolean onBackPressed() {
        // Back is consumed by the first step that applies: clear an active filter and reload, or
        // else clear a non-empty selection. Returning false lets the host handle back.
        if(adapter != null){
            if(adapter.hasFilter()){
                adapter.clearFilterAndReload();
                return true;
            }else{
                if(getSelectedCount() > 0){
                    deselectAll();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the filter without the reload that onBackPressed does, then empties the selection.
     */
    public void refreshData(){
        if(adapter != null){
            adapter.clearFilter();
        }
        deselectAll();
    }

    public void selectAll(){
        if(adapter != null){
            adapter.selectAllItems();
            adapter.notifyDataSetChanged();
        }
    }

    public void deselectAll(){
        if(adapter != null){
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    }

    public void selectByInterval(){
        if(adapter != null){
            adapter.selectRange();
            adapter.notifyDataSetChanged();
        }
    }
    public boolean isAllSelected(){
        // With an adapter but no items this returns true, because 0 selected equals 0 items.
        return adapter != null && adapter.getSelectedCount() == adapter.getItemCount();
    }

    public int getItemCount(){
        if(adapter != null){
            return adapter.getItemCount();
        }
        return 0;
    }

    public int getSelectedCount(){
        if(adapter != null){
            return adapter.getSelectedCount();
        }
        return 0;
    }

    public List<CommonFileEntry> getSelectedItems(){
        if(adapter != null){
            return adapter.getSelectedItems();
        }
        // Returns an empty, immutable list rather than null when no adapter exists.
        return Collections.emptyList();
    }

    public BaseFileAdapter getAdapter(){
        return adapter;
    }

    @Override
    public void onItemClick(View v, int position) {
        // Redraws only the tapped row, so it reflects any selection change the adapter made before
        // calling back.
        if(adapter != null){
            adapter.notifyItemChanged(position);
        }
    }

    protected void onDataChanged(){
        // Uses adapter without a null check; it is reached through RefreshHandler message 0.
        updateAddressBar();
        hideLoading();
        adapter.notifyDataSetChanged();

        if(listener != null){
            // onSearchExited is sent on every refresh that has no filter, not only when a search
            // ends.
            if(!adapter.hasFilter()){
                listener.onSearchExited();
            }
        }
    }

    protected int getLayoutRes(){
        return R.layout.file_transfer_select_file_fragment;
    }

    protected void showAddressBar() {
        // Both helpers need initViews to have run, since these fields are used without null
        // checks.
        addressBarDivider.setVisibility(View.VISIBLE);
        addressBarParent.setVisibility(View.VISIBLE);
    }
    protected void hideAddressBar() {
        addressBarDivider.setVisibility(View.GONE);
        addressBarParent.setVisibility(View.GONE);
    }

    protected void setupAddressBar() {
        AddressBarStyle addressBarStyle = new AddressBarStyle();
        addressBarStyle.normalBackground = getActivity().getResources().getDrawable(R.color.transparent);
        addressBarStyle.pressedBackground = getActivity().getResources().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
        addressBarStyle.textColorRes = R.color.c_66000000;
        addressBarStyle.darkMode = false;
        addressBarStyle.padding = 0;
        addressBarStyle.arrowDrawable = getActivity().getResources().getDrawable(R.drawable.arrow_gray);
        addressBar.setDrawableRes(addressBarStyle);
        addressBar.setIsBroadMode(true);
        // The address bar's parent view must be an ESHorizontalScrollView, or this cast fails.
        final ESHorizontalScrollView scrollView = (ESHorizontalScrollView) addressBarParent;
        // Deferred to a later main-thread message rather than run inline, so the scroll to the
        // right end happens after the current setup work.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }
    protected void updateAddressBar(){
        if(adapter != null){
            // While a filter is active the bar shows only the search title; otherwise it is
            // hidden.
            if( adapter.hasFilter()){
                addressBar.setDisplayPaths(getString(R.string.window_name_search));
                showAddressBar();
            }else{
                hideAddressBar();
            }
        }
    }
    protected void initEmptyView(View root){
        emptyContainer = root.findViewById(android.R.id.empty);
        emptyImage = (ImageView)root.findViewById(R.id.content_empty_iv);
        emptyText = (TextView)root.findViewById(R.id.content_empty_tv);
        emptyText.setTextColor(getResources().getColor(R.color.c_66000000));
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void showEmpty() {
        // Text and image are set on every show so that subclass overrides of getEmptyTextRes and
        // getEmptyImageRes take effect.
        if (emptyContainer != null) {
            emptyContainer.setVisibility(View.VISIBLE);
            emptyText.setText(getEmptyTextRes());
            emptyImage.setImageResource(getEmptyImageRes());
        }
    }
    protected void hideEmpty() {
        if (emptyContainer != null) {
            emptyContainer.setVisibility(View.GONE);
        }
    }
    protected int getEmptyTextRes(){
        return R.string.folder_empty;
    }

    protected int getEmptyImageRes(){
        return R.drawable.none_folder;
    }

    /**
     * Holds the fragment through a weak reference, so queued messages do not keep a discarded
     * fragment reachable.
     */
    public static class RefreshHandler extends Handler {

        private WeakReference<FileSelectFragment> fragmentRef;

        public RefreshHandler(FileSelectFragment fragment) {
            fragmentRef = new WeakReference<FileSelectFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FileSelectFragment fragment = fragmentRef.get();
            // Messages are dropped if the fragment was collected, has no activity, or its activity
            // is finishing, so onDataChanged runs only while the activity is live.
            if (fragment == null) {
                return;
            }
            if (fragment.getActivity() == null) {
                return;
            }
            if (fragment.getActivity().isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Only what 0 is handled; every other code is ignored.
                case 0:
                    fragment.onDataChanged();
                    break;
                default:
            }
        }
    }
}
