/*
 * Builds one cell of the window manager grid and reports taps on it to a Handler owned elsewhere.
 * The constructor lays out a header row (title and close button) above a cropped snapshot image.
 * The two click listeners both go through send, which tags the message with the cell's stored
 * position. The cell keeps no window data of its own. updateSelection re-reads the title and
 * picture for its position from the running FileExplorerActivity, so the caller sets the position
 * first and then refreshes.
 */
package com.jalnolin.clean.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.view.FileExplorerActivity;

import controlfile.TabInfo;

/**
 * One cell of the window manager: the title of the window at its position, a close button and a
 * picture of the window's page. A tap sends message 1 (switch to it), the close button message 2
 * (close it) to the handler, with the position in arg1.
 */
public class PopMultiWindowGrid extends LinearLayout {

    /**
     * Target for tap messages; until setHandler is called, taps are dropped.
     */
    private Handler handler;
    /**
     * Index of the window this cell shows; it is both the lookup key in updateSelection and the
     * arg1 of every message.
     */
    private int position;
    private final TextView title;
    private final TextView close;
    private final ImageView snapshot;

    public PopMultiWindowGrid(Context context) {
        this(context, null);
    }

    public PopMultiWindowGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Padding values here are raw pixels, not density-scaled.
        setPadding(8, 8, 8, 8);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        title.setSingleLine(true);
        // Zero width with weight 1 lets the title take whatever width the close button leaves, so
        // a long title is cut rather than pushing the button out.
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        close = new TextView(context);
        close.setText("\u2715");
        close.setPadding(16, 0, 16, 0);
        // The close button has its own click listener, so a tap on it is handled by that view and
        // does not also reach the cell's listener.
        header.addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        snapshot = new ImageView(context);
        snapshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Fixed snapshot height of 240 raw pixels; CENTER_CROP fills it at the cost of trimming
        // the picture's edges.
        addView(snapshot, new LayoutParams(LayoutParams.MATCH_PARENT, 240));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send(1);
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send(2);
            }
        });
    }

    /**
     * Builds the message from the handler's pool with what as its code and the position in arg1;
     * with no handler the tap is ignored.
     */
    private void send(int what) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            msg.arg1 = position;
            handler.sendMessage(msg);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Does not redraw the cell; call updateSelection afterwards to show the new window.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /** Shows the window at this position again and marks it when it is the current one. */
    public void updateSelection(int currentIndex) {
        // With no activity instance the title becomes empty and a null bitmap clears the old
        // picture, so a stale cell never shows another window's data.
        FileExplorerActivity fea = FileExplorerActivity.getInstance();
        TabInfo tab = fea != null ? fea.getTabList().getTab(position) : null;
        title.setText(tab != null ? tab.getDisplayName(getContext()) : "");
        Bitmap picture = fea != null ? fea.getWindowSnapshot(position) : null;
        snapshot.setImageBitmap(picture);
        // Both the selected state and the ARGB background tint follow the same comparison, so
        // exactly the cell whose position equals currentIndex is highlighted.
        setSelected(position == currentIndex);
        setBackgroundColor(position == currentIndex ? 0x332196F3 : Color.TRANSPARENT);
    }

    /**
     * Same as updateSelection.
     */
    public void setActiveIndex(int activeIndex) {
        updateSelection(activeIndex);
    }
}
