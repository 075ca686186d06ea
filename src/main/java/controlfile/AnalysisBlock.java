/*
 * Binds the home storage-analysis card. bind() hands it the inflated view, and onBind looks up the
 * title, message and button views and wires the button's click. A click stores the current time in
 * AdUnlockStore, reports and tracks the event, calls UnitFile.loadAndRunads, clears the red dot
 * through RedDotHelper and logs an analytics event. refreshText picks the title from the red-dot
 * flag. It only changes text after onBind has found the views; before that the null checks make
 * setTitle and setMessage do nothing.
 */
package controlfile;

import android.view.View;
import android.widget.TextView;

import com.dalnovan.filemanager.UnitFile;
import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.app.analysis.AnalysisCtrl;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.ClickTracker;
import com.filemanager.explorer.exmanager.exfile.R;

import java.text.DecimalFormat;

public class AnalysisBlock extends HomeBlock {
    private final DecimalFormat percentFormat = new DecimalFormat(" 0%");
    private TextView titleView;
    private TextView messageView;
    private TextView actionButton;

    public AnalysisBlock(FileExplorerActivity activity) {
        super(activity);
    }

    @Override
    protected void onBind(View view) {
        this.titleView = (TextView) view.findViewById(R.id.home_block_item_analysis_title_tv);
        this.messageView = (TextView) view.findViewById(R.id.home_block_item_analysis_message_tv);
        this.actionButton = (TextView) view.findViewById(R.id.home_block_item_analysis_btn);
        this.actionButton.setFocusable(true);
        this.actionButton.setText(resolveString(R.string.home_analysis_block_btn_text));
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time is written first, so it is already saved when the reporting and
                // tracking calls below run.
                AdUnlockStore.getInstance().setAnalysisTime(System.currentTimeMillis());
                reportAnalysisEvent("hp_click_analyze");
                FileExplorerActivity context = activity;
                ClickTracker.trackAnalyzeClick(context);
                UnitFile.loadAndRunads(context, "click_btn_analytic");
                // Clearing the dot here means the next refreshText shows the default title instead
                // of the insufficient-space one.
                RedDotHelper.clearRedDot();
                AnalyticsTracker.getInstance().logEvent("analysis_pos", "home", true);
            }
        });
    }

    public void setTitle(int resId) {
        if (this.titleView != null) {
            this.titleView.setText(resolveString(resId));
        }
    }

    public void setMessage(int resId) {
        if (this.messageView != null) {
            this.messageView.setText(resolveString(resId));
        }
    }

    /**
     * Resolves through the activity's resources, so it needs the activity given to the constructor
     * to be non-null.
     */
    private String resolveString(int resId) {
        return this.activity.getResources().getString(resId);
    }

    public void refreshText() {
        // When the red dot is showing, the title warns about insufficient space. Otherwise it uses
        // the default title. The message line is always the default usage text and is made
        // visible.
        if (RedDotHelper.isRedDotShown()) {
            setTitle(R.string.home_analysis_block_title_insufficient_space);
        } else {
            setTitle(R.string.home_analysis_block_title_default);
        }
        setMessage(R.string.home_analysis_block_title_usage_default);
        if (this.messageView != null) {
            this.messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so callers can report without a block instance. The false flag is passed straight to
     * AnalysisCtrl.report.
     */
    public static void reportAnalysisEvent(String eventName) {
        AnalysisCtrl.getInstance().report(false, eventName);
    }
}
