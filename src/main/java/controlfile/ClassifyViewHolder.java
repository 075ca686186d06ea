/*
 * Item holder that inflates the classify item layout and, on each bind, replaces its container's
 * children with views handed in by the caller, each stretched to fill the container.
 */
package controlfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.filemanager.explorer.exmanager.exfile.R;

import java.util.List;

public class ClassifyViewHolder extends BaseItemViewHolder {

    private LinearLayout container;


    public ClassifyViewHolder(Context context) {
        super(context, R.layout.file_transfer_item_classify);
    }

    @Override
    protected void bindViews(View v) {
        container = (LinearLayout) itemView.findViewById(R.id.send_classify_container);
    }


    @Override
    public void bind(Object result) {
        // The bound object must be a List of Views, or the cast fails. Each view must have no
        // parent yet, because addView rejects a child that already has one.
        List<View> views = (List<View>) result;
        // Cleared first so rebinding a reused holder does not stack the old views with the new
        // ones.
        container.removeAllViews();
        for(View v : views){
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(v, params);
        }
    }
}
