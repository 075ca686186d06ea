package com.jalnolin.clean.pop.view.utils;

import controlfile.CopyTask;

/**
 * Keeps a remote folder in step with a local one.
 */
public class RemoteSynchronizer {

	/** A synchronizing task whose data moves through an inner copy task (null before it has one). */
	public interface SyncSource {
		CopyTask getCopyTask();
	}
}
