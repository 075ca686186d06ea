/*
 * Copies the inclusive byte range from startOffset to endOffset of a source into the same offsets
 * of a destination, on a background-priority thread. Every setter must be called before run; the
 * shared SegmentInfo's totalWriteLen records progress, so a later run resumes after the bytes
 * already written. For a DownloadTask, the loop blocks in one status until a listener opens the
 * gate on another. Finished becomes true only once the whole range is written.
 */
package com.jalnolin.clean.pop.multicopy;

import android.os.ConditionVariable;
import android.os.Process;

import com.jalnolin.clean.util.TypedMap;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.FileSystemManager;
import com.manager.fs.util.SizeFormatter;

import controlfile.DownloadTask;
import controlfile.BaseTask;
import controlfile.TaskStatusListener;

import java.io.InputStream;
import java.io.OutputStream;

public class SegmentCopyTask implements Runnable {

	private final BaseTask task;

	private String sourcePath;
	private long startOffset, endOffset;
	private String destPath;
	private long segmentId;
	private int bufferSize;

	/**
	 * Opened by the status listener; run closes it after each wait.
	 */
	private ConditionVariable pauseGate = new ConditionVariable();
	private MultiThreadCopy.SegmentInfo segmentInfo;

	private boolean finished;

	public SegmentCopyTask(BaseTask task) {
		this.task = task;
	}

	@Override
	public void run() {

		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		if (task instanceof DownloadTask) {

			task.addTaskStatusListener(new TaskStatusListener() {
				@Override
				public void onTaskStatusChange(BaseTask task, int preTaskStatus, int nowTaskStatus) {
					if (nowTaskStatus == 2) {
						pauseGate.open();
					}
				}
			});
		}

		final byte[] buffer = new byte[bufferSize];
		InputStream is = null;
		OutputStream os = null;
		try {
			long totalWriteLen = segmentInfo.totalWriteLen;

			TypedMap extraData = null;
			if (PathUtils.isRangedSource(sourcePath) || PathUtils.hasExclusiveEndOffset(sourcePath)) {
				extraData = new TypedMap();
				// Sources with an exclusive end get one more, so endOffset 99 is passed as 100.
				extraData.put("end_offset", PathUtils.hasExclusiveEndOffset(sourcePath) ? endOffset + 1 : endOffset);
			}
			is = FileSystemManager.getInstance().openInputStream(sourcePath, startOffset + totalWriteLen, extraData);
			os = FileSystemManager.getInstance().openOutputStream(destPath, startOffset + totalWriteLen, true);
			// The segment length is inclusive: start 0 and end 99 give 100 bytes.
			while (totalWriteLen < endOffset - startOffset + 1) {

				// wait while the task is pausing
				if (task instanceof DownloadTask && task.getStatus() == 3) {
					pauseGate.block();
					// Closing re-arms the gate so the next pause blocks again.
					pauseGate.close();
				}

				int read = -1;
				// With bufferSize 64 and 80 of 100 bytes written, only 20 are read; this remainder
				// is below bufferSize, so the int cast holds it.
				if (bufferSize + totalWriteLen > endOffset - startOffset + 1) {
					read = is.read(buffer, 0, (int) (endOffset - startOffset + 1 - totalWriteLen));
				} else {
					read = is.read(buffer, 0, bufferSize);
				}
				if (read != -1) {
					os.write(buffer, 0, read);
					totalWriteLen += read;
					// Saving progress here lets a rerun resume from this count.
					segmentInfo.totalWriteLen = totalWriteLen;
					task.postEvent(14, segmentId, (long) read);
					task.postEvent(2, (long) read, sourcePath);
					// Cancellation is checked only after a chunk is written.
					if (task.isCancelled()) {
						return;
					}
				} else {
					// stream ended before the segment was complete
					if (totalWriteLen < endOffset - startOffset + 1) {
						// An early end returns without setting finished.
						return;
					}
					break;
				}
			}
			finished = true;
		} catch (Exception e) {

		} finally {
			SizeFormatter.closeQuietly(os);
			SizeFormatter.closeQuietly(is);
		}
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public void setStartOffset(long startOffset) {
		this.startOffset = startOffset;
	}

	public void setEndOffset(long endOffset) {
		this.endOffset = endOffset;
	}

	public void setDestPath(String destPath) {
		this.destPath = destPath;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setSegmentId(long segmentId) {
		this.segmentId = segmentId;
	}

	public void setSegmentInfo(MultiThreadCopy.SegmentInfo segmentInfo) {
		this.segmentInfo = segmentInfo;
	}

	public boolean isFinished() {
		return finished;
	}
}
