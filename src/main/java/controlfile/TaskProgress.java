/*
 * A task hands its listeners a mutable record on each publish. A task may keep one record and
 * update it between calls, as TransferTask does with transferInfo, so fields are best read during
 * onProgress.
 */
package controlfile;

/**
 * Receives a task's progress record each time the task publishes it.
 */
public interface TaskProgress {
	void onProgress(BaseTask task, ProgressInfo info);

	/**
	 * The progress record of a task. Screens read it under several names for the same
	 * quantities; the task fills the ones its screen reads.
	 */
	class ProgressInfo {
		public String title;
		public String name;
		public String message;
		/**
		 * TargetScanner puts the "host:port" of each device it finds here.
		 */
		public String text;
		public String currentName;
		public String currentPath;
		public String path;
		public String overrideName;
		public Object source;

		/**
		 * The show flags start true, so a record shows size, speed, percent and time unless the
		 * task turns them off.
		 */
		public boolean showSize = true;
		public boolean showSpeed = true;
		public boolean showPercent = true;
		public boolean showTime = true;
		public boolean showFullPath;
		public boolean showDetail;
		public boolean indeterminate;
		public boolean finished;
		public boolean failed;
		public boolean skipped;
		public boolean hidden;
		public boolean sizeKnown;
		public boolean overall;
		public boolean multi;
		public boolean useSize;
		public boolean hasProgress;
		public boolean keepFromTo;
		/**
		 * TransferTask.reportBytes uses this flag to choose the pair it fills: receiveTotal and
		 * receiveDone when true, sendTotal and sendDone otherwise.
		 */
		public boolean receiving;

		public int state;
		public int phase;
		public int stage;
		/**
		 * TransferTask stores bytes per second here, measured over windows of at least 500 ms; for
		 * example, 1,000,000 bytes in 500 ms gives 2,000,000.
		 */
		public int speed;

		/** -1 until known. */
		public long totalCount = -1;
		/** -1 until known. */
		public long totalSize = -1;
		public long doneCount;
		public long doneSize;
		public long completed;
		public long count;
		public long total;
		public long done;
		public long itemSize;
		public long itemProcessed;
		public long itemDone;
		public long processed;
		public long fileCount;
		public long byteCount;
		public long progressTotal;
		public long subTotal;
		public long subDone;
		public long startTotal;
		public long startDone;
		public long endTotal;
		public long endDone;
		public long overallTotal;
		public long overallCompleted;
		public long fileTotal;
		public long fileCompleted;
		public long sizeTotal;
		public long sizeDone;
		public long extraTotal;
		public long extraDone;
		public long totalBytes;
		public long totalFiles;
		public long doneBytes;
		public long receiveTotal;
		public long receiveDone;
		public long sendTotal;
		public long sendDone;
	}
}
