/*
 * One row of the daily list. It inflates its layout, pads itself and prepares two looks, selected
 * and normal. select and deselect swap between them by changing the folder icon tint, the index
 * and name colours, and the view's selected state. bindItem fills index, name and size and always
 * resets the row to the normal look, so the owning list must call select afterwards for the
 * selected row.
 */
package com.jalnolin.clean.pop.app.analysis.daily.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolin.clean.ui.theme.ThemeManager;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.DailyListItem;

public class DailyListItemView extends RelativeLayout {
    ImageView iconView;
    TextView indexView;
    TextView nameView;
    TextView sizeView;

    /**
     * Built once per row in initView, so switching selection only swaps references.
     */
    Drawable selectedIcon;
    Drawable normalIcon;
    int selectedIndexColor;
    int normalIndexColor;
    int selectedNameColor;
    int normalNameColor;

    public DailyListItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.newfile_daily_list_item, this);
        setBackgroundResource(R.drawable.newfile_daily_list_item_bg_selector);
        int padding = getResources().getDimensionPixelOffset(com.filemanager.explorer.exmanager.exfile.R.dimen.daily_list_item_padding);
        int topBottomPadding = getResources().getDimensionPixelOffset(R.dimen.dp_5);
        setPadding(padding, topBottomPadding, padding, topBottomPadding);
        iconView = findViewById(R.id.daily_item_icon_iv);
        indexView = findViewById(R.id.daily_item_index_tv);
        nameView = findViewById(R.id.daily_item_name_tv);
        sizeView = findViewById(R.id.daily_item_size_tv);

        // The same folder icon tinted with two colours, one for each look.
        selectedIcon = ThemeManager.getInstance().getTintedDrawable(R.drawable.format_folder, R.color.c_9ccc66);
        normalIcon = ThemeManager.getInstance().getTintedDrawable(R.drawable.format_folder, R.color.c_999ccc66);
        selectedIndexColor = getResources().getColor(R.color.c_99ffffff);
        normalIndexColor = getResources().getColor(R.color.c_66ffffff);
        selectedNameColor = getResources().getColor(R.color.white);
        normalNameColor = getResources().getColor(R.color.c_ccffffff);
    }

    public void bindItem(DailyListItem data) {
        // Resetting first means a reused row never keeps a previous selection look.
        deselect();
        indexView.setText(data.formatIndex());
        nameView.setText(data.name);
        sizeView.setText(data.formatSize());
    }


    public void select() {
        // Also sets the view's selected state, which a state-list background can react to; the
        // size text colour is never changed by either look.
        setSelected(true);
        iconView.setImageDrawable(selectedIcon);
        indexView.setTextColor(selectedIndexColor);
        nameView.setTextColor(selectedNameColor);

    }

    public void deselect() {
        setSelected(false);
        iconView.setImageDrawable(normalIcon);
        indexView.setTextColor(normalIndexColor);
        nameView.setTextColor(normalNameColor);
    }


}
