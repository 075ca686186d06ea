/*
 * Contract for drawing one kind of card in a list: createView inflates the row, bindView fills it
 * for a card, getType names the kind, and setHost supplies the host.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.biz.cards.cardfactory.CardHost;

public interface CardRenderer {
    View createView(ViewGroup parent, Context context);

    String getType();

    void bindView(View view, CmsCardData cardData, Context ctx, int position, RecyclerView.Adapter adapter);

    void setHost(CardHost host);
}
