/*
 * Holds the renderer's players in a concurrent map keyed by instance id, holding a single player
 * with id 0 once initPlayers has run. That player is an anonymous RendererPlayer whose proxy and
 * waiting-for-confirmation flag live in this object's fields, so registerPlayerProxy, confirmPlay
 * and refusePlay act on it directly. Entering TRANSITIONING, which RendererPlayer.setUri triggers,
 * raises the waiting flag and calls onPlayerStart; confirmPlay or refusePlay then lowers it and
 * moves to PLAYING or STOPPED. initPlayers must run before confirmPlay or refusePlay, which
 * dereference the current player.
 */
package com.manager.dlna.render.player;

import controlfile.DlnaLog;

import java.util.concurrent.ConcurrentHashMap;

import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.lastchange.LastChange;
import org.teleal.cling.support.model.TransportState;

public abstract class MediaPlayers extends ConcurrentHashMap<UnsignedIntegerFourBytes, RendererPlayer> {
	private static final long serialVersionUID = 1L;
	private RendererPlayer mCurrentMediaPlayer;
	protected LastChange mAvTransportLastChange;
	protected LastChange mRenderingControlLastChange;
	protected PlayerProxy mPlayerProxy; // 代理
	protected boolean mIsWaitingConfirm = false; // 等待用户确认

	public MediaPlayers() {
		// Initial capacity 1, since initPlayers stores one player.
		super(1);
	}

	public void initPlayers(LastChange avTransportLastChange,
			LastChange renderingControlLastChange) {
		mAvTransportLastChange = avTransportLastChange;
		mRenderingControlLastChange = renderingControlLastChange;
		mCurrentMediaPlayer = new RendererPlayer(
				new UnsignedIntegerFourBytes(0), mAvTransportLastChange,
				mRenderingControlLastChange) {
			@Override
			protected synchronized void setTransportState(
					TransportState newState) {
				// Calls super first so the new state is published through LastChange before the
				// waiting flag and the hook react to it.
				super.setTransportState(newState);
				DlnaLog.logDlnaError("transportStateChanged state = " + newState);
				if (newState.equals(TransportState.TRANSITIONING)) {// 正在播放
					// While this flag is set, RendererPlayer.getTransportInfo does not force
					// STOPPED, even though setUri has just cleared the proxy.
					mIsWaitingConfirm = true; // 等待用户确认
					// setUri clears the proxy before entering TRANSITIONING, so getPlayerProxy
					// returns null when this hook runs from there.
					onPlayerStart(this);
				} else if (newState.equals(TransportState.STOPPED)) {// 停止播放
					// Reaching STOPPED, including through refusePlay or onPlayEnd, drops the
					// shared proxy.
					mPlayerProxy = null;
				}
			}

			@Override
			public PlayerProxy getPlayerProxy() {
				return mPlayerProxy;
			}

			@Override
			public void clearPlayerProxy() {
				mPlayerProxy = null;
			}

			@Override
			public boolean isWaitingConfirm() {
				return mIsWaitingConfirm;
			}
		};
		this.put(mCurrentMediaPlayer.getInstanceId(), mCurrentMediaPlayer);
	}

	/** 注册Proxy */
	public void registerPlayerProxy(PlayerProxy proxy) {
		mPlayerProxy = proxy;
	}

	/** 清空Proxy */
	public void unRegisterPlayerProxy() {
		mPlayerProxy = null;
	}

	/** 接受播放 */
	public synchronized void confirmPlay() {
		mIsWaitingConfirm = false;
		mCurrentMediaPlayer.setTransportState(TransportState.PLAYING);
	}

	/** 拒绝播放 */
	public synchronized void refusePlay() {
		mIsWaitingConfirm = false;
		mCurrentMediaPlayer.setTransportState(TransportState.STOPPED);
	}

	/**
	 * 扩展抽象方法 方便处理各种事件
	 */
	public abstract void onPlayerStart(RendererPlayer player);
}
