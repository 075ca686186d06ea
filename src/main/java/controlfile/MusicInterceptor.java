/*
 * Interceptor that blocks a scene while the system AudioManager reports that music is active.
 */
package controlfile;

import android.content.Context;
import android.media.AudioManager;

import com.jalnolin.clean.util.Logger;

public class MusicInterceptor implements Interceptor {
    @Override
    public boolean accept(BaseSceneConfig cmsConfig) {
        boolean ret = false;
        try {
            AudioManager am = (AudioManager) SceneUtils.getContext(false).getSystemService(Context.AUDIO_SERVICE);
            if (am.isMusicActive()) {
                Logger.d("action 拦截---播放视频音乐或者游戏");
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
