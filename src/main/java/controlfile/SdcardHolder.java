/*
 * Home list row for the storage section. It hands its device container to a HomeStorageBlock,
 * registers itself as the size callback, and on refresh asks the block to rebuild. The first size
 * result for the current sdcard decides the red-dot warning. Every result then updates the header
 * background and progress color to match it.
 */
package controlfile;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.filemanager.explorer.exmanager.exfile.R;

public class SdcardHolder extends BaseViewHolder implements HomeStorageBlock.StorageCallback {
    private HomeStorageBlock storageBlock;

    private LinearLayout topView;
    private LinearLayout deviceLayout;
    private boolean firstLoad = true;

    public SdcardHolder(Context context) {
        super(context, R.layout.home_sdcard);
    }

    /**
     * Left empty because the views are looked up in bindBlock.
     */
    @Override
    protected void bindView(View root) {

    }

    /**
     * Must be called before onRefresh, which uses storageBlock.
     */
    public void bindBlock(HomeStorageBlock block) {
        storageBlock = block;
        storageBlock.setListener(this);
        deviceLayout = (LinearLayout) itemView.findViewById(R.id.device);
        topView = (LinearLayout) itemView.findViewById(R.id.home_page_top_view);
        block.bindContainer(deviceLayout);
    }

    public void onRefresh(Object data) {
        storageBlock.rebuildViews();
    }

    @Override
    public void onSizeResult(boolean isCurrent, HomeStorageBlock.StorageInfo info) {
        // Only the first result for the current storage sets the red dot; later results only
        // refresh the background.
        if (firstLoad && isCurrent && info != null) {
            firstLoad = false;
            // Percentage of total that is used, e.g. 85 used of 100 gives 85, which is at or above
            // 80 and so is a warning.
            float percent = info.used * 100f / info.total;
            boolean warning = percent >= 80.0f;
            boolean shouldShowRedDot = RedDotHelper.shouldShowRedDot() && warning;
            if (shouldShowRedDot) {
                StatisticsManager.getInstance().report(
                        "hp_header_red", "red");
            }
            RedDotHelper.setRedDot(shouldShowRedDot);
        }
        updateBackground();
    }

    private void updateBackground() {
        int topRes;
        int colorRes;
        // The red-dot state chooses both the header drawable and the progress color given to the
        // current sdcard block.
        if (RedDotHelper.isRedDotShown()) {
            topRes = R.drawable.home_block_sd_change_bg;
            colorRes = R.color.c_es_actionbar_insufficient_space_bg;
        } else {
            topRes = R.drawable.home_block_sd_bg;
            colorRes = R.color.window_line_color_o2;
        }
        if (topView != null) {
            topView.setBackgroundResource(topRes);
        }
        if (storageBlock != null) {
            storageBlock.setProgress(context.getResources().getColor(colorRes));
        }
        // Asks the activity to refresh its status bar so it matches the new header.
        if (context instanceof FileExplorerActivity) {
            ((FileExplorerActivity) context).refreshStatusBar(true);
        }
    }
}
