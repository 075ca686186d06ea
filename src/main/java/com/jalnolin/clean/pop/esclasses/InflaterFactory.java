package com.jalnolin.clean.pop.esclasses;

import android.content.Context;
import android.view.LayoutInflater;

/** The layout inflater of a screen, themed like the app's other views. */
public class InflaterFactory {

    public static LayoutInflater from(Context context) {
        return ThemedLayoutInflater.wrap(context);
    }
}
