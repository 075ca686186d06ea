/*
 * Static helpers that renderers call to fill a card view: the layout is picked by style name,
 * texts and the image are shown or hidden depending on whether a value is present, and the button
 * or the whole card passes taps to a CardHost. Colors from the CMS are read leniently and ignored
 * when unreadable, and a begin/end pair of time strings decides whether a card is outside its time
 * window.
 */
package com.jalnolin.clean.biz.cards.cardfactory;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import controlfile.CmsCardData;
import controlfile.RecommendCard;

/**
 * Binding helpers shared by the CMS card renderers. A card style "x" is drawn with the layout
 * "card_style_x" (card_style_default when there is none); the parts are found by the ids
 * card_title, card_title_extended, card_summary, card_image, card_button and card_new.
 */
public class CardViews {
    /**
     * Tried in this order, longest first: parse() reads only as much of the string as the pattern
     * needs, so trying "yyyy-MM-dd" first would accept a full timestamp and drop its time.
     */
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public static int getLayoutId(String style) {
        Context context = com.jalnolin.clean.pop.FileExplorerApplication.getAppContext();
        // A style "x" is looked up as layout card_style_x in this app's package; an empty style,
        // or a name with no such layout, yields 0 and falls back to the default layout.
        int id = TextUtils.isEmpty(style) ? 0
                : context.getResources().getIdentifier("card_style_" + style, "layout", context.getPackageName());
        return id != 0 ? id : R.layout.card_style_default;
    }

    public static void bindButton(View view, final CmsCardData card, final CardHost host, String text, String style) {
        final View button = view.findViewById(R.id.card_button);
        if (button == null) {
            return;
        }
        // An empty text keeps whatever label the layout already gives the button.
        if (button instanceof TextView && !TextUtils.isEmpty(text)) {
            ((TextView) button).setText(text);
        }
        // The same listener goes on the button and on the whole card, so a tap anywhere on the
        // card acts as a button press; with no host it does nothing.
        View.OnClickListener click = v -> {
            if (host != null) {
                host.onCardClick(v, card);
            }
        };
        button.setOnClickListener(click);
        view.setOnClickListener(click);
    }

    public static void bindRecommendButton(Context context, View view, CmsCardData card, RecommendCard recommendCard,
                                           CardHost host, String style) {
        bindButton(view, card, host, recommendCard.getButton(), style);
        View button = view.findViewById(R.id.card_button);
        // A color that is absent or unreadable leaves the layout's own background or text color
        // unchanged.
        Integer background = parseColor(recommendCard.getButtonColor());
        if (button != null && background != null) {
            button.setBackgroundColor(background);
        }
        Integer textColor = parseColor(recommendCard.getButtonTitleColor());
        if (button instanceof TextView && textColor != null) {
            ((TextView) button).setTextColor(textColor);
        }
    }

    public static void setTitle(View view, String title) {
        setText(view, R.id.card_title, title);
    }

    public static void setTitleWithColor(View view, String title, String color) {
        setTitle(view, title);
        Integer c = parseColor(color);
        View t = view.findViewById(R.id.card_title);
        if (t instanceof TextView && c != null) {
            ((TextView) t).setTextColor(c);
        }
    }

    public static void setTitleExtended(View view, String text) {
        setText(view, R.id.card_title_extended, text);
    }

    public static void setSummary(View view, String summary) {
        setText(view, R.id.card_summary, summary);
    }

    public static void setImage(View view, String url) {
        View image = view.findViewById(R.id.card_image);
        if (!(image instanceof ImageView)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            image.setVisibility(View.GONE);
            return;
        }
        image.setVisibility(View.VISIBLE);
        // Picasso loads the image in the background and shows the placeholder until it arrives.
        Picasso.with(view.getContext()).load(url).placeholder(R.drawable.card_functionimg_default).into((ImageView) image);
    }

    public static void setImageWithAdapter(View view, String url, RecyclerView.Adapter adapter) {
        setImage(view, url);
    }

    public static void setShowNew(View view, boolean showNew) {
        View flag = view.findViewById(R.id.card_new);
        if (flag != null) {
            flag.setVisibility(showNew ? View.VISIBLE : View.GONE);
        }
    }

    /** Whether now lies before begin or after end; an empty or unreadable bound does not limit. */
    public static boolean isOutOfTimeRange(String begin, String end) {
        long now = System.currentTimeMillis();
        Date from = parseDate(begin);
        Date to = parseDate(end);
        // With only a begin, the card is out before it; with only an end, out after it; with
        // neither, never out. Times are read in the device's default time zone.
        return (from != null && now < from.getTime()) || (to != null && now > to.getTime());
    }

    private static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        for (String format : DATE_FORMATS) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(text.trim());
            } catch (ParseException ignore) {
            }
        }
        return null;
    }

    /**
     * A view that is missing or is not a TextView is left alone; an empty text hides the view
     * rather than showing a blank line.
     */
    private static void setText(View view, int id, String text) {
        View t = view.findViewById(id);
        if (!(t instanceof TextView)) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            t.setVisibility(View.GONE);
        } else {
            t.setVisibility(View.VISIBLE);
            ((TextView) t).setText(text);
        }
    }

    private static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            // A leading # is added when missing, so "ff8800" becomes "#ff8800"; a string that
            // Color.parseColor rejects gives null instead of an exception.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
