/*
 * A single instance that builds one TextView on first use, adds it to the WindowManager the first
 * time it is shown, and afterwards only toggles its visibility. It uses the application context
 * throughout. Every show checks the overlay permission first. A tap opens NewSplashActivity with a
 * bundle that asks for the file log, then hides the window.
 */
package com.jalnolin.clean.ui.floatingwindows;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.openscreenad.NewSplashActivity;

import controlfile.ScannedFile;

/**
 * The small floating window over other apps that names the latest new file; a tap opens the
 * recent-files log with input {@link FloatingWindowInputs#floatInput}. Needs the overlay
 * permission; without it nothing is shown.
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;
    private TextView window;
    /**
     * Tracks whether the view is attached, so addView runs only once; adding the same view twice
     * would throw.
     */
    private boolean added;

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /** Shows the file in the window; type 0 is a created file, 1 a modified one. */
    public void showNewFile(ScannedFile item, int type, boolean isScreenshotOrCamera) {
        // Without permission this returns before the view is even created.
        if (!canDraw()) {
            return;
        }
        ensureWindow().setText(item.getName());
        show();
    }

    public void show() {
        if (!canDraw() || window == null) {
            return;
        }
        if (!added) {
            // From API 26 overlays must use TYPE_APPLICATION_OVERLAY. Not-focusable leaves key
            // input with the app underneath.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            getWindowManager().addView(window, lp);
            added = true;
        }
        window.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Only hides the view and never removes it, so the next show reuses the attached view.
        if (window != null && added) {
            window.setVisibility(View.GONE);
        }
    }

    private TextView ensureWindow() {
        if (window == null) {
            // The application context outlives any activity, which is why the tap needs
            // FLAG_ACTIVITY_NEW_TASK to start one.
            final Context context = FileExplorerApplication.getInstance();
            window = new TextView(context);
            window.setBackgroundColor(0xcc2274e6);
            window.setTextColor(0xffffffff);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            window.setPadding(pad, pad, pad, pad);
            window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "show_file_log");
                    bundle.putBoolean("showSetting", true);
                    bundle.putString("input", FloatingWindowInputs.floatInput);
                    Intent intent = new Intent(context, NewSplashActivity.class);
                    // A new task is required when starting an activity from a non-activity
                    // context; clear-top reuses an existing NewSplashActivity in that task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("key_extra_bundle", bundle);
                    context.startActivity(intent);
                    hide();
                }
            });
        }
        return window;
    }

    private boolean canDraw() {
        Context context = FileExplorerApplication.getInstance();
        // Before API 23 the permission is granted at install, and from 23 it is checked at
        // runtime.
        return context != null && (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context));
    }

    private WindowManager getWindowManager() {
        return (WindowManager) FileExplorerApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
    }
}
