/*
 * Shows a content view in its own transparent full-screen window, either centered or pinned
 * top-right to an anchor rectangle. setContent positions the content, show adds the window and
 * fades the content in, and dismiss removes the window and notifies the dismiss listener.
 * contentView must be set through setContent before show, which animates it. The showing flag
 * turns true only when the fade ends, so a menu key pressed during the fade is consumed without
 * closing.
 */
package controlfile;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

public class FloatingPopup {
    private Context context;
    private boolean anchoredRight;
    private boolean fullHeight;

    private WindowManager windowManager;

    View contentView;
    protected WindowManager.LayoutParams layoutParams;
    private LinearLayout rootLayout;

    /**
     * Told before the window is added and again when the fade-in ends.
     */
    private ExtraEditBar showListener;
    private OnDismissListener dismissListener;

    // set once the show animation has finished, cleared on dismiss
    private boolean showing;
    Animation showAnimation;

    public FloatingPopup(Context context, boolean anchoredRight, boolean fullHeight) {
        this.context = context;

        this.anchoredRight = anchoredRight;
        this.fullHeight = fullHeight;
        showing = false;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        initViews();
    }

    protected void initViews() {
        rootLayout = new LinearLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Back always dismisses and is consumed.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                // Menu is always consumed but dismisses only once the fade has finished.
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    if (showing)
                        dismiss();
                    return true;
                }

                return super.dispatchKeyEvent(event);
            }
        };

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSPARENT;

        // The root stays hidden until show.
        rootLayout.setVisibility(View.GONE);
        rootLayout.setBackgroundDrawable(null);

        // A tap on the root outside the content closes the popup.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContent(View contentView) {
        this.contentView = contentView;
        LinearLayout.LayoutParams contentLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        if (anchoredRight) {
            rootLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
            // Margins and height apply only when the context implements AnchorRectProvider and
            // returns a rect; otherwise the content just sits top-right.
            if (context instanceof AnchorRectProvider) {
                Rect visibleRect = ((AnchorRectProvider) context).getVisibleRect();
                if (visibleRect != null) {
                    Rect displayFrame = new Rect();
                    ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);
                    int screenTop = displayFrame.top;
                    // With fullHeight the content keeps its wrapped height; otherwise it matches
                    // the rect height.
                    if (!fullHeight) {
                        contentLP.height = visibleRect.height();
                    }
                    // Converts the rect's screen top into the window's frame; a rect top of 300
                    // with a frame top of 60 gives a 240 margin.
                    contentLP.topMargin = visibleRect.top - screenTop;
                }
            }
        } else {
            rootLayout.setGravity(Gravity.CENTER);
        }
        // Clearing first lets repeated setContent calls replace the content instead of stacking
        // it.
        rootLayout.removeAllViews();
        rootLayout.addView(contentView, contentLP);
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        try {
            if (showListener != null)
                showListener.show();
            // Failure to add the window is ignored, and the fade still runs.
            windowManager.addView(rootLayout, layoutParams
            );
        } catch (Exception ignored) {
        }
        // The animation is built once and reused, fading from 0.1 to full alpha over 250 ms.
        if (showAnimation == null) {
            showAnimation = new AlphaAnimation(0.1f, 1.0f);
            showAnimation.setDuration(250);
            showAnimation.setInterpolator(new DecelerateInterpolator());
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showing = true;
                    if (showListener != null)
                        showListener.checkOverflow(animation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        showAnimation.start();
        contentView.setAnimation(showAnimation);
        rootLayout.setVisibility(View.VISIBLE);
    }

    public void setShowListener(ExtraEditBar showListener) {
        this.showListener = showListener;
    }

    /**
     * Removal errors are ignored, and the listener is notified on every call, even if the window
     * was never added.
     */
    public void dismiss() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
            try {
                windowManager.removeView(rootLayout);
            } catch (Exception ignored) {
            }
            showing = false;
            if (dismissListener != null)
                dismissListener.onDismiss();
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }

}
