package controlfile;

import android.content.Context;

/**
 * Recommendation card style s03; shows the same title, summary and button as s01 in its own
 * frame size.
 */
public class RecommendS03View extends RecommendS01View {
    public RecommendS03View(Context context) {
        super(context);
    }
}
