/*
 * Shows a task's progress in an inflated layout: a bar, a message, completed and total values, a
 * percentage and a speed. The public setters and the `progressListener` callback may be called
 * from any thread. Each setter stores the new value in a field and posts a numbered message to
 * `handler`, which runs on the thread that built this view and copies the field into the widgets.
 * `progressListener` turns each `ProgressInfo` report into calls to those setters.
 */
package com.jalnolin.clean.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.util.SizeFormatter;

import controlfile.BaseTask;
import controlfile.TaskProgress;

import java.math.BigDecimal;

public class ProgressView extends LayoutView {

    /**
     * A non-null message is fixed for the view's lifetime: it is shown on several lines, and
     * neither `setMessage` nor path reports from `progressListener` replace it.
     */
    public ProgressView(Context context, ViewGroup viewGroup, String message) {
        // The flag passed up is true only when there is no parent group.
        super(context, viewGroup, viewGroup == null);
        if (message != null) {
            messageFixed = true;
            // `messageView` is already set here because field initializers run after `super(...)`
            // and before this body.
            messageView.setText(message);
            messageView.setSingleLine(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.progress;
    }

    public void showIndeterminate() {
        handler.sendEmptyMessage(6);
    }

    /**
     * Each setter follows the same pattern: store the value, then post a code. The handler reads
     * the field when the message is handled, not when it is posted, so several quick calls can
     * show only the latest value.
     */
    public void setMessage(String message) {
        this.message = message;
        handler.sendEmptyMessage(5);
    }

    public void setTotal(long max) {
        this.total = max;
        handler.sendEmptyMessage(1);
    }

    public void setCompleted(long completed) {
        this.completed = completed;
        handler.sendEmptyMessage(4);
    }

    public void setTotalSize(long total) {
        totalSize = total;
        handler.sendEmptyMessage(7);
    }

    public void setCompletedSize(long completed) {
        completedSize = completed;
        handler.sendEmptyMessage(8);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        handler.sendEmptyMessage(3);
    }

    /**
     * Subclasses may override this to label a report differently; an empty path yields null, which
     * clears the message text.
     */
    protected String formatInfoMessage(TaskProgress.ProgressInfo info) {
        if (!StringUtils.isEmpty((CharSequence) info.path))
            return PathUtils.formatPath(info.path);
        return null;
    }

    /**
     * Example: 3 of 7 gives 3f / 7 * 100 = 42.857…, rounded half-up to 42.86. A zero total returns
     * 1.0 rather than dividing by zero.
     */
    private double percent(long completed, long total) {
        if (total == 0)
            return 1.0f;

        return new BigDecimal((float) completed / total * 100)
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private long total = 0;
    private long completed = 0;
    private long totalSize;
    private long completedSize;
    private int speed;
    private String message;
    /**
     * These lookups run as field initializers, so they depend on the superclass constructor having
     * inflated `getLayoutId()` first.
     */
    private View percentFooter = findView(R.id.foot_percent), speedFooter = findView(R.id.foot_speed);
    private ProgressBar progressBar = (ProgressBar) findView(R.id.progress_bar);
    private boolean messageFixed;
    public TextView percentView = (TextView) findView(R.id.precent),
            messageView = (TextView) findView(android.support.v7.mediarouter.R.id.message),
            completedView = (TextView) findView(R.id.completed),
            totalView = (TextView) findView(R.id.total),
            speedView = (TextView) findView(R.id.speed);
    boolean humanReadable = true;

    /**
     * Built with the no-argument `Handler` constructor, so it is bound to the looper of the
     * constructing thread, and all widget changes happen there.
     */
    public final Handler handler = new Handler() {

        // scales values down before they are passed to the progress bar
        private int divisor = 1;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    if (speedFooter != null) {
                        speedFooter.setVisibility(View.VISIBLE);
                    }
                    if (speedView != null) {
                        final String speedText = (humanReadable ? SizeFormatter.formatSize(speed) : String.valueOf(speed)) + "/s";
                        speedView.setText(speedText);
                    }
                    break;
                case 5:
                    if (!messageFixed)
                        messageView.setText(message);
                    break;
                // Count mode: shows the total, switches the bar to determinate, and sets its
                // maximum.
                case 1: {
                    String totalText = humanReadable ? SizeFormatter.formatSize(total) : String.valueOf(total);

                    if (percentFooter != null) {
                        percentFooter.setVisibility(View.VISIBLE);
                    }

                    if (totalView != null) {
                        totalView.setText(totalText);
                    }

                    progressBar.setIndeterminate(false);

                    // `ProgressBar` takes int values, so large totals are scaled down. Example:
                    // total 5,000,000,000 exceeds `Integer.MAX_VALUE`, so divisor 100 gives max
                    // 50,000,000, and completed 2,500,000,000 later gives progress 25,000,000.
                    if (total > Integer.MAX_VALUE) {
                        divisor = 100;
                    } else {
                        divisor = 1;
                    }

                    progressBar.setMax((int) (total / divisor));
                    break;
                }
                case 4: {
                    // Uses the divisor from the most recent code 1 or 7, so a new total must be
                    // handled before its matching completed value to keep the same scale.
                    progressBar.setProgress((int) (completed / divisor));

                    if (completedView != null) {
                        final String completedText = humanReadable ? SizeFormatter.formatSize(completed) : String.valueOf(completed);
                        completedView.setText(completedText);
                    }

                    // The rounded percentage is truncated to a whole number, so 42.86 displays as
                    // "42%".
                    String info = String.valueOf((int) percent(completed, total)) + '%';
                    percentView.setText(info);
                    break;
                }
                case 6:
                    progressBar.setIndeterminate(true);
                    break;
                // Sets the message and locks it, so later code-5 updates are ignored.
                case 9:
                    messageFixed = true;
                    messageView.setText(message);
                    break;
                // Returns the view to a blank, indeterminate state by clearing every text widget
                // that exists.
                case 10:
                    progressBar.setIndeterminate(true);
                    setTextIfNotNull(totalView, null);
                    setTextIfNotNull(completedView, null);
                    setTextIfNotNull(percentView, null);
                    setTextIfNotNull(messageView, null);
                    setTextIfNotNull(speedView, null);
                    break;
                // Byte-size mode mirrors code 1, but reads `totalSize` and also makes the bar
                // visible.
                case 7: {
                    String totalText = humanReadable ? SizeFormatter.formatSize(totalSize) : String.valueOf(totalSize);

                    if (percentFooter != null) {
                        percentFooter.setVisibility(View.VISIBLE);
                    }

                    if (totalView != null) {
                        totalView.setText(totalText);
                    }

                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setIndeterminate(false);

                    if (totalSize > Integer.MAX_VALUE) {
                        divisor = 100;
                    } else {
                        divisor = 1;
                    }

                    progressBar.setMax((int) (totalSize / divisor));
                    break;
                }
                // Mirrors code 4 for byte sizes, scaled by the same shared divisor.
                case 8: {
                    progressBar.setProgress((int) (completedSize / divisor));

                    if (completedView != null) {
                        final String completedText = humanReadable ? SizeFormatter.formatSize(completedSize) : String.valueOf(completedSize);
                        completedView.setText(completedText);
                    }

                    String info = String.valueOf((int) percent(completedSize, totalSize)) + '%';
                    percentView.setText(info);
                    break;
                }
            }
        }

        private void setTextIfNotNull(TextView textView, String message) {
            if (textView != null) {
                textView.setText(message);
            }
        }

    };

    /**
     * Maps each report onto the setters above. State 4 and state 1 only replace the message; state
     * 3 also updates overall counts; every other state is treated as active progress.
     */
    public final TaskProgress progressListener = new TaskProgress() {

        @Override
        public void onProgress(BaseTask task, ProgressInfo info) {
            if (info.state == 4) {
                setMessage(context
                        .getString(R.string.progress_connecting));
            } else if (info.state == 1) {
                setMessage(context.getString(R.string.cal_file_count_and_size));
            } else if (info.state == 3) {
                setMessage("Deleting the source ...");
                // A total is applied only when positive, while a completed value of zero is still
                // applied, so the bar can restart at zero.
                if (info.overallTotal > 0)
                    setTotal(info.overallTotal);
                if (info.overallCompleted >= 0)
                    setCompleted(info.overallCompleted);
            } else {
                // For overall reports, the overall count totals take priority. Per-file byte sizes
                // are used only when there is no overall total, and the bar goes indeterminate
                // when neither total is known.
                if (info.overall) {
                    if (info.overallTotal > 0) {
                        setTotal(info.overallTotal);
                        if (info.overallCompleted >= 0)
                            setCompleted(info.overallCompleted);
                    } else if (info.fileTotal > 0) {
                        if (info.fileTotal > 0)
                            setTotalSize(info.fileTotal);
                        // Here a completed size of zero is skipped, unlike the count branches,
                        // which accept zero.
                        if (info.fileCompleted > 0)
                            setCompletedSize(info.fileCompleted);
                    } else {
                        showIndeterminate();
                    }

                } else {
                    // Single-item reports use `info.total` and `info.completed` with the same
                    // rules as the overall counts.
                    if (info.total > 0) {
                        setTotal(info.total);
                        if (info.completed >= 0)
                            setCompleted(info.completed);
                    } else {
                        showIndeterminate();
                    }
                }
                // A zero or negative speed leaves the last shown speed in place.
                if (info.speed > 0)
                    setSpeed(info.speed);
                // A path becomes the message only when the message is not fixed, so a constructor
                // message is never replaced.
                if (!messageFixed && !StringUtils.isEmpty((CharSequence) info.path))
                    setMessage(formatInfoMessage(info));
            }

        }
    };

}
