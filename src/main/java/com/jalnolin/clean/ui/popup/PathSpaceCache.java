/*
 * Caches one PathSpace with the total and available space of a net disk path, filled from
 * NetDiskHelper under a static lock.
 */
package com.jalnolin.clean.ui.popup;

import com.jalnolin.clean.util.NetworkUtils;

import controlfile.NetDiskHelper;

public class PathSpaceCache
{
	public static class PathSpace
	{

		String path;
		public long total;
		public long available;
	}


	static Object lock = new Object();
	static PathSpace cached;

	public PathSpaceCache()
	{
	}

	public static PathSpace getPathSpace(String s)
	{
		synchronized (lock)
		{
			try
			{
				// reuse the cached result while it reports available space
				if (cached == null || cached.available <= 0L)
				{
					// A cached entry is reused whatever path is asked for, as long as its
					// available value is above zero.
					cached = new PathSpace();

					cached.path = s;

					// Without a logged-in session or a network both values are zero, which makes
					// the next call fetch again.
					if(CloudSessionManager.getInstance().isLoggedIn() && NetworkUtils.isNetworkAvailable())
					{
						try {

							long[] space = NetDiskHelper.getSpace(cached.path);

							// space[1] is stored as total and space[0] as available. Any failure
							// leaves both at zero, so the next call retries.
							cached.total = space[1];
							cached.available = space[0];
						} catch (Exception e) {
							e.printStackTrace();
							cached.total = 0L;
							cached.available = 0L;
						}

					}
					else
					{
						cached.total = 0L;
						cached.available = 0L;
					}
				}
			}
			catch(Exception ignored) { }
			return cached;
		}
	}

	/**
	 * True only after a getPathSpace call stored a positive available value.
	 */
	public static boolean isSpaceAvailable()
	{
		return cached != null && cached.available > 0L;
	}
}
