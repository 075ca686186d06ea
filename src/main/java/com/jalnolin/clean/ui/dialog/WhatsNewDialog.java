/*
 * Shows a "what's new" dialog as a list of three groups, all expanded and kept from collapsing.
 * showIfNeeded checks StringUtils.canShow, stores the version name and current version code in
 * AdUnlockStore, and then calls show. show registers an UnlockManager listener that redraws the
 * list when the lock_summer_theme lock becomes unlocked; the dismiss listener removes it again.
 * After showing, the window height is set to a fraction of the display.
 */
package com.jalnolin.clean.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.app.unlock.UnlockManager;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.pop.view.AppInfo;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.adapter.GroupedListAdapter;
import com.jalnolin.clean.ui.adapter.WhatsNewGroup;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.CardData;
import controlfile.LockInfoRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhatsNewDialog extends Dialog {
	private Context context;
	private ImageView closeButton;
	private Button doneButton;
	private GroupedListAdapter adapter;
	private ExpandableListView listView;
	private UnlockManager.UnlockListener themeListener;
	
	/**
	 * The content is built here, so every view exists before show is first called.
	 */
	public WhatsNewDialog(Context context){
		super(context, R.style.common_alert_dialog);
		this.context = context;
		initDialog();
	}
	
	private void initDialog(){
		setupView();
		// Tapping outside does not close the dialog, but the back key does.
		setCanceledOnTouchOutside(false);
        setCancelable(true);
        
        setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				unregisterThemeListener();
			}
		});
	}
	
	/**
	 * The null check means repeated show calls add only one listener. Unregistering resets the
	 * field, so a later show registers again.
	 */
	private void registerThemeListener(){
		if(themeListener == null){
			themeListener = new UnlockManager.UnlockListener() {
				@Override
				public void onLockChanged(String lockId) {
					// The lock id is matched ignoring case, and the list redraws only when the
					// lock reports unlocked and an adapter exists.
					if("lock_summer_theme".equalsIgnoreCase(lockId)){
						CardData data = LockInfoRegistry.getInstance().getLockInfo(lockId);
						if(data != null && data.isUnlocked()){
							if(adapter != null){
								adapter.notifyDataSetChanged();
							}
							else{
								return;
							}
						}
					}
				}
			};
			UnlockManager.getInstance().addListener(themeListener);
		}
	}
	
	private void unregisterThemeListener(){
		if(themeListener != null){
			UnlockManager.getInstance().removeListener(themeListener);
			themeListener = null;
		}
	}

	private void setupView(){
		View v = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_update_msg, null);
		// The wrap-content height is replaced by adjustHeight once the dialog is showing.
		super.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		closeButton = (ImageView) v.findViewById(R.id.dialog_update_msg_img_close);
		doneButton = (Button) v.findViewById(R.id.dialog_update_msg_btn_done);
		listView = (ExpandableListView) v.findViewById(R.id.dialog_update_msg_listview);
		
		View.OnClickListener clickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				dismiss();
			}
		};
		
		closeButton.setOnClickListener(clickListener);
		doneButton.setOnClickListener(clickListener);
		loadGroups();
	}
	
	/**
	 * The context argument is used only for the null check and canShow; the views use the
	 * constructor's context. Both values are stored before show is called.
	 */
	public void showIfNeeded(Context context, String versionName) {
		
		if (context == null) {
			return;
		}
		
		boolean canShow = StringUtils.canShow(context);
		if (canShow) {
			// 先设置显示状态
			AdUnlockStore.getInstance().setShownVersionName(versionName);
			// 记录当前版本号
			AdUnlockStore.getInstance().setLastVersionCode(AppInfo.getVersionCode());

			// 显示 What's New
			show();
			StatisticsManager.getInstance().reportEvent("whatsnew_show", "show");
		}
	}
	
	@Override
	public void show(){
		// The listener is registered before the window appears, so an unlock that happens while
		// the dialog is open still redraws the list.
		registerThemeListener();
		super.show();
		adjustHeight();
	}
	
	/**
	 * Works only while showing and changes only the height. For a 1920 px display height in
	 * portrait, that gives 1344; for 1080 in landscape, 648 on a phone and 432 on a tablet.
	 */
	public void adjustHeight() {
		if (isShowing()) {
			final Window window = getWindow();
			window.getAttributes();
			WindowManager windowManager = (WindowManager) context.getSystemService(
					Context.WINDOW_SERVICE);
			Display defaultDisplay = windowManager.getDefaultDisplay();
			
			WindowManager.LayoutParams p = window.getAttributes();
			boolean isPad = DeviceUtils.isTablet(context);
			boolean isLanScape = DeviceUtils.isLandscape(context);
			if (isLanScape) {
				if (isPad) {
					p.height = (int) (defaultDisplay.getHeight() * 0.4);
				} else {
					p.height = (int) (defaultDisplay.getHeight() * 0.6);
				}
			} else {
				p.height = (int) (defaultDisplay.getHeight() * 0.7);
			}
			window.setAttributes(p);
		}

	}
	
	/**
	 * children holds two line lists, for the second and third groups; the first group gets no list
	 * here.
	 */
	private void loadGroups(){
		WhatsNewGroup firstGroup = new WhatsNewGroup(R.string.what_is_new_first_group, R.drawable.what_is_new_icon_theme);
		WhatsNewGroup secondGroup = new WhatsNewGroup(R.string.what_is_new_second_group, R.drawable.what_is_new_feature);
		WhatsNewGroup thirdGroup = new WhatsNewGroup(R.string.what_is_new_third_group, R.drawable.what_is_new_bug_fix);
		
		List<WhatsNewGroup> groups = new ArrayList<WhatsNewGroup>();
		List<List<String>> children = new ArrayList<List<String>>();
		List<String> group2Child = getChildLines(R.string.what_is_new_second_group_child);
		List<String> group3Child = getChildLines(R.string.what_is_new_third_group_child);
		groups.add(firstGroup);
		groups.add(secondGroup);
		groups.add(thirdGroup);
		children.add(group2Child);
		children.add(group3Child);
		adapter = new GroupedListAdapter(context, true, groups, children);
		listView.setAdapter(adapter);
		
		// Every group is expanded up front.
		for (int i = 0; i < adapter.getGroupCount(); i++){
			listView.expandGroup(i);
		}
		
		// Returning true consumes the group click, so the groups can't be collapsed.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}
	
	/**
	 * Splits on "\n"; for example, "A\nB" gives ["A","B"]. Arrays.asList returns a fixed-size
	 * list.
	 */
	private List<String> getChildLines(int id){
		String text = context.getString(id);
		String[] array = text.split("\n");
		return Arrays.asList(array);
	}
}
