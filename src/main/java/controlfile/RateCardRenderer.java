/*
 * Renders a rate row from the fixed layout card_style_rate, whatever the layout name, which is
 * passed only to the button binding.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.biz.cards.cardfactory.CardHost;
import com.jalnolin.clean.biz.cards.cardfactory.CardViews;
import com.filemanager.explorer.exmanager.exfile.R;

public class RateCardRenderer implements CardRenderer {
    private String layoutName;
    private CardHost host;

    @Override
    public void setHost(CardHost host) {
        this.host = host;
    }

    public RateCardRenderer(String layoutName) {
        this.layoutName = layoutName;
    }

    @Override
    public View createView(ViewGroup parent, Context outContext) {
        return LayoutInflater.from(outContext).inflate(R.layout.card_style_rate, parent, false);
    }

    @Override
    public void bindView(View view, CmsCardData cardData, Context ctx, int position, RecyclerView.Adapter adapter) {
        // Accepts any card type and binds the button with null text. There is no type check or
        // catch here, so exceptions propagate to the caller.
        CardViews.bindButton(view, cardData, host, null, layoutName);
    }

    @Override
    public String getType() {
        return "rate";
    }
}
