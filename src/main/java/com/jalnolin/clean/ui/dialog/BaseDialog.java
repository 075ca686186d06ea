package com.jalnolin.clean.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import controlfile.DensityUtils;

/**
 * The app's dialog: a title bar, a body (message, item list or the caller's content view) and up
 * to three buttons (left = cancel, middle, right = confirm). A button with no listener dismisses
 * the dialog; a listener is given the dialog and dismisses it itself when it wants to.
 */
public class BaseDialog extends Dialog {

    protected Context mContext;
    /** The whole dialog view (title, body and buttons). */
    protected View mBodyView;
    /** The content view the caller set, if any. */
    protected View mContentView;
    /** Holds the content view. */
    protected ViewGroup mContentContainer;

    private final TextView titleView;
    private final TextView messageView;
    private final ScrollView messageScroll;
    private final ListView listView;
    private final LinearLayout buttonBar;
    private final Button leftButton;
    private final Button middleButton;
    private final Button rightButton;
    private CharSequence title;
    private boolean selectable = true;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        int pad = DensityUtils.dpToPx(c, 16);

        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth(DensityUtils.dpToPx(c, 280));

        titleView = new TextView(c);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(pad, pad, pad, pad / 2);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(c);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setPadding(pad, pad / 2, pad, pad / 2);
        messageScroll = new ScrollView(c);
        messageScroll.addView(messageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageScroll.setVisibility(View.GONE);
        root.addView(messageScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(c);
        listView.setVisibility(View.GONE);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        FrameLayout container = new FrameLayout(c);
        mContentContainer = container;
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        buttonBar = new LinearLayout(c);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.END);
        buttonBar.setPadding(pad / 2, 0, pad / 2, pad / 2);
        leftButton = newButton(c);
        middleButton = newButton(c);
        rightButton = newButton(c);
        buttonBar.addView(leftButton);
        buttonBar.addView(middleButton);
        buttonBar.addView(rightButton);
        buttonBar.setVisibility(View.GONE);
        root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mBodyView = root;
        super.setContentView(root);
    }

    private Button newButton(Context c) {
        Button b = new Button(c);
        b.setVisibility(View.GONE);
        return b;
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageScroll.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** Puts the view into the dialog's body (the title bar and buttons stay). */
    @Override
    public void setContentView(View view) {
        mContentContainer.removeAllViews();
        mContentView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            mContentContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setContentView(view);
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResId, mContentContainer, false));
    }

    private Button setButton(final Button b, CharSequence text, final DialogInterface.OnClickListener l, final int which) {
        b.setText(text);
        b.setVisibility(text == null ? View.GONE : View.VISIBLE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) l.onClick(BaseDialog.this, which);
                else dismiss();
            }
        });
        updateButtonBar();
        return b;
    }

    private void updateButtonBar() {
        boolean any = leftButton.getVisibility() == View.VISIBLE || middleButton.getVisibility() == View.VISIBLE
                || rightButton.getVisibility() == View.VISIBLE;
        buttonBar.setVisibility(any ? View.VISIBLE : View.GONE);
    }

    public Button setConfirmButton(CharSequence text, DialogInterface.OnClickListener l) {
        return setButton(rightButton, text, l, DialogInterface.BUTTON_POSITIVE);
    }

    public Button setCancelButton(CharSequence text, DialogInterface.OnClickListener l) {
        return setButton(leftButton, text, l, DialogInterface.BUTTON_NEGATIVE);
    }

    public Button setSingleButton(CharSequence text, DialogInterface.OnClickListener l) {
        leftButton.setVisibility(View.GONE);
        middleButton.setVisibility(View.GONE);
        return setConfirmButton(text, l);
    }

    public Button setLeftButton(CharSequence text, DialogInterface.OnClickListener l) {
        return setButton(leftButton, text, l, DialogInterface.BUTTON_NEGATIVE);
    }

    public Button setMiddleButton(CharSequence text, DialogInterface.OnClickListener l) {
        return setButton(middleButton, text, l, DialogInterface.BUTTON_NEUTRAL);
    }

    public Button setRightButton(CharSequence text, DialogInterface.OnClickListener l) {
        return setButton(rightButton, text, l, DialogInterface.BUTTON_POSITIVE);
    }

    public Button getConfirmButton() {
        return rightButton;
    }

    public void hideAllButtons() {
        leftButton.setVisibility(View.GONE);
        middleButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        updateButtonBar();
    }

    /** Whether the item list shows check marks (single or multiple choice). */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setItemsEnable(boolean enabled) {
        listView.setEnabled(enabled);
    }

    /** A list of items; with selectable on, one of them (checked) is marked. */
    public void setItems(String[] items, int checked, final DialogInterface.OnClickListener l) {
        setItems(null, items, checked, l);
    }

    private void setItems(final Drawable[] icons, String[] items, int checked, final DialogInterface.OnClickListener l) {
        int layout = selectable ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1;
        listView.setChoiceMode(selectable ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
        listView.setAdapter(iconAdapter(icons, layout, items));
        if (selectable && checked >= 0) listView.setItemChecked(checked, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (l != null) l.onClick(BaseDialog.this, position);
            }
        });
        listView.setVisibility(View.VISIBLE);
    }

    /** The items as rows of the given layout, each with its icon (when given) at its start. */
    private ArrayAdapter<String> iconAdapter(final Drawable[] icons, int layout, String[] items) {
        return new ArrayAdapter<String>(getContext(), layout, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                if (icons != null && position < icons.length && v instanceof TextView) {
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(icons[position], null, null, null);
                }
                return v;
            }
        };
    }

    /** A multiple-choice list; checked (when given) is updated as items are tapped. */
    public void setItems(final Drawable[] icons, String[] items, final boolean[] checked, final DialogInterface.OnClickListener l) {
        int layout = selectable ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1;
        listView.setChoiceMode(selectable ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        listView.setAdapter(iconAdapter(icons, layout, items));
        if (checked != null && selectable) {
            for (int i = 0; i < checked.length && i < items.length; i++) listView.setItemChecked(i, checked[i]);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (checked != null && position < checked.length) checked[position] = listView.isItemChecked(position);
                if (l != null) l.onClick(BaseDialog.this, position);
            }
        });
        listView.setVisibility(View.VISIBLE);
    }

    /** Shows the soft keyboard with the dialog (dialogs with text input). */
    public void requestInputMethod() {
        Window window = getWindow();
        if (window != null) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /** Builds a BaseDialog step by step; each setter returns the builder. */
    public static class AppDialogBuilder {

        public BaseDialog dialog;
        private final Context context;

        public AppDialogBuilder(Context context) {
            this.context = context;
            this.dialog = new BaseDialog(context);
        }

        public AppDialogBuilder setTitle(int titleId) {
            dialog.setTitle(titleId);
            return this;
        }

        public AppDialogBuilder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public AppDialogBuilder setMessage(int messageId) {
            dialog.setMessage(context.getText(messageId));
            return this;
        }

        public AppDialogBuilder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public AppDialogBuilder setView(View view) {
            dialog.setContentView(view);
            return this;
        }

        public AppDialogBuilder setContentView(View view) {
            dialog.setContentView(view);
            return this;
        }

        public AppDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener l) {
            dialog.setConfirmButton(context.getText(textId), l);
            return this;
        }

        public AppDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener l) {
            dialog.setConfirmButton(text, l);
            return this;
        }

        public AppDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener l) {
            dialog.setCancelButton(context.getText(textId), l);
            return this;
        }

        public AppDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener l) {
            dialog.setCancelButton(text, l);
            return this;
        }

        public AppDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener l) {
            dialog.setMiddleButton(context.getText(textId), l);
            return this;
        }

        public AppDialogBuilder setConfirmButton(int textId, DialogInterface.OnClickListener l) {
            return setPositiveButton(textId, l);
        }

        public AppDialogBuilder setCancelButton(int textId, DialogInterface.OnClickListener l) {
            return setNegativeButton(textId, l);
        }

        public AppDialogBuilder setSingleButton(int textId, DialogInterface.OnClickListener l) {
            dialog.setSingleButton(context.getText(textId), l);
            return this;
        }

        public AppDialogBuilder setFirstButton(int textId, DialogInterface.OnClickListener l) {
            dialog.setLeftButton(context.getText(textId), l);
            return this;
        }

        public AppDialogBuilder setSecondButton(int textId, DialogInterface.OnClickListener l) {
            dialog.setMiddleButton(context.getText(textId), l);
            return this;
        }

        public AppDialogBuilder setThirdButton(int textId, DialogInterface.OnClickListener l) {
            dialog.setRightButton(context.getText(textId), l);
            return this;
        }

        public AppDialogBuilder setItems(String[] items, int checked, DialogInterface.OnClickListener l) {
            dialog.setItems(items, checked, l);
            return this;
        }

        public AppDialogBuilder setItems(Drawable[] icons, String[] items, int checked, DialogInterface.OnClickListener l) {
            dialog.setSelectable(checked >= 0);
            dialog.setItems(icons, items, checked, l);
            return this;
        }

        public AppDialogBuilder setSingleChoiceItems(String[] items, int checked, DialogInterface.OnClickListener l) {
            dialog.setSelectable(true);
            dialog.setItems(items, checked, l);
            return this;
        }

        public AppDialogBuilder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public AppDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public AppDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener l) {
            dialog.setOnDismissListener(l);
            return this;
        }

        public AppDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener l) {
            dialog.setOnCancelListener(l);
            return this;
        }

        public BaseDialog create() {
            return dialog;
        }

        public BaseDialog getDialog() {
            return dialog;
        }

        public BaseDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
