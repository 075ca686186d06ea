/*
 * Abstract base for fragments that list the files of one DLNA device. A subclass only supplies its
 * adapter through the abstract createAdapter. The base sets the adapter as the RecyclerView's
 * adapter, gives it a wrapping linear layout manager and a divider, and subscribes to DlnaCore
 * device events. The subscription refreshes the whole list whenever this fragment's device is
 * updated, and onDestroyView removes it. setDevice must be called before the adapter is created,
 * because device is handed to it.
 */
package controlfile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.filemanager.explorer.exmanager.exfile.R;

import com.jalnolin.clean.pop.app.log.WrapContentLinearLayoutManager;
import com.jalnolin.clean.ui.recycler.ListDividerDecoration;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.manager.dlna.core.DlnaCore;

public abstract class DlnaListFragment extends FileSelectFragment {
    protected DlnaDevice device;
    private DeviceChangeListener dlnaListener;

    public void setDevice(DlnaDevice device) {
        this.device = device;
    }

    @Override
    public void onItemClick(View v, int position) {
    }

    @Override
    protected void createAdapter(Bundle savedInstanceBundle, FileSelectFragment.RefreshHandler handler) {
        this.adapter = this.createAdapter(getActivity(), this.device, handler);
        this.adapter.setOnItemClickListener(this);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        this.setupDecoration();
        dlnaListener = new DeviceChangeListener() {
            @Override
            public void onDeviceAdded(DlnaDevice device) {

            }

            @Override
            public void onDeviceUpdated(DlnaDevice device) {
                // Only an update for a device equal to this fragment's device triggers a full
                // refresh. Other devices and added devices are ignored.
                if (adapter != null && device.equals(DlnaListFragment.this.device)) {
                    adapter.notifyDataSetChanged();
                }
            }
        };

        DlnaCore.getInstance().addDeviceListener(dlnaListener);
    }

    /**
     * Called from the bundle overload. Each subclass returns the device-specific adapter.
     */
    abstract public BaseFileAdapter createAdapter(Activity a, DlnaDevice d, FileSelectFragment.RefreshHandler h);

    protected void setupDecoration() {
        ListDividerDecoration decor = new ListDividerDecoration(this.getActivity());
        decor.setDividerHeight(1);
        decor.setDividerColor(ThemeManager.getInstance().getThemeColor(R.color.list_divider));
        this.recyclerView.addItemDecoration(decor);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in createAdapter, so the core stops calling into this
        // fragment after its view is destroyed.
        DlnaCore.getInstance().removeDeviceListener(dlnaListener);
    }

}
