package controlfile;

import android.content.Context;

/**
 * Recommendation card style s02; shows the same title, summary and button as s01 in its own
 * frame size.
 */
public class RecommendS02View extends RecommendS01View {
    public RecommendS02View(Context context) {
        super(context);
    }
}
