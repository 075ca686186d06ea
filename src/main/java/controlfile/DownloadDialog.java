/*
 * Shows a dialog where the user enters a download URL and an optional file name, then starts a
 * download from the entered values. When FeatureGate is enabled there are two buttons: the confirm
 * button starts a local DownloadTask into the configured download path, and the cancel-slot button
 * starts a PcsDownloadTask, asking for a login first if no token is stored. Otherwise a single
 * button passes the URL and name to DownloaderActivity. Each handler checks the file name first
 * and the URL second, and calls dismiss only after both checks pass.
 */
package controlfile;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.app.DownloaderActivity;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.utils.FeatureGate;
import com.jalnolin.clean.statistics.ClickTracker;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.popup.WebLoginDialog;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.FileSystemManager;
import com.manager.fs.util.SizeFormatter;

public class DownloadDialog extends BaseDialog {
	private EditText urlInput;
	private EditText nameInput;
	
	/**
	 * Passes a null URL, so the check below skips pre-filling and the URL field starts empty.
	 */
	public DownloadDialog(final Activity activity) {
		this(activity, null);
	}
	
	public DownloadDialog(final Activity activity, String url) {
		super(activity);
		
		setTitle(R.string.action_download);
		View contentView = ThemedLayoutInflater.
				wrap(activity).inflate(R.layout.new_download, null);
		this.setContentView(contentView);
		// Six density-independent pixels are converted to pixels and used as the left and right
		// padding of both inputs.
		int padding = DensityUtils.dipToPx(activity, 6.0f);
		this.urlInput = (EditText)contentView.findViewById(R.id.download_location);
		// Pre-fills the field only when the caller passes a non-empty URL.
		if (StringUtils.isNotEmpty((CharSequence) url))
			this.urlInput.setText(url);
		this.urlInput.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
		this.urlInput.setBackgroundResource(R.drawable.popupbox_input_bg);
		this.urlInput.setPadding(padding, 0, padding, 0);
		
		this.nameInput = (EditText)contentView.findViewById(R.id.download_name);
		this.nameInput.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
		this.nameInput.setBackgroundResource(R.drawable.popupbox_input_bg);
		this.nameInput.setPadding(padding, 0, padding, 0);
		

		// The feature gate chooses between the two-button layout and the single-button layout.
		if (FeatureGate.isEnabled()) {
			setConfirmButton(activity.getText(R.string.download_now),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The URL is trimmed so that surrounding spaces do not make the
							// scheme-prefix check in isValidUrl fail.
							String url = urlInput.getText().toString().trim();
							// A blank name skips the file name check, so it is allowed; only a
							// non-empty name with characters that SizeFormatter rejects stops the
							// click with a toast.
							if (StringUtils.isNotEmpty(nameInput.getText())
									&& !SizeFormatter.isValidFileName(nameInput.getText()
											.toString())) {
								ToastUtils.showMessage(activity, activity
										.getString(R.string.msg_filename_has_spec_char), 0);
								return;
							}

							// isValidUrl shows its own toast when the URL fails, so no else branch
							// is needed here.
							if (DownloadDialog.this.isValidUrl(url)) {
								dialog.dismiss();
								// The download path is read at click time, so it reflects the
								// current settings rather than those at the time the dialog
								// opened.
								String path = UserSettings.getInstance()
										.getDownloadPath();
								String title = activity
										.getString(R.string.action_download);
								BaseTask task = new DownloadTask(
										FileSystemManager.getInstance(activity), url,
										path);
								String newName = nameInput.getText()
										.toString();
								if (StringUtils.isNotEmpty((CharSequence) newName)) {
									// The "title" parameter is set only for a non-empty name;
									// TaskFileInfo and TaskGridItem read this parameter to display
									// the task.
									task.putParam("title", newName);
								}
								// The description is the action title, a space, and the file name
								// that PathUtils takes from the URL.
								task.setDescription(title.concat(" ").concat(
										PathUtils.getFileName(url)));
								task.addTaskListener(new DownloadTaskListener() {
									@Override
									public void onPostTask(BaseTask t,
											boolean ok) {
										// Once the task finishes, its result code is reported
										// under "local".
										ClickTracker.trackDownload("local",
												"", t.getResult().code);
									}
								});
								task.start();
							}
						}
					});
			
			// The cancel slot holds the second download action, which goes through a PCS token,
			// rather than closing the dialog.
			setCancelButton(activity.getText(R.string.download_pcs),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (StringUtils.isNotEmpty(nameInput.getText())
									&& !SizeFormatter.isValidFileName(nameInput.getText()
											.toString())) {
								ToastUtils.showMessage(activity, activity
										.getString(R.string.msg_filename_has_spec_char), 0);
								return;
							}

							// Declared final because the login callback below captures it.
							final String url = urlInput
									.getText().toString().trim();
							if (isValidUrl(url)) {
								dialog.dismiss();
								String baiduPan = UserSettings
										.getInstance().getPcsToken();
								// An empty stored token means the user must log in before the task
								// can start.
								if (StringUtils.isEmpty((CharSequence) baiduPan)) {
									WebLoginDialog.LoginCallback logincallback = new WebLoginDialog.LoginCallback() {
										
										@Override
										public void onResult(
												boolean isSuccess,
												String userName, String token) {
											// The task starts only after a successful login that
											// returns a non-empty token. Its name is read from the
											// input at the moment the login completes.
											if (isSuccess
													&& StringUtils.isNotEmpty((CharSequence) token)) {
												PcsDownloadTask bacTask = new PcsDownloadTask(
														FileSystemManager
																.getInstance(activity),
														token, url, nameInput
																.getText().toString());
												bacTask.start();
											}

										}
									};
									DownloaderActivity
											.showPcsLoginDialog(
													activity,
													logincallback,
													null);
								} else {
									PcsDownloadTask bacTask = new PcsDownloadTask(
											FileSystemManager
													.getInstance(activity),
											baiduPan, url,nameInput
											.getText().toString());
									bacTask.addTaskListener(new DownloadTaskListener() {
										@Override
										public void onPostTask(BaseTask t,
												boolean ok) {
											// The result code is reported under "pcs" once the
											// task finishes.
											ClickTracker.trackDownload(
													"pcs",
													"",
													t.getResult().code);
										}
									});
									bacTask.start();
								}
							}
						}
					});
		} else {
			this.setSingleButton(activity.getText(R.string.download_now),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (StringUtils.isNotEmpty(nameInput.getText())
									&& !SizeFormatter.isValidFileName(nameInput.getText()
											.toString())) {
								ToastUtils.showMessage(activity, activity
										.getString(R.string.msg_filename_has_spec_char), 0);
								return;
							}

							String url = urlInput.getText().toString().trim();
							if (isValidUrl(url)) {
								dialog.dismiss();
								// The single-button path sends the raw name text, which may be
								// empty, and leaves building the task to DownloaderActivity.
								DownloaderActivity.showLocalDownloadDialog(activity, url,
										null, nameInput
												.getText().toString());
							}
						}
					});
		}
		requestInputMethod();
	}
	
	private boolean isValidUrl(String url) {
		boolean valid = false;
		if (StringUtils.isNotEmpty((CharSequence) url)) {
			url = url.toLowerCase();
			valid = url.startsWith("ftp://") || url.startsWith("ftps://")
					|| url.startsWith("sftp://") || url.startsWith("http://")
					|| url.startsWith("https://");
		}
		
		if (!valid) 
			ToastUtils.show(this.getContext(), R.string.url_invalid, Toast.LENGTH_SHORT);
		return valid;
	}
}
