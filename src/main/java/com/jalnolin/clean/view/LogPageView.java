/*
 * Shows the file log page: a swipe-refreshable RecyclerView list, a top tip bar and two filter
 * choosers, one by file type and one by APK source, with loading, filtering and selection handed
 * to a LogListManager. browseTo is the entry point. It records where the user came from, resets
 * both filters, decides whether the tip bar shows and starts a forced load. The manager reports
 * back through its listener, which switches between the progress, empty and list views and may
 * show a new-count toast and a reminder dialog. Each filter selection from a dialog is pushed into
 * the manager with a log type (0 none, 1 file type, 2 APK source) before a fresh load, and the
 * pending flags let each reminder dialog follow a selection at most once. initViews must run
 * before browseTo or resetFilters, since both use the views and the manager it creates.
 */
package com.jalnolin.clean.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.biz.cards.cardfactory.CardAdapter;
import com.jalnolin.clean.biz.cards.cardfactory.CmsCardChangeListener;
import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.PopPreferenceActivity;
import com.jalnolin.clean.pop.app.log.LogChooseFileTypeItem;
import com.jalnolin.clean.pop.app.log.LogChooseFileTypes;
import com.jalnolin.clean.pop.app.log.LogListManager;
import com.jalnolin.clean.pop.app.log.PhotoAppLogManager;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.jalnolin.clean.ui.floatingwindows.FloatingWindowInputs;
import com.jalnolin.clean.ui.navigation.NaviListManager;
import com.jalnolin.clean.ui.preference.TabletSettingsActivity;
import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.TypedMap;
import com.jalnolin.clean.widget.ApkFromDialog;
import com.jalnolin.clean.widget.ApkReminderDialog;
import com.jalnolin.clean.widget.FileTypeChooseDialog;
import com.jalnolin.clean.widget.NewFileReminderDialog;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileLocation;

import controlfile.ExitRateHelper;
import controlfile.FileSource;
import controlfile.LoggerLandingNotifier;
import controlfile.NewFileNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LogPageView extends BaseCategoryView {
    /**
     * Owns loading, the adapter, the filter state and the selection for the list; it is created in
     * initLogManager and released in onHide.
     */
    private LogListManager logDataManager;

    /**
     * Comes from the "input" parameter of browseTo and decides which statistics event is logged,
     * which tip text and counters the top bar uses, and which settings screen the analyze button
     * opens. It stays null until a browseTo with parameters, and keeps its old value when
     * parameters are null.
     */
    private String inputSource = null;

    private RecyclerView logList;
    private TextView emptyView;
    private LinearLayout progressLayout;

    private View topBar;
    private TextView topMessageView;
    private TextView analyzeButton;
    private Button closeButton;
    private SwipeRefreshLayout refreshLayout;
    private TextView toastView;
    private LinearLayout fileTypeChooser;
    private LinearLayout apkFromChooser;
    private ImageView fileTypeArrow;
    private ImageView apkFromArrow;
    /**
     * Set when the user picks file types, and cleared once the reminder dialog shows, in onResume
     * and in resetFilters, so the reminder appears at most once per selection.
     */
    private boolean newFileReminderPending;
    /**
     * Same life cycle as newFileReminderPending, but for the APK source reminder.
     */
    private boolean apkReminderPending;
    /**
     * Last non-empty label returned by the file type dialog; initFilterViews shows it, or the "all
     * file types" text while it is null.
     */
    private String fileTypeCategory;
    /**
     * Last non-empty label returned by the APK source dialog, shown the same way with the "all
     * APKs" text as fallback.
     */
    private String apkFromCategory;
    private TextView fileTypeCategoryView;
    private TextView apkFromCategoryView;
    /**
     * The dialog fields hold the latest instance of each dialog so onConfigurationChanged can
     * adjust its height.
     */
    private NewFileReminderDialog newFileReminderDialog;
    private FileTypeChooseDialog fileTypeDialog;
    private ApkFromDialog apkFromDialog;
    private ApkReminderDialog apkReminderDialog;

    /**
     * Passed into each new ApkFromDialog; it becomes true after the first APK source selection and
     * false again in resetFilters.
     */
    private boolean apkFilterSet;

    /**
     * Map returned by the file type dialog and handed to the manager; a non-empty map after a load
     * lets the new file reminder check run.
     */
    private HashMap<Integer, Integer> typeMap = new HashMap<>();
    /**
     * Items given to the file type dialog and the new file reminder dialog; they start as the
     * LogChooseFileTypes list and are replaced by the dialog's selected items.
     */
    private List<LogChooseFileTypeItem> fileTypeItems = LogChooseFileTypes.getFileTypeItems(context);
    /**
     * Items chosen in the last APK source dialog; a non-empty list after a load lets the APK
     * reminder check run.
     */
    private ArrayList<LogChooseFileTypeItem> apkFromItems = new ArrayList<>();
    /**
     * Option list returned with apkFromItems; both lists go back into the next ApkFromDialog and
     * into ApkReminderDialog.
     */
    private ArrayList<LogChooseFileTypeItem> apkFromOptionItems = new ArrayList<>();

    public LogPageView(Activity context, FileSource fileSource, CategoryCallbacks callbacks) {
        super(context, fileSource, callbacks);
    }

    @Override
    public void handleAction(String action) {
        super.handleAction(action);
    }

    @Override
    protected int getTitleResId() {
        return com.google.firebase.database.R.string.common_google_play_services_updating_text;
    }

    @Override
    protected void initViews() {
        // Views found here are used later by browseTo, resetFilters and the listeners, so this
        // method must run first.
        logList = (RecyclerView) findView(R.id.log_lst);
        emptyView = (TextView) findView(R.id.log_emp);
        progressLayout = (LinearLayout) findView(R.id.log_prg);
        fastScroller = (VerticalRecyclerViewFastScroller) findView(R.id.fast_scroller);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.log_refresh_layout);
        toastView = (TextView) findView(R.id.log_toast);

        // The fast scroller may be absent from the layout, so it is only wired up when found.
        if (null != fastScroller) {
            fastScroller.setRecyclerView(logList);
            // Below Ice Cream Sandwich the custom scroller is hidden and the list's own scrollbar
            // is used. Otherwise the scroller follows the list through its scroll listener and the
            // built-in scrollbar is turned off, so only one of them shows.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                fastScroller.setVisibility(View.GONE);
                logList.setVerticalScrollBarEnabled(true);
            } else {
                logList.addOnScrollListener(fastScroller.getOnScrollListener());
                fastScroller.setVisibility(View.INVISIBLE);
                logList.setVerticalScrollBarEnabled(false);
            }
        }

        topBar = findView(R.id.log_top);
        topMessageView = (TextView) findView(R.id.tv_first);
        analyzeButton = (TextView) findView(R.id.btn_analyze);
        analyzeButton.setBackgroundResource(R.drawable.btn_60_02_selector);
        closeButton = (Button) findView(R.id.btn_close);
        analyzeButton.setText(R.string.log_top_txt_btn);
        analyzeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is recorded per source: the floating window source has its own flag, and
                // every other source, null included, sets the notification flag. inputSource is
                // the argument of equals, so a null value simply fails the match.
                if (FloatingWindowInputs.floatInput.equals(inputSource)) {
                    AdUnlockStore.getInstance().setFloatLogTipClosed();
                } else {
                    AdUnlockStore.getInstance().setNotificationLogTipClosed();
                }
                topBar.setVisibility(View.GONE);
                // Only the floating window and NewFileNotifier sources lead to a settings screen;
                // for the others the bar is just hidden.
                openReminderSettings();
            }
        });
        // Records the same closed flag as the analyze button, but opens no settings.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatingWindowInputs.floatInput.equals(inputSource)) {
                    AdUnlockStore.getInstance().setFloatLogTipClosed();
                } else {
                    AdUnlockStore.getInstance().setNotificationLogTipClosed();
                }
                topBar.setVisibility(View.GONE);
            }
        });

        // The manager is created here, before anything that can trigger a load uses it.
        initLogManager();

        refreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.es_blue));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull to refresh clears cached data, asks for home items and forces a load; the
                // spinner is stopped again in onDataLoaded.
                logDataManager.clearAndRefresh();
                logDataManager.setShowHome(true);
                logDataManager.load(true);

            }
        });
        initFilterViews();
    }

    private void initLogManager() {
        logDataManager = new LogListManager(context, logList);
        logDataManager.setListener(new LogListManager.LogListListener() {
            @Override
            public void onLoadStarted(boolean silent) {
                // Silent loads skip the progress view, but the list and the empty view are hidden
                // either way until onDataLoaded decides which one to show.
                if (!silent) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
                emptyView.setVisibility(View.GONE);
                logList.setVisibility(View.GONE);
            }

            @Override
            public void onDataLoaded(int itemsCount, int newCount) {
                // Stops the refresh indicator whatever started the load.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (newCount > 0) {
                    // newCount is both the plural selector and the format argument, so for 3 the
                    // plural form for 3 is picked and 3 is filled in.
                    toastView.setText(context.getResources().getQuantityString(R.plurals.log_new_count, newCount, newCount));
                    showNewCountToast();
                }
                // The adapter is notified before the visibility switch, so the list appears with
                // the new data.
                notifyAdapter();
                progressLayout.setVisibility(View.GONE);
                if (itemsCount > 0) {
                    emptyView.setVisibility(View.GONE);
                    logList.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    logList.setVisibility(View.GONE);
                }
                // A reminder is only considered when a filter selection exists; the dialog methods
                // then check the stored flags and the pending flag.
                if (typeMap.size() != 0) {
                    showNewFileReminderDialog();
                }
                if (apkFromItems.size() != 0) {
                    showApkReminderDialog();
                }
            }
        });

        logDataManager.setCardChangeListener(new CmsCardChangeListener() {
        });
    }

    /**
     * The arrow points to 0 while the dialog is open; the dismiss listener turns it back to 180,
     * the closed state set in initFilterViews.
     */
    private void onFileTypeClick() {
        showFileTypeDialog();
        fileTypeArrow.setRotation(0);
    }

    private void onApkFromClick() {
        showApkFromDialog();
        apkFromArrow.setRotation(0);
    }

    private void showFileTypeDialog() {
        // A new dialog is built on every open and replaces the earlier one in the field.
        fileTypeDialog = new FileTypeChooseDialog(context, new FileTypeChooseDialog.FileTypeSelectListener() {

            @Override
            public void onFileTypesSelected(String categoryText, HashMap<Integer, Integer> selectedIndexTypes,
                                            List<LogChooseFileTypeItem> currentSelectedItems) {
                // An empty label leaves the previous label text in place.
                if (!TextUtils.isEmpty(categoryText)) {
                    fileTypeCategory = categoryText;
                    fileTypeCategoryView.setText(fileTypeCategory);
                }
                // Arms the reminder for the next onDataLoaded, which follows the load started
                // below.
                newFileReminderPending = true;
                typeMap = selectedIndexTypes;
                fileTypeItems = currentSelectedItems;
                logDataManager.setTypeMap(selectedIndexTypes);
                // Log type 1 selects the file type filter; only the type changes, and any APK
                // paths set earlier stay in the manager.
                logDataManager.setLogType(1);
                // Same clear, home and forced load sequence as pull to refresh, so the list
                // restarts under the new filter.
                logDataManager.clearAndRefresh();
                logDataManager.setShowHome(true);
                logDataManager.load(true);
            }
        }, fileTypeItems);
        fileTypeDialog.show();
        StatisticsManager.getInstance().logEvent("filetype_select_show", "show");
        // On dismiss the arrow is restored and the window is set back to full opacity.
        fileTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                ViewCompat.setRotation(fileTypeArrow, 180.0F);
                setWindowAlpha(1.0f);
            }
        });
        // The dialog's own keyListener field is installed as its key listener.
        fileTypeDialog.setOnKeyListener(fileTypeDialog.keyListener);
    }

    private void showApkFromDialog() {
        apkFromDialog = new ApkFromDialog(context, new ApkFromDialog.ApkFromSelectListener() {

            @Override
            public void onApkFromSelected(String categoryText, ArrayList<String> filterPath,
                                          List<LogChooseFileTypeItem> apkFromItems, List<LogChooseFileTypeItem> apkFromOptions) {
                // An empty label leaves the previous APK source label in place.
                if (!TextUtils.isEmpty(categoryText)) {
                    apkFromCategory = categoryText;
                    apkFromCategoryView.setText(apkFromCategory);
                }
                apkReminderPending = true;
                // From now until resetFilters, each new ApkFromDialog is told a filter was already
                // set.
                apkFilterSet = true;
                // The casts need the dialog to pass ArrayList instances; any other List type would
                // throw ClassCastException here.
                LogPageView.this.apkFromItems = (ArrayList<LogChooseFileTypeItem>) apkFromItems;
                LogPageView.this.apkFromOptionItems = (ArrayList<LogChooseFileTypeItem>) apkFromOptions;
                logDataManager.setFilterPaths(filterPath);
                // Log type 2 selects the APK source filter, using the paths set just above.
                logDataManager.setLogType(2);
                logDataManager.clearAndRefresh();
                logDataManager.setShowHome(true);
                logDataManager.load(true);
            }
        }, apkFilterSet, apkFromItems, apkFromOptionItems);
        apkFromDialog.show();
        StatisticsManager.getInstance().logEvent("apk_select_show", "show");
        apkFromDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                ViewCompat.setRotation(apkFromArrow, 180.0F);
                setWindowAlpha(1.0f);
            }
        });
        apkFromDialog.setOnKeyListener(apkFromDialog.keyListener);
    }

    /**
     * Changes the window of the FileExplorerActivity instance rather than this view's context, and
     * does nothing when getInstance returns null; the dismiss listeners call it with 1.0f.
     */
    private void setWindowAlpha(float alpha) {
        FileExplorerActivity activity = FileExplorerActivity.getInstance();
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    private void initFilterViews() {
        fileTypeChooser = (LinearLayout) findView(R.id.ll_file_type_choose_content);
        apkFromChooser = (LinearLayout) findView(R.id.ll_apk_from_choose_content);
        fileTypeArrow = (ImageView) findView(R.id.iv_file_name_down_arrow);
        apkFromArrow = (ImageView) findView(R.id.iv_apk_from_icon_down_arrow);

        // 180 is the closed state of both arrows; they turn to 0 only while their dialog is open.
        fileTypeArrow.setRotation(180);
        apkFromArrow.setRotation(180);
        fileTypeChooser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                StatisticsManager.getInstance().logEvent("filetype_select_button_click", "click");
                onFileTypeClick();
            }
        });

        apkFromChooser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                StatisticsManager.getInstance().logEvent("apk_select_button_click", "click");
                onApkFromClick();
            }
        });
        fileTypeCategoryView = (TextView) findView(R.id.tv_file_name_catgory);
        apkFromCategoryView = (TextView) findView(R.id.tv_apk_from_catgory);
        // Keeps a label chosen earlier if the views are built again; otherwise the "all" text is
        // shown.
        if (fileTypeCategory != null) {
            fileTypeCategoryView.setText(fileTypeCategory);
        } else {
            fileTypeCategoryView.setText(context.getString(R.string.log_choose_all_file_type));
        }
        if (apkFromCategory != null) {
            apkFromCategoryView.setText(apkFromCategory);
        } else {
            apkFromCategoryView.setText(context.getString(R.string.log_choose_all_apks_type));
        }

    }

    /**
     * The toast stays for 1500 ms through the inherited handler. The runnable hides it only if it
     * is still visible.
     */
    private void showNewCountToast() {
        toastView.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (toastView.getVisibility() == View.VISIBLE) {
                    toastView.setVisibility(View.GONE);
                }
            }
        }, 1500);
    }

    @Override
    protected void browseTo(CommonFileEntry path, TypedMap parameters) {
        // Both stay false when parameters are null, which keeps the tip bar hidden and passes
        // false for the ad header.
        boolean showAd = false;
        boolean showSetting = false;
        if (parameters != null) {
            showAd = parameters.getBoolean("showAd");
            showSetting = parameters.getBoolean("showSetting");
            // A missing "input" gives an empty string, which matches none of the sources below.
            inputSource = parameters.getString("input", "");
            // Each known source logs its own statistics event; unmatched sources, including "hp",
            // log nothing here.
            if (FloatingWindowInputs.floatInput.equals(inputSource)) {
                Logger.e("myUpload", "logger_page_show input from float ");
                StatisticsManager.getInstance().logEvent("newfile_logger_page_show", "newfile_logger_page_show");
            } else if (NewFileNotifier.inputSource.equals(inputSource)) {
                StatisticsManager.getInstance().logEvent("newfilenoti_logger_page_show", "newfilenoti_logger_page_show");
            } else if ("sd_notification".equals(inputSource)) {
                StatisticsManager.getInstance().logEvent("sdnoti_log_click", "click");
            } else if (LoggerLandingNotifier.appFilesLogKey.equals(inputSource)) {
                StatisticsManager.getInstance().logEvent("logger_appsum_show", "show");
            } else if (LoggerLandingNotifier.unknownFilesLogKey.equals(inputSource)) {
                StatisticsManager.getInstance().logEvent("logger_spacesum_show", "show");
            } else if (PhotoAppLogManager.logTag.equals(inputSource)) {
                StatisticsManager.getInstance().logEvent("logger_app_ps_show", "show");
            }
            // Navigation with parameters starts at the top with both filters dropped; with null
            // parameters the position and filters are kept.
            logList.scrollToPosition(0);
            resetFilters();
        }

        // The header state is set before the forced load so that load uses it.
        logDataManager.setHeaderState("lib_log", showAd);
        updateTopBar(showSetting);
        logDataManager.load(true);
    }

    @Override
    public void refresh(boolean forceRefresh) {
        // forceRefresh is passed through unchanged.
        logDataManager.load(forceRefresh);
    }

    @Override
    protected void onRelease() {
    }

    @Override
    public void onHide() {
        // The card adapter is told the page is hidden before the manager releases its resources,
        // and the exit helper runs last.
        super.onHide();
        if (logDataManager != null) {
            RecyclerView.Adapter adapter = logDataManager.getAdapter();
            if (adapter != null && adapter instanceof CardAdapter) {
                ((CardAdapter) adapter).onPageHidden();
            }
            logDataManager.release();
        }
        ExitRateHelper.onExitLogger(context);

    }

    @Override
    public CommonFileEntry getCurrentFile() {
        // Created lazily once; later calls return the same location object.
        if (location == null) {
            location = new FileLocation("log://");
        }
        return location;
    }

    @Override
    public String getRootPath() {
        return "log://";
    }

    @Override
    public void onResume() {
        super.onResume();
        newFileReminderPending = false;
        apkReminderPending = false;
    }

    @Override
    public List<CommonFileEntry> getSelectedItems() {
        return logDataManager.getSelectedItems();
    }

    @Override
    public int getSelectedCount() {
        // Returns 0 when the manager gives null; otherwise the size of the list from a second
        // call.
        if (getSelectedItems() != null)
            return getSelectedItems().size();
        return 0;
    }

    @Override
    public void setSelectionMode(boolean selectionMode) {
        super.setSelectionMode(selectionMode);
        if (!selectionMode) {
            // Leaving selection mode clears the manager's selection; entering it keeps whatever is
            // selected.
            logDataManager.clearSelection();
        }
    }

    @Override
    public List<CommonFileEntry> getAllSelectedItems() {
        // The copy lets the caller change the list without touching the manager's collection.
        return new ArrayList<>(logDataManager.getAllSelected());
    }

    public void showClearConfirmDialog() {
        // Yes clears the stored log history and forces a reload; No has a null listener and only
        // closes the dialog.
        new BaseDialog.AppDialogBuilder(context)
                .setTitle(context.getString(R.string.message_alert))
                .setMessage(context.getString(R.string.log_dialog_message))
                .setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        UserSettings.getInstance().clearLogHistory();
                        logDataManager.load(true);
                    }
                })
                .setNegativeButton(R.string.confirm_no, null)
                .show();
    }

    @Override
    public void onProgress(int progress) {
    }

    private void updateTopBar(boolean showSetting) {
        // When false the bar is hidden and no counter is touched.
        if (!showSetting) {
            topBar.setVisibility(View.GONE);
            return;
        }
        boolean showTop = true;
        // This default text is used for the floating window source and for any source not matched
        // below.
        String topMessage = FileExplorerApplication.getInstance().getString(R.string.log_top_txt_msg);
        // The tip stays hidden once closed or after it was shown twice
        if (FloatingWindowInputs.floatInput.equals(inputSource)) {
            boolean flag = AdUnlockStore.getInstance().isFloatLogTipClosed();
            int count = AdUnlockStore.getInstance().getFloatLogTipShowCount();
            if (flag) {
                showTop = false;
            } else if (count >= 2) {
                showTop = false;
            }
        } else if (NewFileNotifier.inputSource.equals(inputSource)) {
            // The NewFileNotifier source gets its own text and its own closed flag and counter.
            topMessage = FileExplorerApplication.getInstance().getString(R.string.log_top_txt_msg_notification);
            boolean flag = AdUnlockStore.getInstance().isNotificationLogTipClosed();
            int count = AdUnlockStore.getInstance().getNotificationLogTipShowCount();
            if (flag) {
                showTop = false;
            } else if (count >= 2) {
                showTop = false;
            }
        } else if ("sd_notification".equals(inputSource)) {
            // The "sd_notification" and "hp" sources never show the tip.
            showTop = false;
        } else if ("hp".equals(inputSource)) {
            showTop = false;
        }
        topMessageView.setText(topMessage);
        // For example, from the floating window with count 0 the bar shows and the count becomes
        // 1, the next visit shows it and makes 2, and the third stays hidden. Every shown case
        // other than the floating window, including null or unmatched sources, raises the
        // notification counter.
        if (showTop) {
            topBar.setVisibility(View.VISIBLE);
            if (FloatingWindowInputs.floatInput.equals(inputSource)) {
                AdUnlockStore.getInstance().increaseFloatLogTipShowCount();
            } else {
                AdUnlockStore.getInstance().increaseNotificationLogTipShowCount();
            }
        } else {
            topBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sources other than the floating window and NewFileNotifier open nothing.
     */
    private void openReminderSettings() {
        if (FloatingWindowInputs.floatInput.equals(inputSource)) {
            openNewFileSettings();
        } else if (NewFileNotifier.inputSource.equals(inputSource)) {
            openNotificationSettings();
        }
    }

    public void openNewFileSettings() {
        if (context == null) {
            return;
        }
        final Intent intent = new Intent();
        // Phones and tablets use different settings activities; the "category" extra names the
        // section to open.
        if (NaviListManager.isPhone(context)) {
            intent.setClass(context, PopPreferenceActivity.class);
        } else {
            intent.setClass(context, TabletSettingsActivity.class);
        }
        intent.putExtra("category", "preference_new_file_settings_category");
        context.startActivity(intent);
        // Tracking runs after startActivity, and any exception from it is printed rather than
        // thrown, so the navigation stands.
        try {
            StatisticsManager.getInstance().trackEvent("newfile_float", "setting_click");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openNotificationSettings() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        String tag = null;
        // The category names differ between the phone and tablet settings screens.
        if (NaviListManager.isPhone(context)) {
            tag = "notification_preference";
            intent.setClass(context, PopPreferenceActivity.class);
        } else {
            tag = "preference_notification_settings_category";
            intent.setClass(context, TabletSettingsActivity.class);
        }
        intent.putExtra("category", tag);
        context.startActivity(intent);
    }

    public String getInputSource() {
        return inputSource;
    }

    @Override
    public void notifyDataChanged() {
        // The null checks let this run before initViews or before an adapter is attached.
        if (logList != null && logList.getAdapter() != null) {
            logList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A dialog field stays non-null once created, even after dismissal, so adjustHeight may
        // run on a dismissed dialog.
        if (fileTypeDialog != null) {
            fileTypeDialog.adjustHeight();
        }
        if (newFileReminderDialog != null) {
            newFileReminderDialog.adjustHeight();
        }
        if (apkFromDialog != null) {
            apkFromDialog.adjustHeight();
        }
        if (apkReminderDialog != null) {
            apkReminderDialog.adjustHeight();
        }
    }

    private void showApkReminderDialog() {
        // The reminder appears only when both the new file float and notification features are
        // off, the stored "already alerted" flag (false by default) is off, and a selection is
        // pending.
        boolean flag = AdUnlockStore.getInstance().isNewFileFloatEnabled();
        boolean setDialogFlag = AdUnlockStore.getInstance().isNewFileNotificationEnabled();
        boolean showReminder = AdUnlockStore.getInstance().getBoolean("key_log_set_apk_from_reminder_alert", false);
        if (!flag && !setDialogFlag && !showReminder && apkReminderPending) {
            apkReminderDialog = new ApkReminderDialog(context, apkFromItems, apkFromOptionItems);
            apkReminderDialog.show();
            StatisticsManager.getInstance().logEvent("apk_newfile_dialog_show", "show");
            apkReminderDialog.setOnKeyListener(apkReminderDialog.keyListener);
            // Cleared so later loads with the same selection do not show it again.
            apkReminderPending = false;
        }
    }

    private void showNewFileReminderDialog() {
        boolean flag = AdUnlockStore.getInstance().isNewFileFloatEnabled();
        boolean isReminderDialog = AdUnlockStore.getInstance().isNewFileNotificationEnabled();
        boolean showReminder = AdUnlockStore.getInstance().getBoolean("key_log_set_new_file_reminder_alert", false);
        // Same checks as the APK reminder, with its own stored alert key.
        if (!flag && !isReminderDialog && !showReminder && newFileReminderPending) {
            newFileReminderDialog = new NewFileReminderDialog(context, fileTypeItems);
            newFileReminderDialog.show();
            StatisticsManager.getInstance().logEvent("filetype_newfile_dialog_show", "show");
            newFileReminderDialog.setOnKeyListener(newFileReminderDialog.keyListener);
            newFileReminderPending = false;
        }
    }

    /**
     * Called from browseTo on each navigation with parameters; it must run after initViews because
     * it uses the label views and the manager.
     */
    public void resetFilters() {
        fileTypeCategoryView.setText(context.getString(R.string.log_choose_all_file_type));
        apkFromCategoryView.setText(context.getString(R.string.log_choose_all_apks_type));

        apkFilterSet = false;
        apkReminderPending = false;
        newFileReminderPending = false;
        // Fresh instances, so maps and lists held by earlier dialogs are not shared with the reset
        // state.
        typeMap = new HashMap<>();
        fileTypeItems = LogChooseFileTypes.getFileTypeItems(context);
        apkFromItems = new ArrayList<>();
        apkFromOptionItems = new ArrayList<>();

        // Null paths, an empty type map and log type 0, the value the two filter dialogs never
        // set, put the manager back to no filter.
        logDataManager.setFilterPaths((ArrayList<String>) null);
        logDataManager.setTypeMap(typeMap);
        logDataManager.setLogType(0);
    }
}
