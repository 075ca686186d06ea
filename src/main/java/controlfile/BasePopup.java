package controlfile;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnolin.clean.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the bars and panels that show menu items: a horizontal container holding one view per
 * item, themed icons tinted with tintColor.
 */
public class BasePopup {
    protected final Context context;
    protected final ThemeManager theme;
    protected final List<AppMenuItem> items = new ArrayList<>();
    protected LinearLayout container;
    protected int tintColor;

    public BasePopup(Context context, boolean isSide) {
        this.context = context;
        this.theme = ThemeManager.getInstance();
        this.container = new LinearLayout(context);
        this.container.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setTintColor(int color) {
        tintColor = color;
    }

    public View getView() {
        return container;
    }

    public void onDestroy() {
        items.clear();
    }
}
