/*
 * Renders RecommendCard data. It picks the button text from whether the promoted package is
 * installed, and it switches to colour-aware helpers when the layout is s03. The row comes from
 * the layout named at construction, and setHost must be called before bindView so button bindings
 * get the host.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.biz.cards.cardfactory.AppInstallChecker;
import com.jalnolin.clean.biz.cards.cardfactory.CardHost;
import com.jalnolin.clean.biz.cards.cardfactory.CardViews;
import com.filemanager.explorer.exmanager.exfile.R;

public class RecommendCardRenderer implements CardRenderer {

    private String layoutName;
    private CardHost host;

    @Override
    public void setHost(CardHost host) {
        this.host = host;
    }

    public RecommendCardRenderer(String layoutStyle) {
        this.layoutName = layoutStyle;
    }

    @Override
    public View createView(ViewGroup parent, Context outContext) {
        int layout = CardViews.getLayoutId(this.layoutName);
        return LayoutInflater.from(outContext).inflate(layout, parent, false);
    }

    @Override
    public void bindView(View view, CmsCardData cardData, Context ctx, int position, RecyclerView.Adapter adapter) {
        // Other card types are ignored; a failing step is printed and skips the steps after it.
        if (cardData instanceof RecommendCard) {
            try{
                RecommendCard recommendCard = (RecommendCard) cardData;
                String button = recommendCard.getButton();
                String packageName = recommendCard.getPackageName();

                // Without a package, the JSON button text is used as is. With one, the label is
                // the open string when the package is installed and the install string otherwise.
                // Example: layout s02 with an installed package shows the open label, whatever the
                // JSON button says.
                if (TextUtils.isEmpty(packageName)) {
                    CardViews.bindButton(view, cardData, host, button, layoutName);
                } else {
                    String text = AppInstallChecker.isInstalled(packageName) ? ctx.getString(R.string.action_open) : ctx.getString(R.string.button_install);

                    // The s03 layout binds its button through bindRecommendButton, which receives
                    // the whole card instead of the computed label.
                    if(layoutName.equals("s03")){
                        CardViews.bindRecommendButton(ctx, view, cardData, recommendCard, host, layoutName);
                    }else{
                        CardViews.bindButton(view, cardData, host, text, layoutName);
                    }
                }

                String title = recommendCard.getTitle();

                if(layoutName.equals("s03")){
                    CardViews.setTitleWithColor(view, title, recommendCard.getTitleColor());
                }else{
                    CardViews.setTitle(view, title);
                }

                CardViews.setTitleExtended(view, recommendCard.getTitleExtended());
                CardViews.setSummary(view, recommendCard.getSummary());

                String url = recommendCard.getImageUrl();
                // s03 loads its image with the adapter passed in; other layouts use the plain
                // image setter.
                if(layoutName.equals("s03")){
                    CardViews.setImageWithAdapter(view, url, adapter);
                }else{
                    CardViews.setImage(view, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getType() {
        return "recommend";
    }
}
