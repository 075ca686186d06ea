/*
 * Drives the app's launch under Robolectric in one test, playing both the system and the user.
 * After the first launch, a loop of at most 40 steps advances the main looper. Each step then runs
 * the permission, consent and guide helpers, each doing nothing when its screen is absent. It
 * follows any activity started and hands results back down a stack of controllers. The static
 * fields lastController and answered carry state between these helpers and the loop. A Samba
 * server is opened around the test, and a config server is opened before the application's own
 * onCreate when a folder is given.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.List;

/**
 * The host's part of starting the app (what Android does): launches the launcher activity (or the
 * activity named by -Dstart.activity, as `am start` would), lets time pass, starts each activity
 * the app asks for, answers the permission dialog and the consent screen as the user, and stops
 * at the main screen (or when nothing more is started). Writes target/start-screenshot.png and
 * target/start-views.txt of the last activity.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(application = StartApp.RunApplication.class)
public class StartApp {
    /**
     * Compared with the current activity's class name to end the loop; if it never matches, the
     * run uses all 40 steps.
     */
    private static final String MAIN_SCREEN = "com.jalnolin.clean.pop.view.FileExplorerActivity";

    private controlfile.SambaServer samba;

    /**
     * The app, with -Dstart.config=<folder> served on loopback as its config server (the stand-in
     * in stubs/configserver) before it starts and loads its remote configs.
     */
    public static class RunApplication extends com.jalnolin.clean.pop.FileExplorerApplication {
        @Override
        public void onCreate() {
            String folder = System.getProperty("start.config");
            // With the property unset or empty, no server is started and the app keeps its own
            // config.
            if (folder != null && !folder.isEmpty()) {
                try {
                    String url = new configserver.ConfigServer(new File(folder)).useFor(this).getUrl();
                    System.out.println("START: config server at " + url);
                } catch (java.io.IOException e) {
                    // An IOException fails application creation, so the run stops instead of
                    // starting the app without its config server.
                    throw new IllegalStateException(e);
                }
            }
            super.onCreate();
        }
    }

    /** Samba on loopback for the run, so smb:// can be used from the program. */
    @Before
    public void startSamba() throws Exception {
        samba = new controlfile.SambaServer();
        System.out.println("START: samba at " + samba.shareUrl());
    }

    @After
    public void stopSamba() throws Exception {
        samba.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String wanted = System.getProperty("start.activity");
        Intent intent;
        if (wanted != null && !wanted.isEmpty()) {
            // A named component is used as given, so launch skips resolve and no launcher lookup
            // happens.
            intent = new Intent().setComponent(new ComponentName(app, wanted));
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // The launcher activity is found by querying MAIN/LAUNCHER in this package; resolve
            // takes the first match.
            intent.setComponent(resolve(app, intent));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Activity current = launch(intent);
        // the task's back stack: activities below the current one, each with the intent it started
        java.util.Deque<Object[]> below = new java.util.ArrayDeque<>();
        // Each step idles at least 500 ms, so the loop covers at most 40 × 500 = 20000 ms of
        // looper time, plus the time inside the helpers.
        for (int step = 0; step < 40; step++) {
            idle(500);
            // Permissions are answered before the started activities are read, since nextStarted
            // skips the permission request intents.
            answerPermissions(app, current);
            acceptConsent();
            pressGuideStart(current);
            Intent next = nextStarted(app, current);
            if (next != null) {
                System.out.println("START: started " + next);
                // lastController is the controller of the activity that started next; its intent
                // is kept so receiveResult can match the result to that request.
                below.push(new Object[]{lastController, next});
                current = launch(next);
                continue;
            }
            // When the activity below has also finished, it is popped without a result and current
            // stays the finished one, so the next step pops further down.
            if (current.isFinishing() && !below.isEmpty()) {
                // a finished activity hands its result back to the one below it, as Android does
                Object[] back = below.pop();
                ActivityController<?> c = (ActivityController<?>) back[0];
                if (!c.get().isFinishing()) {
                    shadowOf(c.get()).receiveResult((Intent) back[1],
                            shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
                    // Updated so that an activity started from here is pushed with this
                    // controller, not the finished one's.
                    lastController = c;
                    current = c.get();
                    System.out.println("START: back to " + current.getClass().getName());
                }
                continue;
            }
            // step > 2 lets at least four steps (2000 ms of idle) pass before stopping, so the
            // main screen can still start something.
            if ((wanted == null || wanted.isEmpty()) && current.getClass().getName().equals(MAIN_SCREEN) && step > 2) {
                break;
            }
            // With a named activity, the run stops at step 3 unless a start or a return keeps it
            // going.
            if (wanted != null && !wanted.isEmpty() && step > 2) {
                break;
            }
        }
        idle(1000);
        System.out.println("START: showing " + current.getClass().getName());
        write(current);
    }

    /** The next activity the app started; the permission dialog is the system's, answered above. */
    private static Intent nextStarted(Application app, Activity current) {
        Intent next;
        do {
            // Each getNextStartedActivity call consumes one intent, so the loop discards
            // permission requests and returns the first other intent, or null.
            next = shadowOf(current).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /** The user leaves the first-run guide through its start button. */
    private static void pressGuideStart(Activity activity) {
        // getIdentifier gives 0 when the id is not in the package, and then no view lookup is
        // done.
        int id = activity.getResources().getIdentifier("guide_page_start_btn", "id", activity.getPackageName());
        View start = id != 0 ? activity.findViewById(id) : null;
        // isShown needs the view and all its ancestors visible; the button is pressed on each step
        // while it is shown.
        if (start != null && start.isShown()) {
            start.performClick();
            System.out.println("START: guide start pressed");
        }
    }

    private static ComponentName resolve(Application app, Intent intent) {
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
        // With no match the run fails here, before any launch.
        if (found.isEmpty()) throw new IllegalStateException("no activity for " + intent);
        return new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        // Intents from the app may name only an action; these are resolved the same way as the
        // launcher intent.
        if (intent.getComponent() == null) {
            intent.setComponent(resolve(RuntimeEnvironment.getApplication(), intent));
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("START: launching " + cls.getName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        c.setup();
        // Kept so start can push this controller if the new activity starts another one.
        lastController = c;
        return c.get();
    }

    private static void idle(long ms) {
        // Time passes in 100 ms slices, and a remainder is rounded up: idle(250) runs at t = 0,
        // 100 and 200, giving 300 ms.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static ActivityController<? extends Activity> lastController;

    /**
     * Robolectric keeps the last request on the activity; without this, the same request would be
     * answered again on every step.
     */
    private static ShadowActivity.PermissionsRequest answered;

    /** The user allows what the app asks for. */
    private static void answerPermissions(Application app, Activity activity) {
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        if (req == null || req == answered || req.requestedPermissions == null) return;
        answered = req;
        shadowOf(app).grantPermissions(req.requestedPermissions);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so every permission is
        // reported granted.
        int[] results = new int[req.requestedPermissions.length];
        // The result is delivered by calling the activity directly, after the shadow application
        // has granted the permissions.
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        System.out.println("START: granted " + String.join(",", req.requestedPermissions));
    }

    /** The user accepts the privacy consent screen when it shows. */
    private static void acceptConsent() {
        // Only the most recent dialog is checked; a dialog beneath it is not.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return;
        Resources r = d.getContext().getResources();
        int id = r.getIdentifier("consent_accept", "id", RuntimeEnvironment.getApplication().getPackageName());
        View accept = id != 0 ? d.findViewById(id) : null;
        if (accept != null) {
            accept.performClick();
            System.out.println("START: consent accepted");
        }
    }

    private static void write(Activity activity) throws Exception {
        File dir = new File("target");
        dir.mkdirs();
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Falls back to 1080×1920 when the display metrics report zero.
        int w = dm.widthPixels > 0 ? dm.widthPixels : 1080;
        int h = dm.heightPixels > 0 ? dm.heightPixels : 1920;
        // Measures and lays out the decor with exact sizes so it fills the bitmap even if no
        // window pass sized it.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "start-screenshot.png"))) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter pw = new PrintWriter(new File(dir, "start-views.txt"), "UTF-8")) {
            pw.println(activity.getClass().getName());
            dump(pw, decor, 0);
        }
    }

    private static void dump(PrintWriter pw, View v, int depth) {
        // Views that are invisible or gone are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids created at runtime have no entry name; the NotFoundException is ignored and
                // the name is left out.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException ignored) {
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        // Each line is indented two spaces per depth and reads, for example, TextView #title
        // "Files" [0,63 1080x120].
        sb.append(" [").append(loc[0]).append(',').append(loc[1]).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        pw.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(pw, g.getChildAt(i), depth + 1);
        }
    }
}
