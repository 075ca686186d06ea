/*
 * Runs one background worker thread that loads tags for MusicItems in FIFO order. enqueue adds a
 * request unless the same item is already pending, and wakes the worker. The worker waits while
 * the queue is empty, asks shouldLoad, calls loadTag and onTagLoaded, and then clears the pending
 * entry. requestQueue is the lock and wait monitor for both the queue and pendingMap.
 */
package controlfile;

import android.os.Process;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class TagLoader {

	private final ArrayList<Request>  requestQueue          = new ArrayList<Request>();
	/**
	 * Keyed by item to drop duplicates. The entry is removed after processing even when the
	 * request was skipped or failed, so the item can be queued again.
	 */
	private final Map<MusicItem, Integer> pendingMap           = new HashMap<MusicItem, Integer>();
	private       boolean             stopped              = false;
	private       String              threadName           = "MusicTagLoader";
	Request             currentRequest       = null;
	private Thread workerThread;

	public TagLoader(){
		this(null);
	}

	public TagLoader(String threadName) {
		if(threadName != null){
			this.threadName = threadName;
		}
		startThread();
	}

	public void enqueue(int position, MusicItem mi, View holder){
		if (mi == null){
			return;
		}

		if(workerThread == null){
			startThread();
		}

		synchronized (requestQueue) {
			final Request request = new Request(position, mi, holder);
			// A second enqueue of a pending item is dropped, so the first request's position and
			// view stay in effect.
			if(pendingMap.get(request.target)==null){
				requestQueue.add(request);
				pendingMap.put(request.target,position);
				// Wakes the worker if it is waiting on the empty queue.
				requestQueue.notifyAll();
			}
		}
	}


	private void startThread(){
		if (workerThread != null) return;

		this.stopped = false;
		workerThread = new Thread(new TagLoadWorker());
		workerThread.setName(threadName);
		workerThread.start();
	}

	private class TagLoadWorker implements Runnable {
		@Override
		public void run() {

			// Background priority keeps tag loading from competing with the UI thread.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

			while (true) {
				synchronized (requestQueue) {
					if (stopped) break;

					if (requestQueue.isEmpty()) {
						try {
							// After any wake-up, including an interrupt, the loop re-checks
							// stopped and the queue.
							requestQueue.wait();
						} catch (InterruptedException e) {
							// Ignore.
						}
						continue;
					}
					currentRequest = requestQueue.remove(0);
				}

				// Loading runs outside the lock, so enqueue is not blocked during a slow loadTag.
				MusicItem mi = currentRequest.target;
				if(shouldLoad(currentRequest)){
					try {
						mi.loadTag();
						onTagLoaded(currentRequest);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				synchronized (requestQueue) {
					pendingMap.remove(mi);
				}
				currentRequest = null;
			}
		}
	}

	protected abstract boolean shouldLoad(Request request);
	protected abstract boolean onTagLoaded(Request request);	



	public static class Request{
		public int position;
		public MusicItem target;
		public View view;
		public boolean enabled = true;

		Request(int position, MusicItem target, View holder){
			this.position = position;
			this.target = target;
			this.view = holder;
		}
	}
}
