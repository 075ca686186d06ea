/*
 * Bound service that TaskNotification.bindToService connects to. LocalBinder hands in-process
 * clients the service itself, which TaskNotification then uses for startForeground and
 * stopForeground. The first bind registers a receiver for the five cast control actions, and
 * onDestroy unregisters it.
 */
package com.jalnolin.clean.ui.notification;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.jalnolin.clean.pop.esclasses.ESBaseService;

public class ESTaskService extends ESBaseService
{
	private LocalBinder binder = new LocalBinder();
	private boolean receiverRegistered = false;
	private CastNotification.ControlReceiver receiver=null;
	public class LocalBinder extends Binder
	{
		ESTaskService getService()
		{
			return ESTaskService.this;
		} 
	} 

	@Override
	public IBinder onBind(Intent intent) 
	{
		registerControlReceiver();
		return binder;
	}
	
	private void registerControlReceiver() 
	{
		try
		{
			// receiverRegistered stops repeated binds from registering a second receiver.
			if(receiverRegistered) return;
			receiver = new CastNotification.ControlReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.manager.action.chromecast.control.close");
			filter.addAction("com.manager.action.chromecast.control.disconnect");
			filter.addAction("com.manager.action.chromecast.control.next");
			filter.addAction("com.manager.action.chromecast.control.play");
			filter.addAction("com.manager.action.chromecast.control.preview");
			registerReceiver(receiver, filter);
			receiverRegistered = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() 
	{
		try
		{
			super.onDestroy();
			// receiver stays null if no bind ever happened, and then there is nothing to
			// unregister.
			if(receiver != null)
				unregisterReceiver(receiver);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	} 
}
