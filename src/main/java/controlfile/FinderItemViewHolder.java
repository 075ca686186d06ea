/*
 * Renders one filter group as a title above a grid of option views, taking the column count from
 * the group's index field. bind stores the group and its position, then layoutItems rebuilds the
 * grid from scratch. By group type, each item becomes an image with a checkbox, a checkbox or
 * plain text. A click on any option toggles that item in the stored group and reports the group
 * and position to the listener, which is how the popup learns to redraw the row; without a
 * listener, clicks change nothing.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jalnolin.clean.pop.app.finder.data.FinderGroupData;
import com.jalnolin.clean.pop.app.finder.data.FinderGroupData.GroupType;
import com.jalnolin.clean.pop.app.finder.data.FinderItemData;
import com.jalnolin.clean.pop.app.finder.data.FinderKeyedData;
import com.jalnolin.clean.util.ViewFinder;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.Collection;

public class FinderItemViewHolder extends RecyclerView.ViewHolder {

  private FinderGroupData group;
  private int position;
  private Context context;
  private FinderGroupAdapter.OnItemChangedListener listener;

  private TextView titleText;
  private LinearLayout contentLayout;
  /**
   * Pixel margin applied on all four sides of every cell and every spacer, so filler cells take
   * the same width as real ones.
   */
  private int margin;
  private int itemHeight;


  public FinderItemViewHolder(Context context, View itemView) {
    super(itemView);
    this.context = context;
    initViews();
  }

  public void setListener(FinderGroupAdapter.OnItemChangedListener listener) {
    this.listener = listener;
  }

  public String resolveString(int resId) {
    return context.getString(resId);
  }

  public int getDimen(int resId) {
    return context.getResources().getDimensionPixelOffset(resId);
  }
  
  public void initViews() {
    titleText = (TextView) ViewFinder.findView(itemView, R.id.finder_popview_item_title_tv);
    contentLayout = (LinearLayout) ViewFinder
        .findView(itemView, R.id.finder_popview_content_root_ll);
    margin = getDimen(R.dimen.dp_5);
    itemHeight = getDimen(R.dimen.finder_item_height);
  }

  /**
   * Keyed data carries either a literal label or a string resource id, and the literal wins when
   * present: "<1M" is shown as is, while a resource-keyed item is resolved from the resources.
   */
  public String labelOf(FinderKeyedData data) {
    if (data.stringKey != null) {
      return data.stringKey;
    }
    return resolveString(data.intKey);
  }

  public void bind(FinderGroupData group, int position) {
    this.group = group;
    this.position = position;
    titleText.setText(labelOf(group));
    layoutItems(group.getItems(), group.index, group.groupType);
  }

  /**
   * cols must be at least 1 because it is used as a modulus. A new row starts on every cols-th
   * item and is attached to contentLayout right after its first cell goes in; later cells are
   * added to the same row object. With cols 3 and 4 items, items 0 to 2 fill the first row and
   * item 3 starts a second row, which is padded with two spacers because it holds the last item.
   */
  private void layoutItems(Collection<FinderItemData> items, int cols, GroupType type) {
    // A recycled holder still holds the previous group's rows, so the grid is cleared before
    // rebuilding.
    contentLayout.removeAllViews();
    LinearLayout hlayout = null;
    int i = 0;
    for (FinderItemData item : items) {
      boolean isFirst = i % cols == 0;
      if (isFirst) {
        hlayout = new LinearLayout(context);
        hlayout.setOrientation(LinearLayout.HORIZONTAL);
      }
      switch (type) {
        case AppCreated:
          addImageItem(item, hlayout);
          break;
        case Additional:
          addCheckItem(item, hlayout);
          break;
        case Size:
        case Time:
          addTextItem(item, hlayout);
          break;
        case Type:
          addTextItem(item, hlayout);
          break;
        default:
          addTextItem(item, hlayout);
          break;
      }

      // 最后一个
      if (i == items.size() - 1) {
        padRow(hlayout, cols);
      }

      // 添加一行
      if (isFirst) {

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(hlayout, lp);
      }
      ++i;
    }
  }

  // 横向补齐
  private void padRow(LinearLayout hlayout, int cols) {
    int childCount = hlayout.getChildCount();
    // One column never needs filler, and a full row has nothing to add. Otherwise each missing
    // cell gets an empty weighted view; for example, 1 item in 3 columns gets 2 spacers, so the
    // item keeps a third of the width instead of stretching.
    if (cols == 1 || childCount >= cols) {
      return;
    }
    for (int i = 0; i < cols - childCount; ++i) {
      View view = new View(context);
      LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
      lp.setMargins(margin, margin, margin, margin);
      hlayout.addView(view, lp);
    }
  }

  private void onItemClicked(FinderItemData item) {
    if (null == listener) {
      return;
    }
    // The toggle happens before notifying, so the listener sees the updated state when it redraws
    // this position.
    group.toggleItem(item);
    listener.onItemChanged(group, position);
  }

  private void addCheckItem(final FinderItemData item, LinearLayout hlayout) {
    final View view = View.inflate(context, R.layout.finder_popview_content_item_radiobtn, null);
    AppCompatCheckBox acb = (AppCompatCheckBox) ViewFinder
        .findView(view, R.id.finder_popview_content_item_acb);
    acb.setText(labelOf(item));
    // Zero width with weight 1 splits the row evenly among its cells; the params are applied to
    // the inflated root, not to the checkbox.
    LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
    lp.setMargins(margin, margin, margin, margin);
    acb.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onItemClicked(item);
      }
    });
    // A disabled item still shows its checked state but cannot be clicked.
    acb.setEnabled(item.isEnabled());
    acb.setChecked(item.isChecked());
    hlayout.addView(view, lp);
  }

  private void addTextItem(final FinderItemData item, LinearLayout hlayout) {
    final View view = View.inflate(context, R.layout.finder_popview_content_item_textview, null);
    TextView itemText = (TextView) ViewFinder
        .findView(view, R.id.finder_popview_content_item_tv);
    itemText.setText(labelOf(item));
    LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
    lp.setMargins(margin, margin, margin, margin);
    itemText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onItemClicked(item);
      }
    });
    itemText.setEnabled(item.isEnabled());
    // Text options show their state through the selected drawable state rather than a check mark.
    itemText.setSelected(item.isChecked());

    hlayout.addView(view, lp);
  }

  private void addImageItem(final FinderItemData item, LinearLayout hlayout) {
    final View view = View.inflate(context, R.layout.finder_popview_content_item_imageview, null);
    AppCompatCheckBox acb = (AppCompatCheckBox) ViewFinder
        .findView(view, R.id.finder_popview_content_item_image_checkbox);
    ImageView iconIv = (ImageView) ViewFinder
        .findView(view, R.id.finder_popview_content_item_image_icon_iv);
    TextView titleTv = (TextView) ViewFinder
        .findView(view, R.id.finder_popview_content_item_image_message);
    titleTv.setText(labelOf(item));
    LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
    lp.setMargins(margin, margin, margin, margin);
    acb.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onItemClicked(item);
      }
    });
    // Here an unavailable item is made non-clickable instead of disabled, so it keeps its enabled
    // appearance.
    acb.setClickable(item.isEnabled());
    acb.setChecked(item.isChecked());
    hlayout.addView(view, lp);
  }

}
