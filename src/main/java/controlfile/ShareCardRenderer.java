/*
 * Renders ShareCard data into a row from the layout named at construction. When the list adapter
 * is a RotateInCardAdapter, the summary is used as a format string and receives the adapter's
 * timestamp rendered through SizeFormatter.formatSize. With any other adapter it is shown as
 * written. setHost must be called before bindView.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.IllegalFormatException;

import com.jalnolin.clean.biz.cards.cardfactory.CardHost;
import com.jalnolin.clean.biz.cards.cardfactory.CardViews;
import com.jalnolin.clean.pop.app.cleaner.RotateInCardAdapter;
import com.manager.fs.util.SizeFormatter;

public class ShareCardRenderer implements CardRenderer {
    private String layoutName;
    private CardHost host;

    @Override
    public void setHost(CardHost host) {
        this.host = host;
    }

    public ShareCardRenderer(String layoutName) {
        this.layoutName = layoutName;
    }

    @Override
    public View createView(ViewGroup parent, Context outContext) {
        int layout = CardViews.getLayoutId(this.layoutName);
        return LayoutInflater.from(outContext).inflate(layout, parent, false);

    }

    @Override
    public void bindView(View view, CmsCardData cardData, Context ctx, int position, RecyclerView.Adapter adapter) {
        // Other card types are skipped. Any other exception is printed and leaves the remaining
        // fields unset.
        if (cardData instanceof ShareCard) {
            try {
                ShareCard shareCard = (ShareCard) cardData;
                String button = shareCard.getButton();

                CardViews.bindButton(view, cardData, host, button, layoutName);
                String summary = shareCard.getSummary();
                // Example: a summary "Saved %s" becomes "Saved " followed by the formatted size. A
                // summary without placeholders comes back unchanged, since String.format ignores
                // extra arguments.
                if (adapter instanceof RotateInCardAdapter) {
                    RotateInCardAdapter rotateInCardAdapter=(RotateInCardAdapter)adapter;
                    // A summary whose placeholders do not match one argument is shown unformatted.
                    try {
                        summary=String.format(summary, SizeFormatter.formatSize(rotateInCardAdapter.getTimestamp()));
                    } catch (IllegalFormatException e) {
                        e.printStackTrace();
                    }
                }
                CardViews.setSummary(view,summary);
                CardViews.setImage(view, shareCard.getImageUrl());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getType() {
        return "share";
    }
}
