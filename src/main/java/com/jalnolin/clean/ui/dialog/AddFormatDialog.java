/*
 * Shows a titled dialog wrapped around an input view supplied by InputDialogHelper. Confirming
 * calls the helper's confirm() and then closes the dialog, while cancelling only closes it. The
 * listener passed to setResultListener is handed to the helper as its callback, so the helper
 * decides when onResult fires and with what text.
 */
package com.jalnolin.clean.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;

import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.DensityUtils;

/**
 * 添加文档格式
 */
public class AddFormatDialog extends BaseDialog {
	
	InputDialogHelper content = null;
	
	Button confirmButton;
	
	public AddFormatDialog(Activity context) {
		super(context);
		
		// The helper is built before the layout because its input view is added to the content
		// layout just below.
		content = new InputDialogHelper(context, this);
		setTitle(context.getResources().getString(R.string.add_document_format));
		
		LinearLayout contentLayout = new LinearLayout(mContext);
		contentLayout.setFocusable(false);
		int padding = DensityUtils.dip2px(mContext, 20);
		// Horizontal padding is the full 20dp and vertical padding is half of it, so with a 20dp
		// conversion of 60px the sides get 60px and the top and bottom get 30px each.
		contentLayout.setPadding(padding, padding / 2, padding, padding/2);
		contentLayout.addView(content.getInputView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(contentLayout);
		
		confirmButton = setConfirmButton(context.getText(R.string.confirm_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The helper is confirmed before dismissing, so any callback runs while the dialog
				// is still showing.
				content.confirm();
				dialog.dismiss();
			}
		});
		setCancelButton(context.getText(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Asks for the soft keyboard as soon as the dialog is built, so the user can type without
		// tapping the field first.
		requestInputMethod();
		
	}
	
	public void setResultListener(AddFormatDialog.ResultListener l){
		content.setCallback(l);
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	public interface ResultListener{
		public void onResult(String text);
	}
}
