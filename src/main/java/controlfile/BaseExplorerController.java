/*
 * Defines the shared base for explorer controllers of a FileExplorerActivity. The constructor
 * records the orientation and screen size, and onConfigurationChanged keeps them current. Tab and
 * page events are forwarded to an optional MainTabBar listener, and each forwarder does nothing
 * while that listener is unset. The rest of the class fills the address bar: it turns path pieces
 * into display segments and stores them on the matching tab. For each category view it also picks
 * one action for the side button: clear the recycle bin, analyse storage, create a new item, or
 * add a network, SMB or cloud location. Subclasses supply lifecycle, menu and list behaviour
 * through the abstract methods, and this class calls none of them itself.
 */
package controlfile;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.app.analysis.AnalysisCallback;
import com.jalnolin.clean.pop.app.analysis.AnalysisCtrl;
import com.jalnolin.clean.pop.esclasses.ESHorizontalScrollView;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.pop.utils.FeatureGate;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.addressbar.AdvancedAddressBar;
import com.jalnolin.clean.ui.addressbar.style.AddressBarStyle;
import com.jalnolin.clean.ui.dialog.AddCloudDriveDialog;
import com.jalnolin.clean.ui.dialog.NetworkTypeDialog;
import com.jalnolin.clean.ui.dialog.SmbServerDialog;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.ViewFinder;
import com.jalnolin.clean.view.BaseCategoryView;
import com.jalnolin.clean.view.CreatableCategoryView;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseExplorerController
{
  protected FileExplorerActivity activity;
  protected LayoutInflater inflater;
  protected Handler handler;
  protected int count;
  protected UserSettings appConfig;
  protected SearchCategoryPopup currentSelection = null;
  /**
   * Starts as true. On a large screen it stays true after any rotation. Otherwise it follows
   * currentPortrait.
   */
  protected boolean portraitMode = true;
  protected AdvancedAddressBar addressBar;
  protected View.OnKeyListener keyListener;
  protected boolean largeScreen = false;
  protected boolean currentPortrait;
  /**
   * Stays null until a subclass or caller assigns it. Every notify and forwarding method below
   * checks it first, so events sent before then are dropped.
   */
  protected MainTabBar listener;
  protected int position;

  public BaseExplorerController(FileExplorerActivity activity)
  {
    this.activity = activity;
    // A failure while reading the configuration or checking the screen size is caught here. The
    // orientation fields then keep whatever they held when it failed, and construction still goes
    // on to set appConfig, inflater and handler.
    try
    {
  	  // currentPortrait keeps the real orientation, while portraitMode is the layout choice.
  	  this.portraitMode = (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
  	  this.currentPortrait = portraitMode;
          largeScreen = DeviceUtils.isLargeScreen(this.activity);
          // Large screens always use the portrait layout
          if (largeScreen) {
              portraitMode = true;
          }
    } catch (Exception e) {
      e.printStackTrace();
    }

    this.appConfig = UserSettings.getInstance();
    this.inflater = ThemedLayoutInflater.wrap(this.activity);

    // The no-argument Handler binds to the looper of the thread running the constructor. runOnUi
    // therefore reaches the UI thread only when the controller is built there.
    this.handler = new Handler();
  }

  protected void runOnUi(Runnable runnable)
  {
    this.handler.post(runnable);
  }

  protected String getString(int resId)
  {
    return this.activity.getString(resId);
  }

  protected Drawable getDrawable(int resId)
  {
    Resources resources = this.activity.getResources();
    return resources.getDrawable(resId);
  }

  /**
   * Sends the activity's current path, as read at call time, so the listener can decide on premium
   * visibility for that location.
   */
  public void notifyPathChanged()
  {
    if (this.listener != null)
      this.listener.updatePremiumVisibility(this.activity.getCurrentPath());
  }

  public void notifyShown()
  {
    if (this.listener != null)
      this.listener.resetCrownAnimation();
  }

  public void notifyPause() {
    if (this.listener != null)
      this.listener.playCrownAnimation();
  }

  public void notifyRefresh()
  {
    if (this.listener != null)
      this.listener.restoreSelectedTab();
  }

  /**
   * The selection is cleared even when no listener is set. Only the tab refresh depends on the
   * listener.
   */
  public void clearSelection()
  {
    this.currentSelection = null;
    if (this.listener != null)
      this.listener.onTabsUpdated();
  }

  public void onDataSet(TabInfo tabInfo)
  {
    if (this.listener != null)
      this.listener.addTab(tabInfo);
  }

  public void onItemChanged(TabInfo tabInfo, int index)
  {
    if (this.listener != null)
      this.listener.addTabAt(tabInfo, index);
  }

  public void onModeChanged(int index)
  {
    if (this.listener != null)
      this.listener.refreshTab(index);
  }

  public void notifyIndexChanged(int index)
  {
    if (this.listener != null)
      this.listener.setSelectedTab(index);
  }

  /**
   * Maps to selectTabAt, unlike notifyIndexChanged and notifyTabChanged, which both map to
   * setSelectedTab.
   */
  public void notifyProgress(int index)
  {
    if (this.listener != null)
      this.listener.selectTabAt(index);
  }

  public void notifyTabChanged(int index)
  {
    if (this.listener != null)
      this.listener.setSelectedTab(index);
  }

  public void notifyScrolled(int index, float offset)
  {
    if (this.listener != null)
      this.listener.onPageScrolled(index, offset);
  }

  public void onConfigurationChanged(Configuration configuration)
  {
    // For example, rotating a phone to landscape sets both fields to false. On a large screen only
    // currentPortrait changes.
    this.currentPortrait = (configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
    if(!this.largeScreen)
    	this.portraitMode = this.currentPortrait;
  }

	public void onViewReady() {

	}


	public void setCurrentPath(String path) {
		if (this.addressBar != null) {
			this.addressBar.setCurrentPath(path);
		}

	}

	/**
	 * p must hold at least two entries: p[0] is the display name and p[1] is an optional match
	 * path. A null name on the root path gives ["/"], and the home marker gives the localized home
	 * title. Any other name gives itself, with null becoming "". A non-null match path is put in
	 * front, so a match "m" on the root path gives ["m", "/"].
	 */
	public void updateDisplayPaths(final BaseCategoryView categoryView, final String path, String[] p,  int tabIndex) {

		String displayName = p[0];
		final String matchPath = p[1];
		String paths[] ;
		ArrayList<String> pathList = new ArrayList<String>();

		if ((displayName == null) && PathUtils.isRootPath(path))
		{
				pathList.add("/");
		} else if ((displayName != null) && (displayName.equals(TabInfo.HOME_PATH))) {
			String title = this.activity.getString(R.string.location_home_page);
			pathList.add(title);
		}else{
			pathList.add(displayName == null ? "" : displayName);
		}

		if (matchPath != null)
		{
			pathList.add(0, matchPath);
		}

		// Segments are kept on the tab only when the tab list has an entry for tabIndex; the bar
		// is updated either way.
		final TabInfo tabInfo = getTabManager().getTab(tabIndex);
		if (tabInfo != null) {
			tabInfo.setPathSegments(pathList);
		}

		paths = new String[pathList.size()];
		pathList.toArray(paths);


		// Unlike setCurrentPath, this dereferences addressBar without a null check, so the field
		// must be set before this is called.
		this.addressBar.setIsScreenSwitching(false);
		this.addressBar.setDisplayPaths(paths);

		// This fills the category view's own bar, a separate view from the addressBar field
		// updated above.
		if (categoryView != null) {
			setupAddressBar(categoryView, path);
		}
	}


	/**
	 * Does nothing when the category view has no address bar view. When AddressBarHelper says the
	 * bar should be hidden for this path, it hides the bar, tells the view through
	 * onAddressBarHidden, and skips all styling and listeners.
	 */
	public void setupAddressBar(
			final BaseCategoryView categoryView, String path){

		final View addressbar = categoryView.getAddressBarView();

		if (addressbar != null) {

			if ((AddressBarHelper.isAddressBarVisible(categoryView, path))) {
				addressbar.setVisibility(View.VISIBLE);
			} else {
				addressbar.setVisibility(View.GONE);
				categoryView.onAddressBarHidden();
				return;
			}

			final AdvancedAddressBar addressBar = (AdvancedAddressBar) addressbar.findViewById(R.id.address_bar);
			AddressBarStyle barStyle = new AddressBarStyle();

			final TextView tv = (TextView) ViewFinder.find(addressbar, R.id.addressbar_analyse);
			tv.setTextColor(ThemeManager.getInstance().getColor(R.color.window_addressbar_text));
			tv.setFocusable(true);
			// The analysis button starts hidden and is shown again only in the storage and media
			// branch below.
			ViewFinder.find(addressbar, R.id.address_bar_analysis_btn).setVisibility(View.GONE);

			// Copies are final so the click listeners can read the path and its category flags
			// later.
			final String fPath = path;
			final boolean isSdcard = PathUtils
					.isSdcardPath(path);
			boolean isSdcardAlt = PathUtils
					.isAlternateSdcardPath(path);
			final boolean isPhotoLike = ((PathUtils.isPicturePath(path)) || (PathUtils
					.isGalleryPath(path)));
			final boolean isDoc = PathUtils
					.isDocumentPath(path);
			final boolean isVideo = PathUtils
					.isVideoPath(path);
			final boolean isMusic = PathUtils
					.isMusicPath(path);

			// The branches are tried in order: recycle bin, then storage or media analysis, then
			// creatable paths, then network, SMB or cloud. A path that matches more than one
			// branch takes the first one, and a path that matches none hides the text action.
			if ((PathUtils.isRecycleBinPath(path))
					|| (PathUtils.isRecycleBinItemPath(path)))
			{
				tv.setVisibility(View.VISIBLE);
				tv.setText(getString(R.string.action_clear_all));
				tv.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{

						RecycleBinHelper.clearAll(activity,activity.getCurrentPath());

					    activity.refresh();

						StatisticsManager.getInstance().logEvent("recycle_lb","rlcac");
					}
				});
			} else {
				// An sdcard path qualifies only when it is not also an alternate sdcard path. The
				// storage shown is the root of the sdcard path for sdcard paths, and the app's
				// default storage path for the media categories.
				if (((isSdcard) && (!isSdcardAlt)) || (isPhotoLike)
						|| (isDoc) || (isVideo) || (isMusic)) {
					((TextView) ViewFinder.find(addressbar, R.id.addressbar_analyse)).setVisibility(View.GONE);
					LinearLayout btn = (LinearLayout) ViewFinder.find(addressbar, R.id.address_bar_analysis_btn);
					btn.setVisibility(View.VISIBLE);
					ImageView imageIcon = (ImageView) ViewFinder.find(addressbar, R.id.analysis_storage_icon);
					TextView textStorageSize = (TextView) ViewFinder.find(addressbar, R.id.analysis_storage_size);
					String storageSize = isSdcard ? PathUtils.getStorageRootPath(path): AppSettings.getDefaultStoragePath();
					ViewFinder.showStorageInfo(activity, textStorageSize, imageIcon, storageSize);
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AnalyticsTracker.getInstance().setProperty("analysis_pos", "address", true);
							AnalysisCtrl.getInstance().analyze(fPath, (AnalysisCallback) null, "analyze_address_click");
							try {
								// The category label checks isSdcard first, then photo, doc, video
								// and music, so only one label is logged even when several flags
								// are true.
								String category = "";
								if (isSdcard) category = "sdcard";
								else if (isPhotoLike) category = "photo";
								else if (isDoc) category = "doc";
								else if (isVideo) category = "video";
								else if (isMusic) category = "music";

								JSONObject params = new JSONObject();
								params.put("category", category);
								StatisticsManager.getInstance().logEvent("analyze_address_click", params);
							}catch(Exception e){e.printStackTrace();}
						}
					});
				} else if (PathUtils.isCreatablePath(path))
				{
					tv.setVisibility(View.VISIBLE);
					tv.setText(getString(R.string.action_new));
					tv.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							// Only views that implement CreatableCategoryView respond. For any
							// other view the New action does nothing.
							if ((categoryView instanceof CreatableCategoryView))
							{
								((CreatableCategoryView)categoryView).onCreateNew();
							}
						}
					});
				} else if ((PathUtils.isNetworkPath(path))
						|| (PathUtils.isSmbPath(path))
						|| ((PathUtils.isCloudPath(path)) && (FeatureGate.isEnabled()))) {
					tv.setVisibility(View.VISIBLE);
					tv.setText(getString(R.string.action_new));
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The path and the feature gate are checked again on click. Cloud
							// comes first, so a path that is both cloud and network opens the
							// cloud dialog while the gate is enabled and the network dialog
							// otherwise.
							if ((PathUtils.isCloudPath(path)) && (FeatureGate.isEnabled()))
							{
								new AddCloudDriveDialog(activity).show();
								AnalyticsTracker.getInstance().logEvent(path, "create", false);
							} else if (PathUtils.isNetworkPath(path)){
								new NetworkTypeDialog(activity).show();
							} else if(PathUtils.isSmbPath(path)){
								StatisticsManager.getInstance().logEvent("ensmbnc");
								new SmbServerDialog(activity).show();
							}
						}
					});
				}else{
					tv.setVisibility(View.GONE);
				}
			}

			// Applied after every branch above, so each visible bar gets the same transparent
			// background, pressed state and arrow.
			barStyle.backgroundDrawable = activity.getResources().getDrawable(R.color.transparent);
			barStyle.pressedDrawable = activity.getResources().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
			barStyle.textColor = R.color.window_addressbar_text;
			barStyle.borderless = false;
			barStyle.paddingStyle = 0;
			barStyle.arrowDrawable = activity.getResources().getDrawable(R.drawable.arrow_gray);
			addressBar.setDrawableRes(barStyle);

			addressBar.setIsBroadMode(true);

			final ArrayList<String> labels = new ArrayList<String>();
			final ArrayList<String> displayLabels = new ArrayList<String>();
			// The helper fills two parallel lists: labels holds the path to open for each segment
			// and displayLabels holds its text. The click listener below relies on their indexes
			// matching.
			AddressBarHelper.buildPathSegments(activity, categoryView, path, labels, displayLabels);

			String[] displayPaths = new String[displayLabels.size()];

			displayLabels.toArray(displayPaths);
			addressBar.setDisplayPaths(displayPaths);

			final ESHorizontalScrollView scrollView = (ESHorizontalScrollView) addressbar.findViewById(com.facebook.stetho.R.id.scrollView);
			// Posted rather than run directly so the scroll happens after the new segments are
			// laid out. Scrolling right keeps the deepest segment in view.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_RIGHT);
				}
			});
			addressBar
					.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressBarClickListener() {
						@Override
						public void onClick(View view,
											int index, int count) {
							// The last segment is the current location, so tapping it does
							// nothing. With count 3, only indexes 0 and 1 open a path.
							if (index < count - 1) {
								categoryView.openPath(labels.get(index));
							}
						}
					});
			addressBar
					.setOnAddressBarLongClickListener(new AdvancedAddressBar.OnAddressBarLongClickListener() {
						@Override
						public void onLongClick(View view,
												int index, int count) {
						}
					});
		}
	}

	/**
	 * The tab list is owned by the activity; this controller only reads it through this method.
	 */
	public TabList getTabManager() {
		return activity.getTabList();
	}

	/**
	 * Everything from here on is left to subclasses, which define when each of these is called and
	 * what it does.
	 */
	public abstract void onResume();

	public abstract void onPause();

	public abstract void onSeekChanged(int from, int to, float fraction);

	public abstract void onFilesLoaded(List<CommonFileEntry> entries, int next);

	public abstract void setSelectable(boolean selectable);

	public abstract boolean onCreateMenu(Menu menu);

	public abstract boolean onMenuItemSelected(MenuItem item);

	public abstract void setTitle(String title);

	public abstract void setSearchMode(boolean searchMode);

	public abstract boolean onPrepareMenu(Menu menu);

	public abstract void setPath(String path);

	public abstract void setRefreshing(boolean refreshing);

	public abstract void onBackPressed ();

	public abstract void setHidden(boolean hidden);


	public abstract void onRefresh();

	public abstract void setEnabled(boolean enabled);

	public abstract View getContentView();

	public abstract View getToolbar();

	public abstract void setTabIndex(int index);

	public abstract View getHeaderView();

	public abstract View getFooterView();

	public abstract void refreshItems();

	public abstract void onDetach();

	public abstract void onSaveState();

	public abstract void onActivityCreated();

	public abstract void onLoadFinished();

	public abstract void onCancel();

	public abstract void onShow();

	public abstract String getTitle();

	public abstract boolean canGoBack();

	public abstract void showProgress();

	public abstract void hideProgress();

	public abstract void updateStatus();

	public abstract boolean isEmpty();

	public  abstract boolean isEditing();
}
