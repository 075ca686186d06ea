/*
 * Renders PermissionCard data into a row inflated from the layout named at construction, binding
 * the button first and then title, summary and image through CardViews. setHost must be called
 * before bindView so the button binding gets the host instead of null.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.biz.cards.cardfactory.CardHost;
import com.jalnolin.clean.biz.cards.cardfactory.CardViews;

public class PermissionCardRenderer implements CardRenderer {
    private String layoutName;
    private CardHost host;

    @Override
    public void setHost(CardHost host) {
        this.host = host;
    }

    public PermissionCardRenderer(String layoutName) {
        this.layoutName = layoutName;
    }

    @Override
    public View createView(ViewGroup parent, Context outContext) {
        int layout = CardViews.getLayoutId(this.layoutName);
        // attachToRoot is false because the RecyclerView attaches the row; the parent only
        // supplies layout params.
        return LayoutInflater.from(outContext).inflate(layout, parent, false);

    }

    @Override
    public void bindView(View view, CmsCardData cardData, Context ctx, int position, RecyclerView.Adapter adapter) {
        // Other card types are skipped. An exception from any helper is printed and leaves the
        // later fields unset.
        if (cardData instanceof PermissionCard) {
            try {
                PermissionCard permissionCard = (PermissionCard) cardData;
                String button = permissionCard.getButton();

                CardViews.bindButton(view, cardData, host, button, layoutName);
                CardViews.setTitle(view, permissionCard.getTitle());
                CardViews.setSummary(view, permissionCard.getSummary());
                CardViews.setImage(view, permissionCard.getImageUrl());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getType() {
        return "permission";
    }
}
