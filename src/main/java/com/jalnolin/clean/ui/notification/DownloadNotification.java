/*
 * A single shared notification follows a file download. start() posts an ongoing notification,
 * updateProgress() refreshes it, and complete() or fail() turn it into a dismissible result, with
 * complete() attaching an install intent for the downloaded file. The style field picks the
 * rendering: 1 uses TaskNotification's own text and percentage, 2 edits the custom RemoteViews
 * layout, and any other value makes the update methods return without posting. start() must run
 * first, because style 2 writes into the RemoteViews that start() creates.
 */
package com.jalnolin.clean.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.jalnolin.clean.pop.app.AppIntents;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.util.SizeFormatter;

public class DownloadNotification
{

	private static final Object lock = new Object();
	private static volatile DownloadNotification instance = null;
	public int style = 2;
	private TaskNotification notifier;
	private RemoteViews remoteViews;
	private Context context;
	private boolean shown;
	private boolean finished;
	private int percent;
	private String filePath;


	private DownloadNotification(Context context)
	{
		this.context = context;
		notifier = new TaskNotification(context, false);
	}

	/**
	 * Uses double-checked locking on the volatile field; only the first caller's context is kept,
	 * and later contexts are ignored.
	 */
	public static DownloadNotification getInstance(Context context)
	{
		if(instance == null)
		{
			synchronized(lock)
			{
				if(instance == null)
					instance = new DownloadNotification(context);
			}
		}

		return instance;
	}

	/**
	 * Shows the notification for a download into filePath; complete() offers to install it.
	 */
	public void start(String filePath)
	{
		this.filePath = filePath;
		finished = false;
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_app_update);
		notifier.setCustomContentView(remoteViews);
		notifier.setSmallIcon(R.drawable.notification_eslogo);
		notifier.setContentTitle(context.getText(R.string.progress_downloading));
		notifier.setOngoing(true);
		notifier.show();
		shown = true;
	}

	public void updateProgress(long total, long current)
	{
		// Updates before start() or after complete() are dropped, so a late progress callback
		// cannot redraw the progress bar.
		if(finished || !shown) return;

		switch(style)
		{
			case 1:
				// A final tick where current equals a positive total is skipped, because
				// complete() draws the finished state. percent is in tenths of a percent: total
				// 2000 and current 500 give 250, shown as 25%, and a zero total shows 0.
				if(total != current || total <= 0)
				{
					percent = (int)(total == 0 ? 0 : current * 1000 / total);
					// setProgress already throttles updates and appends the percentage to the
					// content text.
					notifier.setMax(100);
					notifier.setProgress(percent / 10);
					notifier.setContentText(SizeFormatter.formatSize(current) + "/" +
											 SizeFormatter.formatSize(total));
				}
				break;
			case 2:
				if(total != current || total <= 0)
				{
					percent = (int)(total == 0 ? 0 : current * 1000 / total);
					remoteViews.setProgressBar(R.id.notification_app_update_prg, 100, percent / 10, false);
					remoteViews.setTextViewText(R.id.notification_app_update_txt_percent, percent / 10 + "%");
					remoteViews.setTextViewText(R.id.notification_app_update_txt_size,
												SizeFormatter.formatSize(current) + "/" + SizeFormatter.formatSize(total));
				}

				break;
			default:
				return;
		}

		// The RemoteViews object is edited in place, and show() attaches it again as the content
		// view.
		notifier.show();
	}

	public void complete()
	{
		// Set before the style switch, so even an unknown style stops further progress updates.
		finished = true;

		switch(style)
		{
			case 1:
				notifier.setContentTitle(context.getResources().getText(R.string.upgrade_download_ok));
				notifier.setContentText(context.getResources().getText(R.string.button_install));
				notifier.refresh();
				break;
			case 2:
				setTitleOnly(R.string.upgrade_download_ok);
				remoteViews.setViewVisibility(R.id.notification_app_update_txt_install, View.VISIBLE);
				remoteViews.setTextViewText(R.id.notification_app_update_txt_install,
											context.getResources().getText(R.string.button_install));
				break;
			default:
				return;
		}

		// Tapping the finished notification launches the installer for filePath; auto-cancel is
		// set and ongoing is cleared, so the tap also removes it.
		Intent intent = AppIntents.getInstallIntent(context, filePath);
		notifier.setContentIntent(intent, true);
		notifier.setAutoCancel(true);
		notifier.setOngoing(false);
		notifier.show();
	}

	public void fail()
	{
		switch(style)
		{
			case 1:
				notifier.setContentTitle(context.getResources().getText(R.string.recommend_button_download_fail));
				notifier.setContentText("");
				notifier.refresh();
				break;
			case 2:
				setTitleOnly(R.string.recommend_button_download_fail);
				break;
			default:
				return;
		}

		notifier.setAutoCancel(true);
		notifier.setOngoing(false);
		notifier.show();
	}

	/**
	 * Hides the progress row, percent and size, leaving only the title and, after complete(), the
	 * install text.
	 */
	private void setTitleOnly(int id)
	{
		remoteViews.setTextViewText(R.id.notification_app_update_txt_title,
									context.getResources().getText(id));
		remoteViews.setViewVisibility(R.id.notification_app_update_lin_prg, View.GONE);
		remoteViews.setViewVisibility(R.id.notification_app_update_txt_percent, View.GONE);
		remoteViews.setViewVisibility(R.id.notification_app_update_txt_size, View.GONE);
	}
}
