/*
 * Renders the disk-usage summary card: six category sizes plus free space, shown as colored legend
 * rows and a pie chart with a used percentage. bind reads the category sizes from the DisplayItem
 * extras and the total from the storage roots under the item's path, derives free space and works
 * out how wide a legend label may be. refreshViews then shows the layouts, tints the legend dots
 * through applyColors, fills each legend row through bindCategory and hands colors and sizes to
 * the pie view. The sizes and pieColors arrays are allocated once in the constructor and reused on
 * every bind.
 */
package com.jalnolin.clean.pop.app.analysis.viewholders;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.util.SizeFormatter;

import controlfile.DisplayItem;

import java.util.ArrayList;
import java.util.List;

public class AnalysisResultGeneralViewHolder extends AnalysisViewHolder {


    private String[] typeNames;
    private long[] sizes;
    private int[] pieColors;
    private String path;
    private int labelMaxWidth;
    private String sizeText;
    private TextView labelView;
    private TextView sizeView;
    private TextView hintView;
    private LinearLayout leftLayout, rightLayout;
    private AnalysisResultGeneralPieView pieView;
    private Button scanButton;
    private ProgressBar loadingBar;
    private Context context;

    /**
     * Indexed in step with sizes and pieColors: entries 0 to 5 are the six categories and entry 6
     * is free space, which has no legend dot in pieViewIds.
     */
    private final int[] colorResIds = {
            R.color.analysis_result_general_pic_color,
            R.color.analysis_result_general_doc_color,
            R.color.analysis_result_general_music_color,
            R.color.analysis_result_general_app_color,
            R.color.analysis_result_general_video_color,
            R.color.analysis_result_general_other_color,
            R.color.analysis_result_general_free_color,
    };
    private final int[] pieViewIds = {
            R.id.analysis_result_general_view_pic,
            R.id.analysis_result_general_view_doc,
            R.id.analysis_result_general_view_music,
            R.id.analysis_result_general_view_app,
            R.id.analysis_result_general_view_video,
            R.id.analysis_result_general_view_other,
    };
    private final int[] sizeViewIds = {
            R.id.analysis_result_general_txt_pic_size,
            R.id.analysis_result_general_txt_doc_size,
            R.id.analysis_result_general_txt_music_size,
            R.id.analysis_result_general_txt_app_size,
            R.id.analysis_result_general_txt_video_size,
            R.id.analysis_result_general_txt_other_size,
    };
    private final int[] labelViewIds = {
            R.id.analysis_result_general_txt_pic,
            R.id.analysis_result_general_txt_doc,
            R.id.analysis_result_general_txt_music,
            R.id.analysis_result_general_txt_app,
            R.id.analysis_result_general_txt_video,
            R.id.analysis_result_general_txt_other,
    };

    public AnalysisResultGeneralViewHolder(View itemView) {
        super(itemView);
        findViews();
        initArrays();
    }

    @Override
    public void bind(DisplayItem item, Context context) {
        this.context = context;
        path = item.getTitle();

        // A disabled but visible item is still loading, so both legend columns are hidden and only
        // the progress bar shows. INVISIBLE keeps their space, and sizes and the pie are left
        // untouched.
        if (!item.isEnabled() && item.isVisible()) {
            leftLayout.setVisibility(View.INVISIBLE);
            rightLayout.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            return;
        }

        // Adds the product of the first and third values from getStorageInfo for every storage
        // root the path lies under, or for every root when the path is "/".
        long totalSpace = 0;
        for (String emulate : PathUtils.getStorageRoots()) {
            if (path.startsWith(emulate) || path.equals("/")) {
                long[] ds = SizeFormatter.getStorageInfo(emulate);
                totalSpace += ds[0] * ds[2];
            }
        }
        // Slot 7 holds the total; slots 0 to 5 are only overwritten when the matching extra is
        // present, otherwise they keep the value from an earlier bind of this holder.
        sizes[7] = totalSpace;
        // 图片
        if (item.getExtra("img") != null)
            sizes[0] = (long) item.getExtra("img");
        // 文档
        if (item.getExtra("doc") != null)
            sizes[1] = (long) item.getExtra("doc");
        // 音乐
        if (item.getExtra("audio") != null)
            sizes[2] = (long) item.getExtra("audio");
        // 程序
        if (item.getExtra("apk") != null)
            sizes[3] = (long) item.getExtra("apk");
        // 视频
        if (item.getExtra("video") != null)
            sizes[4] = (long) item.getExtra("video");
        // 其他
        if (item.getExtra("other") != null)
            sizes[5] = (long) item.getExtra("other");
        // 其余空间
        sizes[6] = sizes[7] - sizes[0] - sizes[1] - sizes[2] - sizes[3] - sizes[4] - sizes[5];
        // When the categories add up to more than the measured total, free space is clamped to 0
        // and the total becomes the category sum. For example, a total of 100 with categories
        // summing to 120 gives free 0 and total 120.
        if (sizes[6] < 0) {
            sizes[6] = 0;
            sizes[7] = sizes[0] + sizes[1] + sizes[2] + sizes[3] + sizes[4] + sizes[5];
        }
        typeNames = new String[]{
                this.context.getString(R.string.diskusage_type_pic),
                this.context.getString(R.string.diskusage_type_doc),
                this.context.getString(R.string.diskusage_type_audio),
                this.context.getString(R.string.diskusage_type_apk),
                this.context.getString(R.string.diskusage_type_video),
                this.context.getString(R.string.diskusage_type_other),
                this.context.getString(R.string.property_size),
        };
        /* 获取标签Label（TextView）的最大宽度 */
        int screenWidth = getScreenWidth();
        int pieWidth = pieView.getLayoutParams().width;
        // Half of the width left after the pie, paddings and dots on both sides, because the
        // legend is split into two columns; bindCategory checks each label plus size text against
        // it.
        labelMaxWidth = (screenWidth - pieWidth -
                context.getResources().getDimensionPixelSize(R.dimen.dp_20) * 2 -
                context.getResources().getDimensionPixelSize(R.dimen.dp_8) * 2 -
                context.getResources().getDimensionPixelSize(R.dimen.dp_5) * 2 -
                context.getResources().getDimensionPixelSize(R.dimen.analysis_result_general_dot_size) * 2
        ) / 2;

        String currentPath = item.getTitle();
        // The all-storage hint is hidden only for a storage path other than "/"; for "/" or any
        // other path it is shown.
        if(PathUtils.isStoragePath(currentPath) && !currentPath.equals("/")){
            hintView.setVisibility(View.GONE);
        }else{
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(this.context.getString(R.string.analysis_allsdcard_hint));
        }

        refreshViews();
    }

    private void findViews() {
        leftLayout = itemView.findViewById(R.id.analysis_result_general_lin_left);
        rightLayout = itemView.findViewById(R.id.analysis_result_general_lin_right);
        scanButton = itemView.findViewById(R.id.analysis_result_general_btn_scan);
        pieView = itemView.findViewById(R.id.analysis_result_general_view_pie);
        loadingBar = itemView.findViewById(R.id.analysis_result_general_prg_loading);
        hintView = itemView.findViewById(R.id.tv_data_contains);
    }

    private void initArrays() {
        pieColors = new int[7];
        sizes = new long[8];
    }

    private void refreshViews() {
        leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
//加载饼图颜色
        applyColors();
        // 设置图里面文字
        for (int i = 0; i < labelViewIds.length; i++) {
            bindCategory(i);
        }

        updatePieChart();
    }

    /**
     * When label and size text together are wider than labelMaxWidth, the label is narrowed to the
     * room left, and if the size alone fills it the compact size format is used instead. With
     * labelMaxWidth 250, a label of 200 and a size of 100, the label gets width 150; with a size
     * of 260 the room would be -10, so compact text is shown instead.
     */
    private void bindCategory(int pos) {
        /* 设置各项实际数值，即标签Label后面的数值 */

        sizeText = " " + SizeFormatter.formatSize(sizes[pos]);

        labelView = (TextView) itemView.findViewById(labelViewIds[pos]);
        sizeView = (TextView) itemView.findViewById(sizeViewIds[pos]);
        // 标签文字宽度
        int labelWidth = Math.round(labelView.getPaint().measureText(typeNames[pos]));
        // 文件大小宽度
        int sizewidth = Math.round(sizeView.getPaint().measureText(sizeText));

        // 最后一项不需要宽度处理
        if (pos != labelViewIds.length - 1) {
            if (labelWidth + sizewidth > labelMaxWidth) {
                int labelWidthLayout = labelMaxWidth - sizewidth;
                if (labelWidthLayout > 0) {
                    ViewGroup.LayoutParams params = labelView.getLayoutParams();
                    // 修改标签宽度
                    params.width = labelWidthLayout;
                    labelView.setLayoutParams(params);
                } else {
                    sizeText = " " + SizeFormatter.formatSizeCompact(sizes[pos]);
                }
            }
        }

        sizeView.setText(sizeText);
        labelView.setText(typeNames[pos]);
    }

    /**
     * Fills pieColors[0..5] from the theme while tinting the matching legend dots, then sets the
     * last slot to the free-space color, which has no dot.
     */
    private void applyColors() {
        for (int i = 0; i < pieViewIds.length; i++) {
            View vImage = itemView.findViewById(pieViewIds[i]);
            GradientDrawable drawable = (GradientDrawable) vImage.getBackground();
            pieColors[i] = ThemeManager.getInstance().getThemeColor
                    (colorResIds[i]);
            drawable.setColor(pieColors[i]);
        }

        pieColors[pieColors.length - 1] = ThemeManager.getInstance()
                .getThemeColor(colorResIds[colorResIds.length - 1]);
    }

    /**
     * For a storage path the pie gets all seven colors and all eight sizes with the total last,
     * and p is the sum of indices 0 to 5 as a percentage of the total, so 30 used of 120 gives 25.
     * For an app directory only the app and free slices plus the total are passed, and for any
     * other path empty lists; in both cases p stays 0.
     */
    private void updatePieChart() {
        List<Integer> colors = new ArrayList<Integer>();
        List<Long> displayDatas = new ArrayList<Long>();

        float p = 0.0f;
        if (PathUtils.isStoragePath(path)) {
            for (int i = 0; i < pieColors.length; i++) {
                colors.add(pieColors[i]);
            }
            long sum = 0;
            for (int i = 0; i < sizes.length; i++) {
                displayDatas.add(sizes[i]);
                if (i < sizes.length - 2) {
                    sum += sizes[i];
                }
            }
            if (displayDatas.get(7) > 0) {
                p = sum * 1.0f / displayDatas.get(7) * 100;
            }
        } else {
            if (PathUtils.isAppDirectory(path)) {
                // 程序
                colors.add(pieColors[3]);
                // 其余空间
                colors.add(pieColors[6]);

                // 程序
                displayDatas.add(sizes[3]);
                // 其余空间
                displayDatas.add(sizes[6]);
                // 总空间
                displayDatas.add(sizes[7]);
            }
        }

        pieView.setColorAndData(colors, displayDatas, p);
    }

    /**
     * Reads the context stored by bind, so it only works once bind has run.
     */
    private int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
