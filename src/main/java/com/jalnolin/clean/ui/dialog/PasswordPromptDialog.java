/*
 * Builds every field in code but adds only those the mode needs, so no getter ever reads a null
 * field. OK checks that the password is not empty and, when encrypting, that both entries match;
 * only then does it mark the prompt answered and call onConfirm. The cancel button and a back or
 * outside cancel both lead to onCancelled, and the answered flag keeps the outcome from being
 * reported twice. Each getter checks the mode, so options on hidden fields read as false or null.
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.ui.view.ToastUtils;

/**
 * Asks for the password to encrypt with (twice, with the choices to hide file names too and to
 * leave an e-mail address for a reminder) or to decrypt with (with the choice to keep the locked
 * file). Subclasses act in {@link #onConfirm()} and {@link #onCancelled()}.
 */
public class PasswordPromptDialog extends BaseDialog {
	private final boolean encrypt;
	private final EditText passwordInput;
	private final EditText confirmInput;
	private final EditText emailInput;
	private final CheckBox encryptNameCheck;
	private final CheckBox keepLockedCheck;
	/**
	 * Set before each callback so that a later cancel event does not also call onCancelled for a
	 * prompt that was already confirmed or cancelled.
	 */
	private boolean answered;

	public PasswordPromptDialog(Context context, boolean encrypt) {
		super(context);
		this.encrypt = encrypt;
		setTitle(encrypt ? R.string.action_encrypt : R.string.action_decrypt);
		Context c = getContext();
		LinearLayout body = new LinearLayout(c);
		body.setOrientation(LinearLayout.VERTICAL);
		// 16dp in pixels; at density 2.0 this is 32px, applied to the left and right only.
		int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
		body.setPadding(pad, 0, pad, 0);
		passwordInput = newPasswordField(c, R.string.password_hint);
		body.addView(passwordInput);
		// Created in both modes so the OK check can always read it; it is only added to the layout
		// when encrypting.
		confirmInput = newPasswordField(c, R.string.password_confirm_hint);
		encryptNameCheck = new CheckBox(c);
		encryptNameCheck.setText(R.string.encrypt_file_name);
		emailInput = new EditText(c);
		emailInput.setHint(R.string.password_email_hint);
		emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		keepLockedCheck = new CheckBox(c);
		keepLockedCheck.setText(R.string.keep_encrypted_file);
		if (encrypt) {
			body.addView(confirmInput);
			body.addView(encryptNameCheck);
			body.addView(emailInput);
		} else {
			body.addView(keepLockedCheck);
		}
		setContentView(body);
		setConfirmButton(c.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String p = getPassword();
				// An empty password shows a toast and returns without setting answered or calling
				// onConfirm.
				if (p.length() == 0) {
					ToastUtils.show(R.string.password_empty);
					return;
				}
				// The match check uses exact string equality and is skipped when decrypting, where
				// the confirm field is not shown.
				if (PasswordPromptDialog.this.encrypt && !p.equals(confirmInput.getText().toString())) {
					ToastUtils.show(R.string.password_mismatch);
					return;
				}
				answered = true;
				onConfirm();
			}
		});
		setCancelButton(c.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				answered = true;
				onCancelled();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Runs for a back press or outside touch, and only if no button has answered yet.
				if (!answered) {
					answered = true;
					onCancelled();
				}
			}
		});
	}

	private static EditText newPasswordField(Context c, int hint) {
		EditText e = new EditText(c);
		e.setHint(hint);
		e.setSingleLine(true);
		e.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		return e;
	}

	/** The user confirmed a password. */
	protected void onConfirm() {
		// The default only dismisses; an override that does not call super leaves the dialog open.
		dismiss();
	}

	/** The user gave up. */
	protected void onCancelled() {
		dismiss();
	}

	public String getPassword() {
		return passwordInput.getText().toString();
	}

	public boolean isEncryptFilename() {
		// Both conditions are required, so the checkbox has no effect in decrypt mode.
		return encrypt && encryptNameCheck.isChecked();
	}

	/** The e-mail address given for a password reminder; null when none. */
	public String getEmailAddress() {
		String s = emailInput.getText().toString().trim();
		// Whitespace is trimmed, so a blank entry such as "  " gives null, and so does decrypt
		// mode.
		return encrypt && s.length() > 0 ? s : null;
	}

	public boolean isAgainEncryptNoPassword() {
		// True only in decrypt mode with the box checked.
		return !encrypt && keepLockedCheck.isChecked();
	}
}
