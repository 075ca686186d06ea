/*
 * Base RecyclerView holder. It inflates a layout with no parent and passes the root to initViews
 * during construction, and bindData then fills the views.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public abstract class LogBaseHolder extends RecyclerView.ViewHolder {
    protected Context context;

    public LogBaseHolder(Context context, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, null));
        this.context = context;
        // This runs before subclass constructor bodies and field initializers, so a subclass field
        // given an initializer would overwrite what initViews set.
        initViews(this.itemView);
    }

    protected abstract void initViews(View view);
    public abstract void bindData(Object data);
}
