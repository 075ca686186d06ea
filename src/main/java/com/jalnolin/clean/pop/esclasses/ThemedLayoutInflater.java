/*
 * Wraps a LayoutInflater so each inflate by resource id goes to the wrapped inflater. The
 * resulting view is then themed by ThemeApplier when the context is a SceneContext and
 * ThemeManager reports isOwnTheme as false. cloneInContext and wrap keep that theming in place.
 */
package com.jalnolin.clean.pop.esclasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.ui.theme.ThemeManager;

import controlfile.SceneContext;

public class ThemedLayoutInflater extends LayoutInflater {

    private LayoutInflater baseInflater;

    public ThemedLayoutInflater(LayoutInflater inflater, Context newContext) {
        super(inflater, newContext);
        baseInflater = inflater;
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // Clones the wrapped inflater and wraps the clone again, so inflaters made for another
        // context stay themed.
        return new ThemedLayoutInflater(baseInflater.cloneInContext(newContext), newContext);
    }

    @Override
    public View inflate(int res, ViewGroup root, boolean attachToRoot) {
        View view = baseInflater.inflate(res, root, attachToRoot);
        if (getContext() instanceof SceneContext && !ThemeManager.getInstance().isOwnTheme()) {
            new ThemeApplier((SceneContext) getContext()).apply(res, view);
        }
        return view;
    }

    public static LayoutInflater wrap(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Avoids wrapping twice, for instance when LayoutInflater.from already returns a
        // ThemedLayoutInflater through BaseActivity.getSystemService.
        if (!(inflater instanceof ThemedLayoutInflater)) {
            inflater = new ThemedLayoutInflater(inflater, context);
        }
        return inflater;
    }
}
