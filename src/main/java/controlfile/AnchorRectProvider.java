/*
 * Lets a context supply the screen rectangle that popups align their content to.
 */
package controlfile;

import android.graphics.Rect;

public interface AnchorRectProvider {
    Rect getVisibleRect();
}
