/*
 * Image viewer that logs an image_browser usage event when created, unless the launching intent
 * sets islocalopen to true.
 */
package com.jalnolin.clean.pop.app;

import android.os.Bundle;

import com.jalnolin.clean.pop.app.imageviewer.ViewImage21;
import com.jalnolin.clean.statistics.StatisticsManager;

public class PopRemoteImageBrowser extends ViewImage21 {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as false, so the launch is counted.
		boolean islocal=getIntent().getBooleanExtra("islocalopen",false);
		if (!islocal)
		 StatisticsManager.getInstance().logEvent("act3", "image_browser");
	}
}
