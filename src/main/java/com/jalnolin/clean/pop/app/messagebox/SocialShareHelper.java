/*
 * Shares text, optionally with a screenshot of a view, to social apps. With a screenshot, share
 * captures the view, saves it as a PNG and builds an ACTION_SEND image intent. It then passes the
 * intent to shareToSocialApp, which pins one package or lets the user pick from a grid dialog.
 * Without a screenshot, the text goes to apps found by ShareUtils.queryShareApps. The two static
 * maps supply the dialog's icon and label for each package.
 */
package com.jalnolin.clean.pop.app.messagebox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.util.FileUriUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialShareHelper {
	private Context context = FileExplorerApplication.getInstance().getApplicationContext();

	/**
	 * Both maps are keyed by package name and read for every package the dialog shows, so each
	 * package probed in shareToSocialApp needs an entry in both.
	 */
	public static final Map<String, Integer> appIconResources = new HashMap<>();
	public static final Map<String, Integer> appNameResources = new HashMap<>();

	static {
		appIconResources.put("com.google.android.apps.plus", R.drawable.share_dialog_google_plus);
		appIconResources.put("com.twitter.android", R.drawable.share_dialog_twitter);
		appIconResources.put("com.tencent.mm", R.drawable.share_dialog_wechat);
		appIconResources.put("com.instagram.android", R.drawable.share_dialog_instagram);
		appNameResources.put("com.google.android.apps.plus", R.string.google_plus);
		appNameResources.put("com.twitter.android", R.string.twitter);
		appNameResources.put("com.tencent.mm", R.string.wechat);
		appNameResources.put("com.instagram.android", R.string.instagram);
	}

	public SocialShareHelper() {
	}

	private Bitmap captureView(View view) {
		// Turning the drawing cache off and on drops any old cache, so buildDrawingCache renders
		// the view's current state.
		view.setDrawingCacheEnabled(false);
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap cacheBackground = view.getDrawingCache();

		if (cacheBackground == null) {
			return null;
		}
		Rect rect = new Rect(0, 0, cacheBackground.getWidth(), cacheBackground.getHeight());
		// The cache bitmap belongs to the view, so its pixels are copied into a new ARGB_8888
		// bitmap that the caller owns and may recycle.
		Bitmap netSpeedDataMapBitmap = Bitmap.createBitmap(cacheBackground.getWidth(), cacheBackground.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(netSpeedDataMapBitmap);
		canvas.drawBitmap(cacheBackground, rect, rect, null);
		return netSpeedDataMapBitmap;
	}

	private void saveBitmap(Bitmap bitmap, String absolutePath) {
		if (bitmap == null) {
			return;
		}

		if (!ImageFileUtils.isStorageReady()) {
			return;
		}

		File file = new File(absolutePath);
		if (file.getParent() == null || file.getParentFile() == null) {
			return;
		}
		// A file sitting where the parent folder should be is replaced by a directory. mkdir
		// creates only that last level.
		if (file.getParentFile().exists()) {
			if (!file.getParentFile().isDirectory()) {
				file.getParentFile().delete();
				file.getParentFile().mkdir();
			}
		} else {
			file.getParentFile().mkdir();
		}
		if (file.exists() && file.isFile()) {
			file.delete();
		}

		ImageFileUtils.writeBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100);
	}

	private void startShareChooser(Intent intent, Activity activity) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(Intent.createChooser(intent, context.getString(R.string.net_speed_map_share_text)));
	}

	public void share(Activity activity, String shareText, boolean isShowBitmap, View view) {
		// The store link is appended with no separator, so shareText must end with its own
		// spacing.
		shareText += "https://play.google.com/store/apps/details?id=com.jalnolin.clean.pop";

		if (isShowBitmap) {
			// The millisecond timestamp gives each capture its own file name.
			StringBuilder filePath = new StringBuilder()
					.append(MessageBoxConfig.rootDir)
					.append("messagebox_share_")
					.append(System.currentTimeMillis())
					.append(".png");

			Bitmap bitmap = captureView(view);
			if (bitmap == null) {
				return;
			}
			try {
				saveBitmap(bitmap, filePath.toString());
			} catch (Exception e) {
				return;
			} finally {
				// The bitmap is recycled once saving ends, even after an exception, because only
				// the file is used from here on.
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}

			File savedFile = new File(filePath.toString());
			// saveBitmap returns quietly when storage is not ready or the path has no parent, so
			// the file is checked here; a missing or empty file ends the share.
			if (!savedFile.isFile() || savedFile.length() == 0) {
				return;
			}
			Intent shareIntent = buildShareIntent(filePath.toString(), shareText);
			shareToSocialApp(shareIntent, activity);
		} else {
			List<ResolveInfo> resolveInfos = ShareUtils.queryShareApps(activity);
			if (resolveInfos == null || resolveInfos.isEmpty()) {
				return;
			}

			// If the first app found is the preferred package, the text goes straight to it and
			// the other apps are ignored.
			ResolveInfo first = resolveInfos.get(0);
			if (first != null && first.activityInfo != null
					&& "com.facebook.katana".equals(first.activityInfo.packageName)) {
				ShareUtils.shareToApp(activity, shareText, first);
				return;
			}

			// Otherwise a single app gets the text directly, and several are passed together to
			// shareToApps.
			if (resolveInfos.size() == 1) {
				ShareUtils.shareToApp(activity, shareText, resolveInfos.get(0));
			} else if (resolveInfos.size() > 1) {
				ShareUtils.shareToApps(activity, shareText, null, resolveInfos);
			}
		}
	}

	private Intent buildShareIntent(String absolutePath, String shareText) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
	
		File file = new File(absolutePath);
		Uri uri = FileUriUtils.getUri(FileExplorerApplication.getInstance(), file);
		// The read grant lets the receiving app open the file behind this uri.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		return shareIntent;
	}

	private void shareToSocialApp(final Intent intent, final Activity activity) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, so this call
			// serves as the install check.
			activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			intent.setPackage("com.facebook.katana");
			startShareChooser(intent, activity);
		} catch (PackageManager.NameNotFoundException e1) {
			// The four fallback packages are probed in a fixed order, and that order becomes the
			// grid order.
			final List<String> installed = new ArrayList<String>();

			try {
				activity.getPackageManager().getPackageInfo("com.google.android.apps.plus", 0);
				installed.add("com.google.android.apps.plus");
			} catch (PackageManager.NameNotFoundException e) {
			}
			try {
				activity.getPackageManager().getPackageInfo("com.twitter.android", 0);
				installed.add("com.twitter.android");
			} catch (PackageManager.NameNotFoundException e) {
			}
			try {
				activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
				installed.add("com.tencent.mm");
			} catch (PackageManager.NameNotFoundException e) {
			}
			try {
				activity.getPackageManager().getPackageInfo("com.instagram.android", 0);
				installed.add("com.instagram.android");
			} catch (PackageManager.NameNotFoundException e) {
			}

			// With none installed, the chooser is unrestricted; with one, the intent is pinned to
			// it; with two or more, a dialog lets the user pick.
			if (installed.size() == 0) {
				startShareChooser(intent, activity);
			} else if (installed.size() == 1) {
				intent.setPackage(installed.get(0));
				startShareChooser(intent, activity);
			} else {
				// Let the user pick one of the installed apps
				final BaseDialog dialog = new BaseDialog(activity);
				View dialogView = LayoutInflater.from(activity).inflate(R.layout.message_box_social_share_dialog, null);
				GridView gridView = (GridView) dialogView.findViewById(R.id.social_share_app_gridview);

				gridView.setAdapter(new BaseAdapter() {
					@Override
					public int getCount() {
						return installed.size();
					}

					@Override
					public Object getItem(int position) {
						return null;
					}

					@Override
					public long getItemId(int position) {
						return 0;
					}

					@Override
					public View getView(final int position, View convertView, ViewGroup parent) {
						AppViewHolder viewHolder;
						if (convertView == null) {
							convertView = LayoutInflater.from(activity).inflate(R.layout.message_box_social_share_app_item, null);
							viewHolder = new AppViewHolder();
							convertView.setTag(viewHolder);
						} else {
							viewHolder = (AppViewHolder) convertView.getTag();
						}

						viewHolder.label = (TextView) convertView.findViewById(R.id.social_share_app);
						viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(
								appIconResources.get(installed.get(position))), null, null);
						viewHolder.label.setText(appNameResources.get(installed.get(position)));
						viewHolder.label.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// position is captured per view, so each label pins the shared
								// intent to its own package before the chooser opens.
								intent.setPackage(installed.get(position));
								SocialShareHelper.this.startShareChooser(intent, activity);
								dialog.dismiss();
							}
						});

						return convertView;
					}

				});
				gridView.setSelector(new ColorDrawable(0));
				// One column per app puts all choices, at most four, on a single row.
				gridView.setNumColumns(installed.size());
				dialog.setContentView(dialogView);
				dialog.show();
			}
		}
	}

	/**
	 * getView looks the label up again on every call, so the holder only serves as the view's tag.
	 */
	private class AppViewHolder {
		TextView label;
	}
}
