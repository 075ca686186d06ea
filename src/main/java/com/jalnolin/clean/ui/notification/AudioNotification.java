/*
 * Keeps an audio player service in the foreground with a notification that shows the current track
 * and previous, play/pause, next and close buttons. update() chooses the form by platform level:
 * API 14 and above get a custom RemoteViews layout built through TaskNotification, and lower
 * levels get a plain text notification. Both forms go through startForeground with id 12333, so
 * each call replaces the same notification. The foreground field records whether the last attempt
 * succeeded, until stopForeground clears it.
 */
package com.jalnolin.clean.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.AudioPlayerService;
import com.jalnolin.clean.pop.app.PopAudioPlayer;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.DensityUtils;

public class AudioNotification
{
	private AudioPlayerService service;
	private boolean foreground;
	/**
	 * Bitmap shown in the last posted layout, kept only so that the next build can recycle it.
	 */
	private Bitmap largeIcon;
	

	public AudioNotification(AudioPlayerService service)
	{
		this.service = service;
		foreground = false;
	}

	public void update()
	{
		// Set before building; cleared again when startForeground throws.
		foreground = true;

		// Both branches from API 14 up use the RemoteViews layout; only levels below 14 use the
		// text notification from showStatus.
		if(Build.VERSION.SDK_INT >= 16)
			buildIcsNotification();
		else if(Build.VERSION.SDK_INT >= 14)
			buildIcsNotification();
		else
			showStatus();
	}

	public void buildIcsNotification()
	{
		RemoteViews remoteViews = new RemoteViews(service.getPackageName(),
				R.layout.audio_notification_ics);
		Bitmap bitmap = null;

		// A 64 dp thumbnail is loaded for the current media. If the first load throws, the same
		// load is tried once more, and a null result or a second failure falls back to the bundled
		// music drawable.
		try
		{
			bitmap = DensityUtils.loadBitmap(service.getCurrentMedia(),
					DensityUtils.dipToPx(service, 64f));
		}
		catch(Exception e)
		{
			try
			{
				bitmap = DensityUtils.loadBitmap(service.getCurrentMedia(),
										DensityUtils.dipToPx(service, 64f));
			}
			catch(Exception ignored)
			{
			}
		}
		if(bitmap == null)
			bitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.format_music);

		remoteViews.setImageViewBitmap(R.id.large_icon, bitmap);
		remoteViews.setTextViewText(R.id.content_title, service.getCurrentTitle());
		remoteViews.setOnClickPendingIntent(R.id.action_button_1, previousIntent());
		remoteViews.setOnClickPendingIntent(R.id.action_button_2, playIntent());
		remoteViews.setOnClickPendingIntent(R.id.action_button_3, nextIntent());
		remoteViews.setOnClickPendingIntent(R.id.action_button_4, closeIntent());

		// Pause is shown only while the service is playing and not paused; stopped and paused both
		// show play, and the button's broadcast stays ACTION_PLAY either way.
		if(service.isPlaying() && !service.isPaused())
			remoteViews.setImageViewResource(R.id.action_button_2, R.drawable.app_audio_notification_pause);
		else
			remoteViews.setImageViewResource(R.id.action_button_2, R.drawable.app_audio_notification_play);

		// showInForeground is false, so this instance stays out of TaskNotification's shared
		// foreground bookkeeping; the audio service takes the foreground itself below.
		TaskNotification notification = new TaskNotification(service, false);
		notification.setCustomContentView(remoteViews);
		notification.setOngoing(true);
		Intent intent =new Intent(service, PopAudioPlayer.class);
		intent.putExtra("AudioServiceNotification", true);
		notification.setContentIntent(intent, true);
		notification.setSmallIcon(R.drawable.notification_player);
		notification.setTicker(service.getCurrentTitle() + "\n" + service.getCurrentSubtitle());
		Notification n = notification.build();

		try
		{
			// The built notification goes straight to startForeground, so TaskNotification.show is
			// never called for it.
			service.startForeground(12333, n);
		}
		catch(Exception e)
		{
			foreground = false;
		}

		// The previous icon is recycled only after the new notification has been handed over, and
		// the new bitmap is kept for the next call to free.
		if(largeIcon != null && !largeIcon.isRecycled())
		{
			try
			{
				largeIcon.recycle();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		largeIcon = bitmap;
	}

	public void showStatus()
	{
		if(service.isStopped())
		{
			// A null title is replaced by the media player name inside showNotification.
			showNotification(null, FileExplorerApplication.getInstance().getString(R.string.progress_stopped));
		}
		else
		{
			String s = FileExplorerApplication.getInstance().getString(R.string.progress_paused);

			if(service.isPlaying() && !service.isPaused())
				s = FileExplorerApplication.getInstance().getString(R.string.progress_playing);

			showNotification(service.getCurrentTitle(), s);
		}
	}

	public void showNotification(String titleInfo, CharSequence message)
	{
		try
		{
			NotificationManager notificationManager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);

			if(notificationManager != null)
			{
				if(titleInfo == null)
					titleInfo = FileExplorerApplication.getInstance().getString(R.string.app_media_player);

				Intent notificationIntent = new Intent(service, PopAudioPlayer.class);
				notificationIntent.putExtra("AudioServiceNotification", true);
				PendingIntent contentIntent = PendingIntent.getActivity(service, 0,
						notificationIntent, 0);
				String info = FileExplorerApplication.getInstance().getString(R.string.app_media_player);
				Notification notification = new Notification.Builder(service).setTicker(info)
						.setContentText(message).setContentTitle(titleInfo).setContentIntent(contentIntent).setSmallIcon(R.drawable.app_audio_playing_ind)
						.setWhen(System.currentTimeMillis()).setOngoing(true).getNotification();
				// Uses the same id as the layout path, so switching paths replaces the
				// notification rather than adding one; any exception in this method clears
				// foreground.
				service.startForeground(12333, notification);
			}
		}
		catch(Exception e)
		{
			foreground = false;
		}
	}

	public PendingIntent previousIntent()
	{
		Intent i = new Intent(AudioPlayerService.ACTION_PREVIEW);
		// All four buttons use request code 0, but each intent has its own action, so Android
		// keeps four distinct PendingIntents.
		return PendingIntent.getBroadcast(service, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public PendingIntent playIntent()
	{
		Intent i = new Intent(AudioPlayerService.ACTION_PLAY);
		return PendingIntent.getBroadcast(service, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public PendingIntent nextIntent()
	{
		Intent i = new Intent(AudioPlayerService.ACTION_NEXT);
		return PendingIntent.getBroadcast(service, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public PendingIntent closeIntent()
	{
		Intent i = new Intent(AudioPlayerService.ACTION_CLOSE);
		return PendingIntent.getBroadcast(service, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public boolean isForeground()
	{
		return foreground;
	}

	public void stopForeground()
	{
		// Passing true also removes the notification posted under id 12333.
		service.stopForeground(true);
		foreground = false;
	}
}
