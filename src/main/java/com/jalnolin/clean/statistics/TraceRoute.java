package com.jalnolin.clean.statistics;

import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/** The chain of pages a user went through to reach a screen (for statistics). */
public class TraceRoute implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String EXTRA = "trace_route";

    private final ArrayList<String> nodes = new ArrayList<>();

    public static TraceRoute create(String... nodes) {
        TraceRoute route = new TraceRoute();
        if (nodes != null) route.nodes.addAll(Arrays.asList(nodes));
        return route;
    }

    /** The route a caller put into the intent with toIntent, or null. */
    public static TraceRoute fromIntent(Intent intent) {
        if (intent == null) return null;
        Object o = intent.getSerializableExtra(EXTRA);
        return o instanceof TraceRoute ? (TraceRoute) o : null;
    }

    public void toIntent(Intent intent) {
        intent.putExtra(EXTRA, this);
    }

    public TraceRoute copy() {
        TraceRoute route = new TraceRoute();
        route.nodes.addAll(nodes);
        return route;
    }

    public TraceRoute add(String node) {
        nodes.add(node);
        return this;
    }

    @Override
    public String toString() {
        return TextUtils.join("_", nodes);
    }
}
