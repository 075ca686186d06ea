package com.manager.dlna.render.player;

public interface PlayerProxy {
	/**
	 * Volume is a 0-1 fraction. RendererPlayer treats position and duration as milliseconds.
	 */
	float getVolume();

	void setVolume(float value);

	void seekTo(long position);

	PlayerListener getListener();

	void play();

	void pause();

	long getPosition();

	long getDuration();

	void stop();

	boolean isPlaying();
}
