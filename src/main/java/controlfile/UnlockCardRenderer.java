/*
 * Renders LockCard data into a row from the layout named at construction and reports its type as
 * adunlock. Besides button, title, summary and image, it sets the show-new marker. setHost must be
 * called before bindView so the button binding receives the host.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.biz.cards.cardfactory.CardHost;
import com.jalnolin.clean.biz.cards.cardfactory.CardViews;

public class UnlockCardRenderer implements CardRenderer {
    private String layoutName;
    private CardHost host;

    @Override
    public void setHost(CardHost host) {
        this.host = host;
    }

    public UnlockCardRenderer(String layoutName) {
        this.layoutName = layoutName;
    }

    @Override
    public View createView(ViewGroup parent, Context outContext) {
        int layout = CardViews.getLayoutId(this.layoutName);
        // attachToRoot is false since the RecyclerView attaches the row itself.
        return LayoutInflater.from(outContext).inflate(layout, parent, false);

    }

    @Override
    public void bindView(View view, CmsCardData cardData, Context ctx, int position, RecyclerView.Adapter adapter) {
        // Other card types are ignored. A helper exception is printed and skips later steps,
        // including the show-new marker.
        if (cardData instanceof LockCard) {
            try {
                LockCard lockCard = (LockCard) cardData;
                String button = lockCard.getButton();

                CardViews.bindButton(view, lockCard, host, button, layoutName);
                CardViews.setTitle(view, lockCard.getTitle());
                CardViews.setSummary(view, lockCard.getSummary());
                CardViews.setImage(view, lockCard.getImageUrl());
                CardViews.setShowNew(view, lockCard.isShowNew());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getType() {
        return "adunlock";
    }
}
