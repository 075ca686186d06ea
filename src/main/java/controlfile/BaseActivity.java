/*
 * Base activity that themes the window and action bar and collects AppMenuItem entries from
 * subclasses once, in onCreate. Where those items appear depends on shouldApplyTheme(): in
 * standard mode they become action-bar menu items with listeners keyed by generated ids. Otherwise
 * each setContentView call wraps the content in a vertical LinearLayout, and a BottomToolbar is
 * appended to it when the options menu is first created. After a non-empty menu is built,
 * reflection swaps the action bar menu presenter's callback for
 * ContextActionModeCallback.MenuCallbackWrapper. Without permission, onCreate and onStart return
 * early, which leaves the default mode and an empty item list.
 */
package controlfile;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.BaseMenuPresenter;
import android.support.v7.view.menu.MenuPresenter;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.ToolbarWidgetWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.jalnolin.clean.pop.esclasses.ThemedActivity;
import com.jalnolin.clean.pop.utils.WindowStyleUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 基础Activity。用于修饰某一类页面的通用方法与布局
 */
public abstract class BaseActivity extends ThemedActivity {

    /**
     * Set once in onCreate; setContentView must run after super.onCreate, otherwise it still reads
     * false and takes the wrapping path.
     */
    private boolean useStandardContent;
    /**
     * Created lazily by setupViews, only in non-standard mode.
     */
    private BottomToolbar bottomMenu;
    /**
     * Set by each non-standard setContentView call; setupViews adds the bottom toolbar to it, so
     * it must exist before the options menu is created.
     */
    private LinearLayout contentContainer;

    private ActionBar actionBar;
    /**
     * Maps generated menu ids to click listeners; Hashtable rejects null values, so every
     * AppMenuItem must supply a non-null listener.
     */
    private Hashtable<Integer, MenuItem.OnMenuItemClickListener> menuClickListeners = new Hashtable<Integer, MenuItem.OnMenuItemClickListener>();
    /**
     * Filled once by addMenuItems in onCreate and iterated by both menu paths; subclasses should
     * only add to it.
     */
    private List<AppMenuItem> actionItems= new ArrayList<AppMenuItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips the window background, the window style, the mode choice and the
        // menu items.
        if(!isPermissionGranted()){
            //没有权限
            return;
        }
        if(shouldSetWindowBackground()){
            Window window = getWindow();
            window.setBackgroundDrawable(getThemeManager().getBackgroundDrawable());
        }
        WindowStyleUtils.apply((Activity) this);

        // The mode is fixed before addMenuItems and before any setContentView from the subclass,
        // so both see the same choice.
        this.useStandardContent = shouldApplyTheme();
        this.addMenuItems(actionItems);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!isPermissionGranted()){
            //没有权限
            return;
        }
        ActionBar ab = actionBar;
        // The action bar is fetched and coloured only on the first onStart, then reused.
        if (ab == null) {
            ab = createDiskAnalysisShortcut();
            actionBar = ab;
        }
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(getHomeAsUpIndicatorRes());
    }


    /**
     * 获得标题栏信息
     * @return
     */
    protected ActionBar createDiskAnalysisShortcut(){
        // getSupportActionBar() can return null when the theme has no action bar, which would fail
        // on the next line.
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getThemeManager().getThemeColor(R.color.c_es_actionbar_bg)));
        return ab;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        //非标准内容时加入一层容器
        if (useStandardContent) {
            super.setContentView(view, params);
        } else {
            // The content gets height 0 and weight 1, so it fills the space the bottom toolbar
            // leaves free below it.
            contentContainer = new LinearLayout(this);
            contentContainer.setOrientation(LinearLayout.VERTICAL);
            // Copies the caller's params, then replaces the height with 0 and the weight with 1 so
            // the weight decides the height.
            LinearLayout.LayoutParams realParam = new LinearLayout.LayoutParams(params);
            realParam.height = 0;
            realParam.weight = 1;
            contentContainer.addView(view, realParam);
            super.setContentView(contentContainer);
        }
    }


    @Override
    public void setContentView(int layoutResID) {
        if (useStandardContent) {
            super.setContentView(layoutResID);
        }else{
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with a null parent, so the layout root's own layout params are dropped and
            // replaced by the weighted ones below.
            View view = inflater.inflate(layoutResID, null);

            contentContainer = new LinearLayout(this);
            contentContainer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams realParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0, 1);
            contentContainer.addView(view, realParam);
            super.setContentView(contentContainer);
        }
    }

    @Override
    public void setContentView(View view) {
        if (useStandardContent) {
            super.setContentView(view);
        } else {
            contentContainer = new LinearLayout(this);
            contentContainer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams realParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0, 1);
            contentContainer.addView(view, realParam);
            super.setContentView(contentContainer);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without permission no items are added and no presenter callback is wrapped.
        if(!isPermissionGranted()){
            return super.onCreateOptionsMenu(menu);
        }
        if (actionItems != null) {
            if (useStandardContent) {
                // Ids start at 1000 and restart there on every call, so a rebuilt menu overwrites
                // the listeners under the same ids; for example, three items get ids 1000, 1001
                // and 1002.
                int id = 1000;
                for (AppMenuItem menuItem: actionItems) {
                    android.view.MenuItem m;
                    // A null CharSequence title falls back to getTitleText().
                    if (menuItem.getTitle() == null) {
                        m = menu.add(Menu.NONE, id, 0, menuItem.getTitleText());
                    } else {
                        m = menu.add(Menu.NONE, id, 0, menuItem.getTitle());
                    }
                    Drawable d = menuItem.getIcon();
                    if (d == null) {
                        // With no Drawable set, the icon is loaded from the theme by the item's
                        // resource id.
                        d = getThemeManager().getToolbarDrawable(menuItem.getIconResId());
                    }
                    m.setIcon(d);
                    m.setEnabled(menuItem.isEnabled());
                    m.setVisible(menuItem.isVisible());
                    // 10 combines SHOW_AS_ACTION_ALWAYS (2) with
                    // SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW (8).
                    android.support.v4.view.MenuItemCompat.setShowAsAction(m, 10);
                    registerMenuItemListener(id, menuItem);
                    id++;
                }
            }else{
                setupViews();
            }
        }
        // The callback is wrapped only when the menu has entries; in bottom-toolbar mode, items
        // added through addMenuItems do not count toward this size.
        if (menu.size() > 0) {
            startScan();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The home/up arrow closes the activity and does not reach subclass handlers.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Ids without a registered listener, including those the subclass added itself, fall
        // through to the superclass.
        MenuItem.OnMenuItemClickListener lis = menuClickListeners.get(item.getItemId());
        if (lis != null) {
            lis.onMenuItemClick(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void registerMenuItemListener(int id, AppMenuItem menuItem) {
        menuClickListeners.put(Integer.valueOf(id), menuItem.getClickListener());
    }

    /**
     * 是否使用平台默认的Content.
     *
     * @return 是否使用平台默认的Content
     */
    protected boolean shouldApplyTheme() {
        return getThemeManager().isDarkTheme();
    }

    /**
     * 初始化底部菜单视图
     */
    private void setupViews() {
        // The toolbar and its item views are built once; later calls only update its visibility.
        if (bottomMenu == null) {
            bottomMenu = new BottomToolbar(this, true);
            // Added below the weighted content, so it takes a fixed height from
            // bottom_menu_basic_height and the content shrinks to make room.
            contentContainer.addView(bottomMenu.getView(), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.bottom_menu_basic_height)
            ));
            bottomMenu.getView().setBackgroundColor(getThemeManager().getThemeColor(
                    R.color.bottom_toolbar_bg));
            for (AppMenuItem menuItem : actionItems) {
                bottomMenu.addMenuItemView(menuItem);
                // Applies each item's enabled state to the view that addMenuItemView has just
                // created for it.
                menuItem.applyEnabled(menuItem.isEnabled());

            }
        }
        // An empty item list hides the toolbar, so it takes no space.
        if (actionItems.size() > 0) {
            bottomMenu.getView().setVisibility(View.VISIBLE);
        } else {
            bottomMenu.getView().setVisibility(View.GONE);
        }
    }

    private void startScan() {
        try {
            ActionBar act = this.getSupportActionBar();
            // Reads private fields of the support ActionBar by name: first its decor toolbar
            // wrapper, then that wrapper's action menu presenter.
            Field field = act.getClass().getDeclaredField("mDecorToolbar");
            field.setAccessible(true);
            ToolbarWidgetWrapper track = (ToolbarWidgetWrapper) field.get(act);
            try {
                field = track.getClass().getDeclaredField("mActionMenuPresenter");
                field.setAccessible(true);
                BaseMenuPresenter presenter = (BaseMenuPresenter) field.get(track);
                MenuPresenter.Callback callback = presenter.getCallback();
                // The instanceof check stops a second wrap on later menu rebuilds, which would
                // chain wrappers around wrappers.
                if (!(callback instanceof ContextActionModeCallback.MenuCallbackWrapper)) { //还没设置过
                        presenter.setCallback(new ContextActionModeCallback.MenuCallbackWrapper(callback, presenter));

                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * For activities that use their own Toolbar: fetches its private menu view and wraps that
     * view's presenter callback in the same way.
     */
    protected void wrapToolbarMenu(Toolbar toolbar) {
        try {
            Field field = Toolbar.class.getDeclaredField("mMenuView");
            field.setAccessible(true);
            ActionMenuView menuView = (ActionMenuView) field.get(toolbar);
            wrapMenuView(menuView);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void wrapMenuView(ActionMenuView menuView) {
        try {
            // 反射mPresenter
            Field field = ActionMenuView.class.getDeclaredField("mPresenter");
            field.setAccessible(true);
            // If menuView is null, field.get throws NullPointerException, which is caught below.
            BaseMenuPresenter presenter = (BaseMenuPresenter) field.get(menuView);
            MenuPresenter.Callback callback = presenter.getCallback();
            // Wrapping is skipped when the callback is already a MenuCallbackWrapper, so repeated
            // calls do no harm.
            if (!(callback instanceof ContextActionModeCallback.MenuCallbackWrapper)) {
                    presenter.setCallback(new ContextActionModeCallback.MenuCallbackWrapper(callback, presenter));
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //---------------------子类重写-----------------------------------
    /**
     * Home键的ActionBar返回图标.
     * @return
     */
    protected int getHomeAsUpIndicatorRes(){
        // Subclasses can override this to use a different up arrow.
        return R.drawable.toolbar_return;
    }

    /**
     * 添加{@code AppMenuItem}的实现
     * @param acItems 只添加不移除。因为添加后还会遍历出来进行处理。
     */
    protected void addMenuItems(List<AppMenuItem> acItems) {
    }

    /**
     * 是否设置窗口背景。
     *
     * @return 默认返回{@code true}.
     */
    protected boolean shouldSetWindowBackground(){
        // Returning false keeps the theme's default window background.
        return true;
    }
}
