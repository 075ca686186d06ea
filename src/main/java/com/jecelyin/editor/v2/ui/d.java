package com.jecelyin.editor.v2.ui;

import android.content.Intent;

import controlfile.ResultHost;

/**
 * A host (a screen or its fragment) that starts an activity for a result and passes the result
 * to the listeners added with {@link #a}: a adds a listener, b removes it.
 */
public interface d {
	void a(ResultHost.ActivityResultListener listener);

	void b(ResultHost.ActivityResultListener listener);

	void startActivityForResult(Intent intent, int requestCode);
}
