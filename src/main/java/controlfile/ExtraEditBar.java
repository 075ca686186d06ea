/*
 * Wraps a PopupMenuBuilder toolbar in a scrollable panel inflated from a layout, with top and
 * bottom indicator views that show whether more content lies above or below. show makes the bar
 * visible, resets the scroll and hides both indicators. checkOverflow then compares the measured
 * panel height with the scroll view height. After that, the scroll callbacks switch the
 * indicators, but only while the overflowing flag is set.
 */
package controlfile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.jalnolin.clean.pop.esclasses.ESScrollView;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.filemanager.explorer.exmanager.exfile.R;

public class ExtraEditBar {
    private Context context;

    private boolean expanded;

    private BottomToolbar menu;
    private ThemeManager theme;

    private Drawable background;

    private ESScrollView scrollView;

    private LinearLayout panel;
    private View topIndicator;
    private View bottomIndicator;

    private LinearLayout rootView;

    /**
     * Set by checkOverflow and cleared by show; each scroll callback does nothing while it is
     * false.
     */
    boolean overflowing = false;

    public ExtraEditBar(Context context, boolean expanded) {
        this.context = context;
        this.expanded = expanded;

        rootView = (LinearLayout) ThemedLayoutInflater.wrap(this.context)
                .inflate(R.layout.extra_edit_bottom, null);
        initViews();
    }

    private void initViews() {
        theme = ThemeManager.getInstance();
        background = theme.getDrawable(R.drawable.toolbar_edit_more_bg);

        menu = new PopupMenuBuilder(context, expanded);
        scrollView = (ESScrollView) rootView.findViewById(R.id.extra_edit_scroll);
        topIndicator = rootView.findViewById(R.id.point_top);
        bottomIndicator = rootView.findViewById(R.id.point_bottom);
        scrollView.getView();
        scrollView.setOnScrollListener(new ESScrollView.OnScrollListener() {
            @Override
            public void onScrollToTop() {
                // At the top only the bottom indicator is shown, since more content remains below.
                if (overflowing) {
                    topIndicator.setVisibility(View.INVISIBLE);
                    bottomIndicator.setVisibility(View.VISIBLE);
                    scrollView.scrollTo(0, 1);
                }
            }

            @Override
            public void onScrollToMiddle() {
                if (overflowing) {
                    topIndicator.setVisibility(View.VISIBLE);
                    bottomIndicator.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onScrollToBottom() {
                // At the bottom only the top indicator is shown.
                if (overflowing) {
                    topIndicator.setVisibility(View.VISIBLE);
                    bottomIndicator.setVisibility(View.INVISIBLE);
                }
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        panel = (LinearLayout) rootView.findViewById(R.id.extra_edit_panel);
        // The menu view goes into the inner panel when the layout has one and into the root
        // otherwise. show and checkOverflow both read panel, so they rely on the inner panel being
        // present.
        if (panel != null) {
            panel.addView(menu.getView(), params);
        } else {
            rootView.addView(menu.getView(), params);
        }
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);

        // The scroll is reset before both indicators are hidden and the flag is cleared. A bar
        // shown again counts as not overflowing until checkOverflow runs.
        ESScrollView.reset(scrollView, panel);
        topIndicator.setVisibility(View.INVISIBLE);
        bottomIndicator.setVisibility(View.INVISIBLE);
        overflowing = false;
    }

    /**
     * Reads the panel's measured height and the scroll view's laid-out height, so it must run
     * after layout. For example, a 300 px panel in a 200 px scroll view sets overflowing, while
     * equal heights leave it false.
     */
    public void checkOverflow(Animation anim) {
        int panelHeight = panel.getMeasuredHeight();
        int scrollViewHeight = scrollView.getHeight();

        overflowing = (panelHeight - scrollViewHeight) > 0;

        if (overflowing) {
            // Only the bottom indicator is turned on here. The scroll callbacks manage both
            // indicators after this.
            bottomIndicator.setVisibility(View.VISIBLE);
        }
    }

    public BottomToolbar getMenu() {
        return menu;
    }

    public View getRootView() {
        return rootView;
    }
}
