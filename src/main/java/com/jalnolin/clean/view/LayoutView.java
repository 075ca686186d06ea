/*
 * Base for screen parts built from a layout resource: the constructor wraps the context's inflater
 * with ThemedLayoutInflater and either inflates getLayoutId() or finds an existing view for it
 * inside the given root, and that view becomes rootView for findView lookups. getLayoutId() is
 * called from this constructor, before subclass fields are initialized, so implementations must
 * not rely on them.
 */
package com.jalnolin.clean.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;

/**
 * Base class for views built from a layout resource.
 */
public abstract class LayoutView {

    public interface ResultCallback {
        void onResult(Object result);
    }

    protected final LayoutInflater inflater;
    protected final View rootView;

    protected ResultCallback listener;
    public final Context context;

    public LayoutView(Context ctx) {
        this(ctx, null, true);
    }

    /**
     * When attachToRoot is false, root must be non-null and the layout id is looked up as a view
     * id.
     */
    public LayoutView(Context ctx, ViewGroup root, boolean attachToRoot) {
        context = ctx;
        inflater = ThemedLayoutInflater.wrap(getContext());

        if (attachToRoot) {
            // With the one-argument constructor root is null, so the inflated layout has no parent
            // and is itself rootView.
            rootView = inflater.inflate(getLayoutId(), root);
        } else {
            // fall back to the given root when it doesn't contain the layout
            View view = root.findViewById(getLayoutId());
            rootView = view == null ? root : view;
        }
    }

    protected abstract int getLayoutId();

    /**
     * Unchecked cast: requesting the wrong view type fails with ClassCastException where the
     * result is assigned.
     */
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    protected String getString(int id) {
        return context.getString(id);
    }

    protected CharSequence getText(int id) {
        return context.getText(id);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Any failure, such as no activity for the intent, is swallowed, so callers get no signal.
     */
    public void startActivitySafely(Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
            // no-op
        }
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }
}
