/*
 * Resolves per-package download and cache directories through CachePaths. Before each lookup it
 * first moves data from two older external-storage layouts, but only when a move is pending and
 * the caller is off the main thread. The synchronized migrate and updatePendingState share the
 * migrationPending flag. refresh recomputes that flag from storage permissions and folder
 * existence before queuing a background migration.
 */
package controlfile;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class StorageDirs
{
	private static final File internalFilesDir;

	private static final File externalStorageDir;
	private static final File dianxinDir;
	private static final File dianxinAppDir;
	private static final File externalAppDir;
	private static final File legacyAppDir;

	/**
	 * Runs when the class is first used, so ContextHolder must already hold a context at that
	 * point.
	 */
	static
	{
		internalFilesDir = ContextHolder.get().getFilesDir();
		externalStorageDir = Environment.getExternalStorageDirectory();
		dianxinDir = new File(externalStorageDir, "dianxin");
		dianxinAppDir = new File(dianxinDir, StorageNames.getDownloadName());
		externalAppDir = new File(externalStorageDir, StorageNames.getCacheName());
		legacyAppDir = new File(externalAppDir, StorageNames.getDownloadName());
	}

	/**
	 * Starts true so the first lookup attempts a migration before any refresh has checked the
	 * disk.
	 */
	private static boolean migrationPending = true;

	private static File resolveDir(String scope, String packageName, boolean force)
	{
		return resolveDirMigrating(scope, packageName, force, migrationPending);
	}

	private static File resolveDirMigrating(String scope, String packageName, boolean force, boolean migrationPending)
	{
		// Migration runs before the path is resolved so that moved data is already in place; a
		// main-thread caller gets only the lookup.
		StorageDirs.migrate(force, migrationPending);
		return CachePaths.resolve(scope, packageName, force);
	}

	public static File getDownloadDir(boolean force, String packageName)
	{
		return resolveDir("download", packageName, force);
	}

	public static File getCacheDir(boolean force, String packageName)
	{
		return resolveDir(".cache", packageName, force);
	}

	public static void refresh()
	{
		// The flag is recomputed first, so no task is queued without permissions or old folders.
		StorageDirs.updatePendingState();
		if (StorageDirs.migrationPending)
		{
			TaskExecutor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					StorageDirs.migrate(false, StorageDirs.migrationPending);
				}
			});
		}
	}

	// Moves the old "download" and ".cache" folders to their current location and removes the old roots.
	private static synchronized void migrate(boolean force, boolean pending)
	{
		if (StorageDirsConfig.debug)
		{
			Logger.log("Try migrate @thread[" + Thread.currentThread().getName() + "]");
		}

		if (TaskExecutor.isMainThread())
		{
			return;
		}

		if (!pending)
		{
			return;
		}

		// With force set nothing is moved, but the pending state below is still recomputed.
		if (!force)
		{
			migrateDirectory(StorageDirs.legacyAppDir, "download");
			migrateDirectory(StorageDirs.legacyAppDir, ".cache");
			StorageDirs.migrateDirectory(StorageDirs.dianxinAppDir, "download");
			StorageDirs.migrateDirectory(StorageDirs.dianxinAppDir, ".cache");

			// The dianxin root is deleted only when neither old subfolder remains, so data whose
			// move failed is kept.
			if (FileUtils.exists(StorageDirs.dianxinDir)
				&& !new File(StorageDirs.dianxinAppDir, "download").exists()
				&& !new File(StorageDirs.dianxinAppDir, ".cache").exists())
			{
				FileUtils.delete(StorageDirs.dianxinDir);
			}

			if (FileUtils.exists(StorageDirs.externalAppDir)
				&& !new File(StorageDirs.legacyAppDir, "download").exists()
				&& !new File(StorageDirs.legacyAppDir, ".cache").exists())
			{
				FileUtils.delete(StorageDirs.externalAppDir);
			}
		}

		// Recomputed after the moves, so a full success clears the flag and later lookups skip
		// this work.
		updatePendingState();
	}

	private static synchronized void updatePendingState()
	{
		// Without both storage permissions the old folders cannot be touched, so the flag is
		// cleared rather than left pending.
		if (ContextHolder.get().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED
			|| ContextHolder.get().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED)
		{
			migrationPending = false;
			return;
		}

		// Pending when any of the four old folders still exists: dianxin or legacy, each with
		// download or .cache.
		migrationPending = new File(StorageDirs.dianxinAppDir, "download").exists()
			|| new File(StorageDirs.dianxinAppDir, ".cache").exists()
			|| new File(StorageDirs.legacyAppDir, "download").exists()
			|| new File(StorageDirs.legacyAppDir, ".cache").exists();
	}

	private static boolean migrateDirectory(File migrateDir, String scope)
	{
		File source = new File(migrateDir, scope);
		// Only a source holding this marker entry is migrated; without it the method returns false
		// and leaves the folder alone.
		File markerFile = new File(source, StorageNames.getMarkerName());

		if (markerFile.exists())
		{
			try
			{
				if (StorageDirsConfig.debug)
				{
					Logger.log("Start migrate directory: " + markerFile.getAbsolutePath());
				}

				File target = CachePaths.resolve(scope, null, false, false);
				if (!target.exists())
				{
					if (StorageDirsConfig.debug)
					{
						Logger.log("Target directory not exist, copy old one");
					}

					// An existing target is kept as is; the marker entry is copied only when
					// nothing is at the target yet.
					FileUtils.copy(markerFile, target, false);
				}

				FileUtils.delete(markerFile);

				if (StorageDirsConfig.debug)
				{
					Logger.log("Finish migrate directory: " + target.getAbsolutePath());
				}

				if (FileUtils.exists(source))
				{
					FileUtils.delete(source);
				}
			}
			catch (IOException e)
			{
				if (StorageDirsConfig.debug)
				{
					Logger.log("Error to migrate root path", e);
				}
				// If the source folder is still present after an error, migrate keeps its root and
				// migrationPending stays true for a later attempt.
				return false;
			}

			// True when the marker existed and the move finished.
			return true;
		}

		if (StorageDirsConfig.debug)
		{
			Logger.log("Skip migrate: source file not exists: " + markerFile.getAbsolutePath());
		}

		return false;
	}
}
