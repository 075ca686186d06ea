/*
 * Adapts the ScanListener interface onto the ScanManager singleton, keying cached and new results
 * by the current network. setResultCallback must run before startScan, because startScan passes
 * the stored listener, which stays null until then.
 */
package com.jalnolin.clean.pop.view;

import com.jalnolin.clean.pop.app.service.ResultCallback;
import com.jalnolin.clean.pop.app.service.ScanListener;
import com.jalnolin.clean.util.NetworkUtils;

import controlfile.ScanEntry;
import controlfile.ScanManager;

import java.util.ArrayList;
import java.util.Map;

public class ScanService implements ScanListener {

	private ResultCallback listener;

	@Override
	public boolean checkFiles(ArrayList<ScanEntry> files) {
		return ScanManager.getInstance().checkFiles(files);
	}

	@Override
	public void setResultCallback(ResultCallback listener) {
		this.listener = listener;
		ScanManager scanManger = ScanManager.getInstance();
		scanManger.setCallback(listener);
		Map<String, String> cacheScanX = scanManger.getCachedResults(NetworkUtils.getCurrentNetwork());
		// A non-empty cache is announced first, then delivered
		if (cacheScanX != null && !cacheScanX.isEmpty()) {
			listener.onResult(null, null);
		}
		// The cached map is delivered even when null or empty, so the callback gets one call here,
		// or two when the cache has entries.
		listener.onResult(null, cacheScanX);
	}

	@Override
	public void stopScan() {
		ScanManager.getInstance().stopScan();
	}

	@Override
	public void startScan(ArrayList<ScanEntry> pathes) {
		// Without a connection nothing starts and the callback hears nothing.
		if (NetworkUtils.isConnected()) {
			ScanManager.getInstance().startScan(NetworkUtils.getCurrentNetwork(), listener, pathes, true);
		}
	}

}
