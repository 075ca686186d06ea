/*
 * Shows a full-screen first-run guide of swipeable pages with indicator dots, an animated gradient
 * and a parallax background image, then opens the file explorer. onCreate builds pages, dots and
 * colors in initIndicators, then wires the pager, dots and start button in
 * createDiskAnalysisShortcut. onConfigurationChanged rebuilds the pages and that wiring, keeping
 * the checkbox state and the current page. Swiping drives both the color animation and the
 * background scroll, the latter through a ratio measured after layout. The start button stores a
 * flag, reports the choice, optionally enables the floating new-file notifier and launches the
 * explorer.
 */
package com.jalnolin.clean.pop.app;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.view.ColorAnimationView;
import com.filemanager.explorer.exmanager.exfile.R;
import com.permission.runtime.PermissionCallback;
import com.permission.runtime.PermissionChecker;
import com.permission.runtime.PermissionRequester;

import controlfile.NewFileNotifyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuidePageActivity extends BaseActivity {
    private ViewPager viewPager;
    private List<View> pages;
    private List<CheckBox> dots;
    private LinearLayout dotLayout;
    /**
     * Last selected page, used to return to it after a configuration change.
     */
    private int savedPage;
    /**
     * Index of the checked dot, so selectDot can uncheck it before checking another.
     */
    private int currentDot;
    /**
     * Lives on the third page; its state at click time decides whether the new-file notifier is
     * turned on.
     */
    private CheckBox newFileCheckBox;

    private ColorAnimationView.GradientColor gradientColors[];
    private ColorAnimationView colorAnimationView;
    private HorizontalScrollView largeImageView;
    private ImageView bgImage;

    private float scrollRatio; // background scroll ratio compared to viewPager

    /**
     * Until the posted measurement runs, pageWidth and scrollRatio are 0, so scrollBackground
     * keeps the background at scroll 0.
     */
    private int pageWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.guide_page);

        // Must run first because createDiskAnalysisShortcut reads pages, dots and gradientColors.
        initIndicators();
        createDiskAnalysisShortcut();

        reportGuideShow();
    }

    /**
     * Shifts every non-ImageView child of a page within one position of the center by 1.5 page
     * widths per unit of position, so text moves farther than the page while images move only with
     * it. For a 400 px page at position 0.5, each such child is shifted by 300 px.
     */
    private class ParallaxPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            if (position < -1) {
                // page is off-screen to the left
            } else if (position <= 1) {
                ViewGroup wrapper = (ViewGroup) page;
                float right = page.getWidth() * 1.5F;
                float movePos = right * position;
                int i = 0;
                int childCount = wrapper.getChildCount();
                while(i < childCount) {
                    View child = wrapper.getChildAt(i);
                    if (child != null && !(child instanceof ImageView)) {
                        child.setTranslationX(movePos);
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Wires the pager, adapter, page listener, dot views, gradient colors and start button; it
     * runs again after a configuration change with freshly built pages.
     */
    private void createDiskAnalysisShortcut() {
        colorAnimationView = (ColorAnimationView) findViewById(R.id.color_animation_view);
        largeImageView = (HorizontalScrollView) findViewById(R.id.large_image_view);
        bgImage = (ImageView) findViewById(R.id.bg_img);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to two pages on each side alive, which holds all three guide pages at once.
        viewPager.setOffscreenPageLimit(2);
        dotLayout = (LinearLayout) findViewById(R.id.lin_dot);

        viewPager.setPageTransformer(true, new ParallaxPageTransformer());

        // Hands out the prebuilt views from pages directly, so each view is its own key in
        // isViewFromObject.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pages.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // savedPage lets onConfigurationChanged return to this page.
                selectDot(position);
                savedPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both effects use the fractional position: position 1 with offset 0.5 is halfway
                // between the second and third page.
                updateAnimation(position, positionOffset);
                scrollBackground(position, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
                }
            }

        });

        int margin = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int dotSize = getResources().getDimensionPixelSize(R.dimen.dp_6);
        // Clearing first lets the same dot views be added again when this runs after a
        // configuration change, without duplicates.
        dotLayout.removeAllViews();
        LinearLayout.LayoutParams layoutParams;
        for (CheckBox dot : dots) {
            layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            layoutParams.rightMargin = margin;
            dotLayout.addView(dot, layoutParams);
        }

        colorAnimationView.setColors(gradientColors);

        Button startBtn = (Button) findViewById(R.id.guide_page_start_btn);
        startBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores KEY_GUIDE_PAGE as true in AdUnlockStore before leaving the guide.
                AdUnlockStore.getInstance().putBoolean("KEY_GUIDE_PAGE", true);
                reportGuideClick(newFileCheckBox.isChecked());

                // Read at click time; the overlay permission callback unchecks the box on denial.
                if (newFileCheckBox.isChecked()) {
                    NewFileNotifyManager.getInstance().enableFloat(true);
                } else {
                    onGuideDone();
                }
                launchMain();
            }
        });

        // Posted because widths are known only after layout. With 3 pages of 1080 px the pager
        // range is 2160 px; a 2700 px image has a range of 1620 px, so scrollRatio is 0.75.
        viewPager.post(new Runnable() {

            @Override
            public void run() {
                pageWidth = viewPager.getWidth();
                float viewPagerWidth = pageWidth * pages.size();
                float bgWidth = bgImage.getWidth();
                float viewPagerScrollRange = viewPagerWidth
                        - pageWidth;
                float bgScrollRange = bgWidth - pageWidth;
                scrollRatio = bgScrollRange / viewPagerScrollRange;
            }
        });
    }

    /**
     * Empty, so the back key does nothing and the guide is left through the start button.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Builds the three guide pages from scratch; newFileCheck sets the checkbox's starting state
     * so it survives a rebuild.
     */
    private void initPages(boolean newFileCheck) {
        pages = new ArrayList<View>();
        View autoBackupPage = LayoutInflater.from(this)
                .inflate(R.layout.guide_page_item, null);
        TextView titleTxt = (TextView) autoBackupPage.findViewById(R.id.guide_page_item_txt_title);
        titleTxt.setText(R.string.auto_backup_txt);

        TextView msgTxt = (TextView) autoBackupPage.findViewById(R.id.guide_page_item_txt_msg);
        msgTxt.setText(R.string.auto_backup_guide_msg);

        ImageView iv_1 = (ImageView) autoBackupPage.findViewById(R.id.guide_page_item_img);
        iv_1.setImageResource(R.drawable.guide_page_autobackup_img);
        pages.add(autoBackupPage);

        View page1 = LayoutInflater.from(this)
                .inflate(R.layout.guide_page_item, null);
        titleTxt = (TextView) page1.findViewById(R.id.guide_page_item_txt_title);
        titleTxt.setText(R.string.guide_page_01_title);

        msgTxt = (TextView) page1.findViewById(R.id.guide_page_item_txt_msg);
        msgTxt.setText(R.string.guide_page_01_msg);

        pages.add(page1);

        View page2 = LayoutInflater.from(this)
                .inflate(R.layout.guide_page_item_checkbox, null);

        titleTxt = (TextView) page2.findViewById(R.id.guide_page_item_txt_title);
        titleTxt.setText(R.string.guide_page_02_title);

        msgTxt = (TextView) page2.findViewById(R.id.guide_page_item_txt_msg);
        msgTxt.setText(R.string.guide_page_02_msg);

        // msgTxt is reused here for the checkbox label.
        msgTxt = (TextView) page2.findViewById(R.id.guide_page_item_txt_checkbox);
        msgTxt.setText(R.string.guide_page_02_checkbox);

        newFileCheckBox = (CheckBox) page2.findViewById(R.id.guide_page_item_checkbox);
        newFileCheckBox.setChecked(newFileCheck);
        newFileCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking asks for the overlay permission only when it is not already granted;
                // unchecking does nothing here.
                if (isChecked) {
                    if (!PermissionChecker.canDrawOverlays(GuidePageActivity.this)) {
                        PermissionRequester.Companion.with(GuidePageActivity.this)
                                .permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                                .request(new PermissionCallback() {

                                    @Override
                                    public void onDenied() {
                                        // Denial unchecks the box again.
                                        newFileCheckBox.setChecked(false);
                                    }

                                    @Override
                                    public void onGranted() {
                                    }
                                });
                    }
                }
            }

        });

        pages.add(page2);
    }

    /**
     * Builds the pages with the box unchecked, then one dot per page with the first checked, then
     * one gradient per page.
     */
    private void initIndicators() {
        initPages(false);

        dots = new ArrayList<CheckBox>();
        for (int i = 0; i < pages.size(); i ++) {
            CheckBox dot = new CheckBox(this);
            // Disabled so dots only show the position and cannot be toggled by touch.
            dot.setEnabled(false);
            dot.setBackgroundResource(R.drawable.guide_page_dot_selector);
            dots.add(dot);
        }
        dots.get(0).setChecked(true);

        gradientColors = new ColorAnimationView.GradientColor[pages.size()];
        // Rows are read by page index, so with three pages only the first three rows are used.
        String[][] stringGradientColors = {
                { "#c1e0ff", "#f5fdff" },
                { "#cbeeff", "#f5fdff" },
                { "#d4fff8", "#f4fffd" },
                { "#e5fed8", "#f4ffff" },
                { "#f7fed1", "#fffff8" }
        };

        for (int i = 0; i < pages.size(); i++) {
            ColorAnimationView.GradientColor gradientColor = new ColorAnimationView.GradientColor();
            gradientColor.startColor = Color.parseColor(stringGradientColors[i][0]);
            gradientColor.endColor = Color.parseColor(stringGradientColors[i][1]);
            gradientColors[i] = gradientColor;
        }
    }

    private void launchMain() {
        Intent mainIntent = new Intent(this, FileExplorerActivity.class);
        // The splash extra is handed to FileExplorerActivity, and finish ends this activity once
        // the explorer is started.
        mainIntent.putExtra("splash", "show_app");
        startActivity(mainIntent);
        finish();
    }

    private void onGuideDone() {
    }

    /**
     * Any failure while building or sending the event is printed and ignored, so the guide still
     * shows.
     */
    private void reportGuideShow() {
        try {
            JSONObject additionalInfo = new JSONObject();
            additionalInfo.put("event", "show");
            additionalInfo.put("feature", "file_notify");

            StatisticsManager.getInstance().reportEvent("scene_guide_show", additionalInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportGuideClick(boolean enableNotify) {
        try {
            JSONObject additionalInfo = new JSONObject();
            additionalInfo.put("event", "click");
            additionalInfo.put("new_file_checkbox", enableNotify);

            StatisticsManager.getInstance().reportEvent("scene_guide_click", additionalInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unchecks the old dot before checking the new one, so only one dot is checked at a time.
     */
    private void selectDot(int which) {
        dots.get(currentDot).setChecked(false);
        dots.get(which).setChecked(true);
        currentDot = which;
    }

    /**
     * Maps swipe progress to a 0 to 3000 time in the color animation. With 3 pages pageSize is 2,
     * so position 1 with offset 0.5 gives 0.75 and seeks to 2250.
     */
    private void updateAnimation(int position, float positionOffset) {
        int pageSize = pages.size() - 1;
        // With a single page there is no range to divide by, so the animation is not moved.
        if (pageSize == 0) {
            return;
        }

        float animationRatio = (position + positionOffset) / pageSize;
        colorAnimationView.seekTo((int) (animationRatio * 3000.0F));
    }

    /**
     * Turns the pager's pixel offset into a horizontal scroll of the background, keeping its
     * vertical scroll. With 1080 px pages, position 1 and a 540 px offset give 1620; with
     * scrollRatio 0.75 and the division by 3, scrollX is 405.
     */
    private void scrollBackground(int position, int positionOffsetPixels) {
        float viewPagerScrollPosition = (position * pageWidth) + positionOffsetPixels;

        float scrollX = viewPagerScrollPosition * scrollRatio / 3; // 3 is number
                                                                   // of pages
                                                                   // in viewPager

        largeImageView.scrollTo((int)scrollX, largeImageView.getScrollY());
    }

    /**
     * Rebuilds the pages with the current checkbox state, rewires them, returns to the saved page
     * and measures the scroll ratio again, since widths change with the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        initPages((newFileCheckBox == null ? false : newFileCheckBox.isChecked()));

        createDiskAnalysisShortcut();
        viewPager.setCurrentItem(savedPage);

        viewPager.post(new Runnable() {

            @Override
            public void run() {
                pageWidth = viewPager.getWidth();
                float viewPagerWidth = pageWidth * pages.size();
                float bgWidth = bgImage.getWidth();
                float viewPagerScrollRange = viewPagerWidth
                        - pageWidth;
                float bgScrollRange = bgWidth - pageWidth;
                scrollRatio = bgScrollRange / viewPagerScrollRange;
            }
        });
    }

}
