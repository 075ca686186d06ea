/*
 * Singleton whose only method passes each callback type unchanged to FileExplorerApplication's
 * static background-callback handler.
 */
package com.jalnolin.clean.pop;

public final class ApplicationCallback {

	public static final ApplicationCallback INSTANCE = new ApplicationCallback();

    private ApplicationCallback() {}
    
	public final void onCallBack(int type) {
        FileExplorerApplication.onBackgroundCallback(type);
	}
}
