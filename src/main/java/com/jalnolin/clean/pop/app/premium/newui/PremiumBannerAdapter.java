/*
 * Binds banner items to feature rows. Each row shows the item's icon, title and description. The
 * title is dimmed for items not marked visible, and a flag image can follow the title.
 */
package com.jalnolin.clean.pop.app.premium.newui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.clean.pop.app.premium.PremiumViewHolder;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.FlagImageSpan;

import java.util.List;

public class PremiumBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PremiumBannerView.BannerItem> items;

    public PremiumBannerAdapter(List<PremiumBannerView.BannerItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // onBindViewHolder casts each holder to PremiumViewHolder, so rows must be created through
        // it.
        return PremiumViewHolder.inflate2(parent.getContext(), R.layout.item_premium_plus_feature, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        PremiumViewHolder holder = (PremiumViewHolder) viewHolder;
        PremiumBannerView.BannerItem item = items.get(i);
        ImageView imageView = (ImageView) holder.findView(R.id.ic_img);
        imageView.setImageResource(item.imageRes);
        TextView titleView = (TextView) holder.findView(R.id.title_tv);
        // 0xcc black is about 80% opaque and 0x66 about 40%, so items not marked visible get a
        // faded title.
        titleView.setTextColor(item.visible ? 0xcc000000 : 0x66000000);
        if(item.showNewFlag) {
            // 在标题后追加标记图片
            CharSequence txt = viewHolder.itemView.getContext().getString(item.titleRes);
            if(item.showNewFlag) {
                // Three spaces are appended and the span covers only the last one, which leaves a
                // two-space gap between the title and the flag.
                SpannableString ss = new SpannableString(txt + "   ");
                // Visible items get the new flag and the others get the premium-plus flag.
                FlagImageSpan span = new FlagImageSpan(viewHolder.itemView.getContext(), item.visible ? R.drawable.flag_new : R.drawable.flag_premium_plus);
                ss.setSpan(span, ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txt = ss;
            }
            titleView.setText(txt);
        }
        else
            titleView.setText(item.titleRes);
        TextView descView = (TextView) holder.findView(R.id.des_tv);
        // The description is set the same way whether or not a flag was added.
        descView.setText(item.descRes);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
