package com.jalnolin.clean;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.view.BaseCategoryView;
import com.jalnolin.clean.pop.app.analysis.AnalysisCtrl;

import java.lang.reflect.Field;

import controlfile.BaseTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps that many tests share: storage permission, the main screen, its loaded page, a text or list on screen. */
public final class TestScreens {

    private TestScreens() {
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Drops the "instance" of each singleton, so that a test does not get one an earlier test class made (all
     * classes share one JVM, and the order differs per machine).
     */
    public static void dropSingletons(Class<?>... classes) throws ReflectiveOperationException {
        for (Class<?> c : classes) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Waits until no task runs any more and the main looper has run what the tasks posted (their toasts), so that
     * nothing a task posts lands in the next test's set-up, where Robolectric has no Application yet.
     */
    public static void waitForTasks() throws InterruptedException {
        for (int i = 0; i < 500 && isAnyTaskRunning(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // a task's listeners post right after its status is set, on the task's thread
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean isAnyTaskRunning() {
        for (BaseTask task : BaseTask.getTasks()) {
            if (task.isRunning()) return true;
        }
        return false;
    }

    /** Waits until the storage analysis has finished: its scan runs on its own thread and would outlive the test. */
    public static void waitForAnalysis() throws InterruptedException {
        for (int i = 0; i < 3000 && !AnalysisCtrl.getInstance().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Installs an app of that package and label on the test's package manager. */
    public static void installApp(String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    /** The main screen as the launcher leaves it, with storage permission granted. */
    public static FileExplorerActivity openMainScreen() {
        grantStorage();
        return Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
    }

    public static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The first shown view of this type (with this text, unless null) in a view tree. */
    public static <T extends View> T find(View v, Class<T> type, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the main screen's current page has loaded, then lays its list out on a phone-sized screen. */
    public static BaseCategoryView waitLoaded(FileExplorerActivity fea) throws InterruptedException {
        BaseCategoryView page = fea.getCurrentView();
        for (int i = 0; i < 1000 && (page.getData() == null || page.isRefreshing()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = page.getRecyclerView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return page;
    }

    /** The first shown list in a view tree, such as a dialog's. */
    public static ListView findList(View v) {
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
