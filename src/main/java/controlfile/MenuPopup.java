/*
 * Hosts a MenuContent in its own window starting at the top of the visible frame, built once from
 * the constructor through the overridable buildLayout. The side layout uses a ColumnMenu pinned
 * bottom-right, and the other layout a centered DoubleColumnMenu; picking an item in either
 * dismisses the popup. setItems binds the items and then shows the window. Back, menu and taps on
 * the empty area all lead to dismiss, which removes the window and calls the subclass's
 * onDismissed.
 */
package controlfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.google.android.gms.base.R;

import java.util.List;

public abstract class MenuPopup {

    public static interface MenuContent {
        View getView();
        void setItems(List<AppMenuItem> items);
    }

    protected Context context;
    private WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;

    private boolean sideLayout;
    /**
     * Field initializers run before the constructor body, so buildLayout already sees 5 and passes
     * it as the content's offset.
     */
    protected int rows = 5;
    private boolean shown;
    protected MenuContent content;
    protected LinearLayout rootLayout;
    private Handler handler;
    /**
     * Posting dismiss defers it until the current key dispatch has returned.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * buildLayout runs from this constructor, so a subclass override executes before the
     * subclass's own fields are initialized.
     */
    public MenuPopup(Context ctx, boolean isSide) {
        context = ctx;
        sideLayout = isSide;
        shown = false;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        handler = new Handler();
        buildLayout();
    }

    protected void buildLayout() {
        rootLayout = new LinearLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                boolean handled = MenuPopup.this.handleKey(event);
                if (!handled)
                    handled = super.dispatchKeyEvent(event);
                return handled;
            }
        };

        // The context must be an Activity; the top of its visible frame becomes the window's top
        // edge.
        Rect visibleRect = new Rect();
        ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        int top = visibleRect.top;

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Fills from that edge to the bottom; a screen height of 1920 with a top of 72 gives a
        // 1848-tall window at y 72.
        layoutParams.height = DeviceUtils.getScreenHeight(context) - top;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.y = top;

        rootLayout.setVisibility(View.GONE);
        rootLayout.setBackgroundDrawable(null);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout.LayoutParams contentLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );

        if (sideLayout) {
            content = new ColumnMenu(context, rows) {
                @Override
                public void onItemClick(int offset, AppMenuItem item) {
                    MenuPopup.this.dismiss();
                }
            };

            rootLayout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
            if (context instanceof AnchorRectProvider) {
                Rect anchorRect = ((AnchorRectProvider) context).getVisibleRect();
                if (anchorRect != null) {
                    // The height is the anchor height minus one dimension, and the top margin is
                    // shifted into window coordinates by subtracting the frame top.
                    contentLP.height = anchorRect.height() - context.getResources().getDimensionPixelSize(com.filemanager.explorer.exmanager.exfile.R.dimen.dp_48);
                    contentLP.topMargin = anchorRect.top - top;
                    contentLP.bottomMargin = context.getResources()
                            .getDimensionPixelSize(com.filemanager.explorer.exmanager.exfile.R.dimen.dp_45);
                    contentLP.rightMargin = context.getResources()
                            .getDimensionPixelSize(com.filemanager.explorer.exmanager.exfile.R.dimen.dp_8);
                }
            }
            rootLayout.addView(content.getView(), contentLP);
        } else {
            // The double-column content takes the full window height.
            contentLP.height = layoutParams.height;
            content = new DoubleColumnMenu(context, rows) {
                @Override
                public void onItemSelected(int offset, AppMenuItem item) {
                    MenuPopup.this.dismiss();
                }
            };
            rootLayout.setGravity(Gravity.CENTER);
            rootLayout.addView(content.getView(), contentLP);
        }
    }

    public boolean isShowing() {
        return shown;
    }

    public abstract void onDismissed();

    public void setItems(List<AppMenuItem> items) {
        content.setItems(items);
        show();
    }

    /**
     * Back is consumed on both down and up, and dismiss is posted only on up. Menu-down dismisses
     * only when shown; otherwise it falls through to normal dispatch.
     */
    protected boolean handleKey(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                handler.post(dismissRunnable);
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            if (shown) {
                handler.post(dismissRunnable);
                return true;
            }
        }
        return false;
    }

    private void show() {
        try {
            // If adding fails and the root has no parent, show stops; if it already has a parent,
            // showing carries on with the attached view.
            windowManager.addView(rootLayout, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            if (rootLayout.getParent() == null)
                return;
        }
        rootLayout.setVisibility(View.VISIBLE);
        if (content instanceof ColumnMenu) {
            ((ColumnMenu) content).refreshScroll();
        }
        // shown flips on a later message-loop pass, so a menu key arriving in the same pass as
        // show does not dismiss.
        handler.post(new Runnable() {
            @Override
            public void run() {
                shown = true;
                if (content instanceof ColumnMenu) {
                    ((ColumnMenu) content).onDismiss();
                }
            }
        });
    }

    /**
     * onDismissed runs on every call, whether or not the window was attached.
     */
    public void dismiss() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
            try {
                windowManager.removeView(rootLayout);
            } catch (Exception ignored) {
            }
            shown = false;
            onDismissed();
        }
    }

}
