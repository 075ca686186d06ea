/*
 * Footer row for the log list. It shows either a loading spinner with text or an end-of-data
 * message, chosen by the Boolean passed to bindData.
 */
package controlfile;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

public class LogFooterHolder extends LogBaseHolder {
    protected TextView footerText;
    protected ProgressBar progressBar;

    public LogFooterHolder(Context context) {
        super(context, R.layout.log_footer);
    }

    @Override
    protected void initViews(View view) {
        footerText = (TextView) view.findViewById(R.id.log_footer_txt);
        progressBar = (ProgressBar) view.findViewById(R.id.log_footer_prg);
    }

    @Override
    public void bindData(Object object) {
        // The data must be a non-null Boolean, because the cast unboxes it and null would throw.
        // The text stays visible in both states; only the spinner is toggled.
        boolean isLoading = (boolean) object;

        footerText.setVisibility(View.VISIBLE);
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            footerText.setText(R.string.progress_loading);
        } else {
            progressBar.setVisibility(View.GONE);
            footerText.setText(R.string.no_more_data);
        }
    }
}
