/*
 * Renders FunctionCard data into a row inflated from the layout named at construction, filling
 * button, title, summary and image through the shared CardViews helpers. setHost must be called
 * before bindView so that button bindings receive the host rather than null.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.biz.cards.cardfactory.CardHost;
import com.jalnolin.clean.biz.cards.cardfactory.CardViews;

public class FunctionCardRenderer implements CardRenderer {
    private String layoutName;
    protected CardHost host;

    @Override
    public void setHost(CardHost host) {
        this.host = host;
    }

    public FunctionCardRenderer(String layoutName) {
        this.layoutName = layoutName;
    }

    @Override
    public View createView(ViewGroup parent, Context outContext) {
        int layout = CardViews.getLayoutId(this.layoutName);
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so its layout params apply.
        return LayoutInflater.from(outContext).inflate(layout, parent, false);

    }

    @Override
    public void bindView(View view, CmsCardData cardData, Context ctx, int position, RecyclerView.Adapter adapter) {
        // Cards of other types are ignored and the row keeps its previous content. An exception
        // from any helper is printed and stops the remaining steps.
        if (cardData instanceof FunctionCard) {
            try {
                FunctionCard functionCard = (FunctionCard) cardData;
                String button = functionCard.getButton();

                CardViews.bindButton(view, cardData, host, button, layoutName);
                CardViews.setTitle(view, functionCard.getTitle());
                CardViews.setSummary(view, functionCard.getSummary());
                CardViews.setImage(view, functionCard.getImageUrl());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getType() {
        return "function";
    }
}
