/*
 * Static helpers bind text, HTML and bitmaps to TextViews and RemoteViews, showing the view when
 * there is content and setting it GONE otherwise. getRatingDrawable maps a rating word to a
 * drawable through a fixed table. setPremiumBadge adds or removes a badge drawable and a popover
 * click handler. Instances only hold an image loader taken from App when they are built.
 */
package com.path.base.views.helpers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.path.base.App;
import com.path.base.R;
import com.path.base.tasks.ShowPremiumPopoverTask;
import com.path.base.util.ActivityHelper;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.PaymentUtil;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.ObjectUtil;
import com.path.common.util.guava.ImmutableMap;
import com.path.common.util.guava.Maps;
import android.text.Html;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BaseViewHelper {
    /**
     * Keys are trimmed lowercase words, because getRatingDrawable normalises input the same way; "
     * Certified Fresh " becomes "certified fresh" and finds the certified drawable.
     */
    private static final Map<String, Integer> RATING_DRAWABLES = ImmutableMap.<String, Integer>builder()
            .put("fresh", R.drawable.movies_rating_tomato)
            .put("rotten", R.drawable.movies_rating_rotten)
            .put("certified fresh", R.drawable.movies_rating_certified).build();

    protected final HttpCachedImageLoader imageLoader;

    public BaseViewHelper() {
        imageLoader = App.get(HttpCachedImageLoader.class);
    }

    public static void setTextAndShow(TextView v, CharSequence txt) {
        v.setText(txt);
        v.setVisibility(View.VISIBLE);
    }

    public static void setPlainText(TextView v, CharSequence txt) {
        setTextOrHide(v, txt, false);
    }

    /**
     * When isHtml is set, the markup is parsed and then turned back into a String, so any styling
     * spans are dropped and only the rendered characters are shown.
     */
    public static void setTextOrHide(TextView tv, CharSequence text, boolean isHtml) {
        if (text == null || ObjectUtil.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            CharSequence s;
            if (isHtml) {
                s = Html.fromHtml(text.toString()).toString();
            } else {
                s = text;
            }
            tv.setText(s);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Text always goes through BaseViewUtils.fromHtml and is flattened to a String, so remote
     * views never receive styled spans.
     */
    public static void setRemoteText(RemoteViews views, int resId, String text) {
        if (text == null || ObjectUtil.isEmpty(text)) {
            views.setViewVisibility(resId, View.GONE);
        } else {
            views.setTextViewText(resId,
                    BaseViewUtils.fromHtml(text).toString());
            views.setViewVisibility(resId, View.VISIBLE);
        }
    }

    public static void setRemoteBitmap(RemoteViews views, int resId,
            Bitmap bitmap) {
        // A recycled bitmap is treated like a missing one, so the view is hidden rather than given
        // pixels it can no longer draw.
        if (bitmap == null || bitmap.isRecycled()) {
            views.setViewVisibility(resId, View.GONE);
        } else {
            views.setImageViewBitmap(resId, bitmap);
            views.setViewVisibility(resId, View.VISIBLE);
        }
    }

    public static Drawable getRatingDrawable(final String rating) {
        if (StringUtils.isBlank(rating)) {
            return null;
        }

        // Lowercasing uses the device locale, and the lookup must match the lowercase keys of the
        // table.
        final String ratingKey = rating.trim().toLowerCase(Locale.getDefault());
        if (StringUtils.isBlank(ratingKey)) {
            return null;
        }

        // A rating word that is not in the table gives null, the same result as blank input.
        final Integer resourceId = RATING_DRAWABLES.get(ratingKey);
        if (resourceId == null) {
            return null;
        }

        return App.getInstance().getResources().getDrawable(resourceId);
    }

    /**
     * Convert newline characters in a string with HTML line break tags, so that
     * normal text with newlines can be used as HTML (i.e. parsed with {@link android.text.Html}).
     */
    public static String convertNewlines(final String original) {
        // The argument is a regular expression matching only line feeds; in "a\r\nb" the carriage
        // return stays, giving "a\r<br />b".
        return original.replaceAll("\n", "<br />");
    }

    /**
     * Show or hide the premium badge on this text view.
     *
     * @param clickable If true, clicking this view will show the premium popover.
     */
    public static void setPremiumBadge(final TextView textView, final boolean isPremium, final boolean clickable) {
        // A null view makes the call do nothing.
        if (textView == null) {
            return;
        }
        if (isPremium) {
            int iconPadding = textView.getResources().getDimensionPixelSize(R.dimen.premium_badge_padding_from_text);
            int resourceId = R.drawable.premium_badge;
            // Keeps the existing horizontal gravity and replaces the vertical gravity with centring
            // for the badge.
            textView.setGravity((textView.getGravity() & ~Gravity.VERTICAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL);
            textView.setCompoundDrawablePadding(iconPadding);
            // The badge takes the right-hand compound drawable slot at its intrinsic size and
            // replaces whatever drawable was there.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resourceId, 0);
            // When clickable is false, a click listener already on the view is left as it is.
            if (clickable) {
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popover is opened on the Activity found from the view's context,
                        // with the feed given as the payment source.
                        new ShowPremiumPopoverTask(ActivityHelper.findActivity(textView.getContext()), PaymentUtil.Source.feed,
                                null
                        ).execute();
                    }
                });
            }
        } else {
            textView.setCompoundDrawablePadding(0);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Removing the badge also clears every click listener, including one that this method
            // did not set.
            textView.setOnClickListener(null);
        }
    }
}
