/*
 * Manages the main screen's TabLayout strip and the buttons to its right (premium crown, search,
 * disk analyzer) for a host Activity, leaving onCloseTab and onTabChanged to subclasses. Tabs are
 * built from the TabList of the host FileExplorerActivity. Each tab gets a custom view bound by a
 * TabItemHolder, which is stored as the tab's tag. When TabLayout selects a tab it performs a
 * click on that custom view. The click marks the tab active, records its position in selectedTab
 * and reports it through onTabChanged, while unselecting restyles the old tab through its tag. The
 * constructor looks up and wires every view at once, so the layout must contain them all.
 */
package controlfile;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovan.filemanager.Action;
import com.dalnovan.filemanager.UnitFile;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.ClickTracker;
import com.jalnolin.clean.statistics.TraceRoute;
import com.jalnolin.clean.ui.dialog.DiskAnalyzerLauncher;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.CrownView;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.jalnolin.clean.util.ViewFinder;
import com.jalnolin.clean.view.AnalysisPopView;
import com.filemanager.explorer.exmanager.exfile.R;

public abstract class MainTabBar implements TabLayout.OnTabSelectedListener {
    /**
     * Position of the active tab, -1 until first set; written by setSelectedTab,
     * restoreSelectedTab and each tab view's click, and read by every tab's close button.
     */
    private int selectedTab = -1;
    private Activity activity;
    private TabLayout tabLayout;
    /**
     * Left padding in pixels of the active tab's root view, set in initTabs and read in
     * activateTab, so initTabs has to run before any tab is activated.
     */
    private int selectedTabPadding;
    /**
     * Padding on both sides of inactive tabs, applied in deactivateTab.
     */
    private int tabPadding;
    /**
     * Bound to the Looper of the thread that constructs this bar; it runs the TV focus loop.
     */
    private Handler handler = new Handler();
    private View rightButtonParent;
    private final View premiumButton;
    private final CrownView premiumIcon;
    private View searchButton;
    private ImageView searchIcon;
    private View analyzerButton;
    private ImageView analyzerIcon;
    /**
     * Counts hidden-to-visible switches of the premium button; only the first one uses
     * playFirstAnimation.
     */
    private int showCount = 0;

    public MainTabBar(final Activity _activity) {
        this.activity = _activity;
        tabLayout = (TabLayout) activity.findViewById(R.id.main_tabLayout);
        rightButtonParent = activity.findViewById(R.id.main_tab_right_btn_parent_ll);
        premiumButton = activity.findViewById(R.id.main_tab_premium_btn);

        Action.showDialogRemoveAds(activity);
        Action.goneRemoveAds(activity);
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts inside FileExplorerActivity: a home path starts premium with 7 and
                // route "Home", a local path with 10 and "Local", and any other path does nothing.
                if (activity instanceof FileExplorerActivity) {
                    String path = ((FileExplorerActivity)activity).getCurrentPath();
                    if (PathUtils.isHomePath(path)) {
                        PremiumRouteHelper.startPremium(activity, 7, TraceRoute.create("Home"));
                    } else if (PathUtils.isLocalPath(path)) {
                        PremiumRouteHelper.startPremium(activity, 10, TraceRoute.create("Local"));
                    }
                }

            }
        });
        premiumIcon = (CrownView)activity.findViewById(R.id.main_tab_premium_icon_iv);

        searchButton = activity.findViewById(R.id.main_tab_search_btn);
        searchIcon = (ImageView)activity.findViewById(R.id.main_tab_search_icon_iv);
        searchIcon.setImageDrawable(ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_search, R.color.tint_color_menu_white));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search opens on every page, but the click is tracked and the ad call made only
                // when the current page is a HomeFragment.
                if (activity instanceof FileExplorerActivity) {
                    ((FileExplorerActivity)activity).openSearch();
                    if (((FileExplorerActivity)activity).getCurrentPage() instanceof HomeFragment) {
                        ClickTracker.trackSearchClick(activity);
                        UnitFile.loadAndRunads(activity, "click_btn_search");
                    }
                }
            }
        });
        analyzerButton = activity.findViewById(R.id.main_tab_analyzer_btn);
        analyzerIcon = (ImageView)activity.findViewById(R.id.main_tab_analyzer_icon_iv);
        // The icon shows its highlighted variant until the analyzer button has been clicked once,
        // as recorded in UserSettings.
        if(UserSettings.getInstance().isAnalyzerClicked()){
            analyzerIcon.setImageResource(R.drawable.toolbar_diskanalyzer_nomal);
        }else {
            analyzerIcon.setImageResource(R.drawable.toolbar_diskanalyzer_highlight);
        }
        analyzerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag and the normal icon are set before the page check, so the highlight
                // clears even when the analyzer is not opened (the current page is not an
                // AnalysisPopView).
                UserSettings.getInstance().setAnalyzerClicked(true);
                analyzerIcon.setImageResource(R.drawable.toolbar_diskanalyzer_nomal);
                if (activity instanceof  FileExplorerActivity) {
                    if (((FileExplorerActivity)activity).getCurrentPage() instanceof AnalysisPopView) {
                        new DiskAnalyzerLauncher().openDiskAnalyzer(activity);
                    }

                }
            }
        });

        // The listener is set before initTabs, so the initial select() reaches onTabSelected and
        // onTabChanged; that subclass callback therefore runs before the subclass constructor
        // body.
        tabLayout.setOnTabSelectedListener(this);
        initTabs();
        if (StringUtils.isTvMode()) {
            // Re-applies the focus background to the focused tab every second
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activity != null && !activity.isFinishing() && tabLayout != null) {
                            View view = tabLayout.findFocus();
                            View vGetFocus = tabLayout.getFocusedChild();
                            // The focus background is applied only when the deepest focused view
                            // and the strip's directly focused child have the same id.
                            if (vGetFocus != null && view != null && vGetFocus.getId() == view.getId()) {
                                view.setBackgroundResource(R.drawable.background_content_grid);
                            }
                        }
                        // Rescheduled after every run until the activity finishes or is destroyed.
                        // If this block throws, the next run is never posted and the loop stops for
                        // good.
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            handler.postDelayed(this, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Uses the same playAnimation argument as when the button reappears after its first showing.
     */
    public void playCrownAnimation() {
        premiumIcon.playAnimation(-1);
    }
    public void resetCrownAnimation() {
        premiumIcon.stopAnimation();
    }
    /**
     * Hides the button on any path that is neither home nor local, or when billing is unavailable
     * or the user is already premium. Animation starts only on a hidden-to-visible change, so
     * repeated calls while visible do nothing. Example: first showing, showCount 0 to 1, posts
     * playFirstAnimation; hidden then shown again, showCount 1 to 2, plays playAnimation(-1)
     * directly.
     */
    public void updatePremiumVisibility(String path) {
        if (!PathUtils.isHomePath(path) && !PathUtils.isLocalPath(path)) {
            premiumButton.setVisibility(View.GONE);
        } else if (PurchaseManager.getInstance().isBillingAvailable() && !PurchaseManager.getInstance().isPremium()) {
            if (premiumButton.getVisibility() != View.VISIBLE) {
                premiumButton.setVisibility(View.VISIBLE);
                // chi animation lan dau
                if (showCount++ == 0) {
                    premiumIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            premiumIcon.playFirstAnimation();
                        }
                    });
                } else {
                    premiumIcon.playAnimation(-1);
                }
            }
        } else {
            premiumButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the selected index before adding tabs; tabs are added unselected, so only the final
     * setSelectedTab triggers activation. An override must still set both paddings.
     */
    protected void initTabs() {
        this.selectedTabPadding = activity.getResources().getDimensionPixelOffset(R.dimen.dp_20);
        this.tabPadding = activity.getResources().getDimensionPixelOffset(R.dimen.dp_4);
        int selectedTab = getTabList().getSelectedIndex();
        for (int i = 0; i < getTabCount(); i++) {
            addTab(getTabList().get(i));
        }
        setSelectedTab(selectedTab);
    }

    protected int getTabCount() {
        return getTabList().size();
    }

    /**
     * selectedTab takes the stored index even when setSelectedTab then returns early; for example,
     * index 5 with 3 tabs leaves selectedTab at 5 and selects nothing.
     */
    public void restoreSelectedTab() {
        selectedTab = getTabList().getSelectedIndex();
        setSelectedTab(selectedTab);
    }

    /**
     * Ignores an index at or past the tab count; select() then runs the same onTabSelected path as
     * a user tap.
     */
    public void selectTabAt(int index) {
        if (index >= tabLayout.getTabCount()
                || tabLayout.getTabCount() <= 0) {
            return;
        }
        tabLayout.getTabAt(index).select();
    }

    /**
     * Added with setSelected false so onTabSelected does not fire; the holder attaches itself as
     * the tab's tag in its constructor.
     */
    public void addTab(TabInfo tabInfo) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(R.layout.main_tab_item_layout);
        TabItemHolder holder = new TabItemHolder(tab, tabInfo);
        holder.bindTab();
        tabLayout.addTab(tab, false);
    }

    /**
     * Tabs at or after position shift right by one, and selectedTab is not changed here.
     */
    public void addTabAt(TabInfo tabInfo, int position) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(R.layout.main_tab_item_layout);
        TabItemHolder holder = new TabItemHolder(tab, tabInfo);
        holder.bindTab();
        tabLayout.addTab(tab, position, false);
    }

    public void onPageScrolled(int position, float positionOffset) {
        if (position >= tabLayout.getTabCount()) {
            return;
        }
        int tabCount = tabLayout.getTabCount();
    }

    /**
     * Records the position before selecting. Skipping select() on an already-selected tab avoids
     * onTabReselected, which would click the view again and call onTabChanged a second time.
     */
    public void setSelectedTab(int position) {
        if (position >= tabLayout.getTabCount()
                || tabLayout.getTabCount() <= 0) {
            return;
        }

        this.selectedTab = position;

        if (!tabLayout.getTabAt(selectedTab).isSelected()) {
            tabLayout.getTabAt(selectedTab).select();
        }
    }

    /**
     * A fresh holder replaces the tab's tag and click listeners, and bindTab resets the icon to
     * its dimmed, unselected look without touching title or close visibility.
     */
    public void refreshTab(int index) {
        if (index >= tabLayout.getTabCount()
                || tabLayout.getTabCount() <= 0) {
            return;
        }
        TabInfo tabInfo = getTabList().get(index);
        TabItemHolder holder = new TabItemHolder(tabLayout.getTabAt(index), tabInfo);
        holder.bindTab();
    }

    /**
     * Outside FileExplorerActivity a new TabList comes back on every call, so nothing written to
     * it is kept.
     */
    public TabList getTabList() {
        if (activity instanceof FileExplorerActivity) {
            return ((FileExplorerActivity)activity).getTabList();
        }
        else {
            return new TabList();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Tabs not built through TabItemHolder have no tag and are skipped.
        if (tab.getTag() != null) {
            ((TabItemHolder) tab.getTag()).deactivateTab();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Routing through the custom view's click listener gives TabLayout selection and direct
        // taps a single path.
        if(tab.getCustomView() != null) {
            tab.getCustomView().performClick();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting runs the click again, so onTabChanged is called again with the same
        // position.
        if(tab.getCustomView() != null) {
            tab.getCustomView().performClick();
        }
    }


    public abstract void onCloseTab(int position);

    public void onTabsUpdated() {
    }

    /**
     * Scrolls the strip to the tab with zero offset without updating the selected state of tab
     * text.
     */
    private void scrollToTab(TabLayout.Tab tab){
        tabLayout.setScrollPosition(tab.getPosition(), 0f, false);
    }

    public void showRightButtons() {
        if (rightButtonParent != null) {
            rightButtonParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the buttons' layout space, unlike hideAnalyzerButton, which uses GONE and
     * collapses it.
     */
    public void hideRightButtons() {
        if (rightButtonParent != null) {
            rightButtonParent.setVisibility(View.INVISIBLE);
        }
    }

    public void showSearchButton() {
        if (rightButtonParent != null) {
            searchButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideSearchButton() {
        if (searchButton != null) {
            searchButton.setVisibility(View.INVISIBLE);
        }
    }

    public void hideAnalyzerButton() {
        if (analyzerButton != null) {
            analyzerButton.setVisibility(View.GONE);
        }
    }

    public abstract void onTabChanged(int selectedTab);

    /**
     * Holds the views of one tab's custom view and switches them between active and inactive
     * styling; it links itself to its tab through the tag.
     */
    class TabItemHolder {
        public View rootView;
        public ImageView icon;
        public TextView title;
        public ImageView closeButton;
        private TabInfo tabInfo;

        public TabItemHolder(final TabLayout.Tab tab, TabInfo tabInfo) {
            this.tabInfo = tabInfo;
            View view = tab.getCustomView();
            this.rootView = ViewFinder.findView(view, R.id.main_tab_item_root_rl);
            this.icon = (ImageView) ViewFinder.findView(view, R.id.main_tab_item_icon_iv);
            this.title = (TextView) ViewFinder.findView(view, R.id.main_tab_item_title_tv);
            this.closeButton = (ImageView) ViewFinder.findView(view, R.id.main_tab_item_close_iv);
            // Closes the tab at selectedTab, the position recorded by the last tab click or
            // setSelectedTab, rather than looking up this holder's tab; close is only visible on
            // the active tab.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Action.myLogs("a");
                    onCloseTab(selectedTab);
                }
            });
            // The alpha reset and scroll are posted so they run after this handler returns;
            // selectedTab is then read from the tab's current position, which stays correct after
            // tabs are inserted or removed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activateTab();
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            icon.setAlpha(1f);
                            scrollToTab(tab);
                            Action.myLogs("b");
                        }
                    });
                    selectedTab = tab.getPosition();
                    onTabChanged(selectedTab);
                }
            });

            tab.setTag(this);
            Action.myLogs("constructor_view");
        }

        /**
         * The close button is hidden here only for the home tab; for other tabs its visibility is
         * left to activateTab and deactivateTab. The close icon is re-tinted on every bind.
         */
        public void bindTab() {
            final Drawable iconDrawable = tabInfo.getIcon(activity);
            String titleText = tabInfo.getTitle(activity);

            this.icon.setImageDrawable(iconDrawable);
            this.icon.setAlpha(0.3f);
            this.icon.setSelected(false);
            this.rootView.setFocusable(false);
            this.title.setText(titleText);
            if (tabInfo.getPath().equals(TabInfo.HOME_PATH)) {
                closeButton.setClickable(false);
                closeButton.setFocusable(false);
                closeButton.setVisibility(View.GONE);
            }
            int colorID = R.color.c_4cffffff;
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_close24);
            drawable = ViewFinder.tintDrawable(activity, drawable, colorID);
            this.closeButton.setImageDrawable(drawable);

        }

        /**
         * Non-home tabs show a clickable, focusable close button, and right/left focus moves
         * between root and close. The active icon is 16dp, against 20dp when inactive, with
         * selectedTabPadding on the left only.
         */
        public void activateTab() {
            if (tabInfo.getPath().equals(TabInfo.HOME_PATH)) {
                closeButton.setVisibility(View.GONE);
                closeButton.setClickable(false);
                closeButton.setFocusable(false);
            } else {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setClickable(true);
                closeButton.setFocusable(true);
                rootView.setNextFocusRightId(R.id.main_tab_item_close_iv);
                closeButton.setNextFocusLeftId(R.id.main_tab_item_root_rl);
            }
            title.setVisibility(View.VISIBLE);
            rootView.setBackgroundDrawable(FileExplorerApplication.getInstance().getThemeHelper().getDrawable(R.drawable.homepage_currenttab_selector));
            rootView.setPadding(selectedTabPadding, 0, 0, 0);
            ViewGroup.LayoutParams vLayoutParams = icon.getLayoutParams();
            vLayoutParams.width = vLayoutParams.height = activity.getResources().getDimensionPixelOffset(R.dimen.dp_16);
            icon.setLayoutParams(vLayoutParams);
            icon.setSelected(true);
            rootView.setFocusable(true);
        }

        /**
         * Undoes activateTab and dims the icon to 0.3 alpha, matching bindTab. The posted request
         * moves focus to this icon after the handler returns, which keeps focus in the strip on
         * TV.
         */
        public void deactivateTab() {
            title.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            closeButton.setClickable(false);
            closeButton.setFocusable(false);
            rootView.setBackgroundResource(android.R.color.transparent);
            rootView.setPadding(tabPadding, 0, tabPadding, 0);
            ViewGroup.LayoutParams vLayoutParams = icon.getLayoutParams();
            vLayoutParams.width = vLayoutParams.height = activity.getResources().getDimensionPixelOffset(R.dimen.dp_20);
            icon.setLayoutParams(vLayoutParams);
            icon.setSelected(false);
            rootView.setFocusable(false);
            icon.post(new Runnable() {
                @Override
                public void run() {
                    icon.setFocusable(true);
                    icon.requestFocus();
                }
            });
            icon.setAlpha(0.3f);
        }
    }
}
