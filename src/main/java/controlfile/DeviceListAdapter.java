package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * DLNA devices as rows (mode 0, the cast dialog) or tiles (mode 1, device page and home card).
 * Callers change the list under the adapter's own lock.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceHolder> {

    public interface DeviceItemClickListener {
        void onItemClick(View view, int position);
    }

    static class DeviceHolder extends RecyclerView.ViewHolder {
        final TextView name;

        DeviceHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.device_item_name);
        }
    }

    private final Context context;
    private final int mode;
    private final List<DlnaDevice> devices = new ArrayList<>();
    private DeviceItemClickListener itemClickListener;

    public DeviceListAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public void setOnItemClickListener(DeviceItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public List<DlnaDevice> getDevices() {
        return devices;
    }

    public DlnaDevice getDevice(int position) {
        return position >= 0 && position < devices.size() ? devices.get(position) : null;
    }

    public DlnaDevice getItem(int position) {
        return getDevice(position);
    }

    public int indexOf(DlnaDevice device) {
        return devices.indexOf(device);
    }

    /**
     * Adds the device, or replaces the listed equal one. Returns its position, or -1 for null.
     * With notify set, the adapter tells its own observers.
     */
    public int addDevice(DlnaDevice device, boolean notify) {
        if (device == null) {
            return -1;
        }
        int index = devices.indexOf(device);
        if (index >= 0) {
            devices.set(index, device);
            if (notify) {
                notifyItemChanged(index);
            }
            return index;
        }
        devices.add(device);
        index = devices.size() - 1;
        if (notify) {
            notifyItemInserted(index);
        }
        return index;
    }

    public int addDevice(DlnaDevice device) {
        return addDevice(device, true);
    }

    /** Removes the device; returns its former position, or -1 if it was not listed. */
    public int removeDevice(DlnaDevice device, boolean notify) {
        int index = devices.indexOf(device);
        if (index >= 0) {
            devices.remove(index);
            if (notify) {
                notifyItemRemoved(index);
            }
        }
        return index;
    }

    public int removeDevice(DlnaDevice device) {
        return removeDevice(device, true);
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = mode == 0 ? R.layout.dlna_device_list_item : R.layout.dlna_device_grid_item;
        return new DeviceHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final DeviceHolder holder, int position) {
        final DlnaDevice device = devices.get(position);
        holder.name.setText(device.getFriendlyName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position in this adapter's list (a wrapping adapter shifts the holder's).
                    itemClickListener.onItemClick(v, devices.indexOf(device));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }
}
