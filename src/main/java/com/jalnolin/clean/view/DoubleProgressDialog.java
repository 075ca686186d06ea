/*
 * A progress dialog view that shows an overall bar and a per-item bar, completed and total counts,
 * a time-remaining and speed panel, and an optional prompt. Each setter stores its value in a
 * field and then queues a numbered message on `handler`. `handleMessage` reads that field when the
 * message runs and applies it to the views on the handler's thread, so the fields are state shared
 * between callers and the handler. `taskListener` turns each ProgressInfo from a BaseTask into
 * calls to these setters, plus posted Runnables that change panel visibility. `percentOf` and
 * `formatRemaining` produce the percent text and the hh:mm:ss estimate.
 */
package com.jalnolin.clean.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.util.SizeFormatter;

import controlfile.BaseTask;
import controlfile.FileOperator;
import controlfile.TaskProgress;

import java.math.BigDecimal;

public class DoubleProgressDialog extends LayoutView {

    private TextView messageText;
    private TextView messageDetailText;
    private TextView currentMessageText;
    private View fromToPanel;
    private View timeRemainingPanel;
    private TextView fromText;
    private TextView toText;
    private TextView itemProgressTitle;
    private TextView totalProgressTitle;
    private TextView itemPercentText;
    private TextView totalPercentText;
    private ProgressBar itemProgressBar;
    private ProgressBar totalProgressBar;
    private View itemProgressPanel;
    private View totalProgressPanel;
    private TextView completedCountText;
    private TextView totalCountText;
    private TextView timeRemainingText;
    private TextView speedText;
    private View promptPanel;
    public TextView cleanerPromptText;
    /**
     * Smoothing state for formatRemaining. -1 means no baseline estimate exists yet; 0 means a
     * baseline was just taken. Any other value is the number of seconds passed since the baseline,
     * and once it reaches 5 the next long estimate takes a new baseline.
     */
    private int estimateState = -1;
    /**
     * Baseline estimate in seconds, with startTime recording in milliseconds when it was taken;
     * both are only read when estimateState is not -1.
     */
    private long estimatedSeconds;
    private long startTime;
    /**
     * Maximum of the total bar: bytes when the task reports info.multi, otherwise a number of
     * items (see taskListener).
     */
    private long totalSize = 0;
    private long totalProgress = 0;
    private long itemTotal;
    private long itemProgress;
    private int completedCount;
    private int totalCount;
    private String mainTitle;
    private String subTitle;
    private String currentItemName;
    /**
     * When true, sizes in the titles go through SizeFormatter; when false the raw number is shown.
     */
    boolean useHumanReadableSize = true;
    /**
     * Cancelled when the cleaner prompt is clicked; stays null until setDialog is called, in which
     * case the click only navigates.
     */
    public DialogInterface dialog;

    /**
     * When non-null, these replace mainTitle and subTitle the next time message 5 is handled.
     */
    String titleOverride = null;
    String messageOverride = null;

    public DoubleProgressDialog(Activity activity, String from, String to) {
        super(activity);
        messageText = (TextView) findView(android.support.v7.mediarouter.R.id.message);
        messageDetailText = (TextView) findView(R.id.message_t);
        currentMessageText = (TextView) findView(R.id.curr_message);
        fromToPanel = findView(R.id.from_to_panel);
        timeRemainingPanel = findView(R.id.time_remaining_panel);
        fromText = (TextView) findView(R.id.from);
        toText = (TextView) findView(R.id.to);

        // A null or empty endpoint hides both the value and its label view, so no bare label is
        // left on screen.
        if (from != null && !"".equals(from)) {
            fromText.setText(from);
        } else {
            fromText.setVisibility(View.GONE);
            findView(R.id.from_).setVisibility(View.GONE);
        }

        if (to != null && !"".equals(to)) {
            toText.setText(to);
        } else {
            toText.setVisibility(View.GONE);
            findView(R.id.to_).setVisibility(View.GONE);
        }

        itemProgressTitle = (TextView) findView(R.id.item_progress_title);
        totalProgressTitle = (TextView) findView(R.id.total_progress_title);
        totalPercentText = (TextView) findView(R.id.total_percent);
        totalProgressBar = (ProgressBar) findView(R.id.total_progress_bar);
        itemProgressPanel = findView(R.id.item_progress_panel);
        totalProgressPanel = findView(R.id.total_progress_panel);
        itemPercentText = (TextView) findView(R.id.item_percent);
        completedCountText = (TextView) findView(R.id.num_completed);
        totalCountText = (TextView) findView(R.id.num_total);
        timeRemainingText = (TextView) findView(R.id.time_remaining);
        speedText = (TextView) findView(R.id.speed);
        itemProgressBar = (ProgressBar) findView(R.id.item_progress_bar);
        promptPanel = findView(R.id.prompt);

        cleanerPromptText = (TextView) findView(R.id.prompt_cleaner_tv);
        cleanerPromptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null){
                    dialog.cancel();
                }
                if (context instanceof FileExplorerActivity) {
                    ((FileExplorerActivity) context).openPath("clean://");
                } else {
                    Intent intent = new Intent(context, FileExplorerActivity.class);
                    intent.setData(Uri.parse("clean://"));
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    Activity activity = getActivity();
                    if (activity != null){
                        activity.finish();
                    }
                }
            }
        });
    }

    /**
     * Message 5 also redraws currentItemName, so code that changes that field relies on a
     * following setTitles to show it.
     */
    public void setTitles(String main, String sub) {
        mainTitle = main;
        subTitle = sub;
        handler.sendEmptyMessage(5);
    }


    /**
     * No message is sent here, so the override only appears at the next setTitles.
     */
    public void setOverrideTexts(String title, String message) {
        titleOverride = title;
        messageOverride = message;
    }

    /**
     * Like the other setters below, this writes the field before queuing the message. The handler
     * reads the field when it runs, so if several updates are queued, each message shows the
     * latest value.
     */
    public void setTotalSize(long size) {
        totalSize = size;
        handler.sendEmptyMessage(1);
    }

    public void setTotalProgress(long progress) {
        this.totalProgress = progress;
        handler.sendEmptyMessage(4);
    }

    public void setItemTotal(long size) {
        itemTotal = size;
        handler.sendEmptyMessage(7);
    }

    public void setItemProgress(long progress) {
        itemProgress = progress;
        handler.sendEmptyMessage(8);
    }

    public void setCompletedCount(int count) {
        completedCount = count;
        handler.sendEmptyMessage(9);
    }

    public void setTotalCount(int count) {
        totalCount = count;
        handler.sendEmptyMessage(10);
    }

    public void setHumanReadableSize(boolean humanReadable) {
        useHumanReadableSize = humanReadable;
    }

    public void setMessage(String msg) {
        handler.sendMessage(handler.obtainMessage(12, msg));
    }

    /**
     * These visibility methods and clearRemaining touch views directly rather than through the
     * handler, so they must be called on the UI thread.
     */
    public void setTimeRemainingVisibility(int visibility) {
        timeRemainingPanel.setVisibility(visibility);
    }

    public void clearRemaining() {
        timeRemainingText.setText("");
        speedText.setText("");
    }

    public void setItemPanelVisibility(int visibility) {
        itemProgressPanel.setVisibility(visibility);
    }

    public void setTotalPanelVisibility(int visibility) {
        totalProgressPanel.setVisibility(visibility);
    }

    /**
     * Message 13 turns indeterminate mode off on both bars.
     */
    public void setIndeterminateOff() {
        handler.sendEmptyMessage(13);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.double_progress;
    }

    /**
     * handle message notify
     */
    public final Handler handler = new Handler() {

        // sizes above Integer.MAX_VALUE are scaled down to fit the progress bars
        private int unitDivisor = 1;

        // Message codes: 1 total max, 4 total progress, 5 titles, 6 hide item panel, 7 item max, 8
        // item progress, 9 completed count, 10 total count, 11 reset, 12 prompt text, 13 leave
        // indeterminate mode.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    totalProgressBar.setIndeterminate(false);
                    // The divisor is shared by both bars and, once raised to 100, stays 100. For
                    // example, totalSize 5,000,000,000 exceeds 2,147,483,647, so the max becomes
                    // 50,000,000 and progress 2,500,000,000 is drawn as 25,000,000.
                    if (totalSize > Integer.MAX_VALUE) {
                        unitDivisor = 100;
                    }
                    totalProgressBar.setMax((int) (totalSize / unitDivisor));
                    break;

                case 4:
                    totalProgressBar.setProgress((int) (totalProgress / unitDivisor));
                    // The rounded percent is truncated to int: 1 of 3 gives 33.33, shown as "33%".
                    totalPercentText.setText(String.valueOf((int) percentOf(totalProgress, totalSize)) + "%");
                    break;

                case 5:
                    if (titleOverride != null) {
                        messageText.setText(titleOverride);
                    } else {
                        messageText.setText(mainTitle);
                    }

                    if (messageOverride != null) {
                        messageDetailText.setVisibility(View.VISIBLE);
                        messageDetailText.setText(messageOverride);
                    } else {
                        if (subTitle == null || "".equals(subTitle)) {
                            messageDetailText.setVisibility(View.GONE);
                        } else {
                            messageDetailText.setVisibility(View.VISIBLE);
                            messageDetailText.setText(subTitle);
                        }
                    }

                    // The item name gets a " : " prefix; a null name clears the text.
                    currentMessageText.setText(currentItemName != null ? " : " + currentItemName : null);

                    break;

                case 6:
                    itemProgressPanel.setVisibility(View.GONE);
                    break;

                case 7:
                    if (itemTotal > Integer.MAX_VALUE) {
                        unitDivisor = 100;
                    }

                    itemProgressBar.setMax((int) (itemTotal / unitDivisor));
                    break;

                case 8:
                    itemProgressBar.setProgress((int) (itemProgress / unitDivisor));
                    String percentText = String.valueOf((int) percentOf(itemProgress, itemTotal)) + "%";
                    itemPercentText.setText(percentText);
                    break;

                case 9:
                    setTextIfPresent(completedCountText, String.valueOf(completedCount));
                    // Runs only once everything is done. A single item shows the done text in the
                    // item percent, several items show it in the total percent, and a count of
                    // zero or less hides the total percent. The check uses whatever totalCount an
                    // earlier setTotalCount stored.
                    if (completedCount == totalCount) {
                        if (totalCount == 1) {
                            itemPercentText.setVisibility(View.VISIBLE);
                            itemPercentText.setText(R.string.task_waiting_done);
                        } else if (totalCount > 1) {
                            totalPercentText.setVisibility(View.VISIBLE);
                            totalPercentText.setText(R.string.task_waiting_done);
                        } else if (totalCount <= 0) {
                            totalPercentText.setVisibility(View.GONE);
                        }
                    }
                    break;

                case 10:
                    setTextIfPresent(totalCountText, String.valueOf(totalCount));
                    break;

                case 11:
                    totalProgressBar.setIndeterminate(true);
                    itemProgressBar.setIndeterminate(true);

                    // Puts both bars into indeterminate mode and blanks every text view that was
                    // found.
                    setTextIfPresent(messageText, null);
                    setTextIfPresent(currentMessageText, null);
                    setTextIfPresent(fromText, null);
                    setTextIfPresent(toText, null);
                    setTextIfPresent(totalPercentText, null);
                    setTextIfPresent(itemPercentText, null);
                    setTextIfPresent(completedCountText, null);
                    setTextIfPresent(totalCountText, null);
                    break;

                case 12:
                    // A null or empty message hides the prompt panel; otherwise the text goes into
                    // the panel's prompt_message view.
                    String message = msg.obj != null ? String.valueOf(msg.obj) : null;
                    if (StringUtils.isEmpty(message)) {
                        promptPanel.setVisibility(View.GONE);
                    } else {
                        promptPanel.setVisibility(View.VISIBLE);
                        TextView promptText = (TextView) promptPanel.findViewById(R.id.prompt_message);
                        promptText.setText(message);
                    }
                    break;

                case 13:
                    totalProgressBar.setIndeterminate(false);
                    itemProgressBar.setIndeterminate(false);
                    break;
            }
        }

        private void setTextIfPresent(TextView view, String text) {
            if (view != null) {
                view.setText(text);
            }
        }
    };

    /**
     * Updates the dialog from task progress callbacks.
     */
    public final TaskProgress taskListener = new TaskProgress() {

        @Override
        public void onProgress(final BaseTask task, final ProgressInfo info) {
            // states 1 and 4 show the counting / connecting phase, state 3 shows nothing
            if (info.state == 1 || info.state == 4) {
                // Filled only for multi tasks, with the done size formatted according to
                // useHumanReadableSize.
                String message = "";
                String size = useHumanReadableSize ? SizeFormatter.format(info.doneSize) : String.valueOf(info.doneSize);

                if (info.multi) {
                    message = context.getString(R.string.task_progress_multi_item_message_size, size);
                }

                String title, msg;

                if (info.state == 4) {
                    // A total below 1 means the size is not known yet, so the loading text is
                    // shown instead of a size.
                    String totalSize = info.totalSize < 1 ? context.getString(R.string.progress_loading) : SizeFormatter.format(info.totalSize);
                    title = context.getString(R.string.progress_connecting);
                    msg = context.getString(R.string.task_progress_single_item_message, totalSize);
                } else {

                    title = context.getString(R.string.cal_file_count_and_size);
                    msg = context.getString(R.string.task_progress_multi_item_message, info.doneCount, message);
                }
                setTitles(title, msg);
                // During counting, doneCount is fed to the total count, so num_total grows as
                // files are found.
                setTotalCount((int) info.doneCount);

                // Posted to the same queue after the messages from setTitles and setTotalCount, so
                // it runs after them. It switches both bars to indeterminate while counting.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        itemProgressPanel.setVisibility(View.VISIBLE);
                        itemPercentText.setVisibility(View.GONE);
                        itemProgressBar.setIndeterminate(true);
                        totalProgressBar.setIndeterminate(true);

                        if (info.multi && info.hasProgress && info.showSpeed) {
                            // formatRemaining(0, 0) returns "00:00:00", because remaining <= 0 is
                            // checked before speed.
                            timeRemainingText.setText(formatRemaining(0, 0));
                            timeRemainingPanel.setVisibility(View.VISIBLE);
                        } else {
                            timeRemainingPanel.setVisibility(View.GONE);
                        }
                    }
                });

            } else if (info.state != 3) {

                // Unless the task asks to keep it, the from/to panel is hidden once real progress
                // starts.
                if (!info.keepFromTo) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fromToPanel.setVisibility(View.GONE);
                        }
                    });
                }

                // Multi tasks drive the total bar in bytes; other tasks drive it in items. For
                // example, count 10 and doneCount 3 give a bar at 3 of 10 and "30%".
                if (info.multi) {
                    if (info.totalSize > 0) {
                        setTotalSize(info.totalSize);
                    }

                    if (info.doneSize >= 0) {
                        setTotalProgress(info.doneSize);
                    }
                } else {
                    if (info.count > 0) {
                        setTotalSize(info.count);
                    }

                    if (info.doneCount >= 0) {
                        setTotalProgress(info.doneCount);
                    }
                }

                // The item bar gets a byte total only for multi tasks.
                if (info.itemSize > 0 && info.multi) {
                    setItemTotal(info.itemSize);
                }

                // Only positive values are forwarded, so a zero from the task leaves the previous
                // item progress on screen.
                if (info.itemDone > 0) {
                    setItemProgress(info.itemDone);
                }

                if (info.count > 0) {
                    setTotalCount((int) info.count);
                }

                if (info.doneCount > 0) {
                    setCompletedCount((int) info.doneCount);
                }

                // For virtual or remote paths, the entry's own name replaces the last path segment
                // when an entry is found; overrideName wins over both.
                String name = PathUtils.getFileName(info.path);

                if (PathUtils.isVirtualPath(info.path) || PathUtils.isRemotePath(info.path)) {
                    CommonFileEntry e = FileOperator.getInstance().getEntry(info.path);
                    if (e != null)
                        name = e.getName();
                }

                if (info.overrideName != null) {
                    name = info.overrideName;
                }

                String subTitle = null;
                // Without detail, only an indeterminate item bar with no percent is shown.
                // currentItemName is set before setTitles so that message 5 picks it up.
                if (!info.showDetail) {
                    currentItemName = name;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            totalProgressPanel.setVisibility(View.GONE);
                            itemProgressPanel.setVisibility(View.VISIBLE);
                            itemProgressBar.setVisibility(View.VISIBLE);
                            itemProgressBar.setIndeterminate(true);
                            itemPercentText.setVisibility(View.GONE);
                            itemProgressTitle.setText(R.string.task_progress_title);


                        }
                    });
                    setTitles(context.getString(R.string.task_progress_message_name, info.name), null);
                } else if (info.count == 1) {
                    // Single-item layout: the item bar shows bytes. itemTotal is taken from
                    // info.totalSize only while it is still unset (<= 0), so later values do not
                    // replace it.
                    String msg = getString(R.string.progress_loading);

                    if (info.totalSize > 0 && itemTotal <= 0) {
                        setItemTotal(info.totalSize);
                    }

                    if (itemTotal > 0) {
                        msg = useHumanReadableSize ? SizeFormatter.format(itemTotal) : String.valueOf(itemTotal);
                    }

                    if (info.multi) {
                        subTitle = context.getString(R.string.task_progress_single_item_message, msg);
                    }


                    setTitles(context.getString(R.string.task_progress_message_name, info.name), subTitle);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            totalProgressPanel.setVisibility(View.GONE);
                            itemProgressPanel.setVisibility(View.VISIBLE);
                            itemProgressBar.setVisibility(View.VISIBLE);
                            itemProgressBar.setIndeterminate(false);
                            itemProgressTitle.setText(R.string.task_progress_title);

                            if (info.multi && info.hasProgress && info.showSpeed) {
                                // Remaining bytes are itemTotal minus the bytes done so far,
                                // divided by the reported speed inside formatRemaining.
                                timeRemainingText.setText(formatRemaining(itemTotal - info.doneSize, info.speed));

                                timeRemainingPanel.setVisibility(View.VISIBLE);

                                speedText.setText(SizeFormatter.format(info.speed) + "/s");
                            }

                            itemPercentText.setVisibility(View.VISIBLE);

                            if (!info.hasProgress) {
                                itemPercentText.setVisibility(View.GONE);
                                itemProgressBar.setIndeterminate(true);
                            }

                            // The percent view is shown again once completedCount is 1, because
                            // message 9 writes the done text there for a single item.
                            if (completedCount == 1) {
                                itemPercentText.setVisibility(View.VISIBLE);
                            }

                            // info.showSpeed alone decides the panel's final visibility,
                            // overriding what the earlier branch left.
                            if (info.showSpeed) {
                                timeRemainingPanel.setVisibility(View.VISIBLE);
                            } else {
                                timeRemainingPanel.setVisibility(View.GONE);
                            }
                        }
                    });
                } else if (info.count > 1) {
                    // Multi-item layout. subTitle stays "" for tasks that are not multi, so the
                    // count message is built with an empty size part.
                    subTitle = "";
                    String msg = useHumanReadableSize ? SizeFormatter.format(totalSize) : String.valueOf(totalSize);
                    currentItemName = name;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            itemProgressPanel.setVisibility(View.VISIBLE);
                            itemProgressBar.setVisibility(View.VISIBLE);
                            itemProgressBar.setIndeterminate(false);
                            itemPercentText.setVisibility(View.VISIBLE);

                            if (!info.hasProgress) {
                                itemPercentText.setVisibility(View.GONE);
                                itemProgressBar.setIndeterminate(true);
                            }

                            if (info.multi && info.hasProgress && info.showSpeed) {
                                // Remaining bytes are measured against the total bar's size, not
                                // the current item's size.
                                timeRemainingText.setText(formatRemaining(totalSize - info.doneSize, info.speed));
                                timeRemainingPanel.setVisibility(View.VISIBLE);
                                speedText.setText(SizeFormatter.format(info.speed) + "/s");
                            }
                        }
                    });


                    if (info.multi) {
                        subTitle = context.getString(R.string.task_progress_multi_item_message_size, msg);
                    }

                    setTitles(context.getString(R.string.task_progress_message_name, info.name),
                            context.getString(R.string.task_progress_multi_item_message, info.count, subTitle));
                }
            }
        }
    };


    /**
     * Zero on either side returns 0 without dividing. Otherwise the float ratio is rounded half-up
     * to two decimals: 2 of 3 gives 66.666664, which becomes 66.67. Any exception from BigDecimal
     * also yields 0.
     */
    private double percentOf(long curr, long total) {
        if (curr == 0 || total == 0) {
            return 0;
        }
        float percent = (float) curr / total * 100;

        try {
            BigDecimal bg = new BigDecimal(percent);
            return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns "00:00:00" when nothing remains and the computing text when speed is zero or less.
     * Otherwise seconds are remaining / speed, using integer division.
     */
    private String formatRemaining(long remaining, int speed) {
        String txt = "00:00:00";
        if (remaining <= 0) {
            return txt;
        }

        long secs;
        if (speed <= 0) {
            return context.getString(R.string.msg_computing);
        }
        secs = remaining / speed;

        // smooth long estimates against the time elapsed since the last estimate
        if (secs > 15) {
            if (estimateState == -1) {
                estimatedSeconds = secs;
                startTime = System.currentTimeMillis();
                estimateState = 0;
            } else if (estimateState < 5) {
                double diff = System.currentTimeMillis() - startTime;
                int passingSeconds = (int) Math.round(diff / 1000);
                int remainingSeconds = (int) (estimatedSeconds - passingSeconds);
                // If the countdown reaches zero or below, the fresh estimate is kept instead.
                if (remainingSeconds > 0) {
                    secs = remainingSeconds;
                }

                estimateState = passingSeconds;
            } else {
                estimatedSeconds = secs;
                startTime = System.currentTimeMillis();
                estimateState = 0;
            }
        }

        // Splits seconds into zero-padded fields: 3725 gives 01:02:05. Hours of 100 or more print
        // with three or more digits.
        int hrs = (int) (secs / 3600);
        int mins = (int) ((secs - hrs * 3600) / 60);
        int etcSecs = (int) (secs - hrs * 3600 - mins * 60);
        txt = (hrs < 10 ? "0" + hrs : hrs) + ":" + (mins < 10 ? "0" + mins : mins) + ":"
                + (etcSecs < 10 ? "0" + etcSecs : etcSecs);

        return txt;
    }

    public void setDialog(DialogInterface dialog){
        this.dialog = dialog;
    }

    /**
     * Reveals the clickable prompt wired in the constructor.
     */
    public void showCleanerPrompt() {
        cleanerPromptText.setVisibility(View.VISIBLE);
    }

}
