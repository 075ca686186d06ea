/*
 * Screen that shows the new-file daily report. onCreate binds the views and asks
 * DailyReportManager to run the analysis; when the StorageUsage result arrives it fills the list,
 * the donut chart and the description. Tapping a list row moves the chart's highlighted slice to
 * that row's index through onItemClick. The analyzer is released through the manager on back and
 * on destroy, and the background drawable is picked from the current weekday.
 */
package com.jalnolin.clean.pop.app.analysis.daily;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.app.analysis.daily.view.DailyChartView;
import com.jalnolin.clean.pop.app.analysis.daily.view.DailyListView;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.util.Logger;
import com.google.firebase.database.R;

import controlfile.DailyListItem;
import controlfile.NewFileAnalyzer;
import controlfile.StorageUsage;

import java.util.Date;
import java.util.List;

/**
 * Implements the list's click callback so a tapped row can highlight the matching chart slice.
 */
public class NewFileDailyActivity extends BaseActivity implements DailyListView.OnItemClickListener {
    private DailyListView appListView;
    private ProgressBar loadingBar;
    private TextView descView;
    private TextView findNowView;
    private View chartContainer;
    private DailyChartView chartView;
    private RelativeLayout backgroundLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because createDiskAnalysisShortcut looks up every view by
        // id.
        setContentView(com.filemanager.explorer.exmanager.exfile.R.layout.newfile_daily_activity);
        // Binds the views and the find-now click handler; loadReport then relies on loadingBar and
        // backgroundLayout being set.
        createDiskAnalysisShortcut();
        loadReport();
        StatisticsManager.getInstance().logEvent("storagedailyrepory_page_show");
    }

    private void createDiskAnalysisShortcut() {
        appListView = findViewById(com.filemanager.explorer.exmanager.exfile.R.id.daily_app_list_view);
        loadingBar = findViewById(com.filemanager.explorer.exmanager.exfile.R.id.daily_loading_pb);
        descView = findViewById(com.filemanager.explorer.exmanager.exfile.R.id.daily_des_tv);
        // Cleared so no placeholder text shows before the result arrives.
        descView.setText("");
        findNowView = findViewById(com.filemanager.explorer.exmanager.exfile.R.id.daily_find_now_tv);
        findNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().logEvent("storagedailyrepory_page_anlyze");
                DailyReportManager.getInstance().openAnalysisScene(NewFileDailyActivity.this);
            }
        });

        chartContainer = findViewById(com.filemanager.explorer.exmanager.exfile.R.id.daily_chart_ll);
        // INVISIBLE rather than GONE keeps the chart's space in the layout until bindChart shows
        // it.
        chartContainer.setVisibility(View.INVISIBLE);
        chartView = findViewById(com.filemanager.explorer.exmanager.exfile.R.id.daily_chart_view);
        backgroundLayout = findViewById(com.filemanager.explorer.exmanager.exfile.R.id.new_file_daily_bg);
    }

    private void loadReport() {
        DailyReportManager.getInstance().addReportListener(new NewFileAnalyzer.ResultCallback() {

            @Override
            public void onStart() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(StorageUsage group) {
                bindReport(group);
                loadingBar.setVisibility(View.GONE);
            }
        });
        // Runs right after the analysis is started, not after it finishes, so the background is in
        // place while loading.
        updateBackground();
    }

    private void bindReport(StorageUsage group) {
        // List, chart, then description, all read from the same StorageUsage.
        bindAppList(group.getGroups());
        bindChart(group);
        bindDescription(group);
    }


    private void bindAppList(List<? extends DailyListItem> groups) {
        // A null or empty group list hides the list and attaches no click listener.
        if (groups == null || groups.isEmpty()) {
            appListView.setVisibility(View.GONE);
        } else {
            appListView.setVisibility(View.VISIBLE);
            appListView.setItems(groups);
            appListView.setOnItemClickListener(this);
        }
    }

    private void bindChart(StorageUsage group) {
        chartContainer.setVisibility(View.VISIBLE);
        // grouped picks the size rule: maxSize 0 leaves only onMeasure's own cap, otherwise the
        // chart is fixed to the 184dp dimension. Slice 0 starts selected, matching the list's
        // initial selection of index 0.
        if (group.grouped) {
            chartView.setMaxSize(0);
        } else {
            chartView.setMaxSizeRes(com.filemanager.explorer.exmanager.exfile.R.dimen.dp_184);
        }
        chartView.setData(group.percents, 0);
    }

    private void bindDescription(StorageUsage group) {
        if (group.grouped) {
            // The size is wrapped in a coloured font tag and passed with the percent into the
            // format string, then parsed as HTML so only the size is tinted.
            Spanned html = Html.fromHtml(getString(com.filemanager.explorer.exmanager.exfile.R.string.newfile_daily_des, "<font color='#f5d762'>" + group.formatSize() + "</font>", group.formatPercent()));
            descView.setText(html);
        } else {
            // Without grouped data a fixed no-new-files message is shown.
            descView.setText(com.filemanager.explorer.exmanager.exfile.R.string.newfile_daily_no_file_des);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Released after the superclass handles back; onDestroy releases again when the activity
        // is then destroyed.
        DailyReportManager.getInstance().removeReportListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DailyReportManager.getInstance().removeReportListener();
    }

    @Override
    public void onItemClick(DailyListItem data) {
        // data.index is both the list row's id and the chart's slice index, so list and chart stay
        // aligned only while those indexes match.
        Logger.debug("onItemClicked", "index = " + data.index);
        if (chartView != null) {
            chartView.setSelectedIndex(data.index);
        }
    }

    private void updateBackground() {
        // 0 is Sunday per getWeekdayIndex, so Sunday uses style07 and Monday to Saturday use
        // style01 to style06.
        int day = DailyReportManager.getWeekdayIndex(new Date());
        switch (day) {
            case 0:
                backgroundLayout.setBackgroundResource(com.filemanager.explorer.exmanager.exfile.R.drawable.daily_report_load_page_bg_style07);
                break;
            case 1:
                backgroundLayout.setBackgroundResource(com.filemanager.explorer.exmanager.exfile.R.drawable.daily_report_load_page_bg_style01);
                break;
            case 2:
                backgroundLayout.setBackgroundResource(com.filemanager.explorer.exmanager.exfile.R.drawable.daily_report_load_page_bg_style02);
                break;
            case 3:
                backgroundLayout.setBackgroundResource(com.filemanager.explorer.exmanager.exfile.R.drawable.daily_report_load_page_bg_style03);
                break;
            case 4:
                backgroundLayout.setBackgroundResource(com.filemanager.explorer.exmanager.exfile.R.drawable.daily_report_load_page_bg_style04);
                break;
            case 5:
                backgroundLayout.setBackgroundResource(com.filemanager.explorer.exmanager.exfile.R.drawable.daily_report_load_page_bg_style05);
                break;
            case 6:
                backgroundLayout.setBackgroundResource(com.filemanager.explorer.exmanager.exfile.R.drawable.daily_report_load_page_bg_style06);
                break;
        }
    }
}
