package controlfile;

import android.content.Context;
import android.view.View;

/**
 * Holder of a CMS card placed among the rows of another list (the analysis result).
 */
public class ExtraCardViewHolder extends CardViewHolder {
    public ExtraCardViewHolder(Context context, View itemView, String cardType) {
        super(context, itemView, cardType);
    }
}
