/*
 * Shared base for log cards. It inflates the card layout, finds its views, lets the subclass set
 * up contentLayout, and creates four child views through createChildView. bindData fills the
 * common parts from a LogGroup (time line, bottom padding, new marker, today coloring, title,
 * background and card click) and then hides all four children. Subclasses call super.bindData
 * first and then show only the children they bind.
 */
package controlfile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.app.log.LogGroup;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.ClickTracker;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;

public abstract class LogItemHolder extends LogBaseHolder {

    public LinearLayout titleLine;
    protected LinearLayout topLayout;
    protected TextView timeView;
    protected ImageView ballIcon;
    protected TextView titleView;
    protected ImageView moreIcon;
    protected FrameLayout contentFrame;
    protected RelativeLayout cardLayout;
    protected LinearLayout contentLayout;
    protected View lineView;
    protected ImageView newLogIcon;
    
    /**
     * Fixed slots for at most four group items, which subclasses bind by index 0 to 3.
     */
    protected View childView0;
    protected View childView1;
    protected View childView2;
    protected View childView3;

    public LogItemHolder(Context context) {
        super(context, R.layout.log_item);
    }

    @Override
    protected void initViews(View view) {
        titleLine = (LinearLayout) view.findViewById(R.id.title_line_lay);
        topLayout = (LinearLayout) view.findViewById(R.id.lin_top);
        timeView = (TextView) view.findViewById(R.id.txt_time);
        ballIcon = (ImageView) view.findViewById(R.id.img_ball);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        moreIcon = (ImageView) view.findViewById(R.id.img_more);
        contentFrame = (FrameLayout) view.findViewById(R.id.rlt);
        cardLayout = (RelativeLayout) view.findViewById(R.id.rl_log_card);
        contentLayout = (LinearLayout) view.findViewById(R.id.lin_content);
        lineView = view.findViewById(R.id.line);
        newLogIcon = (ImageView) view.findViewById(R.id.img_log_new);

        //configure layout
        configureLayout();

        //create child view
        childView0 = createChildView();
        // Each createChildView call adds its view to contentLayout, so childView0 comes first and
        // childView3 last.
        childView1 = createChildView();
        childView2 = createChildView();
        childView3 = createChildView();
    }

    @Override
    public void bindData(Object object) {
        // The data must be a LogGroup; its listeners and path are captured by the card click
        // handler below.
        final LogGroup group = (LogGroup) object;

        //set time
        if (group.showTime) {
            topLayout.setVisibility(View.VISIBLE);
            timeView.setText(group.timeText);
        } else {
            topLayout.setVisibility(View.GONE);
        }

        //set bottom padding
        if (group.hasBottomPadding) {
            contentFrame.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.dp_20));
        } else {
            contentFrame.setPadding(0, 0, 0, 0);
        }

        if (((LogGroup) object).isNew) {
            this.newLogIcon.setVisibility(View.VISIBLE);
        } else {
            this.newLogIcon.setVisibility(View.GONE);
        }
        lineView.setPadding(0, -context.getResources().getDimensionPixelSize(R.dimen.dp_10), 0, -context.getResources().getDimensionPixelSize(R.dimen.dp_10));

        //set today/before icon
        if (group.isToday) { //today
            boolean isDaySelected = ((LogGroup) object).daySelected;
            ballIcon.setImageResource(R.drawable.log_circle_blue);
            timeView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.window_txt_color_o1));
        } else {
            ballIcon.setImageResource(R.drawable.log_circle_gray);
            timeView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.window_txt_color_b66));
        }

        //set title
        titleView.setText(group.getTitle(context));

        //set more icon
        moreIcon.setVisibility(View.VISIBLE);

        // card background: themed drawable combined with a translucent copy of itself
        Drawable srcDrawable = ThemeManager.getInstance().getDrawable(R.drawable.bg_card);
        Drawable patternDrawable = srcDrawable.getConstantState().newDrawable();
        patternDrawable.setAlpha(140);
        Drawable drawable = ThemeManager.getInstance().composeDrawables(srcDrawable, patternDrawable);
        
        cardLayout.setBackgroundDrawable(drawable);
        // 15 dp in pixels, applied on the left and bottom. On TV devices the branch below moves it
        // to the left and top.
        int padding = DensityUtils.dip2px(context, 15.0F);
        cardLayout.setPadding(padding, 0, 0, padding);

        // On TV the card becomes focusable, and the selector background replaces the composed
        // drawable set just above.
        if (StringUtils.isTvDevice()) {
            cardLayout.setFocusable(true);
            cardLayout.setBackgroundResource(R.drawable.log_bg_card_selector);
            cardLayout.setPadding(padding, padding, 0, 0);
        }

        //handle on item clicked
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the path and tracking the click both need a FileExplorerActivity
                // context; the group change is reported in any context.
                if (context instanceof  FileExplorerActivity) {
                    ((FileExplorerActivity) context).openPath(group.path);
                    ClickTracker.trackGroupClick(context);
                }

                group.changeListener.onGroupChanged(group, true);
            }
        });

        // Reset for recycled views, so a group with fewer items than the last one bound does not
        // leave old children visible. Subclasses show again the children they bind.
        childView0.setVisibility(View.GONE);
        childView1.setVisibility(View.GONE);
        childView2.setVisibility(View.GONE);
        childView3.setVisibility(View.GONE);
    }

    protected abstract View createChildView();
    protected abstract void configureLayout();
}
