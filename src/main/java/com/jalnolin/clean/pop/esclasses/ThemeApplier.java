package com.jalnolin.clean.pop.esclasses;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnolin.clean.ui.theme.ThemeItem;
import com.jalnolin.clean.ui.theme.ThemeManager;

import controlfile.SceneContext;

/**
 * Applies the active theme package to a freshly inflated layout: texts take the theme's main
 * text colour where the theme sets one. The app's own theme leaves layouts as they are.
 */
public class ThemeApplier {
    private final SceneContext host;

    public ThemeApplier(SceneContext host) {
        this.host = host;
    }

    public void apply(int layoutResId, View root) {
        if (root == null) {
            return;
        }
        ThemeManager manager = ThemeManager.getInstance();
        ThemeItem theme = manager.getCurrentTheme();
        if (manager.isOwnTheme() || theme == null) {
            return;
        }
        int textColor = theme.getMainTextColor();
        if (textColor != Integer.MIN_VALUE) {
            applyTextColor(root, textColor);
        }
    }

    private static void applyTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextColor(group.getChildAt(i), color);
            }
        }
    }
}
