package com.jalnolin.clean.view;

import android.widget.TextView;

/**
 * A view whose host action bar carries a confirm button.
 */
public interface ActionBarHost {
	TextView getConfirmButton();
}
