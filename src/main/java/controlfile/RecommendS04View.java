package controlfile;

import android.content.Context;

/**
 * Recommendation card style s04; shows the same title, summary and button as s01 in its own
 * frame size.
 */
public class RecommendS04View extends RecommendS01View {
    public RecommendS04View(Context context) {
        super(context);
    }
}
