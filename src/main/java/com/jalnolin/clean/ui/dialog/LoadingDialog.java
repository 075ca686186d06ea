/*
 * A loading dialog that swallows touches and records whether it ended normally, in error or by
 * cancellation. It reports that outcome to a LoadingDialogListener when dismissed. cancel() and
 * dismiss() move state out of STATE_OPENNING, and the dismiss listener set in onCreate maps the
 * final state to onDone, onError or onCancelled.
 */
package com.jalnolin.clean.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

public class LoadingDialog extends Dialog {

	public interface LoadingDialogListener {
		public void onCancelled();
		
		public void onDone();
		
		public void onError();
	}
	
	private ViewGroup	progressView;
	
	private TextView	progressMessage;

	/**
	 * Holds one of the STATE_ constants. It starts at STATE_OPENNING, and cancel() and dismiss()
	 * only change it from that value.
	 */
	private int		state;

	private boolean		showProgress	= false;

	protected LoadingDialog(Context context) {
		super(context, R.style.common_dialog_loading);
		state = STATE_OPENNING;
	}
	
	/**
	 * Factory that starts the dialog with cancelable false and delayMillis set to 2000.
	 */
	public static LoadingDialog create(Context context) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.cancelable	= false;
		dialog.delayMillis	= 2000;
		return dialog;
	}

	private static final int STATE_OPENNING		= 2;

	private static final int STATE_CLOSED		= 0;

	private static final int STATE_ERROR		= 1;

	private static final int STATE_CANCELLED	= 3;

	private int				messageRes;

	private boolean			cancelable;

	private int				delayMillis;

	private Handler				handler;

	private LoadingDialogListener	listener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(Looper.getMainLooper());

		this.setContentView(R.layout.common_loading_dialog_layout);
		
		progressView	= (ViewGroup) findViewById(R.id.progressView);
		
		progressMessage	= (TextView) findViewById(R.id.progressMessage);
		
		// Runs after the views are found, because it writes to them when showProgress is set.
		updateProgressView();
		setCanceledOnTouchOutside(false);
		
		setupListeners();
	}

	private void setupListeners() {
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The state guard in cancel() makes this call do nothing once the dialog is closed
				// or cancelled.
				cancel();
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					// STATE_OPENNING has no callback. dismiss() normally moves it to CLOSED before
					// this listener runs.
					switch (state) {
					case STATE_CLOSED:
						listener.onDone();
						break;
						
					case STATE_ERROR:
						listener.onError();
						break;
						
					case STATE_CANCELLED:
						listener.onCancelled();
						break;

					default:
						break;
					}
				}
			}
		});
	}
	
	@Override
	public void cancel() {
		// Only an open dialog can be cancelled. Setting CANCELLED before dismiss() keeps dismiss()
		// from replacing it with CLOSED.
		if (state == STATE_OPENNING) {
			state = STATE_CANCELLED;
			dismiss();
		}
	}

	@Override
	public void dismiss() {
		// A cancelled dialog keeps its state, so the dismiss listener reports the cancellation.
		if (state == STATE_OPENNING) state = STATE_CLOSED;
		updateProgressView();
		// An IllegalArgumentException from super.dismiss(), for example when the window is no
		// longer attached, is swallowed so that it does not reach the caller.
		try {
			super.dismiss();
		} catch (IllegalArgumentException e) {
		}
	}

	private void updateProgressView() {
		// Without showProgress, the progress and message views keep their layout defaults.
		if (!showProgress)
			return;
		
		switch (state) {
		
		case STATE_CLOSED:
			progressView.setVisibility(View.GONE);
			break;
		
		case STATE_ERROR:
			progressView.setVisibility(View.GONE);
			break;
			
		case STATE_OPENNING:
			progressView.setVisibility(View.VISIBLE);
			break;
		}
		
		// A messageRes of 0 means no message, so the text view is hidden.
		if (messageRes == 0) {
			progressMessage.setVisibility(View.GONE);
		} else {
			progressMessage.setVisibility(View.VISIBLE);
			progressMessage.setText(messageRes);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, which skips Dialog's own key handling, including
		// for Back.
		return false;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Consumes every touch without dispatching it, so no view in the dialog receives input.
		return true;
	}
}
