/*
 * Holder that uses an UnlockCardView as its full-width item view; bindItem passes data to the card
 * and setCallback sets the card's click listener field directly.
 */
package controlfile;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalnolin.clean.pop.app.unlock.UnlockCardView;

public class UnlockHolder extends RecyclerView.ViewHolder {
    private UnlockCardView view;

    public UnlockHolder(UnlockCardView itemView) {
        super(itemView);
        this.view = itemView;
        // Width is set to match the parent and height to wrap content, so the card fills the row.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void bindItem(CardData data) {
        view.bind(data);
    }

    public void setCallback(UnlockCardView.OnCardClickListener callback) {
        view.listener = callback;
    }
}
