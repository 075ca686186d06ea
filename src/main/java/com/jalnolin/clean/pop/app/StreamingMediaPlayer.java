/*
 * Copies a media file opened through FileSystemManager into a cache file and plays that file while
 * the copy is still growing. A setup thread reads the file size, then a download thread writes 256
 * KB chunks and updates the shared counters downloadedBytes and bytesSinceStart. Every VideoView
 * call is posted to the main thread through handler. The player only sees data written before its
 * path was set, so completion and near-end checks reload the path at the current position
 * (resumePlayback) once enough new data exists. The cancelled flag stops the background loops, and
 * onDestroy deletes the cache file.
 */
package com.jalnolin.clean.pop.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.esclasses.VideoMediaController;
import com.jalnolin.clean.ui.view.ESVideoView;
import com.jalnolin.clean.util.FileTypeUtil;
import com.jalnolin.clean.util.PathUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.FileStatEntry;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamingMediaPlayer extends BaseActivity {

	/**
	 * Bytes that must arrive after the last start before a premature completion resumes playback;
	 * the first start needs four times this amount.
	 */
	private static final int PROGRESS_THRESHHOLD = 256 * 1024;
	private static final int BUFFER_SIZE = 256 * 1024;
	/**
	 * Fixed name under getCacheDir, so each download replaces the previous copy.
	 */
	private final String downloadFileName = "downloadingMedia.dat";

	private ESVideoView videoView;
	private VideoMediaController mediaController;
	private FileSystemManager fileManager = FileSystemManager.getInstance(this);
	private int playbackPosition = 0;
	private long fileLength;
	/**
	 * Volatile because the download thread writes these counters while the main and polling
	 * threads read them.
	 */
	private volatile long downloadedBytes = 0;
	/**
	 * Reset to 0 each time playback is started or restarted; it measures data the player has not
	 * loaded yet.
	 */
	private volatile long bytesSinceStart = 0;
	private File downloadFile;
	private String mediaUrl;
	private final Handler handler = new Handler();
	/**
	 * Set by cancelDownload and createDiskAnalysisShortcut; isActive returns its negation.
	 */
	private volatile boolean cancelled;
	/**
	 * Set once onPause sees the activity finishing; showDialogSafely then shows nothing.
	 */
	private boolean finishing = false;

	@Override
	protected void onPreCreate() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onCreate(Bundle icicle) {
		setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);
		super.onCreate(icicle);
		final Window window = getWindow();
		window.setFlags(2000, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pop_video_player);
		Intent intent = getIntent();
		Uri videoPath = intent.getData();
		// The launching intent must carry a data URI; a null getData() throws here.
		mediaUrl = videoPath.toString();
		mediaController = new VideoMediaController(this);
		videoView = (ESVideoView) findViewById(R.id.video);
		videoView.setMediaController(mediaController);
		mediaController.requestFocus();
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				// Nothing arrived since the last start and the whole file is in, so this is the
				// real end point.
				if (bytesSinceStart == 0 && isDownloadComplete()) {
					return;
				}
				// Example: 300 KB since start reloads at once; 100 KB with the download unfinished
				// goes to the waiting branch.
				if (bytesSinceStart >= PROGRESS_THRESHHOLD
						|| (bytesSinceStart > 0 && isDownloadComplete())) {
					resumePlayback(false);
				} else {
					if (!errorOccurred) {
						showDialogSafely(DIALOG_LOADING);
					}
					// Polls every 200 ms until 256 KB more arrives, the download completes or the
					// download is cancelled, then resumes unless cancelled.
					new Thread(new Runnable() {

						public void run() {
							while (isActive() && !isDownloadComplete()
									&& bytesSinceStart < PROGRESS_THRESHHOLD) {
								try {
									Thread.sleep(200);
								} catch (InterruptedException ie) {
								}
							}
							if (isActive()) {
								resumePlayback(false);
							}
						}
					}).start();
				}
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			public boolean onError(MediaPlayer mp, final int what,
					final int extra) {
				// While this flag is set and the download is unfinished, resumePlayback does
				// nothing; returning true marks the error as handled.
				errorOccurred = true;
				handler.post(new Runnable() {
					public void run() {
						// After the download completes, an extra of -15 shows the not-supported
						// dialog and any other error clears the flag. Before completion, a
						// buffering progress dialog is shown instead.
						if (downloadComplete) {
							if (extra == -15) {
								showDialogSafely(DIALOG_NOT_SUPPORTED);
							} else {
								errorOccurred = false;
							}
						} else {
							showDialogSafely(DIALOG_BUFFERING);
							// Seeds the bar only on first display: the maximum becomes the file
							// length and progress jumps to the bytes already copied.
							if (bufferingDialog.getProgress() == 0) {
								bufferingDialog.setMax((int) fileLength);
								bufferingDialog
										.incrementProgressBy((int) downloadedBytes);
							}
						}
					}
				});
				return true;
			}
		});

		// Files this check rejects by name get the not-supported dialog and no download.
		if (FileTypeUtil.isStreamingUnsupported(PathUtils.getFileName(mediaUrl))) {
			showDialogSafely(DIALOG_NOT_SUPPORTED);
			return;
		}
		// Size lookup runs off the main thread. fileLength is set before startDownload, because
		// the copy loop and isDownloadComplete both compare against it.
		new Thread() {
			public void run() {
				long fys = -1;
				FileStatEntry fe = null;
				try {
					fe = fileManager.getFileEntry(mediaUrl);
					fys = fe.size;
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (fe == null) {
					handler.post(new Runnable() {
						public void run() {
							showDialogSafely(DIALOG_NETWORK_ERROR);
						}
					});
					return;
				}
				fileLength = fys;
				startDownload(mediaUrl, fys);
			}
		}.start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// stop the download when back is pressed
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Sets the cancel flag before normal back handling, so the copy loop stops after
				// its current chunk.
				createDiskAnalysisShortcut();
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		// Saves the position that onPause recorded so it survives recreation.
		bundle.putInt("playback_position", playbackPosition);
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void onRestoreInstanceState(Bundle bundle) {
		playbackPosition = bundle.getInt("playback_position", 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		// started becomes true only in startPlayback, so the video view is not paused or queried
		// before the first play.
		if (started) {
			if (videoView.isPlaying()) {
				videoView.pause();
			}
			playbackPosition = videoView.getCurrentPosition();
		}
		if (isFinishing()) {
			finishing = true;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (started) {
			videoView.seekTo(playbackPosition);
			videoView.start();
		}
	}

	@Override
	public void onDestroy() {
		// Cancels before deleting, so the copy loop stops checking in and writing to the file
		// being removed.
		cancelDownload();
		if (downloadFile != null && downloadFile.exists()) {
			downloadFile.delete();
		}
		super.onDestroy();
	}

	private void cancelDownload() {
		// The copy loop checks this flag after each chunk; the interrupt also wakes the thread.
		cancelled = true;
		if (downloadThread != null && downloadThread.isAlive()) {
			downloadThread.interrupt();
		}
	}

	private Thread downloadThread;

	private void startDownload(final String mediaUrl, final long fileLength) {
		Runnable r = new Runnable() {
			public void run() {
				try {
					handler.post(new Runnable() {
						public void run() {
							showDialogSafely(DIALOG_LOADING);
						}
					});
					downloadMedia(mediaUrl);
				} catch (final IOException e) {
					handler.post(new Runnable() {
						public void run() {
							if (!cancelled) {
								showDialogSafely(DIALOG_TRANSPORT_ERROR);
							}
						}
					});
				}
			}
		};
		downloadThread = new Thread(r);
		downloadThread.start();

	}

	public void downloadMedia(String mediaUrl)
			throws IOException {
		InputStream in = null;
		try {
			in = fileManager.openInputStream(mediaUrl);
		} catch (FileSystemException e) {
			e.printStackTrace();
		}
		// A stream that failed to open shows the network error, unless the activity is finishing.
		if (in == null) {
			handler.post(new Runnable() {
				public void run() {
					if (StreamingMediaPlayer.this != null
							&& !StreamingMediaPlayer.this.finishing) {
						showDialogSafely(DIALOG_NETWORK_ERROR);
					}
				}
			});
			return;
		}
		// Any earlier copy is deleted and an empty file created, so byte counts match the file
		// from offset 0.
		downloadFile = new File(getCacheDir(), downloadFileName);
		if (downloadFile.exists()) {
			downloadFile.delete();
		}
		try {
			File downloadDir = downloadFile.getParentFile();
			if (!downloadDir.exists()) {

				downloadDir.mkdirs();
			}
			downloadFile.createNewFile();
		} catch (IOException e) {
			handler.post(new Runnable() {
				public void run() {
					showDialogSafely(DIALOG_NO_SDCARD);
				}
			});
			in.close();
			return;
		}
		byte[] buffer = new byte[BUFFER_SIZE];
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(downloadFile);
			do {
				int numread = in.read(buffer, 0, BUFFER_SIZE);
				if (numread < 0) {
					break;
				}
				// Fills the whole 256 KB buffer before writing, so every chunk but the last is
				// full; end of stream during the fill writes the partial count, and the next read
				// ends the loop.
				while (numread < BUFFER_SIZE) {
					int bytesRead = in.read(buffer, numread, BUFFER_SIZE - numread);
					if (bytesRead < 0) {
						break;
					}
					numread += bytesRead;
				}
				out.write(buffer, 0, numread);
				// Counters rise only after the write, so they never count bytes the file does not
				// yet hold.
				downloadedBytes += numread;
				synchronized (this) {
					bytesSinceStart += numread;
				}
				maybeStartPlayback();
				updateBufferingProgress();
			} while (downloadedBytes < fileLength && isActive());
		} finally {
			try {
				in.close();
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
		// A cancelled download does not mark itself complete or restart playback.
		if (isActive()) {
			finishDownload();
		}
	}

	private boolean errorOccurred = false;

	private final int DIALOG_NETWORK_ERROR = 1;
	private final int DIALOG_NO_SDCARD = 2;
	private final int DIALOG_TRANSPORT_ERROR = 3;
	private final int DIALOG_NOT_SUPPORTED = 4;
	private final int DIALOG_BUFFERING = 5;
	private final int DIALOG_LOADING = 6;
	/**
	 * Kept so other code can check isShowing and update progress; onCreateDialog assigns them.
	 */
	private ProgressDialog bufferingDialog = null;
	private ProgressDialog loadingDialog = null;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_NETWORK_ERROR:
			return new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.message_error)
					.setCancelable(false)
					.setMessage(R.string.streaming_network_error)
					.setPositiveButton(R.string.confirm_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).create();
		case DIALOG_NO_SDCARD:
			return new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.message_error)
					.setCancelable(false)
					.setMessage(R.string.no_sdcard)
					.setPositiveButton(R.string.confirm_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).create();
		case DIALOG_TRANSPORT_ERROR:
			return new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.message_error)
					.setMessage(R.string.streaming_transport_error)
					.setCancelable(false)
					.setPositiveButton(R.string.confirm_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).create();
		case DIALOG_NOT_SUPPORTED:
			return new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.message_error)
					.setCancelable(false)
					.setMessage(R.string.streaming_not_support_error)
					.setPositiveButton(R.string.confirm_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).create();
		case DIALOG_BUFFERING:
			bufferingDialog = new ProgressDialog(this);
			bufferingDialog.setIcon(android.R.drawable.ic_dialog_alert);
			bufferingDialog.setTitle(R.string.streaming_buffering_title);
			bufferingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			bufferingDialog.setCancelable(false);
			bufferingDialog.setMessage(getText(R.string.streaming_buffering_text));
			bufferingDialog.setButton2(getText(R.string.confirm_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							cancelDownload();
							finish();
						}
					});
			return bufferingDialog;
		case DIALOG_LOADING:
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getText(R.string.progress_loading));
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			return loadingDialog;
		default:
			break;
		}
		return null;
	}

	private boolean isActive() {
		return !cancelled;
	}

	private boolean started = false;
	private boolean downloadComplete = false;

	private void maybeStartPlayback() {

		try {
			// Example: the first start waits for more than 1,048,576 bytes (4 × 256 KB). Later,
			// playback within 1000 ms of the loaded duration is reloaded so it can run past the
			// old end.
			if ((!started) && (downloadedBytes > PROGRESS_THRESHHOLD * 4)) {
				startPlayingFile();
			} else if (started && videoView.isPlaying()
					&& (videoView.getDuration() - videoView.getCurrentPosition()) <= 1000) {
				resumePlayback(false);
			}
		} catch (IllegalStateException e) {
			// Do Nothing
		} catch (NullPointerException e) {
			// Do Nothing
		}
	}

	private void startPlayingFile() {
		// Posted because this is called from the download thread and the view is changed on the
		// main thread.
		Runnable r = new Runnable() {
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					dismissDialog(DIALOG_LOADING);
				}
				videoView.setVideoPath(downloadFile.getAbsolutePath());
				startPlayback();
			}
		};

		handler.post(r);
	}

	private boolean isDownloadComplete() {
		// Complete only when the counts are exactly equal.
		return this.downloadedBytes == this.fileLength;
	}

	/**
	 * Reloads the growing file into the player and seeks back to where it was. refreshMediaStore
	 * resets the player first, but only once the download is complete.
	 */
	private void resumePlayback(final boolean refreshMediaStore) {
		handler.post(new Runnable() {
			public void run() {
				if (errorOccurred && !isDownloadComplete()) {
					return;
				}
				if (bufferingDialog != null && bufferingDialog.isShowing()) {
					dismissDialog(DIALOG_BUFFERING);
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					dismissDialog(DIALOG_LOADING);
				}
				// State is read before the path is reset, because setVideoPath loses both the
				// position and the playing flag.
				boolean playing = videoView.isPlaying();
				int position = videoView.getCurrentPosition();
				if (playing) {
					videoView.pause();
				}
				if (refreshMediaStore && downloadComplete) {
					videoView.resetPlayer();
				}
				videoView.setVideoPath(downloadFile.getAbsolutePath());
				videoView.seekTo(position);
				boolean atEndOfFile = ((videoView.getDuration() - videoView
						.getCurrentPosition()) <= 0);
				// Restarts only if asked to, if it was playing or if it sits at the end; otherwise
				// it stays paused at the restored position. The reset uses the same lock as the
				// download thread's increment.
				if (refreshMediaStore || playing || atEndOfFile) {
					videoView.start();
					synchronized (StreamingMediaPlayer.this) {
						bytesSinceStart = 0;
					}
				}
			}
		});
	}

	private void updateBufferingProgress() {
		long totalBytes = downloadedBytes;
		long totalMediaBytes = fileLength;
		if (bufferingDialog != null && bufferingDialog.isShowing()) {
			bufferingDialog.setProgress((int) downloadedBytes);
		}
	}

	private void startPlayback() {
		videoView.seekTo(0);
		videoView.start();
		synchronized (this) {
			bytesSinceStart = 0;
		}
		started = true;
	}

	private void finishDownload() {
		downloadComplete = true;
		// Passes errorOccurred as the refresh flag, so a player that failed mid-download is reset
		// and restarted on the complete file.
		resumePlayback(errorOccurred);
	}

	// stops the running download
	public void createDiskAnalysisShortcut() {
		// Only sets the cancel flag, which ends the copy loop after its current chunk and stops
		// the completion polling thread.
		cancelled = true;
		if (!isActive()) {
			return;
		}
	}

	/**
	 * Skips dialogs once finishing is set, and prints rather than throws any exception from
	 * showDialog.
	 */
	public void showDialogSafely(int id) {
		try {
			if (!finishing)
				showDialog(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
