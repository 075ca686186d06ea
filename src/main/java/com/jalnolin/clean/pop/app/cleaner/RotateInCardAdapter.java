/*
 * List adapter for cards that swing down into place, rotating about their top edge, as their views
 * first attach. Creating, typing, counting and binding cards are left to the card factory base
 * class. This class adds a fallback holder, hides one view type, handles bind-once cards and runs
 * the entry animation. Each animated holder stays in animatingHolders until its animation ends.
 * animationsDone turns true when that list empties, when any animation is cancelled, or when reset
 * is called, and views attached after that appear without animation.
 */
package com.jalnolin.clean.pop.app.cleaner;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import controlfile.CardViewHolder;
import controlfile.CommonCardViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现卡片的旋转进入动画
 */

public class RotateInCardAdapter extends com.jalnolin.clean.biz.cards.cardfactory.CardListAdapter<Object> {
    /**
     * Holders whose rotate-in is still running; the entry phase ends only when this list is empty.
     */
    protected ArrayList<RecyclerView.ViewHolder> animatingHolders = new ArrayList<>();
    /**
     * Once true, newly attached views are shown without animation.
     */
    private boolean animationsDone = false;
    private Runnable endAction;
    private boolean enabled = false;
    private long timestamp;
    private int viewWidth = 0;

    private Activity activity;

    public RotateInCardAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // RecyclerView does not accept a null holder, so an empty TextView holder stands in when
        // the factory cannot build one.
        RecyclerView.ViewHolder viewHolder = super.createCardHolder(parent, type);
        if (viewHolder == null) {
            return new RecyclerView.ViewHolder(new TextView(activity)) {
            };
        } else {
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Rows of type -1000 are bound to nothing and hidden.
        if (type == -1000) {
            holder.itemView.setVisibility(View.GONE);
        } else if (holder instanceof CardViewHolder) {
            CardViewHolder cardHolder = (CardViewHolder) holder;
            // Bind-once holders are bound on their first bind only, so they keep their state when
            // rebound while scrolling.
            if (cardHolder.isBindOnce()) {
                if (!cardHolder.isBound()) {
                    bindCardHolder(holder, position);
                    cardHolder.setBound(true);
                }
            } else {
                bindCardHolder(holder, position);
            }
        } else {
            bindCardHolder(holder, position);
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getCardViewType(position);
    }

    @Override
    public int getItemCount() {
        return super.getCardCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        viewWidth = recyclerView.getWidth();
    }

    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only views attached during the entry phase animate; cards scrolled in later just appear.
        if (animationsDone) {
            return;
        }
        animateItem(holder);
    }

    private void animateItem(final RecyclerView.ViewHolder holder) {
        final View animView = holder.itemView;
        animatingHolders.add(holder);

        // A pivot at the top edge makes the card hinge down from its top rather than spin about
        // its centre.
        animView.setPivotY(0);
        // Keyframes 90, -90, 40, -20, 10, 0 over 700 ms give a swing that overshoots and settles
        // flat.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(animView, "rotationX", 90, -90, 40, -20, 10, 0);

        final AnimatorSet animatorSet = new AnimatorSet();
        rotateAnimator.setDuration(700);
        animatorSet.playTogether(rotateAnimator);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A single cancel ends the entry phase for every card, not only this one.
                animationsDone = true;
                animatingHolders.clear();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animatorSet.addListener(null);
                animatingHolders.remove(holder);
                // Cards that attach while others are still turning are added to the list, so the
                // phase ends only after the last running animation finishes.
                if (animatingHolders.isEmpty()) {
                    animationsDone = true;
                }
                if (endAction != null) {
                    ViewCompat.postOnAnimation(animView, endAction);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animatorSet.start();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public List<Object> createItems() {
        return new ArrayList<Object>();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, String type) {
        return new CommonCardViewHolder(activity, view, type);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void reset() {
        super.reset();
        // Marking the animations done means rows bound after a reset do not replay the rotate-in.
        animationsDone = true;
        if (animatingHolders != null) {
            animatingHolders.clear();
        }
    }
}
