/*
 * A contract for turning a RecyclerView's scroll state into a float ratio.
 */
package controlfile;

import android.support.v7.widget.RecyclerView;

public interface ScrollRatioProvider  {

    float computeRatio(RecyclerView recyclerView);
}
