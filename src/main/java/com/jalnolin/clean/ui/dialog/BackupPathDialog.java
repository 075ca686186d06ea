/*
 * Builds a confirm dialog for a backup path, with an input field, an optional single-choice list
 * of entries and a "set as default" check box. The constructors set fields before or after
 * initViews(), which inflates the layout and creates the BaseDialog. Whether items is already set
 * at that point decides if the list is shown. On OK, the input text, the entry at selectedIndex
 * (or null) and the check box state go to the OnBackupConfirmListener, which is read at click
 * time. The adapter and the item click handler share selectedIndex, which also decides which row
 * shows the checked icon.
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.manager.fs.CommonFileEntry;

import java.util.List;

public class BackupPathDialog {

	private BaseDialog dialog;
	private EditText inputField;
	private OnBackupConfirmListener listener;
	private Context context;
	private List<CommonFileEntry> items;
	private ListView listView;
	private BackupPathAdapter adapter;
	/**
	 * Index into items of the chosen entry. It stays 0 when no entry matches the saved default
	 * path, so the first entry is preselected.
	 */
	private int selectedIndex = 0;
	/**
	 * Stays null when items is null or empty, so the listener then receives a null entry.
	 */
	private CommonFileEntry selectedItem;
	private CheckBox defaultCheckBox;
	
	/**
	 * Leaves items null, so initViews() hides the list and tips and checks the default box.
	 */
	private BackupPathDialog (Context context) {
		this.context = context;
		initViews();
	}

	public BackupPathDialog (Context context, String title, String text, List<CommonFileEntry> listItems) {
		this.context = context;
		// Must be set before initViews(), which reads items to decide whether to build the list.
		this.items = listItems;
		initViews();
		setTitle(title);
		setInputText(text);
		// With a list the check box is hidden, which also lets OK pass with empty input.
		defaultCheckBox.setVisibility(View.GONE);
	}

	public BackupPathDialog(Context context, String title, String text) {
		this(context, title, text, true);
	}
	
	/**
	 * This is the only path where the check box can be visible. While it is visible, OK rejects
	 * empty input.
	 */
	public BackupPathDialog(Context context, String title, String text, boolean showDefaultCheckBox) {
		this(context);
		setTitle(title);
		setInputText(text);
		defaultCheckBox.setVisibility(showDefaultCheckBox ? View.VISIBLE : View.GONE);
	}

	private void initViews() {
		LayoutInflater loInflater = ThemedLayoutInflater.wrap(context);
		LinearLayout mainView = (LinearLayout) loInflater.inflate(R.layout.dialog_pcs_backup_path, null);
		
		inputField = (EditText) mainView.findViewById(R.id.input);
		
		dialog = new BaseDialog.AppDialogBuilder(context)
		.setView(mainView)
		.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				final String text = inputField.getEditableText().toString();
				// If the CheckBox is shown and input is empty, disallow confirm
				if (text.equals("") && defaultCheckBox.getVisibility() != View.GONE) {
					ToastUtils.show(
							context,
							R.string.pcs_bckup_path_empty,
							Toast.LENGTH_SHORT);
				} else {
					dialog.dismiss();
					if (listener != null) {
						// The selection is resolved at click time, so taps on the list after
						// construction are picked up.
						if (items != null && items.size() > 0) {
							selectedItem = items.get(selectedIndex);
						}
						listener.onConfirm(text, selectedItem, defaultCheckBox.isChecked());
					}
				}
			}
		})
		.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create();

		listView = (ListView) mainView.findViewById(R.id.net_disk_backup_list);
		TextView tips = (TextView) mainView.findViewById(R.id.net_disk_backup_tips);
		tips.setText(context.getResources().getString(R.string.net_disk_backup_choose));
		// Looked up after create(). The OK handler only reads defaultCheckBox when clicked, and by
		// then it is set.
		defaultCheckBox = (CheckBox) mainView.findViewById(R.id.setAsDefault);
		
		if (items != null && items.size() > 0) {
			selectDefaultItem();
			setupList();
			listView.setVisibility(View.VISIBLE);
			tips.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
			tips.setVisibility(View.GONE);
			// Without a list, the default box starts checked.
			defaultCheckBox.setChecked(true);
		}
	}

	/**
	 * Compares each entry's display name to the saved default backup path and keeps the index of
	 * the first match.
	 */
	private void selectDefaultItem() {
		String path = UserSettings.getInstance().getDefaultBackupPath();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getDisplayName().equals(path)) {
				selectedIndex = i;
				break;
			}
		}
	}
	
	private void setupList() {
		adapter = new BackupPathAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedIndex = position;
				adapter.notifyDataSetChanged();
			}
		});

		// Fixes the list height. With more than three entries, 3.5 rows are visible: for example,
		// itemHeight 100 px with 5 entries gives 350, and 2 entries give 200.
		int size = items.size();
		int itemHeight = measureItemHeight();
		int height = 0;
		if (size > 3) {
			height = (int) (itemHeight * 3.5F);
		} else {
			height = size * itemHeight;
		}
		ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
		// The height is only applied when the list already has layout params; otherwise it keeps
		// its inflated height.
		if (layoutParams != null) {
			layoutParams.height = height;
		}
	}
	
	/**
	 * Inflates a detached row and measures it with UNSPECIFIED specs, giving its natural height in
	 * pixels before any list layout happens.
	 */
	private int measureItemHeight() {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		LayoutInflater loInflater = LayoutInflater.from(context);
		View item = loInflater.inflate(R.layout.item_netdisk_backup_choose, null, false);
		item.measure(widthSpec, heightSpec);
		return item.getMeasuredHeight();
	}

	public void setInputText(String text) {
		if(inputField!=null) {
			inputField.setText(text);
			// Selecting all lets typing replace the preset text in one step.
			inputField.selectAll();
		}
	}
	
	public void setTitle(String title) {
		dialog.setTitle(title);
	}
	
	public void setListener(OnBackupConfirmListener l) {
		this.listener = l;
	}
	
	public void show() {
		dialog.show();
	}

	public interface OnBackupConfirmListener {
		public void onConfirm(String text, CommonFileEntry item, boolean checked);
	}

	/**
	 * Reads the outer items and selectedIndex directly, so notifyDataSetChanged() after a tap is
	 * enough to move the checked icon.
	 */
	private class BackupPathAdapter extends BaseAdapter {

		private Context context;

		private BackupPathAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BackupPathViewHolder viewHolder;
			// Recycled rows reuse the holder stored in the tag, so the findViewById lookups run
			// once per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_netdisk_backup_choose, null, false);
				viewHolder = new BackupPathViewHolder();
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.net_disk_backup_name);
				viewHolder.iconView = (ImageView) convertView.findViewById(R.id.net_disk_backup_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (BackupPathViewHolder) convertView.getTag();
			}

			viewHolder.nameView.setText("GDrive:" + items.get(position).getName());
			// Only the row at selectedIndex shows the pressed check box icon.
			if (position == selectedIndex) {
				viewHolder.iconView.setImageResource(R.drawable.btn_checkbox_pressed);
			} else {
				viewHolder.iconView.setImageResource(R.drawable.btn_checkbox_normal);
			}
			return convertView;
		}
		
		private class BackupPathViewHolder {
			TextView nameView;
			ImageView iconView;
		}
	}
}
