/*
 * Binds one BaseTask to a grid item view. While the task runs, the item shows a progress panel and
 * a start or pause button; once finished, it shows a done panel with the title, size and end time.
 * bind detaches the listeners from any earlier task and attaches them to the new one. Status
 * changes are posted to the progress helper's handler and applied only if the item still shows
 * that task. recycle detaches the listeners and clears the task under the same lock that
 * getMessage takes. Tasks in status 2 or 3 get a notification, kept in a shared map with at most
 * one entry per task id.
 */
package controlfile;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.clean.pop.ActivityTaskCallback;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.util.FileTypeUtil;
import com.jalnolin.clean.ui.dialog.TaskProgressDialog;
import com.jalnolin.clean.ui.notification.NotificationItem;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.util.PathUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.impl.local.LocalFileUtils;
import com.manager.fs.util.SizeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskGridItem {
	/**
	 * Shared by all items; it formats the "end_time" parameter in the done panel to the second.
	 */
	public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private Context context;
	private View itemView;
	private ImageView icon;
	private ViewGroup donePanel;
	private ViewGroup progressPanel;
	public View statusLayout;
	private TextView statusText;
	private ImageView statusIcon;
	private CheckBox checkBox;
	public ImageView moreButton;
	private BaseTask task;
	/**
	 * Guards task between recycle, which clears it, and getMessage, which reads it.
	 */
	private Object lock = new Object();
	private ThemeManager theme;
	private NotificationItem notification = null;
	private ActivityTaskCallback popup = null;
	private boolean selectionMode = false;
	private TaskProgressPanel progressHelper;
	private TaskStatusListener taskListener = new TaskStatusListener() {
		@Override
		public void onTaskStatusChange(final BaseTask t, int oldStatus, final int newStatus) {
			// Ignores events from a task that this item no longer shows.
			if (t != task)
				return;
			
			progressHelper.handler.post(new Runnable() {
				public void run() {
					// Checked again on the handler, because bind or recycle may have changed the
					// task between posting and running.
					if (t == task)
						updateStatus(newStatus);
				}
			});
		}
	};
	
	public TaskGridItem(Context context, BaseTask task) {
		this.context = context;

		theme = ThemeManager.getInstance();
		itemView = ThemedLayoutInflater
				.wrap(this.context)
				.inflate(R.layout.task_grid_view_item, null);
		icon = (ImageView)itemView
				.findViewById(R.id.task_icon);
		
		donePanel = (ViewGroup)itemView
				.findViewById(R.id.done_panel);
		progressPanel = (ViewGroup)itemView
				.findViewById(R.id.progress_panel);
		
		statusLayout = itemView.findViewById(R.id.task_item_status_ll);
		statusText = (TextView)itemView.findViewById(R.id.task_item_status_tv);
		statusIcon = (ImageView)itemView.findViewById(R.id.task_item_status_iv);
		checkBox = (CheckBox) itemView
				.findViewById(R.id.checkbox);
		((TextView)itemView.findViewById(R.id.message)).
				setTextColor(ThemeManager.getInstance().getThemeColor(R.color.window_txt_color_bcc));
		moreButton = (ImageView)itemView
				.findViewById(R.id.grid_item_more_iv);
		// Both this cast and the one below require the context to be an Activity; any other
		// context throws ClassCastException.
		popup = new ActivityTaskCallback((Activity)this.context);
		
		progressHelper = new TaskProgressPanel((Activity)context, progressPanel) {
			@Override
			protected int getPanelId() {return R.id.progress_panel;}
			
			@Override
			protected String getMessage(TaskProgressListener.ProgressInfo pi) {
				// Holding the lock stops recycle from nulling the task between the null check and
				// the read.
				synchronized (lock) {
					if (TaskGridItem.this.task != null) {
						try { 
							return TaskGridItem.this.task.getParams().optString("title");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return null;
				}
			}
		};
		bind(task);
	}
	
	public void bind(BaseTask task) {
		// Detaching the earlier task keeps its events from updating this reused view. The callback
		// is cleared only if it is still this item's popup, so other callbacks stay in place.
		if (this.task != null) {
			this.task.removeStatusListener(taskListener);
			this.task.removeProgressListener(progressHelper.progressListener);
			if (this.task.getListener() == popup)
				this.task.setCallback(null);
		}
		
		progressHelper.setMessageNow(task.getParams().optString("title"));
		
		// For any status other than 4, the bar is seeded from the task's progress. With total 1000
		// and done 250, the bar shows both values; a total of 0 or less shows a spinner instead,
		// and null progress leaves the bar untouched.
		if(task.getStatus() != 4) {
			if(task.progress != null) {
				if(task.progress.total > 0) {
					progressHelper.updateTotal(task.progress.total);
					progressHelper.updateDone(task.progress.done);
				}
				else {
					progressHelper.showSpinner();
				}
			}
		}
		task.addProgressListener(progressHelper.progressListener);
		
		task.addStatusListener(taskListener);
		if (task instanceof DownloadTask) {
			// Only a DownloadTask gets the popup callback.
			task.addTaskListener(popup);
		}
		
		if (task instanceof PcsDownloadTask) {
			// On bind, a PcsDownloadTask in status 1 is started and one in status 3 is resumed.
			int st = task.getStatus();
			if (st == 1) task.start();
			else if (st == 3) task.resume();
		}
		
		this.icon.setImageDrawable(ComponentBinder.getIconForType(String.valueOf(FileTypeUtil
				.getFileType(task.getParams().optString("title")))));
	
		// Assigned before updateStatus, which reads this.task.
		this.task = task;	    	    
	    updateStatus(task.getStatus());
	    
	    // If no notification is mapped for this task id, any earlier system notification with the
	    // task's notificationId is cancelled before a new one is created.
	    if (task.getStatus() == 2 || task.getStatus() == 3) {
	    	notification = TaskProgressDialog.notificationsByTaskId.get(task.getId());
	    	if (notification == null) {
	    		if (task.notificationId > 0) 
	    			((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(task.notificationId);
	    		
	    		Context ctx = context;
	    		String title = ctx.getString(R.string.action_download);
	    		notification = new NotificationItem((Activity)ctx, title, task) {
	    			@Override
	    			protected void onTaskFinished(BaseTask task) {
	    				// The entry is removed on finish or cancel, so a later bind creates a
	    				// fresh notification.
	    				TaskProgressDialog.notificationsByTaskId.remove(
	    						task.getId());
			    	}
	    			@Override
	    			protected void onTaskCanceled(BaseTask task) {
	    				TaskProgressDialog.notificationsByTaskId.remove(
	    						task.getId());
			    	}
	    		};
	    		TaskProgressDialog.notificationsByTaskId.put(task.getId(), notification);
	    	}
	    }
	}
	
	public BaseTask getTask() {
		return task;
	}
	
	public View getView() {
		return itemView;
	}
	
	protected void updateStatus(int status) {
		// The bar is re-shown first, so that the status-5 branch below can hide it again.
		progressHelper.showProgressBar();
		this.icon.setImageDrawable(ComponentBinder.getIconForType(String.valueOf(FileTypeUtil
				.getFileType(task.getParams().optString("title")))));
		
		// A PcsDownloadTask shows the PCS label as its percent text and hides the status button
		// whatever the selection mode.
		if (task instanceof PcsDownloadTask) {
			progressHelper.setPercentText(context.getString(R.string.download_pcs));
			progressHelper.percentView.setText(context.getString(R.string.download_pcs));
			statusLayout.setVisibility(View.INVISIBLE);
		}
		else if (!selectionMode){
			statusLayout.setVisibility(View.VISIBLE);
			progressHelper.setPercentText(null);
		}
		else {
			statusLayout.setVisibility(View.INVISIBLE);
			progressHelper.setPercentText(null);
		}
		
		// Statuses 1, 3 and 5 show the progress panel and, for a DownloadTask, a start button.
		// Status 2 shows a pause button and status 4 shows the done panel. Any other value leaves
		// the panels as they were.
		switch (status) {
		case 1:
		case 3:
		case 5:
			donePanel.setVisibility(View.GONE);
			progressPanel.setVisibility(View.VISIBLE);
			if (task instanceof DownloadTask) {
				statusIcon.setImageResource(R.drawable.toolbar_play);
				statusText.setText(context.getString(R.string.action_start));
				
				if (status == 5) {
					// Status 5 pushes the current progress and then shows the download-failure
					// text. If done is 0, the bar is hidden and the title is shown instead.
					progressHelper.progressListener.onProgress(task, task.progress);
					progressHelper.setPercentText(context.getString(R.string.recommend_button_download_fail));
					progressHelper.updateTotal(task.progress.total);
					progressHelper.updateDone(task.progress.done);
					if (task.progress.done == 0) {
						progressHelper.hideProgressBar();
						progressHelper.setMessageNow(task.getParams().optString("title"));
					}
				}
			} 
			break;
		case 2:
			donePanel.setVisibility(View.GONE);
			progressPanel.setVisibility(View.VISIBLE);
			progressHelper.setMessageNow(task.getParams().optString("title"));
			if (task instanceof DownloadTask) {
				progressHelper.setPercentText(null);
				statusIcon.setImageResource(R.drawable.toolbar_pause);
				statusText.setText(context.getString(R.string.action_pause));
			}
			break;
		case 4:
            donePanel.setVisibility(View.VISIBLE);
			progressPanel.setVisibility(View.GONE);
            TextView message = (TextView)donePanel
            		.findViewById(R.id.message);
            TextView size = (TextView)donePanel
            		.findViewById(R.id.size);
            TextView date = (TextView)donePanel
            		.findViewById(R.id.date);

            message.setText(task.getParams().optString("title"));
            String deletePath = task.getParams().optString("target");
            // a local target that no longer exists is marked as deleted
            if(PathUtils.isLocalPath(deletePath) && !LocalFileUtils.exists(deletePath)){
        		message.setTextColor(theme.getThemeColor(R.color.task_item_deleted_text));
            	// The message string is formatted with an empty argument, stripped of double
            	// quotes and trimmed, then appended in parentheses after two spaces.
            	message.setText(message.getText() + "  (" + context.getString(R.string.delete_sucessfully_message, "").replaceAll("\"", "").trim() + ")");
			}else{
        		message.setTextColor(theme.getThemeColor(R.color.window_txt_color_bcc));
			}
            // The size and end time come from the "size" and "end_time" task parameters.
            size.setText(SizeFormatter.formatSize(task.getParams().optLong("size")));
            date.setText(dateFormat.format(new Date(task.getParams().optLong("end_time"))));
            
            statusIcon.setImageResource(R.drawable.toolbar_open);
            statusText.setText(context.getString(R.string.action_open));
            // In selection mode the checkbox takes the place of the status button.
            if (selectionMode)
            	statusLayout.setVisibility(View.INVISIBLE);
            else
            	statusLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Prepares the view for reuse: it clears the progress, the check and the selection mode, then
	 * detaches from the task under the lock, after which getMessage returns null. Notifications
	 * are left as they are.
	 */
	public void recycle() {
		progressHelper.reset();
		
		setChecked(false);
		setSelectionMode(false);
		synchronized(lock) {
			if (task != null) {
				task.removeProgressListener(progressHelper.progressListener);
				task.removeStatusListener(taskListener);
				if (task.getListener() == popup)
					task.setCallback(null);
				task = null;
			}
		}
	}
	
	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
		// A checked item gets the pressed background colour, and unchecking removes the background
		// entirely.
		if(checked){
		 itemView.setBackgroundColor(
				 ThemeManager.getInstance().getThemeColor(R.color.window_bg_press_color));
		}else{
			itemView.setBackgroundDrawable(null);
		}
	}
	
	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
		// Leaving selection mode does not show the status layout again; updateStatus decides that
		// on its next call.
		if (this.selectionMode) {
			checkBox.setVisibility(View.VISIBLE);
			moreButton.setVisibility(View.GONE);
			statusLayout.setVisibility(View.INVISIBLE);
		} else {
			checkBox.setVisibility(View.INVISIBLE);
			moreButton.setVisibility(View.VISIBLE);
		}
	}
}
