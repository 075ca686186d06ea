/*
 * Runs one round of scene attempts for a single scene type. start refuses when a round is running,
 * the list is empty or the daily total has reached the cap; otherwise it sorts scenes by style and
 * tries them in order. Each scene answers through a dismiss callback: success ends the round,
 * failure moves on, and the previously shown scene is skipped until the end, where it gets one
 * fallback attempt. One static lock guards the list and round state across all schedulers, and the
 * caller's callback fires once and is then cleared.
 */
package controlfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.jalnolin.clean.pop.app.unlock.UnlockHelper;
import com.jalnolin.clean.pop.app.unlock.UnlockTracker;
import com.jalnolin.clean.util.Logger;

/**
 * 场景调度器，依次尝试展示同一 type 下的场景
 */
public class SceneScheduler implements SceneActionFinder {

    /**
     * Because the lock is static, every scheduler instance synchronizes on the same object rather
     * than on its own.
     */
    protected static final Object lock = new Object();
    //type
    protected int type;
    //该type的场景优先级
    protected int priority;
    //场景集合
    protected final List<SceneController> scenes = new ArrayList<>();

    /**
     * Holds the scene whose action type matches the stored last-shown type. It is skipped in the
     * ordered pass, retried once as the fallback, and cleared by reset.
     */
    protected SceneController lastScene;
    protected volatile int index = 0;
    /**
     * Stays true from start or startScene until the round ends. While it is set, both entry points
     * report false immediately.
     */
    protected volatile boolean running = false;
    protected volatile boolean fallbackUsed = false;
    protected volatile boolean inApp;

    /**
     * The callback is one-shot: notifyCallback clears it after use, so callers must set it again
     * before each start.
     */
    protected SceneCallback callback;

    /**
     * 默认优先级
     */
    public SceneScheduler(int type) {
        this(type, 5);
    }

    public SceneScheduler(int type, int priority) {
        this.type = type;
        this.priority = priority;
    }

    public void start() {
        synchronized (lock) {
            if (running) {
                Logger.d("========scene 正在执行");
                notifyCallback(false);
                return;
            }
            if (scenes.isEmpty()) {
                notifyCallback(false);
                return;
            }
            // Sampled once per round and passed unchanged to every scene shown in that round,
            // including the fallback.
            inApp = UnlockHelper.isAppUnlocked();
            Logger.d("=======" + (inApp ? "in app" : "out app"));
            // The daily cap is checked before any round state changes, so a refusal leaves index,
            // lastScene and running untouched.
            if (!checkDailyLimit()) {
                notifyCallback(false);
                return;
            }

            restoreLastScene();
            // Sorting happens after restoreLastScene but before the first runNext, so index always
            // refers to the sorted order.
            sortScenes();
            running = true;
            runNext(inApp);
        }
    }

    /**
     * Shows one scene directly, skipping the daily cap, sorting and fallback. The dismiss callback
     * set here replaces any earlier one, as runScene's does.
     */
    public void startScene(int sceneActionType) {
        synchronized (lock) {
            if (running) {
                Logger.d("========scene 正在执行");
                notifyCallback(false);
                return;
            }
            // running is set before show, so a start arriving while this scene is up is refused
            // until the dismiss callback clears it.
            running = true;
            SceneController scene = findScene(sceneActionType);
            if (scene != null) {
                scene.setDismissCallback(new SceneCallback() {
                    @Override
                    public void onResult(boolean success) {
                        notifyCallback(success);
                        // The caller is notified before running is cleared, so a start made from
                        // inside that callback is still refused. index and lastScene are not
                        // touched on this path.
                        running = false;
                    }
                });
                scene.show(UnlockHelper.isAppUnlocked());
            } else {
                running = false;
                notifyCallback(false);
            }
        }
    }

    public void onRegister() {

    }

    /**
     * 添加到场景集合
     */
    public void addScene(SceneController scene) {
        synchronized (lock) {
            // Action type 0 is rejected here because findScene and removeScene treat 0 as "no
            // scene".
            if (scene == null || scene.getSceneActionType() <= 0) {
                SceneUtils.log("scene action is null or scene action type is empty");
                return;
            }
            // The scene takes this scheduler's type, overwriting any type it had before.
            scene.setSceneType(type);

            // Duplicates are decided by SceneController.equals, the same test used by remove and
            // by the lastScene comparison.
            if (!scenes.contains(scene)) {
                scenes.add(scene);
            }
        }
    }

    public void removeScene(int sceneActionType) {
        synchronized (lock) {
            if (sceneActionType == 0) {
                return;
            }
            // A new controller with this scheduler's type and the given action type serves as the
            // key for remove, which matches through SceneController.equals.
            SceneController scene = new SceneController(type, sceneActionType, 5);
            scenes.remove(scene);
        }
    }

    @Override
    public SceneController findScene(int sceneActionType) {
        synchronized (lock) {
            if (sceneActionType == 0) {
                return null;
            }
            for (SceneController scene : scenes) {
                if (scene.getSceneActionType() == sceneActionType) {
                    return scene;
                }
            }
            return null;
        }
    }

    /**
     * 按 getSceneStyle() 从大到小排序
     */
    protected void sortScenes() {
        // Styles 4 and 2 compare as 2 - 4 = -2, so style 4 sorts first. Collections.sort is
        // stable, so scenes with equal styles keep their insertion order.
        Collections.sort(scenes, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareScenes((SceneController) o1, (SceneController) o2);
            }

            public int compareScenes(SceneController o1, SceneController o2) {
                return o2.getSceneStyle() - o1.getSceneStyle();
            }
        });
    }

    protected void restoreLastScene() {
        int lastType = SceneSettings.getSceneShowType();
        Logger.d("============== LastType " + lastType);
        // The first scene with the stored action type wins. With no match, lastScene stays null
        // and no scene is skipped or retried.
        for (SceneController scene : scenes) {
            if (lastType == scene.getSceneActionType()) {
                this.lastScene = scene;
                break;
            }
        }
    }

    protected boolean checkDailyLimit(){
        int times = SceneSettings.getTotalTimesPerDay();
        Logger.d("==============Scene当前总次数： " + times);
        SceneTimesConfig config = SceneSchedulerManager.getInstance().getSchedule().window;
        // A cap of -1 means unlimited. With a cap of 3, a count of 2 passes, while 3 fails and
        // reports error code 19 with this type.
        if (config.timesPerDay == -1 || times < config.timesPerDay) {
            return true;
        }
        Logger.d("==============Scene每天总次数不满足");
        UnlockTracker.reportErrorCode(type, 19);
        return false;
    }

    public int getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public void setCallback(SceneCallback callback) {
        this.callback = callback;
    }

    private void notifyCallback(boolean success) {
        // The callback is copied to a local before the call. The field is cleared after onResult
        // returns, so a callback set from inside onResult is cleared as well.
        SceneCallback callback = this.callback;
        if (callback != null) {
            callback.onResult(success);
            this.callback = null;
        }
    }

    private void runNext(final boolean inApp) {
        // Ends the round without notifying the caller.
        if (index >= scenes.size()) {
            reset();
            return;
        }
        final SceneController scene = scenes.get(index);
        // Null entries count as failures and advance the index.
        if (scene == null) {
            moveNext(inApp);
            return;
        }
        Logger.d("========start 循环第" + index + "次，dotype为 " + scene.getSceneActionType());

        // The last-shown scene is not tried in order; moveNext gives it one attempt after every
        // other scene.
        if (scene.equals(lastScene)) {
            Logger.d("========过滤掉了，dotype为 " + scene.getSceneActionType());
            moveNext(inApp);
            return;
        }
        runScene(scene, inApp);
    }

    private void moveNext(final boolean inApp) {
        index++;
        // Example with sorted scenes A, B, C and B last shown: A fails, B is skipped, C fails,
        // index reaches 3, and B is tried as the fallback. If B also fails, index becomes 4 with
        // fallbackUsed set, so the round resets and reports false.
        if (index >= scenes.size()) {
            //循环完毕，试一试上一次显示的，
            if (lastScene != null && !fallbackUsed) {
                Logger.d("========循环完毕，没有可用的do，试一试上一次显示的do");
                fallbackUsed = true;
                runScene(lastScene, inApp);
            } else {
                reset();
                notifyCallback(false);
            }
            return;
        }
        runNext(inApp);
    }

    private void runScene(final SceneController scene, final boolean inApp) {
        // Installed on every run, so the callback uses this round's inApp value.
        scene.setDismissCallback(new SceneCallback() {
            @Override
            public void onResult(boolean success) {
                // Dismiss callbacks may come from any thread, so index and round state are read
                // and changed under the shared lock.
                synchronized (lock) {
                    Logger.d("========end 循环第" + index + "次，dotype为 " + scene.getSceneActionType());
                    if (success) {
                        reset();
                        notifyCallback(true);
                    } else {
                        // moveNext may immediately show the next scene, still inside this lock.
                        moveNext(inApp);
                    }
                }
            }
        });
        // show runs while the caller holds the lock, either from start or from a previous scene's
        // dismiss callback.
        scene.show(inApp);
    }

    /**
     * reset never notifies the caller; each path that ends a round with a result calls
     * notifyCallback itself.
     */
    private void reset() {
        synchronized (lock) {
            running = false;
            fallbackUsed = false;
            index = 0;
            lastScene = null;
        }
    }
}
