/*
 * Builds the rows of a device dialog in a RecyclerView. Row 0 is a title with the device name, the
 * SSID subtitle, a close button and a help button. Each entry from buildItems follows as a
 * function row. Only a device whose isEsDevice() is false gets a last recommendation row.
 * getItemCount and getItemViewType derive the same layout from localOnly and the item count.
 * onCreateViewHolder inflates a layout by view type, and onBindViewHolder dispatches on the holder
 * class. Function rows are styled and made clickable only when the device reports an AV transport.
 */
package controlfile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dlna.activity.DlnaDeviceFileSelectActivity;
import com.jalnolin.clean.ui.dlna.dialog.HomeDeviceRecommendDialog;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Copied from isEsDevice() at construction. When true the recommendation row is left out of
     * the count, and its background is hidden if it is ever bound.
     */
    public boolean localOnly;
    /**
     * Function rows only. Adapter position p reads items.get(p - 1) because position 0 is the
     * title.
     */
    private List<DeviceItem> items;
    private OnActionListener listener;
    private DlnaDevice device;
    /**
     * The SSID is read once in the constructor and is not refreshed while the adapter lives.
     */
    private String subtitle;
    /**
     * hasAvTransport() is captured once, so the function rows' enabled look is fixed for this
     * adapter's lifetime.
     */
    private boolean highlighted;
    public DeviceDialogAdapter(Context context, OnActionListener listener, DlnaDevice thisDevice) {
        this.context = context;
        this.localOnly = thisDevice.isEsDevice();
        this.inflater = LayoutInflater.from(this.context);
        this.listener = listener;
        this.device = thisDevice;
        // buildItems reads string resources through context, so it has to run after context is
        // assigned above.
        items = buildItems();
        subtitle = DlnaUtils.getSsid();
        highlighted = this.device.hasAvTransport();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType comes from getItemViewType: 0 is the title, 1 is a function row, 2 is the
        // recommendation row. Any other value returns a null holder.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_home_device_title_item, parent, false);
                holder = new TitleViewHolder(view);
                break;
            case 1:
                holder =
                        new FunctionViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_home_device_function_item, parent, false));
                break;
            case 2:
                holder =
                        new RecommendViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_home_device_intro_reco_item, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        // Dispatch uses the holder's class rather than the view type, so each bind method only
        // ever sees its own holder.
        if (holder instanceof TitleViewHolder) {
            bindTitle((TitleViewHolder) holder);
        } else if (holder instanceof FunctionViewHolder) {
            bindFunction((FunctionViewHolder) holder, position);
        } else if (holder instanceof RecommendViewHolder) {
            bindRecommend((RecommendViewHolder) holder);
        }
    }

    /**
     * For a non-local device the background is hidden once AdUnlockStore stores true under the
     * device's friendly name, and shown while it does not. For a local device it is always hidden.
     */
    private void bindRecommend(RecommendViewHolder holder) {
        if (!localOnly) {
            String deviceName = device.getFriendlyName();
            if (AdUnlockStore.getInstance().getBoolean(deviceName, false)) {
                holder.bgLayout.setVisibility(View.GONE);
            } else {
                holder.bgLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.bgLayout.setVisibility(View.GONE);
        }
    }

    private void bindFunction(FunctionViewHolder holder, final int position) {
        // Function rows start at position 1. With one item, position 1 passes and reads
        // items.get(0), while position 2 stops here.
        if (items == null || position > items.size()) {
            return;
        }
        holder.descView.setText(items.get(position - 1).desc);
        holder.nameView.setText(items.get(position - 1).name);
        // Enabled look: blue name, grey description and a blue-tinted arrow. A click first calls
        // listener.onAction(). Only position 1 then opens DlnaDeviceFileSelectActivity for this
        // device and reports the cast event.
        if (highlighted) {
            holder.descView.setTextColor(context.getResources().getColor(R.color.window_txt_color_b66));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.c_2274e6));
            Drawable arrowRight = context.getResources().getDrawable(R.drawable.arrow_blue_new);
            holder.arrowView.setImageDrawable(DensityUtils.tintDrawable(arrowRight, context.getResources().getColor(R.color.c_2274e6)));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction();
                    if (position == 1) {
                        DlnaDeviceFileSelectActivity.start(context, device);
                        StatisticsManager.getInstance().reportEvent("connect_device_dialog_cast");
                    }

                }
            });
        } else {
            // Disabled look: every text is greyed and the plain arrow is used. No click listener
            // is attached in this branch.
            holder.arrowView.setImageResource(R.drawable.ic_arrow_more_new);
            holder.descView.setTextColor(context.getResources().getColor(R.color.c_33000000));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.c_33000000));
        }

    }

    /**
     * Close calls listener.onAction(). The white-tinted help icon opens a
     * HomeDeviceRecommendDialog.
     */
    private void bindTitle(TitleViewHolder holder) {
        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction();
            }
        });
        holder.nameView.setText(device.getFriendlyName());
        Drawable helpDrawable = context.getResources().getDrawable(R.drawable.toolbar_property);
        holder.moreView.setImageDrawable(DensityUtils.tintDrawable(helpDrawable, context.getResources().getColor(R.color.white)));
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeDeviceRecommendDialog homeDeviceRecommendDialog = new HomeDeviceRecommendDialog(context);
                homeDeviceRecommendDialog.show();
            }
        });
        holder.wifiView.setText(subtitle);
    }

    // Title first, then function rows; non-local devices end with a recommendation row.
    @Override
    public int getItemViewType(int position) {
        // Example with one item: a non-local device has a count of 3, giving types 0, 1, 2. A
        // local device has a count of 2, giving types 0, 1.
        if (position == 0) {
            return 0;
        } else if (localOnly) {
            return 1;
        } else {
            if (position == getItemCount() - 1) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the title, plus one more for the recommendation row when the device is
        // not local.
        if (localOnly) {
            return items.size() + 1;
        } else {
            return items.size() + 2;
        }
    }

    /**
     * Returns a single cast item made of a name and a description. Adding entries here adds
     * function rows, because the count and binding follow items.size(), but only the row at
     * position 1 launches the file selection.
     */
    public List<DeviceItem> buildItems() {
        List<DeviceItem> items = new ArrayList<>();
        items.add(new DeviceItem(context.getString(R.string.action_remote_play_to),
                context.getString(R.string.home_device_detail_function_desc_dialog)));
        return items;
    }

    /**
     * Invoked when the title's close button is clicked and when any enabled function row is
     * clicked.
     */
    public interface OnActionListener {
        void onAction();
    }

    /**
     * Looks up the title row's four views once, when the holder is created.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView closeView;
        ImageView moreView;
        TextView wifiView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.dialog_device_name_value);
            closeView = (ImageView) itemView.findViewById(R.id.dialog_device_img_close);
            moreView = (ImageView) itemView.findViewById(R.id.dialog_device_more_on_image);
            wifiView = (TextView) itemView.findViewById(R.id.dialog_device_wifi_name_value);
        }
    }

    /**
     * Holds only the background layout that bindRecommend shows or hides.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout bgLayout;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            bgLayout = (RelativeLayout) itemView.findViewById(R.id.device_recom_bg);
        }
    }

    /**
     * Name, description and arrow views of one function row.
     */
    class FunctionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView descView;
        ImageView arrowView;

        public FunctionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.dialog_home_device_function_name);
            descView = (TextView) itemView.findViewById(R.id.dialog_home_device_function_Desc);
            arrowView = (ImageView) itemView.findViewById(R.id.more_functions_arrow);
        }
    }


    /**
     * One function row: the text shown in the name view and the text shown in the description
     * view.
     */
    public class DeviceItem {
        public String name;
        public String desc;

        public DeviceItem(String name, String desc) {
            this.name = name;
            this.desc = desc;
        }
    }
}
