/*
 * RecyclerView holder for a premium list item. It inflates its layout without attaching it to the
 * parent and caches child view lookups by id in a SparseArray.
 */
package com.jalnolin.clean.pop.app.premium;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PremiumViewHolder extends RecyclerView.ViewHolder {

    private View       rootView;
    private SparseArray<View> viewCache;

    private PremiumViewHolder(View root) {
        super(root);
        rootView = root;
        viewCache = new SparseArray<View>();
    }

    public static PremiumViewHolder inflate2(Context context, int resource, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(resource, group, false);
        PremiumViewHolder holder = new PremiumViewHolder(view);
        return holder;
    }

    public <T extends View> T findView(int id) {
        View view = viewCache.get(id);
        // A missing id caches null, which reads as a miss, so it is searched again each time. The
        // cast to T is unchecked.
        if (view == null) {
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }
}
