package controlfile;

import android.view.View;

import java.util.List;

/**
 * Popup menus of the main screen.
 */
public class PopMenu {
    /** The content of a popup menu: a view showing a list of items. */
    public interface PopMenuListener extends MenuPopup.MenuContent {
        View getView();

        void setItems(List<AppMenuItem> items);
    }
}
