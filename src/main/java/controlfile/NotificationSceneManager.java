/*
 * Turns a notification scene into a NotificationSceneController in two lookups: the first action
 * factory that supports the scene's action type builds the notification content, then the first
 * style factory that supports its notification style builds the look. Controllers are cached by
 * the notification id that the content reports, so a later scene with the same id rebinds the
 * existing controller instead of creating a second one. The manager is a lazily created singleton
 * whose factory lists are filled once in its constructor, in an order that decides which factory
 * wins.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.pop.app.log.PsAppNotifyFactory;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;
import com.jalnolin.clean.pop.app.scene.show.notification.style.NotificationStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationSceneManager {

    private static volatile NotificationSceneManager instance = null;

    private List<NotificationFactory> actionCreators;
    private List<NotificationStyleFactory> styleCreators;
    /**
     * One controller per notification id; this class only adds or reuses entries and never removes
     * them, so a cached controller stays alive with the singleton. Access is guarded by the
     * synchronized createNotificationScene.
     */
    private final Map<Integer, NotificationSceneController> notificationCache;

    private NotificationSceneManager() {
        actionCreators = new ArrayList<>();
        styleCreators = new ArrayList<>();
        notificationCache = new HashMap<>();
        registerActionCreators();
        registerStyleCreators();
    }

    public static NotificationSceneManager getInstance() {
        if (instance == null) {
            synchronized (NotificationSceneManager.class) {
                if (instance == null) {
                    instance = new NotificationSceneManager();
                }
            }
        }
        return instance;
    }

    public synchronized NotificationSceneController createNotificationScene(Context context, InfoShowSceneNotification notification) {
        if (context == null || notification == null) {
            return null;
        }
        BaseNotificationScene notificationScene = null;
        for (NotificationFactory actionFactory : actionCreators) {
            if (actionFactory.supportsSceneType(notification.sceneActionType)) {
                notificationScene = actionFactory.createNotification(context, notification);
                break;
            }
        }
        if (notificationScene == null) {
            return null;
        }

        NotificationStyle notificationStyle = null;
        for (NotificationStyleFactory styleFactory : styleCreators) {
            if (styleFactory.supportsSceneType(notification.notificationStyle)) {
                notificationStyle = styleFactory.createStyle(context, notification);
                break;
            }
        }

        if (notificationStyle == null) {
            return null;
        }

        // The id comes from the content object, not the style, so two different scene types that
        // report the same id share one controller.
        int id = notificationScene.getNotificationId();

        NotificationSceneController notificationSceneController = notificationCache.get(id);

        if (notificationSceneController == null) {
            notificationSceneController = new NotificationSceneController(context, notificationScene, notificationStyle);
            notificationCache.put(id, notificationSceneController);
        } else {
            // A cached controller is handed the new context, content and style through bind; for
            // example, a second scene whose content reports id 7 returns the same instance stored
            // by the first and does not create another.
            notificationSceneController.bind(context, notificationScene, notificationStyle);
        }

        return notificationSceneController;
    }

    /**
     * First match wins in createNotificationScene, so a factory placed earlier here shadows later
     * ones that support the same action type.
     */
    private void registerActionCreators() {
        actionCreators.add(new AnalysisNotificationFactory());
        actionCreators.add(new Type2NotificationFactory());
        actionCreators.add(new UnlockNotificationFactory());
        actionCreators.add(new MessageBoxNotificationFactory());
        actionCreators.add(new LogNotificationFactory());
        actionCreators.add(new PsAppNotifyFactory());
        actionCreators.add(new ExtraNotificationFactory());
    }

    private void registerStyleCreators() {
        styleCreators.add(new NotificationStyle01Factory());
        styleCreators.add(new NotificationStyle02Factory());
        styleCreators.add(new NotificationStyle03Factory());
        styleCreators.add(new SceneNotificationFactory());
    }

}
