/*
 * Shows a dialog for one Wi-Fi access point. onCreate inflates the layout and adds rows for
 * status, security, signal, speed and IP address. When the point is neither connected nor missing
 * a signal level, it also shows a password area and a connect button. That button builds a
 * WifiConfiguration and passes it to WifiHelper.connect. securityLevel starts from the access
 * point's security value and can be changed by onItemSelected. It decides which fields are
 * visible, what configuration is built and when connect is enabled. The dialog itself listens to
 * the show-password checkbox and to password text changes.
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.WifiHelper;

public class WifiConfigDialog extends BaseDialog implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, TextWatcher {

	private View rootView;
	private TextView passwordField;
	final private WifiHelper.AccessPoint accessPoint;

	private Button connectButton = null;
	private ThemeManager theme = ThemeManager.getInstance();
	/**
	 * Only 0 (open) and 2 (pre-shared key) produce a configuration. Any other value makes
	 * buildConfiguration return null.
	 */
	private int securityLevel;
	private WifiHelper wifiManager;
	

	public WifiConfigDialog(Context context, WifiHelper wifiManager,
			WifiHelper.AccessPoint accessPoint) {
		super(context);

		this.wifiManager = wifiManager;
		this.accessPoint = accessPoint;
		securityLevel = accessPoint.getSecurity();
	}

	private WifiConfiguration buildConfiguration() {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = ((WifiHelper.AccessPoint) null).toQuotedString(accessPoint
				.getSsid());

		switch (securityLevel) {
		case 0:
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			return config;
		case 2:
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			// An empty password leaves preSharedKey unset.
			if (passwordField.length() != 0) {
				String password = passwordField.getText().toString();
				// Exactly 64 hex characters are passed unquoted as a raw key. Any other text is
				// wrapped in quotes as a passphrase, so secret123 becomes "secret123".
				if (password.matches("[0-9A-Fa-f]{64}")) {
					config.preSharedKey = password;
				} else {
					config.preSharedKey = '"' + password + '"';
				}
			}
			return config;
		default:
			// A null result makes the connect click dismiss the dialog and show the not-supported
			// toast.
			return null;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		// rootView exists only from here on, so updatePasswordVisibility and updateConnectButton
		// must not run before onCreate.
		rootView = ThemedLayoutInflater.wrap(mContext).inflate(
				R.layout.wifi_dialog, null);
		setContentView(rootView);

		Context context = getContext();
		Resources resources = context.getResources();

		setTitle(WifiHelper.stripQuotes(accessPoint.getSsid()));

		ViewGroup group = (ViewGroup) rootView.findViewById(R.id.info);
		NetworkInfo.DetailedState state = accessPoint.getState();
		if (state != null) {
			addInfoRow(group, R.string.wifi_status, WifiHelper.Summary.get(
					getContext(), state));
		}

		addInfoRow(group, R.string.wifi_security_level, resources
				.getStringArray(R.array.wifi_security)[accessPoint.getSecurity()]);

		int level = accessPoint.getSignalLevel();
		// A signal level of -1 adds no signal row and, as checked below, gives no connect button.
		if (level != -1) {
			addInfoRow(group, R.string.wifi_signal_strength, resources
					.getStringArray(R.array.wifi_signal)[level]);
		}

		WifiInfo info = accessPoint.getInfo();

		if (info != null) {
			addInfoRow(group, R.string.wifi_speed,
					info.getLinkSpeed() + "Mbps");

			int address = info.getIpAddress();
			// An IP address of 0 is not shown.
			if (address != 0)
				addInfoRow(group, R.string.wifi_ip_address,
						Formatter.formatIpAddress(address));

		}

		// A connected point, or one without a signal level, leaves connectButton null, so only a
		// single cancel button is shown.
		if (state == NetworkInfo.DetailedState.CONNECTED || level == -1) {
			// nothing to do
		} else {
			// network not connected
			updatePasswordVisibility();
			connectButton = setConfirmButton(
					context.getString(R.string.action_connect),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							 
							WifiConfiguration config = buildConfiguration();
							if (config == null) {
								dismiss();
								ToastUtils.show(mContext, R.string.wifi_ap_not_support, Toast.LENGTH_LONG);
							} else {
								dismiss();
								wifiManager.connect(config);
							}
						}
					});
		}

		DialogInterface.OnClickListener cl = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		};

		// The cancel action becomes the only button when there is no connect button, and a second
		// button otherwise.
		if (connectButton == null) {
			setSingleButton(context.getString(R.string.confirm_cancel), cl);
		} else {
			setCancelButton(context.getString(R.string.confirm_cancel), cl);
		}

		super.onCreate(savedInstanceState);
		if (connectButton != null)
			updateConnectButton();
	}

	private void addInfoRow(ViewGroup group, int name, String content) {
		View view = ThemedLayoutInflater.wrap(mContext).inflate(
				R.layout.wifi_dialog_row, group, false);
		((TextView) view.findViewById(R.id.name)).setText(name);
		((TextView) view.findViewById(R.id.value)).setText(content);
		group.addView(view);
	}

	private void updateConnectButton() {
		// passwordField is set whenever securityLevel is not 0, because every change of
		// securityLevel first runs updatePasswordVisibility. A 7-character password keeps connect
		// disabled, and 8 characters enable it.
		if (securityLevel == 2 && passwordField.length() < 8) {
			connectButton.setEnabled(false);
		} else {
			connectButton.setEnabled(true);
		}
	}

	public void onClick(View view) {
		// Only the show-password checkbox is registered for this listener, so the view is cast to
		// CheckBox.
		int input = InputType.TYPE_CLASS_TEXT;
		if (((CheckBox) view).isChecked()) {
			input |= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
		} else {
			input |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		passwordField.setInputType(input);
	}

	public void afterTextChanged(Editable editable) {
		updateConnectButton();
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// nothing to do
	}

	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		// The selected position is taken directly as the new security level.
		securityLevel = pos;
		updatePasswordVisibility();
		updateConnectButton();
	}

	public void onNothingSelected(AdapterView parent) {
		// nothing to do
	}

	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// nothing to do
	}

	private void updatePasswordVisibility() {
		if (securityLevel == 0) {
			rootView.findViewById(R.id.fields).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.fields).setVisibility(View.VISIBLE);
			// The field lookup and the listener registration happen only once, however often the
			// visibility is toggled.
			if (passwordField == null) {
				passwordField = ((TextView) rootView
						.findViewById(R.id.password));
				passwordField.addTextChangedListener(this);
				((CheckBox) rootView.findViewById(R.id.show_password))
						.setOnClickListener(this);
			}
		}
	}

}
