/*
 * Shows document format entries from UserSettings in a ListView backed by IgnoreListAdapter and
 * lets the user add, delete or clear them. The clear-all button and each row's delete button
 * change settings and the adapter's list directly. The add dialog writes only to settings, and the
 * list is reloaded from settings when the dialog closes. The adapter hands out its own list
 * through getItems, so every change mutates that list and then calls notifyDataSetChanged.
 */
package com.jalnolin.clean.pop.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.dialog.AddFormatDialog;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the document format list stored in UserSettings. Each change is written to settings and
 * applied to the adapter's list.
 */
public class DocumentExtModifyList extends BaseActivity {

	/**
	 * Created in createDiskAnalysisShortcut during onCreate; the click handlers rely on it already
	 * existing when they run.
	 */
	private IgnoreListAdapter listAdapter;

	private TextView titleView;
	private TextView headerTextView;
	private ListView ignoreListView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.app_check_list);
        setTheme(R.style.cursorTheme);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.add_document_format);
        headerTextView = (TextView) findViewById(R.id.header);
        headerTextView.setText(R.string.document_format_list_clear_all);
        setTitle(R.string.document_ext_setttings_title);
		
		Button clearAll = (Button) findViewById(R.id.clearAll);
		clearAll.setFocusable(true);
		clearAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Settings and the displayed list are cleared separately; clearing only one would
				// leave the screen and the stored formats out of step.
				UserSettings.getInstance().clearDocumentFormats();			
				listAdapter.getItems().clear();
				listAdapter.notifyDataSetChanged();
			}
		});
        View addIgnoreFolderBtn = findViewById(R.id.add_ignore_list);
        addIgnoreFolderBtn.setFocusable(true);
		addIgnoreFolderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddDialog(DocumentExtModifyList.this);
			}
		});
		
		// Must come after setContentView, because it looks up the list view in that layout.
		createDiskAnalysisShortcut();
	}

	/**
	 * Loads the stored formats into a new list and makes that list the adapter's backing list.
	 */
	private void createDiskAnalysisShortcut(){
		ignoreListView = (ListView) findViewById(R.id.ignore_list);
		List<String> list = new ArrayList<>();
        UserSettings.getInstance().loadDocumentFormats(list);
        listAdapter = new IgnoreListAdapter(this, list);
        ignoreListView.setAdapter(listAdapter);
        // A cache colour hint of 0 is transparent; letting items take focus allows the delete
        // button inside each row to be focused.
        ignoreListView.setCacheColorHint(0);
        ignoreListView.setItemsCanFocus(true);
	}

	/**
	 * Refills the adapter's own list in place from settings instead of creating a new adapter.
	 */
	private void refreshList(){
        listAdapter.getItems().clear();
		UserSettings.getInstance().loadDocumentFormats(listAdapter.getItems());       
		listAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showAddDialog(Context context) {

		AddFormatDialog addFormatDialog = new AddFormatDialog(this);
		// The result listener only stores the new format; the dismiss listener below updates the
		// list on screen.
		addFormatDialog.setResultListener(new AddFormatDialog.ResultListener() {
			@Override
			public void onResult(String path) {
				UserSettings.getInstance().addDocumentFormat(path);
			}
		});
		// Reloading on dismiss covers both an added entry and a dialog that was closed without a
		// result.
		addFormatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				refreshList();
			}
		});
		addFormatDialog.show();
	}


	/**
	 * Holds a row's views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		TextView label;
		ImageView icon;
		ImageView deleteButton;
	}

	public final class IgnoreListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> items;

		public IgnoreListAdapter(Context context, List<String> items) {
			this.inflater = ThemedLayoutInflater.wrap(context);
			this.items = items;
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
			// Row ids are positions, so an item's id changes when an earlier item is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Only new rows hide the icon and set the delete image; recycled rows keep these
			// settings and reach their views through the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.app_select_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.icon.setVisibility(View.GONE);
				viewHolder.label = (TextView) convertView.findViewById(R.id.pkgname);
				viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.taskman_list_item_button);
				viewHolder.deleteButton.setImageDrawable(getResources().getDrawable(R.drawable.setting_close));
				viewHolder.deleteButton.setFocusable(true);
				// The row itself is not focusable, so focus can land on its delete button.
				convertView.setFocusable(false);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final String item = items.get(position);
			// The listener is set again on every call, because a recycled row may now show a
			// different item; each listener captures its own item.
			viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// List.remove(Object) drops only the first equal string, so with duplicate
					// entries one row disappears per click.
					UserSettings.getInstance().removeDocumentFormat(item);
                    listAdapter.getItems().remove(item);
					listAdapter.notifyDataSetChanged();
				}
			});
			viewHolder.label.setText(item);
			return convertView;
		}

		/**
		 * Returns the backing list itself, so changes made by callers appear after
		 * notifyDataSetChanged.
		 */
		public List<String> getItems() {
			return this.items;
		}

	}
}
