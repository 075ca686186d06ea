package controlfile;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.analysis.daily.DailyReportManager;

/**
 * The new-file guide scenes that no other factory takes, by trigger: a found file (2 as
 * notification, 102 as dialog; scheduler 2), power connected (4/104; scheduler 6) and low battery
 * (5/105; scheduler 5), and the daily new-file report (55; scheduler 7, every ten minutes).
 */
public class ExtraSceneFactory implements SceneFactory {

    @Override
    public boolean matches(int code) {
        return getType(code) != 0;
    }

    @Override
    public SceneHolder createHolder(boolean hasAction, SceneConfig cmsConfig) {
        if (cmsConfig == null) {
            return null;
        }
        SceneHolder holder = new SceneHolder();
        if (hasAction && cmsConfig.code == 55) {
            // the daily new-file report, offered in its time window with the setting on
            holder.scene = new ShowCountScene(cmsConfig.code, cmsConfig.priority) {
                @Override
                public boolean checkExtra() {
                    return super.checkExtra() && DailyReportManager.getInstance().isReportEnabled();
                }

                @Override
                protected void onShowStart() {
                    DailyReportManager.getInstance().openReport(FileExplorerApplication.getInstance());
                    onShowSuccess();
                }
            };
        } else if (hasAction) {
            holder.scene = new NewFileNotifyAction(cmsConfig.code, cmsConfig.priority);
        }
        holder.type = getType(cmsConfig.code);
        return holder;
    }

    private static int getType(int code) {
        switch (code) {
            case 2:
            case 102:
                return 2;
            case 4:
            case 104:
                return 6;
            case 5:
            case 105:
                return 5;
            case 55:
                return 7;
            default:
                return 0;
        }
    }
}
