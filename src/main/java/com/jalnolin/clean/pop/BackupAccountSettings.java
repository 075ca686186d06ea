package com.jalnolin.clean.pop;

import android.content.Context;
import android.preference.PreferenceManager;

import com.manager.fs.FileEntry;
import com.manager.fs.CommonFileEntry;

import java.util.List;

import controlfile.AccountStore;
import controlfile.ContextHolder;

/**
 * The cloud account auto backup uploads to. Stored as the account's path under the default
 * preference "backup_account", the value UserSettings.getAccount reads.
 */
public class BackupAccountSettings {
	private static BackupAccountSettings sInstance;

	public static synchronized BackupAccountSettings getInstance() {
		if (sInstance == null) sInstance = new BackupAccountSettings();
		return sInstance;
	}

	public FileEntry getAccount(Context context) {
		CommonFileEntry account = UserSettings.getInstance().getAccount(context);
		return account == null || account instanceof FileEntry ? (FileEntry) account
				: com.manager.fs.FileSystemManager.getEntry(account.getPath());
	}

	/** The name of the chosen account, or null when none is set. */
	public String getAccountName() {
		CommonFileEntry account = UserSettings.getInstance().getAccount(ContextHolder.get());
		return account == null ? null : account.getName();
	}

	/** Chooses the stored account with this name. */
	public void setAccountName(String name) {
		Context context = ContextHolder.get();
		List<FileEntry> accounts = AccountStore.getAccounts(context);
		for (FileEntry account : accounts) {
			if (account.getName() != null && account.getName().equals(name)) {
				PreferenceManager.getDefaultSharedPreferences(context).edit()
						.putString("backup_account", account.getPath()).apply();
				return;
			}
		}
	}
}
