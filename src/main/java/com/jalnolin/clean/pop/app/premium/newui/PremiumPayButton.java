/*
 * Draws the premium pay button: a FrameLayout whose inflated layout holds a label inside an inner
 * button background. Text colour, size, label, an optional leading icon and plus mode are read
 * once from styled attributes when the view is built. Plus mode picks one of two pairs of outer
 * shade and inner background drawables, and setPlusMode switches between the same pairs later. The
 * setText methods change only the label, which drops an icon span set earlier.
 */
package com.jalnolin.clean.pop.app.premium.newui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.AttrStyles;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.filemanager.explorer.exmanager.exfile.R;

/**
 * High pay button with initial state.
 */
public class PremiumPayButton extends FrameLayout {
    private int textColor;
    private float textSize;
    private CharSequence buttonText;

    private TextView label;
    private View buttonLayout;

    public PremiumPayButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PremiumPayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        inflate(context, R.layout.new_premium_pay_button, this);
        label = (TextView) findViewById(R.id.tv);
        buttonLayout = findViewById(R.id.button_layout);

        TypedArray a = getContext().obtainStyledAttributes(attrs, AttrStyles.Styleable.PremiumButton);

        // Attribute indexes: 3 is the text colour, 4 the size in pixels (17dp by default), 2 the
        // label, 1 plus mode (true by default) and 0 the icon.
        textColor = a.getColor(3, 0xff6b5331);
        textSize = a.getDimensionPixelSize(4, DeviceUtils.dpToPx(17.0F));
        buttonText = a.getText(2);
        boolean plusMode = a.getBoolean(1, true);
        Drawable drawable = a.getDrawable(0);

        a.recycle();

        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        label.setTextColor(textColor);
        label.setText(buttonText);
        if (drawable != null) {
            Paint paint = label.getPaint();
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            int textHeight = (int) (0.85 * (fontMetrics.bottom - fontMetrics.top));
            int scale = textHeight / drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            // Three leading spaces are added and the first one is replaced by the centred icon
            // span, leaving two spaces between the icon and the label.
            SpannableString str = new SpannableString("   " + buttonText);
            CenteredImageSpan imgSpan = new CenteredImageSpan(drawable);
            str.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(str);
        }
        // Plus mode uses the plus shade outside and the plus button drawable inside; otherwise it
        // uses the plain shade and pay button background.
        if (plusMode) {
            setBackgroundResource(R.drawable.shade_premium_plus_pay_bt);
            buttonLayout.setBackgroundResource(R.drawable.premium_plus_pay_button);
        } else {
            setBackgroundResource(R.drawable.shade_premium_pay_bt);
            buttonLayout.setBackgroundResource(R.drawable.premium_pay_button_bg);
        }
    }

    public void setPlusMode(boolean plusMode) {
        if (plusMode) {
            setBackgroundResource(R.drawable.shade_premium_plus_pay_bt);
            buttonLayout.setBackgroundResource(R.drawable.premium_plus_pay_button);
        } else {
            buttonLayout.setBackgroundResource(R.drawable.premium_pay_button_bg);
            setBackgroundResource(R.drawable.shade_premium_pay_bt);
        }
    }

    /**
     * Replaces the whole label, so an icon span added in initViews is lost.
     */
    public void setText(int resId) {
        label.setText(resId);
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

}
