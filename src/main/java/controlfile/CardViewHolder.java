/*
 * Keeps the context and the card type string given at construction in protected final fields that
 * subclasses read when they bind.
 */
package controlfile;

import android.content.Context;
import android.view.View;

/**
 * Holder of a CMS card row.
 */
public class CardViewHolder extends BindOnceViewHolder {
    protected final Context context;
    protected final String cardType;

    public CardViewHolder(Context context, View itemView, String cardType) {
        super(itemView);
        this.context = context;
        this.cardType = cardType;
    }
}
