/*
 * Shows the unlockable cards in a RecyclerView and lets the user filter them through a drop-down
 * category popup anchored to the category bar. The popup is built on the first tap of that bar and
 * reused on later taps. Picking an entry updates the bar's label, passes the entry's type to the
 * card adapter and reloads the cards. While the popup is up the arrow points up and the window is
 * dimmed to half alpha; the popup's dismiss listener turns the arrow back and restores full alpha.
 * The adapter's unlock listener is released in onDestroy.
 */
package com.jalnolin.clean.ui.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnolin.clean.pop.app.log.WrapContentLinearLayoutManager;
import com.jalnolin.clean.pop.app.premium.RecallDialogManager;
import com.jalnolin.clean.ui.recycler.CategoryAdapter;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.DensityUtils;
import controlfile.BaseActivity;

/**
 * 高级功能的列表
 *
 */
public class ADUnlockActivity extends BaseActivity{

    /**
     * Bar that opens the category popup when tapped.
     */
    private LinearLayout categoryLayout;
    private CategoryAdapter categoryAdapter;
    /**
     * Created lazily by createPopup on the first tap and then kept for reuse, so a null value
     * means the popup has not been built yet.
     */
    private PopupWindow popupWindow;
    private ImageView downArrow;
    private TextView categoryText;
    /**
     * Label of the last chosen category; null until an entry is picked, and while null the bar
     * shows the all-entries label.
     */
    private String selectedCategory;
    private RecyclerView recyclerView;
    private UnlockCardAdapter unlockAdapter;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected boolean shouldApplyTheme() {
        return false;
    }

    @Override
    protected ActionBar createDiskAnalysisShortcut() {
        // Installs the toolbar from this layout as the support action bar and colours its title
        // from the theme; the content view must already be set or the toolbar lookup finds
        // nothing.
        Toolbar mToolbar = (Toolbar)this.findViewById(R.id.ad_unlock_toolbar);
        this.setSupportActionBar(mToolbar);
        mToolbar.setTitleTextColor(getThemeManager().getThemeColor(R.color.main_titlebar_text));
        return getSupportActionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getSupportActionBar must be non-null here, and within this class only
        // createDiskAnalysisShortcut installs one, so the tinted back arrow depends on that bar
        // being in place.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(
                ThemeManager.getInstance().getThemedDrawable(getHomeAsUpIndicatorRes(), R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which finds every view by id.
        setContentView(R.layout.activity_adunlock);
        setTitle(R.string.navigation_advanced_feature);
        initViews();
        RecallDialogManager.getInstance().maybeShow(this, "unlock");
    }

    private void initViews() {
        categoryLayout = (LinearLayout) findViewById(R.id.ll_adunlcok_catgory_content);
        LinearLayout container = (LinearLayout) findViewById(R.id.adunlock_container);
        container.setBackgroundColor(ThemeManager.getInstance().getThemeColor(R.color.c_es_base_bg));
        downArrow = (ImageView) findViewById(R.id.iv_adunlock_icon_down_arrow);
        // The arrow starts rotated 180 degrees for the closed state; togglePopup sets 0 and the
        // dismiss listener sets 180 again.
        ViewCompat.setRotation(downArrow, 180f);

        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePopup(v);
            }
        });
        categoryText = (TextView) findViewById(R.id.tv_adunlock_catgory);
        // Right after creation selectedCategory is still null, so the all-entries label is shown.
        if (selectedCategory != null) {
            categoryText.setText(selectedCategory);
        } else {
            categoryText.setText(getString(R.string.ad_unlock_all_unlock));
        }

        recyclerView = (RecyclerView) findViewById(R.id.ad_unlock_recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        // 0: show all entries
        unlockAdapter = new UnlockCardAdapter(this, 0);
        recyclerView.setAdapter(unlockAdapter);
    }

    private void togglePopup(View anchor) {
        // The first call builds the popup and createPopup shows it itself; later calls only show
        // the existing one. Either way the arrow flips and the window is dimmed afterwards.
        if (popupWindow == null) {
            createPopup(anchor);
        } else {
            popupWindow.showAsDropDown(anchor);
        }
        ViewCompat.setRotation(downArrow, 0);
        setWindowAlpha(0.5f);
    }

    private void createPopup(final View anchor) {
        final View popupView = LayoutInflater.from(this).inflate(R.layout.analysis_pop, null);
        categoryAdapter = new CategoryAdapter(this);

        final ListView listView = (ListView) popupView.findViewById(R.id.listview);
        listView.setAdapter(categoryAdapter);

        // Popup width is a fixed 250 dp converted to pixels for this display; the height wraps the
        // list.
        int popWidth = DensityUtils.dpToPx(this, 250f);
        popupWindow = new PopupWindow(popupView, popWidth, ActionBar.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_edit_more_bg));
        // Outside touch plus focus let a tap elsewhere or the back key close the popup, which
        // fires the dismiss listener set below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(anchor);
        // The item comes from parent.getAdapter(), which is the categoryAdapter set on this list
        // above.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryAdapter.CategoryItem item = (CategoryAdapter.CategoryItem) (parent.getAdapter()).getItem(position);
                // Dismissing first runs the dismiss listener, restoring the arrow and full window
                // alpha before the cards reload.
                popupWindow.dismiss();
                int entranceType = item.type;
                // Type 1 selects the theme label, while type 0 and any other value select the
                // all-entries label; the adapter still receives the raw type, so a type of 5 shows
                // the all-entries label while the adapter gets 5.
                switch (entranceType) {
                    case 0:
                        selectedCategory = getString(R.string.ad_unlock_all_unlock);
                        break;
                    case 1:
                        selectedCategory = getString(R.string.menu_theme);
                        break;
                    default:
                        selectedCategory = getString(R.string.ad_unlock_all_unlock);
                        break;
                }
                categoryText.setText(selectedCategory);
                // The adapter's type is changed before reloadCards so that the reload uses the new
                // filter.
                unlockAdapter.setEntranceType(entranceType);
                unlockAdapter.reloadCards();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewCompat.setRotation(downArrow, 180f);
                setWindowAlpha(1.0f);
            }
        });
    }

    /**
     * This dims this activity's own window.
     */
    private void setWindowAlpha(float alpha) {
        Activity activity = ADUnlockActivity.this;
        if (activity != null) {
            // The attributes object is edited and then written back with setAttributes, because
            // editing it alone does not update the window.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unlockAdapter is assigned in initViews during onCreate, so it is present here whenever
        // onCreate completed.
        unlockAdapter.unregisterUnlockListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a started activity returns RESULT_OK with request code 4128, this screen reports
        // RESULT_OK to its own caller and closes.
        if (requestCode == 4128 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
