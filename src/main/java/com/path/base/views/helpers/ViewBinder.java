/*
 * Static helpers that put text, bitmaps and badges into views and RemoteViews, hiding the target
 * whenever there is nothing to show. Text setters treat null and empty alike and set the target to
 * gone. The escaped variants run the input through an HTML conversion and keep only plain text.
 * setVerifiedBadge picks a right-hand badge icon from the user's certified and premium flags and
 * can attach a click that opens the premium popover.
 */
package com.path.base.views.helpers;

import com.path.common.util.guava.ImmutableMap;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.path.R;
import com.path.base.tasks.ShowPremiumPopoverTask;
import com.path.base.util.ActivityHelper;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.PaymentUtil;
import com.path.common.util.ObjectUtil;
import com.path.common.util.view.HtmlSpanner;
import com.path.server.path.model2.User;

import java.util.Map;

public class ViewBinder {
    /**
     * Keys are matched exactly, so lookups must use these lowercase strings.
     */
    private static final Map<String, Integer> RATING_ICONS = ImmutableMap.<String, Integer>builder()
            .put("fresh", R.drawable.movies_rating_tomato)
            .put("rotten", R.drawable.movies_rating_rotten)
            .put("certified fresh", R.drawable.movies_rating_certified)
            .build();

    /**
     * Always shows the view, even for null or empty text; setTextOrGone hides it instead.
     */
    public static void setTextAndShow(TextView textView, CharSequence text) {
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
    }
    
    public static void setTextOrGone(TextView textView, CharSequence text) {
        setTextMaybeEscaped(textView, text, false);
    }

    public static void setTextMaybeEscaped(TextView textView, CharSequence text, boolean htmlEscape) {
        if (text == null || ObjectUtil.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            if (htmlEscape) {
                // Turning the spanned result back into a string drops any styling, so only the
                // text content remains.
                text = HtmlSpanner.toSpannedText(text.toString()).toString();
            }
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public static void setRemoteTextEscaped(RemoteViews views, int viewId, String text) {
        if (text == null || ObjectUtil.isEmpty(text)) {
            views.setViewVisibility(viewId, View.GONE);
        } else {
            // Markup is rendered and flattened to a plain string before it goes into the
            // RemoteViews.
            views.setTextViewText(viewId, BaseViewUtils.fromHtml(text).toString());
            views.setViewVisibility(viewId, View.VISIBLE);
        }
    }

    public static void setRemoteText(RemoteViews views, int viewId, CharSequence text) {
        if (text == null || ObjectUtil.isEmpty(text)) {
            views.setViewVisibility(viewId, View.GONE);
        } else {
            views.setTextViewText(viewId, text);
            views.setViewVisibility(viewId, View.VISIBLE);
        }
    }

    public static void setRemoteBitmap(RemoteViews views, int viewId, Bitmap bitmap) {
        // A recycled bitmap cannot be drawn, so it is treated like a missing one.
        if (bitmap == null || bitmap.isRecycled()) {
            views.setViewVisibility(viewId, View.GONE);
        } else {
            views.setImageViewBitmap(viewId, bitmap);
            views.setViewVisibility(viewId, View.VISIBLE);
        }
    }
    
    public static String escapeNewlines(String str) {
        // replaceAll takes a regex, and the pattern matches each line feed, so a newline between
        // two words becomes a break tag between them.
        return str.replaceAll("\n", "<br />");
    }

    public static void setVerifiedBadge(TextView buyButton, User user, boolean enableBuy, int payButtonColor, int padding) {
        // Returns at once for a null button; user must not be null.
        if (buyButton == null) return;

        final int iconId;
        // Certified and premium gives the premium badge, in gray when payButtonColor is the gray
        // premium icon. Certified only gives the public icon, and neither gives 0, which clears
        // the badge. Premium only uses payButtonColor itself as the icon.
        if (user.isCertified() && user.isPremium()) {
            if (payButtonColor == R.drawable.ico_premium_gray) {
                iconId = R.drawable.badge_public_premium_gray;
            } else {
                iconId = R.drawable.badge_public_premium;
            }
        } else if (!user.isPremium()) {
            if (user.isCertified()) {
                iconId = R.drawable.ico_public_28;
            } else {
                iconId = 0;
            }
        } else {
            iconId = payButtonColor;
        }

        if (iconId > 0) {
            // Replaces only the vertical gravity bits and keeps the horizontal ones, so the icon
            // lines up with the centre of the text.
            buyButton.setGravity((buyButton.getGravity() & ~Gravity.VERTICAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL);
            buyButton.setCompoundDrawablePadding(padding);
            buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);

            // When enableBuy is false, any click listener already on the button stays as it was.
            if (enableBuy) {
                buyButton.setOnClickListener(v -> onBadgeClicked(buyButton, v));
            }
        } else {
            // Resets padding, drawables and click handling so nothing from an earlier call
            // remains.
            buyButton.setCompoundDrawablePadding(0);
            buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            buyButton.setOnClickListener(null);
        }
    }

    private static void onBadgeClicked(TextView itemView, View view) {
        // Opens the premium popover for the activity behind the button's context, with feed as the
        // payment source.
        final ShowPremiumPopoverTask task = new ShowPremiumPopoverTask(ActivityHelper.getHelper(itemView.getContext()).getActivity(), PaymentUtil.Source.feed, null);
        task.execute();
    }
}
