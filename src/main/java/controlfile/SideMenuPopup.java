/*
 * Replaces MenuPopup's layout with a SingleColumnMenu pinned top-right, keeping the same window
 * sizing, key handling and tap-to-dismiss. Because MenuPopup's constructor calls buildLayout, this
 * override runs before any SideMenuPopup constructor code. The isSide flag is passed to MenuPopup,
 * but this layout does not branch on it.
 */
package controlfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.filemanager.explorer.exmanager.exfile.R;

public abstract class SideMenuPopup extends MenuPopup {
    public SideMenuPopup(Context ctx, boolean isSide) {
        super(ctx, isSide);
    }

    @Override
    protected void buildLayout() {
        rootLayout = new LinearLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                boolean handled = SideMenuPopup.this.handleKey(event);
                if (!handled)
                    handled = super.dispatchKeyEvent(event);
                return handled;
            }
        };

        Rect visibleRect = new Rect();
        ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        int top = visibleRect.top;

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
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

        // Picking any item dismisses the popup.
        content = new SingleColumnMenu(context, rows) {
            @Override
            public void onItemClick(int offset, AppMenuItem item) {
                SideMenuPopup.this.dismiss();
            }
        };

        rootLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
        if (context instanceof AnchorRectProvider) {
            Rect anchorRect = ((AnchorRectProvider) context).getVisibleRect();
            if (anchorRect != null) {
                // The height is the anchor height minus the top margin and a bottom dimension. For
                // a 1000 px rect where these resolve to 132 px and 30 px, the content gets 838 px.
                contentLP.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_44);
                contentLP.height = anchorRect.height() - contentLP.topMargin - context.getResources().getDimensionPixelSize(R.dimen.dp_10);
                contentLP.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
            }
        }
        rootLayout.addView(content.getView(), contentLP);
    }

}
