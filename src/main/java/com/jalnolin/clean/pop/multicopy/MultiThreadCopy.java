package com.jalnolin.clean.pop.multicopy;

import controlfile.BaseTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies one large file with several threads, each writing its own byte range
 * ({@link SegmentCopyTask}). The target is sized first so every segment can write at its
 * offset. While it runs a temp file marks the target as unfinished.
 */
public class MultiThreadCopy {
	private static final int BUFFER_SIZE = 64 * 1024;

	/** Bytes a segment has written so far. */
	public static class SegmentInfo {
		public long totalWriteLen;
	}

	/** The marker file of an unfinished multi-thread copy to target. */
	public static File getTempFile(String target) {
		return new File(target + ".mtcopy");
	}

	/**
	 * Copies source to target in the given number of segments for the task (which receives
	 * events 14 segment/bytes and 2 bytes/path). True when every segment finished.
	 */
	public static boolean copy(BaseTask task, String source, String target, long length, int threads) throws IOException {
		File marker = getTempFile(target);
		marker.createNewFile();
		RandomAccessFile raf = new RandomAccessFile(target, "rw");
		try {
			raf.setLength(length);
		} finally {
			raf.close();
		}
		long segment = (length + threads - 1) / threads;
		List<SegmentCopyTask> workers = new ArrayList<SegmentCopyTask>();
		List<Thread> running = new ArrayList<Thread>();
		for (int i = 0; i < threads; i++) {
			long start = i * segment;
			if (start >= length) {
				break;
			}
			long end = Math.min(length, start + segment) - 1;
			SegmentCopyTask w = new SegmentCopyTask(task);
			w.setSourcePath(source);
			w.setDestPath(target);
			w.setStartOffset(start);
			w.setEndOffset(end);
			w.setBufferSize(BUFFER_SIZE);
			w.setSegmentId(i);
			w.setSegmentInfo(new SegmentInfo());
			workers.add(w);
			Thread t = new Thread(w, "segment-copy-" + i);
			running.add(t);
			t.start();
		}
		for (Thread t : running) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		for (SegmentCopyTask w : workers) {
			if (!w.isFinished()) {
				return false;
			}
		}
		marker.delete();
		return true;
	}
}
