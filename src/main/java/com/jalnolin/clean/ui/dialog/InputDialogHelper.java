/*
 * Supplies a single-line EditText for a document extension and validates it for a dialog owned by
 * the caller. A custom InputFilter caps the input at 20 bytes while typing. confirm() runs from
 * the caller or on Enter: it trims the text, checks length, emptiness and characters, passes the
 * result to the callback and dismisses the dialog. The caller places getInputView() in its dialog
 * and sets the callback.
 */
package com.jalnolin.clean.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.manager.fs.util.SizeFormatter;

import controlfile.DensityUtils;

class InputDialogHelper {
	
	Activity activity;
	EditText inputView;
	Dialog dialog;
	/**
	 * When false, confirm() skips the file-name character check.
	 */
	boolean charCheckEnabled = true;
	AddFormatDialog.ResultListener callback = null;
	
	public InputDialogHelper( Activity _activity,Dialog _dialog )
	{
		activity	=	_activity;
		dialog		=	_dialog;
		
		inputView	=	new EditText(activity);
		
		inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		inputView.setBackgroundResource(R.drawable.popupbox_input_bg);
		
		int	padding	=	DensityUtils.dpToPx(_activity, 6) ;
		inputView.setPadding(padding, 0, padding, 0);
		ThemeManager mTheme = ThemeManager.getInstance();
		int color = mTheme.getThemeColor(R.color.popupbox_content_text);
		inputView.setTextColor(color);
		inputView.setSingleLine();
		inputView.setHint(activity.getResources().getString(R.string.input_document_ext));
		inputView.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Only key-down triggers confirm, so one Enter press does not confirm twice.
				// Returning true consumes the key.
				if( event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_ENTER )
				{
					confirm();
					return true;
				}
				return false;
			}
		});
		
		InputFilter [] filters = new InputFilter[] {
				new InputFilter.LengthFilter(20) {
				
					private long lastToastTime = 0;
					

					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						
						// Counts bytes in the platform default charset, not chars, for the text
						// kept on both sides of the edit range.
						int	dstSubLen	=	dest.subSequence(0, dstart).toString().getBytes().length +
											dest.subSequence(dend, dest.length()).toString().getBytes().length;
						int srcLen		=	source.subSequence(start, end).toString().getBytes().length;
						// Bytes left for the insert. For example, 18 kept bytes leave 2, so "abc"
						// is cut to "ab", while "x" into 3 kept bytes passes whole, since null
						// keeps the source.
						int	numAllowed	=	20 - dstSubLen;

						// When the field is full, the insert is rejected and a toast shows at most
						// once per second.
						if (numAllowed <= 0) {
							long currentTime = System.currentTimeMillis();
							if (currentTime - lastToastTime > 1000) {
								ToastUtils.show(
										activity,
										activity.getString(R.string.msg_document_ext_too_long),
										Toast.LENGTH_SHORT);
								lastToastTime = currentTime;
							}
							return "";
						} else if ( numAllowed >= srcLen ) {
							return null;
						}

						if (end <= start)
							return "";

						// drop trailing chars until the byte length fits
						end--;
						while (dstSubLen + source.subSequence(start, end).toString().getBytes().length > 20) {
							end--;
							if (end <= start)
								return "";
						}
						return source.subSequence(start, end);
					}
				}
		};
		inputView.setFilters(filters);
	}
	
	public void setCallback( AddFormatDialog.ResultListener _callback )
	{
		callback	=	_callback;
	}
	
	public boolean confirm() {
		// Removes one leading dot after trimming, so " .txt " becomes "txt".
		String	format	=	inputView.getText().toString().trim().trim();
		if (format.startsWith("."))
			format	=	format.substring(1);
		
		// Checks run in order (byte length, emptiness, characters). The first failure shows a
		// toast and returns false without dismissing.
		if ( format.getBytes().length > 20) {
			ToastUtils.show(activity, activity.getString(R.string.msg_document_ext_too_long),
					Toast.LENGTH_SHORT);
			return false;
		}
		if ( format.length() < 1 ) {
			ToastUtils.show(activity, activity.getString(R.string.msg_document_ext_is_empty),
					Toast.LENGTH_SHORT);
			return false;
		}
		if ( charCheckEnabled && !SizeFormatter.isValidFileName(format) ) {
			ToastUtils.show(activity, activity.getString(R.string.msg_document_ext_has_spec_char),
					Toast.LENGTH_SHORT);
			return false;
		}
		// The callback runs before the dismiss, and only after every check has passed.
		if( callback!=null )
			callback.onResult(format);
		
		dialog.dismiss();
		return true;
	}
	
	
	/**
	 * Retrieve the input view.
	 * 
	 * @return the input view instance for display
	 */
	public View getInputView() {
		return inputView;
	}
	
}
