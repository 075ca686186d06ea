package controlfile;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A {@link TaskProgressDialog} panel found inside a row's view group: the subclass names the
 * panel's view id and the message shown for each progress report.
 */
public abstract class TaskProgressPanel extends TaskProgressDialog {

	public TaskProgressPanel(Activity activity, ViewGroup viewGroup) {
		super(activity, viewGroup);
	}

	/** The id of the panel view inside the view group. */
	protected abstract int getPanelId();

	/** The message for a progress report; by default the formatted path. */
	protected String getMessage(TaskProgressListener.ProgressInfo pi) {
		return super.setListener(pi);
	}

	@Override
	protected final int getLayoutId() {
		return getPanelId();
	}

	@Override
	protected String setListener(TaskProgress.ProgressInfo pi) {
		return getMessage(pi);
	}
}
