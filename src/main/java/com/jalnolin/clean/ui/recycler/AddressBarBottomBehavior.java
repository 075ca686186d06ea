/*
 * Hides or shows a CoordinatorLayout child as a RecyclerView scrolls vertically in a nested
 * scroll. onNestedPreScroll decides on each step from the scroll direction and whether the list
 * can still move up. onStopNestedScroll checks again when the gesture ends, so the child ends
 * hidden whenever the list rests at or near its top. Both paths change visibility only through
 * hideView and showView, which switch between VISIBLE and GONE.
 */
package com.jalnolin.clean.ui.recycler;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class AddressBarBottomBehavior
        extends CoordinatorLayout.Behavior<View> {

    public AddressBarBottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //进入滚动事件
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepting only vertical scrolls means the pre-scroll and stop callbacks below run for
        // vertical gestures only; horizontal ones never reach them.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    //滚动之前回调：到顶部且向上滑动时隐藏，向下滑动时显示
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Only RecyclerView targets change the child; any other nested-scrolling view leaves it as
        // it is.
        if (!(target instanceof RecyclerView))
            return;
        final RecyclerView recyclerView = (RecyclerView) target;
        // A dy of zero is grouped with upward drags, so a pre-scroll with no movement while at the
        // top also hides the child.
        if (dy <= 0 && !recyclerView.canScrollVertically(-1))
            hideView(child);
        else if (dy > 0)
            showView(child);
    }

    //滚动事件
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }




    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        super.onStopNestedScroll(coordinatorLayout,child,target);

        if (!(target instanceof RecyclerView)) return;
        RecyclerView rv = (RecyclerView) target;
        RecyclerView.LayoutManager lm = rv.getLayoutManager();

        // This runs first because when canScrollVertically(-1) is false nothing lies above; the
        // layout-manager test below covers the case where a few pixels are still scrolled off.
        if (!rv.canScrollVertically(-1)) {
            hideView(child);
        }else if (lm!=null){
            // The first item, when it is the first attached child, counts as "at the top" while at
            // most 10 px of it has scrolled off. Example: top = -8 hides the bar, top = -11 keeps it.
            if (lm.getPosition(lm.getChildAt(0)) == 0 && lm.getChildAt(0).getTop() >= -10){
                hideView(child);
            }

        }
    }

    /**
     * Only a VISIBLE view becomes GONE, and showView only turns GONE back to VISIBLE, so a child
     * set to INVISIBLE elsewhere is left untouched by both.
     */
    private void hideView(View view){
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    private void showView(View view){
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
    }

}
