package com.manager.dlna.render.player;

/**
 * 播放器事件监听接口
 */
public interface PlayerListener {
	/**
	 * percentage is the 0-1 fraction RendererPlayer passes, e.g. 0.5 for volume 50.
	 */
	void onVolumeChange(float percentage);
	void onSeekChanged(long position);
	void onPlayStart(String uri, String metaData);
	void onPlayEnd();
	void onPlay();
	void onPause();
}
