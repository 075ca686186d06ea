package com.jalnolin.clean.ui.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The notification that controls casting to a TV.
 */
public class CastNotification {

	/**
	 * Takes the notification's buttons (close, disconnect, next, play, preview). No cast device
	 * is ever connected in this build, so there is nothing to control.
	 */
	public static class ControlReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
}
