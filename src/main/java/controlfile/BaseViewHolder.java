/*
 * Base for RecyclerView holders that inflate their own item layout from a resource id, force the
 * root to full width and content height, and then give the root to the subclass through bindView.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected Context context;

    public BaseViewHolder(Context context, int resId) {
        // Inflating with a null parent leaves the root without layout params, so the lines below
        // create or adjust them.
        super(LayoutInflater.from(context).inflate(resId, null));
        this.context = context;

        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // bindView runs inside this constructor, before any subclass constructor body or field
        // initialisers run.
        bindView(itemView);
    }

    protected abstract void bindView(View root);
}
