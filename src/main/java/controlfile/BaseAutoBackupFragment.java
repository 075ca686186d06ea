/*
 * Drives a settings screen for one automatic backup type, with subclasses supplying the type
 * number, the stored on/off switch, the last backup time and an integer passed to the folder
 * chooser and pay dialog. onStart replays the manager's current state and registers this fragment
 * for its type, and onStop unregisters it. refreshUi fills in the account, the folder count and
 * the premium banner, and adds purchase listeners that onDestroy removes. Backup callbacks post
 * their work through AsyncUtils.runOnUiThread, and each posted handler drops the update once the
 * fragment is no longer visible. The switch only turns on when premium access, a selected account
 * and at least one saved folder are all present; otherwise it routes to a purchase dialog, the
 * premium page or a toast.
 */
package controlfile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.premium.PremiumConfig;
import com.jalnolin.clean.pop.app.premium.PremiumConfigManager;
import com.jalnolin.clean.pop.app.premium.PremiumSkuCms;
import com.jalnolin.clean.pop.app.premium.PremiumSkuData;
import com.jalnolin.clean.pop.app.premium.newui.NewPremiumActivity;
import com.jalnolin.clean.pop.app.premium.newui.PremiumPayButton;
import com.jalnolin.clean.pop.netfs.NetFsException;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.statistics.TraceRoute;
import com.jalnolin.clean.ui.autobackup.activity.AutoBackupFolderChooseActivity;
import com.jalnolin.clean.ui.view.RollProgressBar;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.AsyncUtils;
import com.jalnolin.clean.util.DateFormatUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseAutoBackupFragment extends AutoBackupBaseFragment implements BackupListener,
		BackupProgressListener, BillingListener {

	protected ImageView headImage;

	protected TextView stateText;

	protected TextView watchText;

	private TextView pathText;

	protected CheckBox switchBox;

	protected RollProgressBar progressBar;

	private TextView switchTitleText;

	private TextView accountNameText;

	private TextView accountFlagText;

	private TextView netDiskSizeText;

	private FrameLayout bottomBanner;

	private PremiumPayButton payButton;

	/**
	 * Subscription SKU picked by refreshPremiumBanner for users who are not premium; when set it
	 * takes priority over inAppProduct and is bought on the "subs" channel.
	 */
	private PremiumSkuData.SkuItem subscriptionProduct = null;

	/**
	 * In-app SKU read from the premium config under "autobackup", set only for lifetime-premium
	 * users; it is used on the "inapp" channel when no subscription SKU is set.
	 */
	private PremiumConfig.PremiumSku inAppProduct = null;

	/**
	 * Last count given to setPathCount, reported as pathCount in the abakState event.
	 */
	private int pathCount = 0;

	/**
	 * Kept so resetPremiumPrompt can dismiss the purchase dialog once access is granted.
	 */
	private AutoBackupPayDialog premiumDialog;

	@Override
	public void onStart() {
		super.onStart();
		// Replays the current state before registering, so a backup already running shows at once
		// instead of waiting for the next callback.
		refreshBackupState();
		AutoBackupManager.getInstance().registerListener(getBackupType(), this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows 0 of 0 until the disk-usage query answers; that answer may hide the view if no
		// total size comes back.
		netDiskSizeText.setText(getString(R.string.auto_backup_net_disk_size, 0f, 0f));
		refreshNetDiskSize();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unregisters by type only; onStart registers again when the screen returns.
		AutoBackupManager.getInstance().unregisterListener(getBackupType());
	}

	@Override
	protected void bindViews(View view) {
		headImage = view.findViewById(R.id.head_img);
		stateText = view.findViewById(R.id.state_tv);
		watchText = view.findViewById(R.id.watchTv);
		switchBox = view.findViewById(R.id.switchWidget);
		pathText = view.findViewById(R.id.path_tv);
		progressBar = view.findViewById(R.id.progress_bar);
		View switchLayout = view.findViewById(R.id.autobackup_switch_layout);
		View folderLayout = view.findViewById(R.id.setting_path_layout);
		View accountLayout = view.findViewById(R.id.setting_account_layout);
		switchTitleText = view.findViewById(R.id.switch_title_tv);
		bottomBanner = view.findViewById(R.id.bottom_banner);
		payButton = view.findViewById(R.id.bottom_btn);
		accountNameText = view.findViewById(R.id.account_name_tv);
		accountFlagText = view.findViewById(R.id.account_flag_tv);
		netDiskSizeText = view.findViewById(R.id.net_disk_size);

		watchText.setOnClickListener(v -> {onWatchClick(v);});
		accountLayout.setOnClickListener(v -> {onAccountClick(v);});
		folderLayout.setOnClickListener(v -> {onPathClick(v);});
		switchLayout.setOnClickListener(v -> {onSwitchClick(v);});
		payButton.setOnClickListener(v -> {onBannerClick(v);});
	}

	private void onWatchClick(View v) {
		openBackupFolder();
	}

	private void onAccountClick(View v) {
		chooseAccount();
		logEvent(getPageName(), fromSource, "acclk");
	}

	private void onPathClick(View v) {
		AutoBackupFolderChooseActivity.start(this, openAccountLogin(), 1);
		logEvent(getPageName(), fromSource, "pathclk");
	}

	private void onSwitchClick(View v) {
		handleSwitchClick();
	}

	private void onBannerClick(View v) {
		// Nothing can be bought until refreshPremiumBanner has picked a product, so the tap is
		// ignored.
		if (subscriptionProduct == null && inAppProduct == null) {
			return;
		}
		TraceRoute route = logAction("AbakBanner");
		PurchaseRequestBuilder.Builder builder = PurchaseRequestBuilder.create()
				.setActivity(getActivity())
				.setPayType(16)
				.setTraceRoute(route);
		if (subscriptionProduct != null) {
			builder.setSkuId(subscriptionProduct.skuId);
			builder.setChannel("subs");

			// A promo code is attached only for subscriptions, and an empty or null code is
			// skipped.
			String promoCode = UserSettings.getInstance().getPromoCode();
			if (!TextUtils.isEmpty(promoCode)) {
				builder.addPromoCode(UserSettings.getInstance().getPromoCode(), 1);
			}
		} else if (inAppProduct != null) {
			builder.setSkuId(inAppProduct.skuId);
			builder.setChannel("inapp");
		}
		PurchaseManager.getInstance().purchase(builder.build());
		logBannerAction("pclk");
	}

	@Override
	protected void refreshUi() {
		CommonFileEntry account = UserSettings.getInstance().getAccount(getActivity());
		// An empty name stands for no selected account, which onSourceChanged shows as the
		// signed-out layout.
		onSourceChanged(account != null ? account.getName() : "");
		List<BackupFolder> folders = AutoBackupDbHelper.getInstance(getActivity()).queryFoldersByType(getBackupType());
		// A null query result counts as zero folders, which clears the path text.
		setPathCount(folders != null ? folders.size() : 0);

		// Marking the notice as shown before opening the step dialog keeps later refreshes from
		// showing it again.
		if (AdUnlockStore.getInstance().needsAdUnlockNotice()) {
			AdUnlockStore.getInstance().markAdUnlockNoticeShown();
			new AutoBackupStepDialog(getActivity()).show();
		}
		refreshPremiumBanner();
		PurchaseManager.getInstance().addPurchaseListener(this);
		PurchaseManager.getInstance().addStateListener(this);

		logEvent(getPageName(), fromSource, "show");
	}

	/**
	 * Pushes the current state through onProgress as if the manager had reported it; the code
	 * argument is ignored there. For state 12 the stored task result is replayed so the count
	 * appears at once; for any other state the last backup time is shown.
	 */
	private void refreshBackupState() {
		int backupState = AutoBackupManager.getInstance().getState(getBackupType());
		onProgress(getBackupType(), 9, backupState);
		if (backupState == 12) {
			TaskProgress.ProgressInfo info2 = AutoBackupManager.getInstance().getTaskResult(getBackupType());
			if (info2 != null) {
				onResult(info2);
			}
		} else {
			long lastTime = getLastBackupTime();
			showLastBackupTime(lastTime);
		}
	}

	/**
	 * Resets the state text to the neutral color with no icon. A time above zero is shown
	 * formatted; otherwise a type-specific tip is chosen: 2 the video tip, 3 music, 4 folder, and
	 * any other type the image tip.
	 */
	private void showLastBackupTime(long lastTime) {
		stateText.setTextColor(getActivity().getResources().getColor(R.color.c_cc000000));
		stateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		if (lastTime > 0) {
			stateText.setText(getString(R.string.auto_backup_last_backup_time, DateFormatUtils.formatDateTime(lastTime)));
		} else {
			int stateResId = R.string.auto_backup_state_tv_image_tip;
			switch (getBackupType()) {
				case 2:
					stateResId = R.string.auto_backup_state_tv_video_tip;
					break;
				case 3:
					stateResId = R.string.auto_backup_state_tv_music_tip;
					break;
				case 4:
					stateResId = R.string.auto_backup_state_tv_folder_tip;
					break;
			}
			stateText.setText(getResources().getString(stateResId));
		}
	}

	/**
	 * A value above zero is shown as the last backup date; zero or less selects the no-backup tip.
	 */
	protected abstract long getLastBackupTime();

	/**
	 * Appends two spaces to the current switch title, then leaves it plain for premium access or
	 * adds a premium icon in one extra character. Without access, lifetime-premium users get no
	 * banner but keep the config's "autobackup" SKU, other premium users get no banner and no
	 * product, and everyone else gets the CMS-selected subscription SKU, with the banner shown and
	 * logged only when that SKU exists.
	 */
	private void refreshPremiumBanner() {
		String title = switchTitleText.getText().toString() + "  ";
		if (hasPremiumAccess()) {
			bottomBanner.setVisibility(View.GONE);
			switchTitleText.setText(title);
		} else {
			SpannableString premiumSpan = new SpannableString(title + " ");
			// The span covers only the added space at index title.length(); for a 13-character
			// title it spans 13 to 14, so the icon replaces that one character.
			premiumSpan.setSpan(new ImageSpan(FileExplorerApplication.getAppContext(), R.drawable.ic_premium_plus_vip), title.length(), title.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			switchTitleText.setText(premiumSpan);

			if (PurchaseManager.getInstance().isLifetimePremium()) {
				bottomBanner.setVisibility(View.GONE);

				PremiumConfig config = (PremiumConfig)(PremiumConfigManager.getInstance().getConfig());
				if (config != null) {
					inAppProduct = config.getSku("autobackup");
				}
			} else if (PurchaseManager.getInstance().isPremium()) {
				bottomBanner.setVisibility(View.GONE);
			} else {
				PremiumSkuData skuData = (PremiumSkuData)(PremiumSkuCms.getInstance().getSkuData());
				if (skuData != null) {
					subscriptionProduct = skuData.selectedPlusSku;
				}
				if (subscriptionProduct == null) {
					bottomBanner.setVisibility(View.GONE);
				} else {
					bottomBanner.setVisibility(View.VISIBLE);
					payButton.setText(subscriptionProduct.getButtonText());

					logBannerAction("show");
					TraceRoute route = logAction("AbakBanner");
					PremiumRouteHelper.reportPageTrace(route, null, subscriptionProduct.skuId);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PurchaseManager.getInstance().removePurchaseListener(this);
		PurchaseManager.getInstance().removeStateListener(this);
		// Runs after the listeners are removed; the event itself is recorded from the disk-usage
		// callback.
		reportBackupState();
	}

	@Override
	protected void onSourceChanged(String account) {
		if (TextUtils.isEmpty(account)) {
			accountNameText.setVisibility(View.GONE);
			accountFlagText.setText(R.string.auto_backup_setting_gdrive_tips);
			// INVISIBLE keeps the view's space in the layout, unlike GONE.
			netDiskSizeText.setVisibility(View.INVISIBLE);
		} else {
			accountNameText.setVisibility(View.VISIBLE);
			accountNameText.setText(account);
			accountFlagText.setText(R.string.auto_backup_switch_account);
			netDiskSizeText.setVisibility(View.VISIBLE);
			refreshNetDiskSize();
		}
	}

	@SuppressLint("StringFormatMatches")
	private void refreshNetDiskSize() {
		CommonFileEntry account = UserSettings.getInstance().getAccount(getActivity());
		if (account == null) {
			netDiskSizeText.setVisibility(View.INVISIBLE);
		} else {
			NetDiskHelper.DiskSizeCallback callback = (info) -> {
				postNetDiskSize(info);
			};
			NetDiskHelper.getDiskUsage(getActivity(), account.getDisplayName(), callback, true);
		}
	}

	private void postNetDiskSize(NetDiskHelper.DiskUsageInfo info) {
		AsyncUtils.runOnUiThread(() -> {showNetDiskSize(info);});
	}

	private void showNetDiskSize(NetDiskHelper.DiskUsageInfo info) {
		// The fragment may be detached by the time the posted result runs, and getString needs it
		// attached.
		if (!isAdded()) {
			return;
		}
		if (info != null && info.getTotalSize() > 0L) {
			netDiskSizeText.setVisibility(View.VISIBLE);
			// Bytes to GiB: 1024*1024*1024 is 1073741824, which still fits in an int; 16106127360
			// used bytes gives 15.0.
			float used = (float)(info.getUsedSize()) / (1024 * 1024 * 1024);
			float total = (float)(info.getTotalSize()) / (1024 * 1024 * 1024);
			netDiskSizeText.setText(getString(R.string.auto_backup_net_disk_size, used, total));
		} else {
			netDiskSizeText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * True with any subscription or when the "autobackup" feature is unlocked; premium status
	 * without one of these does not count here.
	 */
	protected boolean hasPremiumAccess() {
		return PurchaseManager.getInstance().hasSubscription() || PurchaseManager.getInstance().isPremiumFeature("autobackup");
	}

	private void handleSwitchClick() {
		// Turning off needs no checks: the stored switch flips and the scheduled task is
		// cancelled.
		if (isSwitchOn()) {
			toggleBackupSwitch();
			AutoBackupManager.getInstance().cancelTask(getBackupType());
		} else if (!hasPremiumAccess()) {
			// && binds tighter than ||, so this reads (premium and not lifetime) or (no product
			// loaded); those users go to the full premium page, while the dialog offers the
			// subscription SKU, falling back to the in-app one.
			if (PurchaseManager.getInstance().isPremium() && !PurchaseManager.getInstance().isLifetimePremium()
					|| subscriptionProduct == null && inAppProduct == null) {
				NewPremiumActivity.start(getActivity(), 19, "NONE", logAction(fromSource));
			} else {
				premiumDialog = new AutoBackupPayDialog(getActivity(), logAction("AbakDialog"), openAccountLogin());
				premiumDialog.setProduct(subscriptionProduct != null ? subscriptionProduct : inAppProduct);
				premiumDialog.setCancelable(true);
				premiumDialog.setCanceledOnTouchOutside(false);
				premiumDialog.show();
			}
		} else {
			// With access, turning on still needs a selected account and at least one saved folder
			// for this type; each missing piece shows a toast and returns with the switch
			// unchanged.
			CommonFileEntry account = UserSettings.getInstance().getAccount(getActivity());
			if (account == null) {
				ToastUtils.show(getActivity(), R.string.auto_buckup_select_account_tips, Toast.LENGTH_LONG);
				return;
			}
			List<BackupFolder> folders = AutoBackupDbHelper.getInstance(getActivity()).queryFoldersByType(getBackupType());
			if (folders == null || folders.size() == 0) {
				ToastUtils.show(getActivity(), R.string.auto_backup_choose_folder, Toast.LENGTH_LONG);
				return;
			}
			// The returned new switch state decides the task: true schedules it, false cancels it.
			boolean success = toggleBackupSwitch();
			if (success) {
				AutoBackupManager.getInstance().scheduleTask(getBackupType(), true);
			} else {
				AutoBackupManager.getInstance().cancelTask(getBackupType());
			}
		}

		// Logged for every branch except the two early returns above.
		logEvent(getPageName(), fromSource, "swclk");
	}

	/**
	 * Must return whether the switch is now on; handleSwitchClick schedules on true and cancels on
	 * false.
	 */
	protected abstract boolean toggleBackupSwitch();

	protected abstract boolean isSwitchOn();

    /**
     * Integer passed through to the folder chooser and the pay dialog; the subclass decides its
     * value.
     */
    protected abstract int openAccountLogin();

	/**
	 * Stores the count for the state report; only a positive count shows the path tip, and zero or
	 * less clears the text.
	 */
	public void setPathCount(int size) {
		pathCount = size;
		if (size > 0) {
			pathText.setText(getResources().getString(R.string.auto_backup_path_tips, size));
		} else {
			pathText.setText("");
		}
	}

	@Override
	public void onProgress(int type, int code, int state) {
		// Type and code are ignored; only the state is handled, on the UI thread.
		AsyncUtils.runOnUiThread(() -> {onBackupStateChanged(state);});
	}

	private void onBackupStateChanged(int state) {
		// Updates arriving while hidden are dropped; onStart replays the current state when the
		// screen shows again.
		if (!isVisible()) {
			return;
		}

		// 10 shows the scanning text, 12 shows the progress bar and leaves the text to
		// updateProgress, 14 shows the task error, and 13, -1 and any other value fall back to the
		// last backup time.
		switch (state) {
			case 10:
				progressBar.setVisibility(View.INVISIBLE);
				stateText.setTextColor(getActivity().getResources().getColor(R.color.c_cc000000));
				stateText.setText(R.string.auto_backup_state_scanning);
				stateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				break;
			case 12:
				progressBar.setVisibility(View.VISIBLE);
				stateText.setTextColor(getActivity().getResources().getColor(R.color.c_cc000000));
				stateText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				break;
			case -1:
				progressBar.setVisibility(View.INVISIBLE);
				long lastTime = getLastBackupTime();
				showLastBackupTime(lastTime);
				break;
			case 13:
				progressBar.setVisibility(View.INVISIBLE);
				lastTime = getLastBackupTime();
				showLastBackupTime(lastTime);
				break;
			case 14:
				progressBar.setVisibility(View.INVISIBLE);
				showBackupError();
				break;
			default:
				progressBar.setVisibility(View.INVISIBLE);
				lastTime = getLastBackupTime();
				showLastBackupTime(lastTime);
				break;
		}
	}

	@Override
	public void onResult(TaskProgress.ProgressInfo info) {
		// Null results are dropped before posting, since updateProgress reads fields without
		// checking.
		if (info == null) {
			return;
		}
		AsyncUtils.runOnUiThread(() -> {updateProgress(info);});
	}

	private void updateProgress(TaskProgress.ProgressInfo info) {
		if (!isVisible()) {
			return;
		}

		// Counts are truncated to int, and with a total of zero or less the bar and text keep
		// their previous values. For 3 of 12 the bar is set to 0.25 and the text ends in 3/12.
		int progress = (int)(info.completed);
		int total = (int)(info.total);
		if (total > 0) {
			progressBar.setProgress(progress * 1.f / total);
			stateText.setText(buildProgressText(String.valueOf(progress), String.valueOf(total)));
		}
	}

	@Override
	public void onFinished(boolean success) {
		AsyncUtils.runOnUiThread(() -> {refreshBackupStatus();});
	}

	/**
	 * Rereads the state rather than using the success flag: 13 shows the new last time and
	 * refreshes disk usage, 14 shows the error, and any other state leaves the screen unchanged.
	 */
	private void refreshBackupStatus() {
		if (!isVisible()) {
			return;
		}

		int state = AutoBackupManager.getInstance().getState(getBackupType());
		if (state == 13) {
			long lastTime = getLastBackupTime();
			showLastBackupTime(lastTime);
			refreshNetDiskSize();
		} else if (state == 14) {
			progressBar.setVisibility(View.INVISIBLE);
			showBackupError();
		}
	}

	/**
	 * Maps the task error code to a red message with an error icon: 17 the invalid-folder text, 15
	 * invalid account, 9 wifi disconnected, 12 not enough space. Code 16, any other code and a
	 * missing error fall back to the last backup time.
	 */
	private void showBackupError() {
		TaskError error = AutoBackupManager.getInstance().getTaskInfo(getBackupType());
		if (error != null) {
			switch (error.code) {
				case 17:
					stateText.setText(R.string.auto_backup_error_folder_invalid);
					stateText.setTextColor(getActivity().getResources().getColor(R.color.c_fb5050));
					stateText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_autobackup_error), null, null, null);
					break;
				case 15:
					stateText.setText(R.string.auto_backup_error_account_invalid);
					stateText.setTextColor(getActivity().getResources().getColor(R.color.c_fb5050));
					stateText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_autobackup_error), null, null, null);
					break;
				case 16:
					long lastTime = getLastBackupTime();
					showLastBackupTime(lastTime);
					break;
				case 9:
					stateText.setText(R.string.auto_backup_error_wifi_disconnect);
					stateText.setTextColor(getActivity().getResources().getColor(R.color.c_fb5050));
					stateText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_autobackup_error), null, null, null);
					break;
				case 12:
					stateText.setText(R.string.auto_backup_error_not_enough_space);
					stateText.setTextColor(getActivity().getResources().getColor(R.color.c_fb5050));
					stateText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_autobackup_error), null, null, null);
					break;
				default:
					lastTime = getLastBackupTime();
					showLastBackupTime(lastTime);
					break;
			}
		} else {
			long lastTime = getLastBackupTime();
			showLastBackupTime(lastTime);
		}
	}

	/**
	 * Colors the completed count: indexOf gives the first position of the number in the assembled
	 * text, and the span covers its length, so "3/12" after the tip colors the "3".
	 */
	private CharSequence buildProgressText(String progress, String total) {
		String text = getString(R.string.auto_backup_running_tips) + progress + "/" + total;
		SpannableString spannableString = new SpannableString(text);
		int start = text.indexOf(progress);
		int end = start + progress.length();
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_2274e6)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Opens this type's backup folder on the account in the file explorer, then finishes the
	 * current activity. Without an account only a toast appears: the relogin notice if a backup
	 * time is recorded, otherwise path not found.
	 */
	private void openBackupFolder() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		CommonFileEntry account = UserSettings.getInstance().getAccount(activity);
		if (account == null) {
			int messageRes = R.string.auto_backup_path_not_found;
			long lastTime = getLastBackupTime();
			if (lastTime > 0) {
				messageRes = R.string.pcs_relogin_notify;
			}
			ToastUtils.show(activity, messageRes, Toast.LENGTH_SHORT);
			return;
		}
		// The full path is the account display name followed by the type's backup path.
		String path = account.getDisplayName().concat(AutoBackupManager.getInstance().getBackupPath(activity, getBackupType()));
		// If the existence check throws NetFsException the path is opened anyway; only a definite
		// false shows the not-found toast.
		try {
			if (!NetDiskHelper.pathExists(path)) {
				ToastUtils.show(activity, R.string.auto_backup_path_not_found, Toast.LENGTH_SHORT);
				return;
			}
		} catch (NetFsException e) {
		}
		// A running explorer is reused by clearing its stack and navigating; otherwise one is
		// started with the path as data and CLEAR_TOP.
		FileExplorerActivity fileExplorer = FileExplorerActivity.getActive();
		if (fileExplorer == null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(activity, FileExplorerActivity.class);
			intent.setData(Uri.parse(path));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			fileExplorer.resetStack();
			fileExplorer.navigateTo(path);
		}
		activity.finish();
	}

	/**
	 * Hides the banner, restores the plain title without the premium icon and closes any open
	 * purchase dialog; the null checks let it run before the views are bound.
	 */
	private void resetPremiumPrompt() {
		if (bottomBanner != null) {
			bottomBanner.setVisibility(View.GONE);
		}
		if (switchTitleText != null) {
			switchTitleText.setText(R.string.auto_backup_file_text);
		}
		if (premiumDialog != null) {
			premiumDialog.dismiss();
		}
	}

	@Override
	public void onPremiumStateChanged(boolean free, boolean isPremium) {
		if (isPremium) {
			resetPremiumPrompt();
		}
		if (free) {
			if (bottomBanner != null) {
				bottomBanner.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPurchaseChanged(String sku, String state) {
		// Any purchase change is checked against the current subscription state, not the sku
		// argument.
		if (PurchaseManager.getInstance().hasSubscription()) {
			resetPremiumPrompt();
		}
	}

	@Override
	public void onFlagChanged(String flagId, boolean enable) {
		// Only enabling the "autobackup" flag clears the prompt; disabling it changes nothing
		// here.
		if (TextUtils.equals(flagId, "autobackup")) {
			if (enable) {
				resetPremiumPrompt();
			}
		}
	}

	@Override
	protected void refreshFlags() {
		List<Integer> list = new ArrayList<>();
		list.add(1);
		list.add(2);
		list.add(3);
		list.add(4);
		int type = getBackupType();
		list.remove(list.indexOf(type));

		for (int i = 0; i < list.size(); i++) {
			int syncType = list.get(i);
			int state = AutoBackupManager.getInstance().getState(syncType);
			if (state == 12) {
				AutoBackupManager.getInstance().rescheduleTask(syncType);
			}
		}
		AutoBackupManager.getInstance().rescheduleTask(type);
	}

	/**
	 * Expected to be 1 to 4: logAction, getPageName and refreshFlags branch on those values.
	 */
	public abstract int getBackupType();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the folder chooser started in onPathClick; a result other than OK
		// keeps the old count.
		if (requestCode == 1) {
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			int count = data.getIntExtra("extra_folder_count", 0);
			setPathCount(count);

			// Rescheduled so the new folder set takes effect.
			AutoBackupManager.getInstance().rescheduleTask(getBackupType());
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_common_auto_backup_setting;
	}

	/**
	 * Builds a trace of fromSource, then the page name for the type (left out for unknown types),
	 * then the action.
	 */
	private TraceRoute logAction(String action) {
		TraceRoute route = TraceRoute.create(fromSource);
		switch (getBackupType()) {
			case 1:
				route.add("AbakImg");
				break;
			case 2:
				route.add("AbakVideo");
				break;
			case 3:
				route.add("AbakAudio");
				break;
			case 4:
				route.add("AbakFolder");
				break;
		}
		route.add(action);
		return route;
	}

	/**
	 * Unknown types yield an empty page name.
	 */
	private String getPageName() {
		String page = "";
		switch (getBackupType()) {
			case 1:
				page = "AbakImg";
				break;
			case 2:
				page = "AbakVideo";
				break;
			case 3:
				page = "AbakAudio";
				break;
			case 4:
				page = "AbakFolder";
				break;
		}
		return page;
	}

	/**
	 * Captures the switch, account presence and account name now, because the event is only
	 * recorded once the disk-usage callback answers; with no account a null name is queried.
	 */
	protected void reportBackupState() {
		String page = getPageName();
		JSONObject args = new JSONObject();
		final boolean switchOn = isSwitchOn();
		CommonFileEntry account = UserSettings.getInstance().getAccount(getActivity());
		final boolean accSled = account != null;
		final String accountName = account == null ? null : account.getDisplayName();
		NetDiskHelper.DiskSizeCallback callback = (info) -> {
			logBackupState(args, page, switchOn, accSled, info);
		};
		NetDiskHelper.getDiskUsage(getActivity(), accountName, callback, true);
	}

	private void logBackupState(JSONObject args, String page, boolean switchOn, boolean accSled, NetDiskHelper.DiskUsageInfo info) {
		// Null usage info reports a capacity of zero; otherwise total bytes in GiB, so
		// 107374182400 bytes gives 100.0.
		float accCapc = info == null ? 0f : info.getTotalSize() / (1024f * 1024 * 1024);
		try {
			args.put("page", page);
			args.put("switchOpen", switchOn);
			args.put("accSled", accSled);
			args.put("accCapc", accCapc);
			args.put("pathCount", pathCount);
			StatisticsManager.getInstance().recordEvent("abakState", args);
		} catch (Exception e) {
		}
	}

	/**
	 * Records the abakPbkey event with the banner action, source and page; any failure is ignored.
	 */
	private void logBannerAction(String action) {
		JSONObject args = new JSONObject();
		try {
			args.put("action", action);
			args.put("from", fromSource);
			args.put("page", getPageName());
			StatisticsManager.getInstance().recordEvent("abakPbkey", args);
		} catch (Exception e) {
		}
	}
}
