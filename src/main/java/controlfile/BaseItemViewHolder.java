/*
 * Base row holder that inflates the given layout without a parent and stores context. It then
 * calls bindViews on the inflated view, so subclasses can use context there and find their child
 * views before any bind(Object) call.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {

    protected Context context;
    protected abstract void bindViews(View itemView);
    public CheckBox checkBox;

    public BaseItemViewHolder(Context context, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, null));
        this.context = context;
        bindViews(itemView);
    }

    public abstract void bind(Object object);
}
