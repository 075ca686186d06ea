/*
 * Shows a dialog listing net-disk accounts so the user can pick one or choose to add a new
 * account. The constructor copies the entries, finds the account saved in UserSettings and marks
 * it as selected. It builds the list only when there are entries. Both a row click and the add row
 * dismiss the dialog first and then call the SelectionCallback set through setCallback. The inner
 * adapter reads the outer list and selectedIndex directly to draw the check mark and colours.
 */
package controlfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.esclasses.ESImageView;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

import java.util.ArrayList;
import java.util.List;

public class NetdiskSelectDialog {

    private List<CommonFileEntry> items;
    private Context context;
    private BaseDialog dialog;
    private ListView listView;
    private NetdiskAdapter adapter;
    private SelectionCallback callback;

    /**
     * -1 means no entry matched the stored account, so no row is marked.
     */
    private int selectedIndex = -1;

    public NetdiskSelectDialog(Context context, List<? extends CommonFileEntry> items) {
        this.context = context;
        // The copy keeps later changes to the caller's list from affecting the dialog.
        this.items = new ArrayList<CommonFileEntry>(items);
        setupView();
    }

    private void setupView() {
        LinearLayout container = (LinearLayout) ThemedLayoutInflater.wrap(context).
                inflate(R.layout.dialog_select_netdisk, null);
        dialog = new BaseDialog.AppDialogBuilder(context).setView(container).create();
        listView = (ListView) container.findViewById(R.id.list_view);

        // With no entries, the list is hidden and only the add row stays usable.
        if(items != null && items.size() > 0) {
            selectCurrent();
            setupList();
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }

        container.findViewById(R.id.add_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The callback is optional; without one, the add row only closes the dialog.
                if(callback != null) {
                    callback.onAddClick();
                }
            }
        });
    }

    /**
     * An entry's name is compared with the stored account value; the first match wins.
     */
    private void selectCurrent() {
        String uuid = UserSettings.getInstance().getNetdiskAccount();
        for(int i = 0; i < items.size(); i++) {
            if(items.get(i).getName().equals(uuid)) {
                selectedIndex = i;
                break;
            }
        }
    }

    private void setupList() {
        adapter = new NetdiskAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed before the check, so tapping the row that is already
                // selected just closes it without calling the callback.
                dismiss();
                if(selectedIndex == position) {
                    return;
                }
                selectedIndex = position;
                CommonFileEntry item = items.get(position);
                if(callback != null) {
                    callback.onSelected(position, item.getName());
                }
            }
        });
        // This scrolls the list so the current account is in view.
        listView.setSelection(selectedIndex);

        // The list height is capped at three and a half rows, so a partly visible fourth row shows
        // that the list scrolls. With a 64dp row, 5 entries give 224dp and 2 entries give 128dp.
        int height;
        int size = items.size();
        int itemHeight = listView.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_64);
        if(size > 3) {
            height = (int)(itemHeight * 3.5f);
        } else {
            height = size * itemHeight;
        }
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        // If the view has no layout params yet, the height is left as the layout gives it.
        if(lp != null) {
            lp.height = height;
        }
    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    public void show() {
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private class NetdiskAdapter extends BaseAdapter {

        private NetdiskAdapter(Context context) {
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
            // Ids are not used, so every row returns 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_selecte_netdisk, parent, false);
                holder = new ViewHolder();
                holder.icon = (ESImageView) convertView.findViewById(R.id.account_icon);
                holder.name = (TextView) convertView.findViewById(R.id.account_name);
                holder.flag = (ImageView) convertView.findViewById(R.id.selected_flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(items.get(position).getName());
            // Every row gets the same drive corner badge whatever the account is.
            holder.icon.setLeftCornerImage(context.getResources().getDrawable(R.drawable.networkdisk_gdrive_corner));

            // Rows are recycled, so both branches set visibility and colour; otherwise a reused
            // row would keep the old highlight.
            if(position == selectedIndex) {
                holder.flag.setVisibility(View.VISIBLE);
                holder.name.setTextColor(context.getResources().getColor(R.color.c_2274e6));
            } else {
                holder.flag.setVisibility(View.GONE);
                holder.name.setTextColor(context.getResources().getColor(R.color.c_333333));
            }

            return convertView;
        }

        private class ViewHolder {
            ESImageView icon;
            TextView name;
            ImageView flag;
        }

        private Context context;
    }

    public interface SelectionCallback {
        void onSelected(int position, String name);
        void onAddClick();
    }
}
