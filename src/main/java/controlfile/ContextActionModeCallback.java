/*
 * Action-mode callback that restyles the support library's StandaloneActionMode through
 * reflection. On creation it adjusts the right padding of the private context view for the
 * navigation bar and can wrap that view in a padded LinearLayout. On prepare it posts work to the
 * handler that colours the bar, replaces the close icon, colours the title and wraps the menu
 * presenter's callback. A flag limits that work to once per action mode. Subclasses supply
 * isStyled() and getContext(); both gate or feed every styling step.
 */
package controlfile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.view.ActionMode;
import android.support.v7.view.StandaloneActionMode;
import android.support.v7.view.menu.BaseMenuPresenter;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPresenter;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.FitWindowsFrameLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.esclasses.NavBarUtils;
import com.jalnolin.clean.pop.utils.ScreenUtils;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.filemanager.explorer.exmanager.exfile.R;

import java.lang.reflect.Field;

/**
 * 上下文菜单回调:在ActionBar出现事件时触发.
 */
public abstract class ContextActionModeCallback implements ActionMode.Callback {

    /**
     * Cleared in onCreateActionMode and set after the posted styling runs, so each new mode is
     * styled once even if onPrepareActionMode runs again.
     */
    private boolean actionModePrepared = false;

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionModePrepared = false;
        // Unstyled modes are still created; only the reflective changes are skipped.
        if (!isStyled()) {
            return true;
        }
        // This cast assumes the support library created a StandaloneActionMode; any other
        // ActionMode type would throw ClassCastException, which the catch blocks below do not
        // handle.
        final StandaloneActionMode standaloneActionMode = (StandaloneActionMode) mode;
        try {
            Field field = StandaloneActionMode.class.getDeclaredField("mContextView");
            field.setAccessible(true);
            View contextView = (View) field.get(standaloneActionMode);

            //为导航栏留出右侧间距
            if (!ScreenUtils.isPortrait(getContext())) {
                // getContext() must return an Activity here, or this cast fails.
                NavBarUtils navBarUtils = new NavBarUtils((Activity) getContext());
                int height = navBarUtils.getHeight();
                // In landscape the navigation bar height becomes right padding; a height of 0
                // leaves the padding as it is.
                if (height > 0) {
                    contextView.setPadding(contextView.getPaddingLeft(), contextView.getPaddingTop(),
                            height, contextView.getPaddingBottom());
                }
            } else {
                // In portrait the right padding is reset to 0, undoing padding from an earlier
                // landscape mode.
                contextView.setPadding(contextView.getPaddingLeft(), contextView.getPaddingTop(),
                            0, contextView.getPaddingBottom());
            }

            if (!shouldWrapInLayout()) {
                return true;
            }
            ViewGroup decor = (ViewGroup) contextView.getParent();
            // The wrapper is inserted only when the parent is a FitWindowsFrameLayout; other
            // parents are left untouched.
            if (decor instanceof FitWindowsFrameLayout) {
                //做一层装饰
                LinearLayout deco = new LinearLayout(getContext());
                // The 17dp top padding pushes the bar down inside the new wrapper.
                deco.setPadding(0, DensityUtils.dipToPx(getContext(), 17.0F), 0, 0);
                contextView.getLayoutParams();
                // The view is removed first because a View can have only one parent at a time.
                decor.removeView(contextView);
                deco.addView(contextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                decor.addView(deco, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));

            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 是否应用样式
     */
    abstract public boolean isStyled();

    /**
     * Context。
     */
    abstract public Context getContext();

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, Menu menu) {
        // Posted so the styling runs after the current message, once the action mode views exist;
        // the flag is checked inside run() because several posts may queue before the first one
        // runs.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (!actionModePrepared && isStyled()) {
                    tintActionModeViews(mode);
                    wrapActionBarMenu(mode);
                    actionModePrepared = true;
                }
            }
        });

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    /**
     * 是否将contextView装饰一层
     */
    public boolean shouldWrapInLayout() {
        return false;
    }

    /**
     * Created when the callback object is created, using that thread's Looper; the no-argument
     * Handler constructor throws on a thread without one.
     */
    private Handler handler = new Handler();

    private void tintActionModeViews(ActionMode mode) {
        //标题背景色
        Class<? extends ActionMode> modeClass = mode.getClass();
        try {
            // Uses the mode's runtime class, so mContextView must be declared on that exact class.
            Field field = modeClass.getDeclaredField("mContextView");
            field.setAccessible(true);
            ViewGroup contextView = (ViewGroup) field.get(mode);
            contextView.setBackgroundDrawable(FileExplorerApplication.getInstance().getThemeManager().getDrawable(R.color.c_es_actionbar_bg));

            Class<? extends ViewGroup> contextViewClass = contextView.getClass();
            // getDeclaredField searches only the context view's own runtime class for mClose and
            // mTitleView, not its superclasses.
            Field close = contextViewClass.getDeclaredField("mClose");
            close.setAccessible(true);
            ImageView closeView = (ImageView) close.get(contextView);
            closeView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.toolbar_return));
            close = contextViewClass.getDeclaredField("mTitleView");
            close.setAccessible(true);
            TextView titleView = (TextView) close.get(contextView);
            titleView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.toolbar_top_text));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void wrapActionBarMenu(ActionMode mode) {
        Class<? extends ActionMode> modeClass = mode.getClass();
        try {
            Field field = modeClass.getDeclaredField("mContextView");
            field.setAccessible(true);
            ActionBarContextView contextView = (ActionBarContextView) field.get(mode);

            // mMenuView is declared on the superclass of ActionBarContextView, so the lookup moves
            // one level up.
            field = ActionBarContextView.class.getSuperclass().getDeclaredField("mMenuView");
            field.setAccessible(true);
            ActionMenuView view = (ActionMenuView) field.get(contextView);
            wrapMenuPresenter(view);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 为菜单Presenter包装回调
     *
     * @param view
     */
    private void wrapMenuPresenter(ActionMenuView view) {
        try {
            Field field = ActionMenuView.class.getDeclaredField("mPresenter");
            field.setAccessible(true);
            BaseMenuPresenter presenter = (BaseMenuPresenter) field.get(view);
            MenuPresenter.Callback callback = presenter.getCallback();
            // The instanceof check keeps an already wrapped presenter from being wrapped again.
            if (!(callback instanceof MenuCallbackWrapper)) { //还没设置过
                    presenter.setCallback(new MenuCallbackWrapper(callback, presenter));
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 菜单弹出时的回调包装，转发给原回调。
     */
    public static class MenuCallbackWrapper implements MenuPresenter.Callback {

        /**
         * The callback the presenter had before wrapping; it may be null, so each forward checks
         * it first.
         */
        private MenuPresenter.Callback delegate;

        private MenuPresenter menuPresenter;

        public MenuCallbackWrapper(MenuPresenter.Callback delegate, MenuPresenter presenter) {
            this.delegate = delegate;
            menuPresenter = presenter;
        }

        @Override
        public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
            if (null != delegate) {
                delegate.onCloseMenu(menu, allMenusAreClosing);
            }
        }

        @Override
        public boolean onOpenSubMenu(MenuBuilder subMenu) {
            boolean result = false;
            // Forwarding to itself is skipped to avoid endless recursion; when nothing is
            // forwarded, the result is false.
            if (null != delegate && delegate != this) {
                result = delegate.onOpenSubMenu(subMenu);
            }
            return result;
        }
    }
}
