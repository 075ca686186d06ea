/*
 * Base for home cards. bind stores the view in itemView before calling the subclass's onBind, so
 * onBind can use either the argument or the field.
 */
package controlfile;

import android.view.View;

import com.jalnolin.clean.pop.view.FileExplorerActivity;

public abstract class HomeBlock {
    protected FileExplorerActivity activity;
    protected View itemView;

    public HomeBlock(FileExplorerActivity activity) {
        this.activity = activity;
    }

    protected abstract void onBind(View view);

    public void bind(View view) {
        this.itemView = view;
        onBind(this.itemView);
    }
}
