/*
 * Keeps one renderer instance's transport, media, position and volume state and publishes changes
 * through two LastChange objects, one for AV transport and one for rendering control. Control
 * calls such as play, pause, seek, stop and setVolume go to an optional PlayerProxy supplied by
 * the subclass, and then always go to an internal PlayerEventHandler. That handler changes the
 * transport state, publishes events and forwards to the proxy's own listener. setUri resets all
 * state, reads device hints from the metadata and enters TRANSITIONING. Positions and durations
 * from the proxy are read as milliseconds and reported in whole seconds.
 */
package com.manager.dlna.render.player;

import com.manager.dlna.core.DeviceManager;

import controlfile.DlnaLog;
import controlfile.DlnaUtils;

import java.net.URI;
import java.util.Map;

import org.teleal.cling.model.ModelUtil;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.avtransport.lastchange.AVTransportVariable;
import org.teleal.cling.support.lastchange.EventedValue;
import org.teleal.cling.support.lastchange.LastChange;
import org.teleal.cling.support.model.Channel;
import org.teleal.cling.support.model.MediaInfo;
import org.teleal.cling.support.model.PositionInfo;
import org.teleal.cling.support.model.StorageMedium;
import org.teleal.cling.support.model.TransportAction;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.model.TransportState;
import org.teleal.cling.support.renderingcontrol.lastchange.ChannelMute;
import org.teleal.cling.support.renderingcontrol.lastchange.ChannelVolume;
import org.teleal.cling.support.renderingcontrol.lastchange.RenderingControlVariable;

public abstract class RendererPlayer {
	private UnsignedIntegerFourBytes instanceId; // 实例ID
	
	private LastChange avTransportLastChange; // 音视频播放 状态
	private LastChange renderingControlLastChange; // 音量 状态
	private volatile TransportInfo transportInfo = new TransportInfo(); // 播放状态
	
	private PositionInfo positionInfo = new PositionInfo(); // 进度信息
	private MediaInfo mediaInfo = new MediaInfo(); // 网络地址

	/**
	 * Volume on the 0 to 100 scale before the latest setVolume; onVolumeChange compares it with
	 * the new level to detect mute changes, and setMute restores it.
	 */
	private int lastVolume; // 记录上一次的音量
	private String isEsDevice; // 是否视ES设备
	private String deviceUdn; // ES设备编号

	private PlayerListener eventListener = null;

	public abstract boolean isWaitingConfirm();
	public abstract PlayerProxy getPlayerProxy();
	public abstract void clearPlayerProxy();

	public RendererPlayer(UnsignedIntegerFourBytes instanceId,
			LastChange avTransportLastChange,
			LastChange renderingControlLastChange) {
		this.instanceId = instanceId;
		this.avTransportLastChange = avTransportLastChange;
		this.renderingControlLastChange = renderingControlLastChange;
		// Every control call reports through this handler, which publishes the event and then
		// forwards it to the proxy's listener.
		this.eventListener = new PlayerEventHandler();
	}

	public UnsignedIntegerFourBytes getInstanceId() {
		return instanceId;
	}

	public LastChange getAvTransportLastChange() {
		return this.avTransportLastChange;
	}

	public LastChange getRenderingControlLastChange() {
		return this.renderingControlLastChange;
	}

	public synchronized TransportInfo getTransportInfo() {
		// Any stored state, including PAUSED_PLAYBACK, is replaced by STOPPED when no confirmation
		// is pending and there is no proxy or the proxy reports it is not playing.
		if (!isWaitingConfirm() && (getPlayerProxy() == null || !getPlayerProxy().isPlaying())) {
			setTransportState(TransportState.STOPPED);
		}
		return this.transportInfo;
	}

	/** 进度信息 */
	public synchronized PositionInfo getPositionInfo() {
		if (getPlayerProxy() != null) {
			int duration = getDuration();
			int position = getPosition();
			// Milliseconds become whole seconds, e.g. a duration of 125900 ms gives 125 seconds;
			// the position fills both relative and absolute time. Without a proxy, the object
			// built by setUri is returned unchanged.
			this.positionInfo = new PositionInfo(1,
					ModelUtil.toTimeString((duration / 1000)),
					this.mediaInfo.getCurrentURI(),
					ModelUtil.toTimeString((position / 1000)),
					ModelUtil.toTimeString((position / 1000)));
		}
		return this.positionInfo;
	}

	public synchronized MediaInfo getMediaInfo() {
		if (getPlayerProxy() != null) {
			int duration = getDuration();
			int position = getPosition();
			// Refreshed only while PLAYING with a known duration; the rebuilt MediaInfo keeps the
			// URI but replaces the metadata with an empty string, so getCurrentUriMetaData then
			// returns "".
			if (this.transportInfo.getCurrentTransportState() == TransportState.PLAYING && duration > 0) {
				this.mediaInfo = new MediaInfo(this.mediaInfo.getCurrentURI(), 
						"", new UnsignedIntegerFourBytes(1),
						ModelUtil.toTimeString((duration / 1000 )),
						StorageMedium.NETWORK);
			}
		}
		return this.mediaInfo;
	}

	public synchronized String getCurrentUri() {
		return mediaInfo != null ? mediaInfo.getCurrentURI().toString() : "";
	}

	public synchronized String getCurrentUriMetaData() {
		return mediaInfo != null ? mediaInfo.getCurrentURIMetaData() : "";
	}
	
	/** 获取音量 0 - 100*/
	public synchronized int getVolume() {
		int volume = 0;
		if (getPlayerProxy() != null) {
			float percentage = getPlayerProxy().getVolume();
			// The cast truncates, e.g. a fraction of 0.505 gives 50; without a proxy the result is
			// 0.
			volume = (int) (percentage * 100);
			DlnaLog.logError("getVolume percentage = " + percentage + " volume = " + volume);
			// Seeds lastVolume the first time a nonzero level is read, so setMute(false) has a
			// level to restore.
			if (lastVolume == 0) {
				lastVolume = volume;
			}
		}
		return volume;
	}
	
	/** 设置音量，0 - 100 */
	public synchronized void setVolume(int volume) {
		// Records the level before the change; onVolumeChange compares it with the new level.
		lastVolume = getVolume(); // 记录上一次的音量
		
		float value = 0f;
		if (getPlayerProxy() != null) {
			// E.g. 30 becomes 0.3. Without a proxy the value stays 0, so the published volume is 0
			// whatever was asked.
			value = volume / 100f;
			getPlayerProxy().setVolume(value);
		}
		
		eventListener.onVolumeChange(value);
		DlnaLog.logError("setVolume volume = " + value);
	}
	
	public synchronized void setMute(boolean desiredMute) {
		// Trace: at 40, muting calls setVolume(0), which stores 40 in lastVolume; unmuting sees 0,
		// passes 40, and setVolume again stores the current 0 in lastVolume before applying 40.
		if (desiredMute && getVolume() > 0) {
			setVolume(0);
		} else if (desiredMute == false && getVolume() == 0) {
			setVolume(lastVolume);
		}
	}

	/** 设置进度 */
	public void seek(int whereto) {
		// seek, pause, play and stop are not synchronized; they forward to the proxy only if one
		// is set, but always fire the internal event, so the transport state changes even without
		// a proxy.
		if (getPlayerProxy() != null) {
			DlnaLog.logDebug("seek position = " + whereto);
			getPlayerProxy().seekTo(whereto);
		}
        eventListener.onSeekChanged(whereto);
	}

	/** 暂停 */
	public void pause() {
		if (getPlayerProxy() != null) {
			DlnaLog.logDebug("pause");
			getPlayerProxy().pause();
		}
        eventListener.onPause();
	}

	/** 播放 */
	public void play() {
		if (getPlayerProxy() != null) {
			DlnaLog.logDebug("play");
			getPlayerProxy().play();
		}
		eventListener.onPlay();
	}

	public int getPosition() {
		// The proxy's long is cast to int.
		return getPlayerProxy() != null ? (int) getPlayerProxy().getPosition(): 0;
	}

	public int getDuration() {
		return getPlayerProxy() != null ? (int) getPlayerProxy().getDuration(): 0;
	}

	public synchronized void setUri(URI uri, String metadata) {
		DlnaLog.logDebug("setURI = " + uri.toString());
		try {
			if (getPlayerProxy() != null) {
				// Stops and drops the current proxy so the new URI starts with no player attached.
				getPlayerProxy().stop();
				// 清空外部播放器
				clearPlayerProxy();
			}
			String uriPath = uri.toString(); // 地址
			this.transportInfo = new TransportInfo();
			this.mediaInfo = new MediaInfo(uriPath, metadata,
					new UnsignedIntegerFourBytes(1), 
					ModelUtil.toTimeString(0), StorageMedium.NETWORK);
			this.positionInfo = new PositionInfo(1, "", uriPath);
			// Must follow the mediaInfo assignment, since it parses the new metadata.
			parseDeviceInfo();
			getAvTransportLastChange().setEventedValue(
					this.getInstanceId(), new EventedValue[] {
							new AVTransportVariable.AVTransportURI(uri),
							new AVTransportVariable.CurrentTrackURI(uri) });
			// Published after the URI events; MediaPlayers reacts to this state by waiting for
			// confirmation.
			setTransportState(TransportState.TRANSITIONING);
			
			// 回调
			eventListener.onPlayStart(uriPath, metadata);
		} catch (Exception e) {
			// Any exception is printed and swallowed, leaving whatever state was set before it.
			e.printStackTrace();
		}
	}
	
	private void parseDeviceInfo() {
		// Reads the is_es_device and device_udn query keys from the metadata; a null map clears
		// both fields.
		Map<String, String> parseQuery = DlnaUtils.parseQuery(getCurrentUriMetaData());
		if (parseQuery != null) {
			isEsDevice = parseQuery.get("is_es_device");
			deviceUdn = parseQuery.get("device_udn");
		} else {
			isEsDevice = null;
			deviceUdn = null;
		}
	}

	/** 停止 */
	public void stop() {
		if (getPlayerProxy() != null) {
			DlnaLog.logDebug("stop");
			getPlayerProxy().stop();
			// 清空外部播放器
			clearPlayerProxy();
		}
		eventListener.onPlayEnd();
	}

	public synchronized TransportAction[] getCurrentTransportActions() {
		TransportState transportState = this.transportInfo.getCurrentTransportState();
		DlnaLog.logDebug("getCurrentTransportActions " + transportState);

		TransportAction[] actions = null;
		// Any other state, such as TRANSITIONING, yields null.
		switch (transportState) {
		case STOPPED:
			actions = new TransportAction[] { TransportAction.Play };
			break;
		case PLAYING:
			actions = new TransportAction[] { TransportAction.Stop,
					TransportAction.Pause, TransportAction.Seek };
			break;
		case PAUSED_PLAYBACK:
			actions = new TransportAction[] { TransportAction.Stop,
					TransportAction.Pause, TransportAction.Seek,
					TransportAction.Play };
			break;
		}
		return actions;
	}

	protected synchronized void setTransportState(TransportState newState) {
		DlnaLog.logDebug("Current state is: "
				+ this.transportInfo.getCurrentTransportState()
				+ ", changing to new state: " + newState);
		// Replaces the info before computing actions, so the published actions match the new
		// state.
		this.transportInfo = new TransportInfo(newState);
		// Always send old state/new state in a set so all eventing is done at once!
		this.getAvTransportLastChange().setEventedValue(this.getInstanceId(),
				new EventedValue[] {
						new AVTransportVariable.TransportState(newState),
						new AVTransportVariable.CurrentTransportActions(
								getCurrentTransportActions()) });
	}

	private PlayerListener getProxyListener() {
		if (getPlayerProxy() != null) {
			return getPlayerProxy().getListener();
		}
		return null;
	}
	
	/** 根据MetaData解析当前投放的设备信息 */
	public boolean isEsDevice() {
		// Only the exact string "1" counts as true.
		return isEsDevice != null && isEsDevice.equals("1");
	}
	
	/** 获取当前投放设备名称 */
	public String getDeviceName() {
		// Looks up the friendly name by UDN, giving "UNKNOWN" when no device matches; otherwise
		// falls back to the current URI.
		if (isEsDevice() && deviceUdn != null) {
			Device device = DeviceManager.getInstance().findDevice(deviceUdn);
			return device != null ? device.getDetails().getFriendlyName() : "UNKNOWN";
		} else {
			return getCurrentUri();
		}
	}
	
	private class PlayerEventHandler implements PlayerListener {
		@Override
		public void onSeekChanged(long whereto) {
			DlnaLog.logDebug("onSeekChanged whereto = " + whereto);
			// Refreshes position info from the proxy right after the seek.
			positionInfo = getPositionInfo();
			if (getProxyListener() != null) {
				getProxyListener().onSeekChanged(whereto);
			}
		}

		@Override
		public void onVolumeChange(float percentage) {
			int volume = (int) (percentage * 100);
			DlnaLog.logDebug("onVolumeChange volumePercentage = " + percentage + " volume = " + volume);
			
			ChannelMute channelMute = null;
			// A mute entry is added only when the level crosses zero: 40 to 0 publishes mute true,
			// 0 to 25 publishes mute false, and 40 to 60 leaves a null in the array.
			if (lastVolume == 0 && volume > 0 || lastVolume > 0 && volume == 0) {
				channelMute = new ChannelMute(Channel.Master, (lastVolume > 0 && volume == 0));
			}
			
			getRenderingControlLastChange().setEventedValue(
					RendererPlayer.this.getInstanceId(), new EventedValue[] {
							new RenderingControlVariable.Volume(new ChannelVolume(Channel.Master, volume)),
							channelMute != null ? new RenderingControlVariable.Mute(channelMute) : null
			});
			
			if (getProxyListener() != null) {
				getProxyListener().onVolumeChange(percentage);
			}
		}

		@Override
		public void onPlayStart(String uri, String metaData) {
			DlnaLog.logDebug("onPlayStart url = " + uri);
			if (getProxyListener() != null) {
				getProxyListener().onPlayStart(uri, metaData);
			}
		}

		@Override
		public void onPlayEnd() {
			DlnaLog.logDebug("onPlayEnd");
			// Each state handler publishes the new state before forwarding to the proxy's
			// listener.
			setTransportState(TransportState.STOPPED);
			if (getProxyListener() != null) {
				getProxyListener().onPlayEnd();
			}
		}

		@Override
		public void onPlay() {
			DlnaLog.logDebug("onPlay");
			setTransportState(TransportState.PLAYING);
			if (getProxyListener() != null) {
				getProxyListener().onPlay();
			}
		}

		@Override
		public void onPause() {
			DlnaLog.logDebug("onPause");
			setTransportState(TransportState.PAUSED_PLAYBACK);
			if (getProxyListener() != null) {
				getProxyListener().onPause();
			}
		}
	}
}
