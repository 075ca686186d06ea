/*
 * Shows one storage volume on the home screen: a name, a progress bar and available/total size
 * text. Setters store the title, path, sizes and flags in fields, and onBind builds the whole card
 * from them, so setPath must be called before bind. The update methods change the views directly
 * once they exist; otherwise they only store values for the next bind. Colors and background
 * depend on whether the path is the primary storage path, a local path, or an OTG path.
 */
package controlfile;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.HomeSdcardProgressView;
import com.jalnolin.clean.util.PathUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.util.SizeFormatter;

public class SdcardBlock extends HomeBlock {
    private String title;
    /**
     * Holds the first argument of updateSizeText and updateProgress, which the text shows in the
     * available slot. A negative value here or in totalSize makes the card show zero sizes.
     */
    private long usedSize;
    private long totalSize;
    private String path;
    private TextView nameView;
    private TextView availableView;
    private TextView totalView;
    private TextView dividerView;
    private HomeSdcardProgressView progressView;
    private View.OnClickListener clickListener;
    /**
     * These flags are applied in onBind. Only itemEnabled is also pushed to an already bound view
     * by its setter; the other two take effect on the next bind.
     */
    private boolean itemEnabled = true;
    private boolean sizeVisible = true;
    private boolean arrowVisible = true;

    public SdcardBlock(FileExplorerActivity activity) {
        super(activity);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Unlike setTitle, this also updates the name view when the card is bound.
     */
    public void updateTitle(String newTitle) {
        this.title = newTitle;
        if (this.nameView != null) {
            this.nameView.setText(newTitle);
        }
    }

    /**
     * Values are stored even before binding, so onBind can show them later. The views are touched
     * only after onBind has found them.
     */
    public void updateSizeText(long available, long total) {
        this.usedSize = available;
        this.totalSize = total;
        if (this.availableView != null && this.totalView != null) {
            // For a path that PathUtils marks as having no size, a zero or negative total shows
            // empty text and hides the divider while keeping its space.
            if (PathUtils.isNoSizePath(this.path) && total <= 0L) {
                this.availableView.setText("");
                this.totalView.setText("");
                this.dividerView.setVisibility(View.INVISIBLE);
            } else {
                this.dividerView.setVisibility(View.VISIBLE);
                // Any negative number shows 0 in both fields; otherwise both values are formatted
                // with SizeFormatter.
                if (available < 0L || total < 0L) {
                    this.availableView.setText("0");
                    this.totalView.setText("0");
                } else if (total > Integer.MAX_VALUE) {
                    this.availableView.setText(SizeFormatter.format(available));
                    this.totalView.setText(SizeFormatter.format(total));
                } else {
                    this.availableView.setText(SizeFormatter.format(available));
                    this.totalView.setText(SizeFormatter.format(total));
                }
            }
        }
    }

    /**
     * Writes the same fields as updateSizeText, so either call keeps the next bind consistent with
     * what was last shown.
     */
    public void updateProgress(long available, long total) {
        this.usedSize = available;
        this.totalSize = total;
        if (this.progressView != null) {
            this.progressView.setProgress(available, total);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    protected void onBind(View view) {
        // Views are looked up from itemView, which bind sets just before this runs. path must be
        // non-null because equals is called on it.
        this.nameView = (TextView) itemView.findViewById(R.id.name);
        this.nameView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.window_txt_color_bcc));
        this.progressView = (HomeSdcardProgressView) itemView.findViewById(R.id.home_sdcard_progress);
        String primaryPath = AppSettings.getStoragePath();
        // Only the primary storage card reflects the red dot: while the dot shows, its bar uses
        // the insufficient-space color. Every other card uses the normal line color.
        if (path.equals(primaryPath)) {
            int colorRes = RedDotHelper.isRedDotShown() 
                    ? R.color.c_es_actionbar_insufficient_space_bg 
                    : R.color.window_line_color_o2;
            int color = FileExplorerApplication.getInstance().getThemeManager().getThemeColor(colorRes);
            progressView.setProgressColor(color);
        } else {
            int color = FileExplorerApplication.getInstance().getThemeManager().getThemeColor(R.color.window_line_color_o2);
            progressView.setProgressColor(color);
        }
        // Local, non-OTG paths get the selector background; OTG and non-local paths get bg_otg.
        if (PathUtils.isLocalPath(path) && !PathUtils.isOtgPath(path)) {
            int bgRes = R.drawable.home_sdcard_bg_selector;
            itemView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(bgRes));
        } else {
            int bgRes = R.drawable.bg_otg;
            itemView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(bgRes));
        }
        itemView.setFocusable(true);
        this.availableView = (TextView) itemView.findViewById(R.id.available);
        this.availableView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.window_txt_color_b99));
        this.totalView = (TextView) itemView.findViewById(R.id.total);
        this.totalView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.window_txt_color_b99));
        this.dividerView = (TextView) itemView.findViewById(R.id.size_divider);
        this.dividerView.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.window_txt_color_b99));
        nameView.setText(title);
        Drawable arrowDrawable = arrowVisible
                ? activity.getResources().getDrawable(R.drawable.ic_arrow_more_new) : null;
        nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        // Hidden sizes use GONE so the row takes no space. When sizes are visible, their
        // visibility is left as the layout or updateSizeText set it.
        if (!sizeVisible) {
            availableView.setVisibility(View.GONE);
            totalView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        // Negative stored sizes show 0; otherwise both values are formatted with SizeFormatter.
        // Unlike updateSizeText, no no-size-path case is checked here.
        if (usedSize < 0L || totalSize < 0L) {
            availableView.setText("0");
            totalView.setText("0");
        } else if (totalSize > Integer.MAX_VALUE) {
            availableView.setText(SizeFormatter.format(usedSize));
            totalView.setText(SizeFormatter.format(totalSize));
        } else {
            availableView.setText(SizeFormatter.format(usedSize));
            totalView.setText(SizeFormatter.format(totalSize));
        }
        // Unknown sizes draw an empty bar as 0 of 100, so no negative values reach the progress
        // view.
        if (usedSize < 0L || totalSize < 0L) {
            progressView.setProgress(0L, 100L);
        } else {
            progressView.setProgress(usedSize, totalSize);
        }
        // setClickListener only stores the listener, so one set after bind is not attached until
        // the next bind.
        itemView.setOnClickListener(clickListener);
        itemView.setEnabled(itemEnabled);
    }

    /**
     * Does nothing before bind. The color chosen in onBind replaces this value on the next bind.
     */
    public void setProgressColor(int color) {
        if (progressView != null) {
            progressView.setProgressColor(color);
        }
    }

    public boolean isSizeVisible() {
        return sizeVisible;
    }

    public void setSizeVisible(boolean sizeVisible) {
        this.sizeVisible = sizeVisible;
    }

    public void setArrowVisible(boolean arrowVisible) {
        this.arrowVisible = arrowVisible;
    }

    public boolean isArrowVisible() {
        return arrowVisible;
    }

    /**
     * Stores the flag for later binds and applies it at once if a view is already bound.
     */
    public void setItemEnabled(boolean enabled) {
        this.itemEnabled = enabled;
        if (itemView != null) {
            itemView.setEnabled(enabled);
        }
    }
}
