/*
 * Progress view for a running BaseTask. progressListener turns each ProgressInfo into setter
 * calls. Each setter stores a value and posts a message code to handler, and handler redraws the
 * bar and the text views on its own thread. Codes: 1 total, 4 done, 3 stage, 5 message, 6
 * indeterminate, 7 and 8 extra total and done, 9 fixed message, 10 reset. setMessageNow,
 * updateTotal and updateDone skip the handler and touch views directly.
 */
package controlfile;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.jalnolin.clean.view.LayoutView;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.util.SizeFormatter;

import java.math.BigDecimal;

public class TaskProgressDialog extends LayoutView {
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this view, so the
	 * posted updates run there.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refreshTotal();
				break;
			case 4:
				refreshDone();
				break;
			case 3:
				onDone();
				break;
			case 5:
				// Once a message is fixed, per-file messages no longer replace it. Code 9 sets and
				// fixes it in one step.
				if (!messageFixed)
					messageView.setText(message);
				break;
			case 6:
				progressBar.setIndeterminate(true);
				break;
			case 7:
				refreshExtraTotal();
				break;
			case 8:
				refreshExtraDone();
				break;
			case 9:
				messageFixed = true;
				messageView.setText(message);
				break;
			case 10:
				reset();
				break;
			}
		}

	};

	/**
	 * State 4 shows connecting, 1 shows counting, and 3 shows deleting along with the sizes. Any
	 * other state uses byte sizes when useSize is set, then extra totals, then a spinner; without
	 * useSize it uses item counts. A done value is applied only after a positive total, and
	 * extraDone only when it is above zero.
	 */
	public final TaskProgress progressListener = new TaskProgress() {

		@Override
		public void onProgress(BaseTask task, TaskProgress.ProgressInfo progressInfo) {
			TaskProgress.ProgressInfo pi = progressInfo;
			if (pi.state == 4) {
				setMessage(context.getString(R.string.progress_connecting));
			} else if (pi.state == 1) {
				setMessage(context
						.getString(R.string.cal_file_count_and_size));
			} else if (pi.state == 3) {
				setMessage("Deleting the source ...");
				if (pi.sizeTotal > 0)
					setTotal(pi.sizeTotal);
				if (pi.sizeDone >= 0)
					setDone(pi.sizeDone);
			} else {
				if (pi.useSize) {
					if (pi.sizeTotal > 0) {
						setTotal(pi.sizeTotal);
						if (pi.sizeDone >= 0)
							setDone(pi.sizeDone);
					} else {
						if (pi.extraTotal > 0) {
							if (pi.extraTotal > 0)
								setExtraTotal(pi.extraTotal);
							if (pi.extraDone > 0)
								setExtraDone(pi.extraDone);
						} else
							setIndeterminate();
					}
				} else {
					if (pi.total > 0) {
						setTotal(pi.total);
						if (pi.done >= 0)
							setDone(pi.done);
					} else
						setIndeterminate();
				}

				if (pi.stage > 0)
					setStage(pi.stage);
				// Shows the formatted current path unless a fixed message owns the view.
				if (!messageFixed && !StringUtils.isEmpty(pi.path)) {
					String curFile = setListener(pi);
					setMessage(curFile);
				}
			}

		}
	};

	public TaskProgressDialog(Activity activity, ViewGroup viewGroup,
			String messageFixed) {
		super(activity, viewGroup, viewGroup == null);

		// A non-null text is pinned at once, and the view may wrap it over several lines.
		if (messageFixed != null) {
			this.messageFixed = true;
			this.messageView.setText(messageFixed);
			this.messageView.setSingleLine(false);
		}
	}

	public TaskProgressDialog(Activity activity, ViewGroup viewGroup) {
		this(activity, viewGroup, null);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.progress;
	}

	public void setIndeterminate() {
		this.handler.sendEmptyMessage(6);
	}

	public void setMessage(String message) {
		this.message = message;
		this.handler.sendEmptyMessage(5);
	}

	public void setTotal(long total) {
		this.total = total;
		this.handler.sendEmptyMessage(1);
	}

	public void setDone(long done) {
		this.done = done;
		this.handler.sendEmptyMessage(4);
	}

	public void setExtraTotal(long extraTotal) {
		this.extraTotal = extraTotal;
		this.handler.sendEmptyMessage(7);
	}

	public void setExtraDone(long extraDone) {
		this.extraDone = extraDone;
		this.handler.sendEmptyMessage(8);
	}

	public void setStage(int stage) {
		this.stage = stage;
		this.handler.sendEmptyMessage(3);
	}

	public void setMessageNow(String message) {
		this.message = message;
		this.messageView.setText(this.message);
	}

	public void updateTotal(long total) {
		this.total = total;
		refreshTotal();
	}

	public void updateDone(long done) {
		this.done = done;
		refreshDone();
	}

	public void showSpinner() {
		this.progressBar.setIndeterminate(true);
	}

	public void setPercentText(String percentText) {
		this.percentText = percentText;
	}

	/**
	 * These initializers run before the constructor body, which is why the constructor can already
	 * use messageView.
	 */
	public TextView messageView = (TextView) findView(R.id.progress_message);
	private ProgressBar progressBar = (ProgressBar) findView(R.id.progress_bar);
	public TextView percentView = (TextView) findView(R.id.progress_percent);
	public TextView completedView = (TextView) findView(R.id.progress_completed);
	public TextView totalView = (TextView) findView(R.id.progress_total);
	private boolean messageFixed;
	private int stage;
	private long total = 0;
	private long done = 0;
	private String message;
	private long extraTotal;
	private long extraDone;
	private String percentText = null;

	/**
	 * True shows sizes through SizeFormatter, false shows the raw number.
	 */
	boolean humanReadable = true;

	private void setViewText(TextView view, String text) {
		if (view != null)
			view.setText(text);
	}

	// Divisor applied to values that do not fit into an int progress range.
	private int scale = 1;

	public void showProgressBar() {
		this.progressBar.setVisibility(View.VISIBLE);
	}
	public void hideProgressBar() {
		this.progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Clears all values and texts and returns to the spinner. scale is left at whatever the last
	 * total set.
	 */
	public void reset() {
		this.stage = 0;
		this.total = 0;
		this.done = 0;
		this.message = null;
		this.messageFixed = false;
		this.extraTotal = 0;
		this.extraDone = 0;
		this.percentText = null;

		this.progressBar.setIndeterminate(true);

		setViewText(this.totalView, null);
		setViewText(this.completedView, null);
		setViewText(this.percentView, null);
		setViewText(this.messageView, null);
	}

	private void onDone() {
	}

	private void refreshTotal() {
		String ts = this.humanReadable ? SizeFormatter.formatSize(this.total)
				: String.valueOf(this.total);

		if (this.totalView != null)
			this.totalView.setText(ts);

		this.progressBar.setIndeterminate(false);

		// Example: a total of 5,000,000,000 exceeds the int range, so scale becomes 100 and the
		// bar maximum becomes 50,000,000.
		if (this.total > 2147483647L) {
			this.scale = 100;
		} else {
			this.scale = 1;
		}
		this.progressBar.setMax((int) (this.total / this.scale));
	}

	private void refreshDone() {
		// Uses the scale chosen by the last total, so a total should be set before its done
		// values. Example: 2,500,000,000 done at scale 100 gives progress 25,000,000.
		this.progressBar.setProgress((int) (this.done / this.scale));

		if (this.completedView != null)
			this.completedView
					.setText(this.humanReadable ? SizeFormatter
							.formatSize(this.done) : String
							.valueOf(this.done));

		// A caller-supplied percentText replaces the computed percentage. The extra-progress path
		// below always computes its own.
		if (StringUtils.isNotEmpty(this.percentText)) {
			this.percentView.setText(this.percentText);
		} else {
			this.percentView.setText(String
					.valueOf((int) percentOf(this.done, this.total))
					+ "%");
		}

	}

	private void refreshExtraTotal() {
		String ts = this.humanReadable ? SizeFormatter
				.formatSize(this.extraTotal) : String
				.valueOf(this.extraTotal);

		if (this.totalView != null)
			this.totalView.setText(ts);

		this.progressBar.setVisibility(View.VISIBLE);
		this.progressBar.setIndeterminate(false);
		if (this.extraTotal > 2147483647L) {
			this.scale = 100;
		} else {
			this.scale = 1;
		}
		this.progressBar.setMax((int) (this.extraTotal / this.scale));
	}

	private void refreshExtraDone() {
		this.progressBar.setProgress((int) (this.extraDone / this.scale));

		if (this.completedView != null) {
			this.completedView
					.setText(this.humanReadable ? SizeFormatter
							.formatSize(this.extraDone) : String
							.valueOf(this.extraDone));
		}

		String percentText = String.valueOf((int) percentOf(this.extraDone,
				this.extraTotal))
				+ "%";

		this.percentView.setText(percentText);
	}

	/**
	 * Returns the formatted path, or null for an empty path.
	 */
	protected String setListener(TaskProgress.ProgressInfo pi) {
		String filePath = null;
		if (!StringUtils.isEmpty(pi.path)) {
			filePath = PathUtils.formatPath(pi.path);
			return filePath;
		}
		return null;
	}

	/**
	 * A total of 0 yields 1, and done at or above total yields 100. Otherwise the float ratio
	 * times 100 is rounded half-up to two places. The caller's int cast truncates it: done 1 of 3
	 * gives 33.33 and shows "33%".
	 */
	private double percentOf(long done, long total) {
		if (total == 0) {
			return 1D;
		} else if (done >= total) {
			return 100D;
		}

		BigDecimal a = new BigDecimal((float) done / total * 100f);
		BigDecimal b = a.setScale(2, 4);
		return b.doubleValue();
	}
}
