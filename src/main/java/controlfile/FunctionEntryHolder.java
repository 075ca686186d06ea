/*
 * Home list row that places a supplied list of entry views inside an ExpandableLayout, with a
 * switch bar that toggles it open and closed. The views are bound once at construction and can be
 * replaced later through bindData.
 */
package controlfile;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnolin.clean.ui.topclassify.ExpandableLayout;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.List;

public class FunctionEntryHolder extends BaseViewHolder {
    ExpandableLayout expandable;
    LinearLayout switchLayout;
    ImageView switchIcon;

    public FunctionEntryHolder(Context context, List<View> entryViews) {
        super(context, R.layout.home_function_entry);
        bindViews(entryViews);
    }

    @Override
    protected void bindView(View root) {
        switchLayout = (LinearLayout) root.findViewById(R.id.layout_switch);
        switchLayout.setFocusable(true);
        switchLayout.setBackgroundResource(R.drawable.background_content_grid);
        expandable = (ExpandableLayout) root.findViewById(R.id.exlayout);
        switchIcon = (ImageView) root.findViewById(R.id.iv_switch);
        expandable.setSwitcher(switchIcon);
    }

    /**
     * data must be a List; the cast does not check its element type.
     */
    public void bindData(Object data) {
        List<View> views = (List<View>) data;
        bindViews(views);
    }

    void bindViews(List<View> entryViews) {
        expandable.setShowViews(entryViews);
        // The switch bar appears only when there are more than two entries: three entries show it,
        // two or fewer hide it.
        if (entryViews.size() <= 2) {
            switchLayout.setVisibility(View.GONE);
        } else {
            switchLayout.setVisibility(View.VISIBLE);
        }
        // Each call sets a new listener, which replaces the old one, so rebinding never stacks
        // toggles.
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandable.toggle();
            }
        });
    }
}
