/*
 * Builds a property dialog for an APK file and offers install, market and cancel buttons. The
 * inner DetailView reads the archive's package info and fills in the name, version, size and
 * package name. When that package is installed, it also shows the installed label and version. For
 * non-premium users it may add one recommendation card chosen at random. DetailView's constructor
 * runs inside the outer constructor and writes packageName and versionName, which the button
 * listeners read later at click time. Both fields stay null when the archive cannot be parsed.
 */
package com.jalnolin.clean.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.app.messagebox.ModuleManager;
import com.jalnolin.clean.pop.utils.AppInstallChecker;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.pop.view.utils.InstallUtils;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.util.SizeFormatter;

import controlfile.ApkFileEntry;
import controlfile.ConfigConstants;
import controlfile.ImageHelper;
import controlfile.PurchaseManager;
import controlfile.RecommendConfigLoader;
import controlfile.RecommendItem;
import controlfile.RecommendS01View;
import controlfile.RecommendS02View;
import controlfile.RecommendS03View;
import controlfile.RecommendS04View;

import java.util.List;

public class AppPropertyDialog {
	private Activity activity;
	private CommonFileEntry fileItem;
	private DetailView detailView;
	private BaseDialog.AppDialogBuilder dialogBuilder;
	/**
	 * Both fields are set only by DetailView when the archive info is readable. They are null
	 * otherwise, and the install report and the market button both see that null.
	 */
	private String packageName, versionName;

	public AppPropertyDialog(Activity act, CommonFileEntry item) {
		activity = act;
		fileItem = item;
		
		// Building DetailView fills every row of the layout and sets packageName and versionName
		// as a side effect.
		detailView = new DetailView(activity);
		View contentView = detailView.getRootView();

		// The builder takes its context from the inflated content view.
		dialogBuilder = new BaseDialog.AppDialogBuilder(contentView.getContext()).setTitle(R.string.property_title);

		dialogBuilder.setContentView(contentView);
		
		dialogBuilder.setConfirmButton(R.string.button_install, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// An ApkFileEntry goes to installApk along with the entry itself, and any other
				// file entry is installed from its path alone.
				if(fileItem instanceof ApkFileEntry){
					InstallUtils.installApk(activity, fileItem.getPath(), (ApkFileEntry)fileItem);
				}else{
					InstallUtils.installApkFile(activity, fileItem.getPath());
				}
				
				// The install action is reported on both install paths, even when packageName is
				// null.
				InstallUtils.reportAction(".apk", packageName, "install", true, -2L, versionName);
			}
		});
		
		
		dialogBuilder.setNeutralButton(R.string.recommend_button_market_download, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// With no package name, as for an unparsable archive, no market page can be
				// opened, so only a failure toast is shown.
				if(packageName != null) {
					try {
						AppInstallChecker.openMarket(activity, packageName, "pname");
						
						InstallUtils.reportAction(".apk", packageName, "gomarket",
								true, -2L, versionName);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
						ToastUtils.show(activity, R.string.operation_failed, Toast.LENGTH_SHORT);
					}
				} else {
					ToastUtils.show(activity, R.string.operation_failed, Toast.LENGTH_SHORT);
				}
			}
		});
		
		dialogBuilder.setCancelButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialogBuilder.show();
	}
	
	/**
	 * Returns this so it can be chained after the constructor and before show().
	 */
	public AppPropertyDialog setOnDismissListener(DialogInterface.OnDismissListener listener){
		dialogBuilder.setOnDismissListener(listener);
		return this;
	}

	/**
	 * DetailView is an inner class, so its constructor can write the outer dialog's packageName
	 * and versionName fields and read fileItem.
	 */
	class DetailView extends com.jalnolin.clean.view.LayoutView {

		public DetailView(Activity context) {
			super(context);
			ImageView iconView = (ImageView) findView(R.id.property_type_icon);
			TextView fileNameView = (TextView) findView(R.id.property_file_name);
			TextView versionNameView = (TextView) findView(R.id.property_version_text);
			TextView sizeView = (TextView) findView(R.id.property_size_text);
			TextView pnameView = (TextView) findView(R.id.property_pname_text);
			final FrameLayout frameLayout = (FrameLayout) findView(R.id.app_detail_frm_content);

			ImageHelper.displayFileSimple(fileItem.getPath(), iconView, fileItem);
			fileNameView.setText(fileItem.getName());

			PackageManager pm = context.getPackageManager();
			// info is null when the file cannot be read as a package. The version, size and
			// package rows then keep their layout defaults.
			PackageInfo info = AppInstallChecker.getPackageArchiveInfo(pm, fileItem.getPath());

			if (info != null) {

				packageName = info.packageName;
				versionName = info.versionName;
				versionNameView.setText(info.versionName + "(" + info.versionCode + ")");

				// The size row is filled only inside this branch, so an unparsable archive shows
				// no size either.
				sizeView.setText(SizeFormatter.formatSize(fileItem.getSize()));
				pnameView.setText(packageName);
			}
			
			//for 推荐
			try {
				// Anything thrown in this block ends it. A package that is not installed, or an
				// unread package name, leaves installPkgInfo null and the recommendation below
				// still runs.
				PackageInfo installPkgInfo = null;
				try {
					if (packageName != null) {
						// The flag also returns packages that are uninstalled but still have their
						// data kept, so those count as installed here.
						installPkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
					}
				} catch (PackageManager.NameNotFoundException e) {
					installPkgInfo = null;
				}
				// The app-name and installed-version rows are shown only when the package is found
				// on the device.
				if (installPkgInfo != null) {
					findView(R.id.app_name_view).setVisibility(View.VISIBLE);
					
					TextView nameLabel = (TextView) findView(R.id.app_name_label);
					nameLabel.setText(getString(R.string.sort_by_name) + ":");
					
					TextView nameView = (TextView) findView(R.id.app_name_text);
					nameView.setText(AppInstallChecker.getAppLabel(pm, installPkgInfo.applicationInfo));
					
					findView(R.id.row_new_version).setVisibility(View.VISIBLE);
					TextView newVersionLabel = (TextView) findView(R.id.property_new_version);
					newVersionLabel.setText(getString(R.string.app_installed) + ":");
					
					TextView newVersionView = (TextView) findView(R.id.property_new_version_text);
					newVersionView.setText(installPkgInfo.versionName + " (" + installPkgInfo.versionCode + ")");
				}
				
				boolean isPremium = PurchaseManager.getInstance().isPremium();
				
				// 是Premium版不展示广告
				RecommendConfigLoader recommendManager = null;
                // Premium users never get a recommendation module, so no card is added for them.
                if(!isPremium){
                    recommendManager = (RecommendConfigLoader) ModuleManager.getInstance().getModule(ConfigConstants.RECOMMEND_MODULE);
                }
                
                // The module lookup may return null, and then no card is shown.
                if(recommendManager != null){
                	List<RecommendItem> recommends = recommendManager.getRecommends(packageName);
                	if (recommends != null && recommends.size() > 0) {
                		double random = Math.random();
                		// The index is round(random × (n−1)). For n = 3 the factor lies in [0,2),
                		// giving index 0 for [0,0.5), 1 for [0.5,1.5) and 2 for [1.5,2). For n = 1
                		// the index is always 0.
                		double factor = random * (recommends.size() - 1);

						RecommendItem recommendItem = recommends.get((int) Math.round(factor));
						// caseType selects the card class. A type that matches none of s01 to s04
						// adds nothing, and the frame is made visible only inside a matching
						// branch.
						if("s01".equals(recommendItem.caseType)) {
                            RecommendS01View recommendLayout = new RecommendS01View(context);
                            recommendLayout.setData(recommendItem);
                            frameLayout.addView(recommendLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        	frameLayout.setVisibility(View.VISIBLE);
                        }
						
						if("s02".equals(recommendItem.caseType)) {
                            RecommendS02View recommendLayout = new RecommendS02View(context);
                            recommendLayout.setData(recommendItem);

                            // The card width is the screen width minus twice the dialog margin and
                            // twice the card padding, and the height is a fixed fraction of that
                            // width. A width of 560px gives round(560 × 0.5303571) = 297px.
                            int width = DeviceUtils.getScreenWidth(getContext()) - 
                            		2 * DeviceUtils.getDimension(getContext(), R.dimen.recommend_card_dialog_margin) - 
                            		2 * DeviceUtils.getDimension(getContext(), R.dimen.recommend_card_padding);
                            int height = Math.round(width * 0.5303571F);
                            frameLayout.addView(recommendLayout, new FrameLayout.LayoutParams(width, height));
                        	frameLayout.setVisibility(View.VISIBLE);
                        }
						if("s03".equals(recommendItem.caseType)){
                            RecommendS03View recommendLayout = new RecommendS03View(context);
                            recommendLayout.setData(recommendItem);
                            frameLayout.addView(recommendLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        	frameLayout.setVisibility(View.VISIBLE);                   	
                        }
						if("s04".equals(recommendItem.caseType)){
                            RecommendS04View recommendLayout = new RecommendS04View(context);
                            recommendLayout.setData(recommendItem);
                            frameLayout.addView(recommendLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        	frameLayout.setVisibility(View.VISIBLE);                   	
                        }
					}
                }      
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			final String path = fileItem.getPath();
			// The view-file button appears only when the path is non-empty and ends in lowercase
			// ".apk".
			if(!TextUtils.isEmpty(path) && path.endsWith(".apk")) {
				final Button viewDetailBtn = (Button) findView(R.id.permissions);
				viewDetailBtn.setVisibility(View.VISIBLE);
				viewDetailBtn.setText(R.string.apk_dialog_check_file);
				viewDetailBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {	
						// The dialog is dismissed either way. The archive is opened, and the event
						// counted, only when a FileExplorerActivity instance exists.
						FileExplorerActivity main = FileExplorerActivity.getInstance();
						if(main == null){
							dialogBuilder.dialog.dismiss();
						}else{
							dialogBuilder.dialog.dismiss();
							main.openPath("archive://" + path);
							
							StatisticsManager.getInstance().onEvent("key_apk_view");
						}
					}
				});
			}

			
		}

		@Override
		protected int getLayoutId() {
			return R.layout.app_detail;
		}

	}
}
