/*
 * Interceptor that blocks a scene exactly when SceneSchedulerManager.canShow() returns false,
 * logging the block. It ignores the config passed in.
 */
package controlfile;

import com.jalnolin.clean.util.Logger;

public class ScreenLockInterceptor implements Interceptor {
    @Override
    public boolean accept(BaseSceneConfig cmsConfig) {
        boolean canShow = SceneSchedulerManager.getInstance().canShow();
        if (!canShow) {
            Logger.d("action 拦截---屏幕锁屏中");
        }

        return !canShow;
    }
}
