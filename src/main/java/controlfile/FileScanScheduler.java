/*
 * Starts a scene round whenever the scan manager reports a result with a non-empty path. Before
 * starting, it copies that file's path, group name, category, log-path flag and size into every
 * registered scene as extras, and passes the item to LoggerLandingNotifier.accumulateSize. Every
 * result, even a null one, may also refresh the stored last-scan time. The listener is created in
 * onRegister, so each onRegister call hands the scan manager a fresh listener.
 */
package controlfile;

import android.text.TextUtils;

import java.util.Date;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.util.Logger;

public class FileScanScheduler extends SceneScheduler {

    /**
     * 默认优先级
     */
    public FileScanScheduler(int type) {
        super(type);
    }

    @Override
    public void onRegister() {
        super.onRegister();
        reset();
    }

    private void reset() {
        ScanManager.getInstance().addListener(new Listener() {

            @Override
            public void onScanRemoved(ScannedFile item) {

            }

            @Override
            public void onScanResult(ScannedFile item) {
                // 距上次记录超过 1 小时加随机 0~30 分钟时更新记录时间
                long adLastScanTime = AdUnlockStore.getInstance().getLastScanTime();
                long currentTime = new Date().getTime();
                // The random part is drawn again for each result. For example, a draw of 12
                // minutes requires 72 minutes since the stored time before it is updated.
                if (currentTime - adLastScanTime >= (long) (Math.random() * 30 * 60 * 1000) + 60 * 60 * 1000L) {
                    AdUnlockStore.getInstance().updateLastScanTime();
                }


                if (item != null && !TextUtils.isEmpty(item.getPath())) {
                    String path = item.getPath();
                    String groupName = item.getGroupName();
                    int category = item.getCategory();
                    long size = item.getSize();
                    Logger.d("=========" + path + ",   " + groupName);

                    // The lock is static, so extras are not written while any scheduler is
                    // sorting, running or changing its scene list.
                    synchronized (lock) {
                        for (SceneController scene : scenes) {
                            scene.putExtra("path", path);
                            if (groupName != null) {
                                // A null group name leaves whatever group name an earlier result
                                // stored in the scene.
                                scene.putExtra("groupName", groupName);
                            }
                            scene.putExtra("category", category);
                            scene.putExtra("isLogPath", item.isLogPath());
                            scene.putExtra("size", size);
                        }
                    }
                    LoggerLandingNotifier.getInstance().accumulateSize(item);
                    // If a round is already running, start only reports false, and the extras
                    // written above stay in place for the next round.
                    start();
                }
            }
        });
    }

}
