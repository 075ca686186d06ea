/*
 * Wraps a NotificationCompat builder so a long-running task can post and refresh one notification
 * under its own id, with throttled progress and text updates. Setters change the builder and, if
 * the notification is already shown, post it again at once; show() builds it, applies the custom
 * view and flags, and notifies. Instances created with showInForeground while ESTaskService is
 * bound share static state: their ids go into notificationIds, the first one puts the service in
 * the foreground with a generic task notification, and when setOngoing(false) or cancel() removes
 * the last id the service leaves the foreground.
 */
package com.jalnolin.clean.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.NotificationBuilders;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskNotification
{
	/**
	 * Null until bindToService has connected, and again after a disconnect.
	 */
	private static ESTaskService service;
	private static boolean serviceForeground;
	/**
	 * Ids of foreground-requesting instances that have not yet finished; guarded by synchronizing
	 * on the set itself.
	 */
	private static Set<Integer> notificationIds = new HashSet<Integer>();
	private static ServiceConnection serviceConnection = new ServiceConnection()
	{

		@Override
		public void onServiceConnected(ComponentName name, IBinder s)
		{
            if(s instanceof ESTaskService.LocalBinder)
            {
            	service = ((ESTaskService.LocalBinder)s).getService();
            }
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			service = null;
		}
	};
	private static AtomicInteger idCounter = new AtomicInteger(0);
	private static List<TaskNotification> instances = new LinkedList<TaskNotification>();
	private CharSequence contentText;
	private int notificationId;
	private NotificationCompat.Builder builder;
	private PendingIntent contentIntent;
	private PendingIntent deleteIntent;
	private RemoteViews customView;
	protected NotificationManager notificationManager;
	/**
	 * -1 means no progress yet; until setProgress runs, setContentText does not append a
	 * percentage.
	 */
	private long progress = -1;
	private long max = -1;
	private TextPaint paint;
	private boolean shown;
	private boolean ongoing;
	private boolean showInForeground;
	private boolean legacyMode;
	public long lastProgressUpdate = 0;
	public long lastTextUpdate = 0;
	private boolean cancelled = false;
	private Context context;
	protected int flags;

	public TaskNotification(Context context, boolean showInForeground,
							boolean legacyMode)
	{
		paint = new TextPaint();
		this.context = context;
		this.showInForeground = showInForeground;
		this.legacyMode = legacyMode;
		builder = NotificationBuilders.getInstance(FileExplorerApplication.getInstance()).createBuilder(NotificationBuilders.CHANNEL_GENERAL);
		shown = false;
		// Each id combines a counter with uptime in milliseconds, cast to int: counter 3 at 100000
		// ms gives 100003.
		notificationId = idCounter.addAndGet(1) + (int)SystemClock.elapsedRealtime();
		paint.setTextSize(16);
		notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);

		if(service != null)
		{
			synchronized(notificationIds)
			{
				if(this.showInForeground)
				{
					notificationIds.add(notificationId);

					// Only the first foreground instance starts foreground, using a separate id
					// and the generic notification. serviceForeground is set even if
					// startForeground throws, so later instances do not retry.
					if(!serviceForeground)
					{
						Notification notification = createNotification();

						try
						{
							service.startForeground(idCounter.addAndGet(1) + (int)SystemClock.elapsedRealtime(),
													notification);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}

						serviceForeground = true;
					}
				}
			}
		}
	}

	public TaskNotification(Context context)
	{
		this(context, true);
	}

	public TaskNotification(Context context, boolean showInForeground)
	{
		this(context, showInForeground, false);
	}

	private Notification createNotification()
	{
		Notification notification = null;

		// From API 18 a full notification with title, text and icon is built, with an empty intent
		// as its content target; lower levels get a blank notification.
		if(Build.VERSION.SDK_INT >= 18)
		{
			Intent notificationIntent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(FileExplorerApplication.getInstance(), 0,
					notificationIntent, 0);
			NotificationCompat.Builder notiBuilder = NotificationBuilders.getInstance(FileExplorerApplication.getInstance()).createBuilder(NotificationBuilders.CHANNEL_GENERAL);
			notification = notiBuilder
						   .setTicker(FileExplorerApplication.getInstance().getText(R.string.task_center_ongoing))
						   .setContentText(FileExplorerApplication.getInstance().getText(R.string.app_name))
						   .setContentTitle(FileExplorerApplication.getInstance().getText(R.string.task_center_ongoing))
						   .setContentIntent(contentIntent)
						   .setSmallIcon(R.drawable.notification_eslogo)
						   .setWhen(System.currentTimeMillis())
						   .build();
		}
		else
		{
			notification = new Notification(0, null, System.currentTimeMillis());
		}

		// FLAG_NO_CLEAR stops the user from clearing the foreground notification.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		return notification;
	}

	private boolean supportsStyledText()
	{
		return Build.VERSION.SDK_INT >= 14 && !legacyMode;
	}

	public void setSmallIcon(final int icon)
	{
		builder.setSmallIcon(icon);

		if(shown) show();
	}

	public void setTicker(CharSequence text)
	{
		builder.setTicker(text);

		if(shown) show();
	}

	public void setContentTitle(CharSequence title)
	{
		builder.setContentTitle(title);

		if(shown) show();
	}

	public void setContentText(CharSequence text)
	{
		// Styled text is kept as given. In legacy mode or below API 14 it is cut in the middle to
		// 200 px at text size 16, and null becomes an empty string.
		if(supportsStyledText()) contentText = text;
		else if(text != null) contentText = TextUtils.ellipsize(text, paint, 200f, TextUtils.TruncateAt.MIDDLE);
		else contentText = "";

		Long sec = new Date().getTime();

		// Updates less than 300 ms apart are skipped unless progress has reached max. contentText
		// is already stored by then, so refresh() still shows it. With progress 50 and max 200 the
		// text becomes "text  25%".
		if((sec - lastTextUpdate) < 300 && progress != max) return;

		lastTextUpdate = sec;

		if(progress != -1) builder.setContentText(contentText + "  " + progress * 100 / max + "%");
		else builder.setContentText(contentText);


		if(shown) show();
	}

	public void refresh()
	{
		if(shown)
		{
			builder.setContentText(this.contentText);
			show();
		}
	}

	public void setContentIntent(final Intent intent, final boolean useActivity)
	{
		if(intent.getComponent() != null)
		{
			// Other targets get a unique action per call
			if(!intent.getComponent().getClassName().equals(FileExplorerActivity.class.getName()))
			{
				// Because the action is unique, each call gets its own PendingIntent instead of
				// sharing and overwriting one with request code 0 and an equal intent.
				intent.setAction(Long.toString(System.currentTimeMillis()));
			}
			else
			{
				// The existing file explorer activity is reused: activities above it are cleared
				// and the top instance receives the intent.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
		}

		if(useActivity)
		{
			contentIntent = PendingIntent.getActivity(context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
		}
		else
		{
			contentIntent = PendingIntent.getBroadcast(context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
		}

		builder.setContentIntent(contentIntent);

		if(shown) show();
	}

	public void setDeleteIntent(final Intent intent,
								final boolean useActivity)
	{
		// Unlike the content intent, the delete intent is not made unique, so equal intents share
		// one PendingIntent.
		if(useActivity)
		{
			deleteIntent = PendingIntent.getActivity(context, 0,
						   intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		else
		{
			deleteIntent = PendingIntent.getBroadcast(context, 0,
						   intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		builder.setDeleteIntent(deleteIntent);

		if(shown) show();
	}

	public void setCustomContentView(RemoteViews contentView)
	{
		this.customView = contentView;
		// Does not post again; show() also assigns the view to contentView directly.
		builder.setCustomContentView(contentView);
	}

	public void setOngoing(boolean ongoing)
	{
		this.ongoing = ongoing;
		builder.setOngoing(ongoing);

		// Leaving the ongoing state releases this instance's foreground claim; the service stops
		// foreground and removes its notification only when no claims remain.
		if(!ongoing && service != null)
		{
			synchronized(notificationIds)
			{
				if(showInForeground && notificationIds.remove(notificationId))
				{
					if(notificationIds.isEmpty())
					{
						service.stopForeground(true);
						serviceForeground = false;
					}
				}
			}
		}

		if(shown) show();
	}

	public static void bindToService()
	{

		try
		{
			Intent intent = new Intent();
			intent.setClass(FileExplorerApplication.getInstance(), ESTaskService.class);
			// BIND_AUTO_CREATE starts ESTaskService if needed. service is set only once
			// onServiceConnected runs, so instances created before then do not join the foreground
			// set.
			FileExplorerApplication.getInstance().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	public void show()
	{
		try
		{
			// cancelled is checked both before and after notify, so a cancel() that runs during
			// this call still removes the notification. Any exception is swallowed and shown stays
			// as it was.
			if(cancelled) return;

			Notification notification = build();

			if(customView != null)
			{
				notification.contentView = customView;
			}

			// Flags from setAutoCancel take effect only here, on the next show().
			notification.flags |= flags;
			notificationManager.notify(notificationId, notification);

			if(cancelled)
			{
				notificationManager.cancel(notificationId);
				return;
			}

			shown = true;
		}
		catch(Exception e)
		{
		}
	}

	public Notification build()
	{
		return builder.build();
	}

	public void setMax(int max)
	{
		this.max = max;
	}

	public void setProgress(int progress)
	{
		this.progress = progress;

		Long sec = new Date().getTime();

		// Uses the same 300 ms throttle as the text. The timestamp is updated even when the
		// notification is not shown.
		if((sec - lastProgressUpdate) < 300 && progress != max) return;

		lastProgressUpdate = sec;

		if(shown)
		{
			// 100L widens the product to long so large progress values cannot overflow. max must
			// be set above zero first: the default of -1 gives a negative percent.
			long p = progress * 100L / max;
			builder.setContentText(contentText + "  " + p + "%");
			show();
		}
	}

	public void cancel()
	{
		// Set first so that a show() running at the same time cancels its own notify.
		cancelled = true;

		notificationManager.cancel(notificationId);

		if(service != null)
		{
			synchronized(notificationIds)
			{
				if(showInForeground && notificationIds.remove(notificationId))
				{
					if(notificationIds.isEmpty())
					{
						service.stopForeground(true);
						serviceForeground = false;
					}
				}
			}
		}

		shown = false;
	}

	public void setAutoCancel(boolean autoCancel)
	{
		// Nothing is posted here; the flag applies on the next show().
		setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
	}

	private void setFlag(int mask, boolean value)
	{
		if(value)
		{
			flags |= mask;
		}
		else
		{
			flags &= ~mask;
		}
	}

	public int getId()
	{
		return notificationId;
	}

	public boolean isShown()
	{
		return shown;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void setPriority(int priority)
	{
		// Not posted again; the priority applies from the next show().
		builder.setPriority(priority);
	}
}
