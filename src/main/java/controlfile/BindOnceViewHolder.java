package controlfile;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A holder that may ask to be bound only once (bindOnce): after the first bind later binds are
 * skipped. Card holders here are bound every time.
 */
public class BindOnceViewHolder extends RecyclerView.ViewHolder {
    private final boolean bindOnce = false;
    private boolean bound;

    public BindOnceViewHolder(View itemView) {
        super(itemView);
    }

    public boolean isBindOnce() {
        return bindOnce;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }
}
