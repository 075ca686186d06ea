/*
 * Builds the full-screen filter popup by inflating the layout, wrapping it in a PopupWindow and
 * hosting a FinderGroupAdapter whose rows report item changes back here. Button and key handling
 * goes to the FinderPopup singleton, which owns the data. Cancel, the floating button, background
 * taps and the back key dismiss; reset reloads the groups. OK commits the selections, closes the
 * window and opens the finder results in the activity. show requires the context to be an Activity
 * that is not finishing.
 */
package controlfile;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnolin.clean.pop.app.finder.data.FinderGroupData;
import com.jalnolin.clean.pop.app.log.WrapContentLinearLayoutManager;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.util.ViewFinder;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.List;

public class FinderPopView implements View.OnClickListener, View.OnKeyListener, FinderGroupAdapter.OnItemChangedListener {

	private View contentView;
	private PopupWindow popupWindow;
	private FloatingActionButton floatingButton;
	private RecyclerView recyclerView;
	private TextView cancelText;
	private TextView resetText;
	private TextView okText;
	private Context context;
	private RecyclerView.LayoutManager layoutManager;
	private FinderGroupAdapter adapter;


	public FinderPopView(Context mContext) {
		this.context = mContext;
		initViews();
		initRecycler();
	}

	private void initViews() {
		contentView = View.inflate(context, R.layout.finder_popview_layout, null);
		recyclerView = (RecyclerView) ViewFinder.findView(contentView, R.id.finder_popview_recycler_view);
		cancelText = (TextView) ViewFinder.findView(contentView, R.id.finder_bottom_cancel_tv);
		resetText = (TextView) ViewFinder.findView(contentView, R.id.finder_bottom_reset_tv);
		okText = (TextView) ViewFinder.findView(contentView, R.id.finder_bottom_ok_tv);
		floatingButton = (FloatingActionButton) ViewFinder.findView(contentView, R.id.finder_popview_floating_button);

		// The content must be able to take focus so the back key reaches onKey while the focusable
		// popup is up.
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		contentView.setOnKeyListener(this);

		contentView.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		resetText.setOnClickListener(this);
		okText.setOnClickListener(this);
		floatingButton.setOnClickListener(this);

		//实例化PopupWindow
		popupWindow = new PopupWindow(context);
		// The content covers the window, so taps on its background dismiss the popup.
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
	}

	/**
	 * FinderPopup enables animation only when reopening on the same path that was last published.
	 */
	public void setAnimationEnabled(boolean enabled) {
		if (enabled) {
			popupWindow.setAnimationStyle(R.style.finder_popup_window_anim_style);
		} else {
			// 0 disables the window animation entirely.
			popupWindow.setAnimationStyle(0);
		}
	}

	/*show button name*/
	private void setButtonTexts() {
		cancelText.setText(context.getString(R.string.confirm_cancel));
		resetText.setText(context.getString(R.string.confirm_reset));
		okText.setText(context.getString(R.string.confirm_ok));
	}

	@Override
	public void onClick(View view) {
		if (view == cancelText) {
			FinderPopup.getInstance().dismiss();
		} else if (view == resetText) {
			FinderPopup.getInstance().reload();
		} else if (view == okText) {
			// Commit copies the pending choices into the committed groups before the finder path
			// is opened.
			FinderPopup.getInstance().commit();
			popupWindow.dismiss();
			openFinderPage();
		} else if (view == floatingButton) {
			FinderPopup.getInstance().dismiss();
		} else if (view == contentView) {
			FinderPopup.getInstance().dismiss();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only the key-down of Back is consumed; other keys and the matching key-up fall
			// through by returning false.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// The singleton's dismiss normally closes this same view; the direct call also
				// closes this window if the singleton holds a different one.
				FinderPopup.getInstance().dismiss();
				popupWindow.dismiss();
				return true;
			}
		}
		return false;
	}

	public void show(View parent) {
		// The cast requires an Activity context; nothing is shown while that activity is
		// finishing.
		if ((null != this.context) && !((Activity) this.context).isFinishing()) {
			if(null==popupWindow)
				return;
			setButtonTexts();
			// The full-size window is placed at the top-left of the parent's window, with no
			// gravity and no offset.
			popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
		}
	}

	public void setData(List<FinderGroupData> groups) {
		adapter.setGroups(groups);
		adapter.notifyDataSetChanged();
	}


	private void initRecycler() {
		adapter = new FinderGroupAdapter(context);
		layoutManager = new WrapContentLinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Rows bound after this point pick up the listener at bind time, so setting it after
		// attaching the adapter is enough.
		adapter.setListener(this);
	}

	public boolean isShowing() {
		return null != popupWindow && popupWindow.isShowing();
	}

	public void dismiss() {
		if (null != popupWindow) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onItemChanged(FinderGroupData group, int position) {
		// Redraws the toggled group's row so its cells reflect the new state.
		adapter.notifyItemChanged(position);
		// Only the Additional group affects another group: the media-only option decides whether
		// the apk and book type items are enabled. So after those states are synced, the Type row
		// is redrawn too.
		if (group.groupType == FinderGroupData.GroupType.Additional) {
			FinderPopup.getInstance().syncCategoryStates();
			adapter.notifyTypeChanged();
		}
	}

	private void openFinderPage() {
		// Opening the results page works only from FileExplorerActivity; from any other context,
		// OK just closes the popup.
		if (context instanceof FileExplorerActivity) {
			((FileExplorerActivity) context).openPath("finder://");
		}
	}

}
