/*
 * Builds a row with a bold title, an optional count and a smaller subtitle, plus a gray "more"
 * label with a trailing arrow that is shown only while a click listener is set. An optional round
 * profile photo can sit left of the title. Subclasses supply the background through
 * getBackgroundResourceId, which the constructor calls before any subclass constructor body has
 * run. setTitle and setPhotoUrl may be called repeatedly. setPhotoUrl builds the photo view on its
 * first call and reuses it afterwards.
 */
package com.path.base.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.widget.CacheableProfilePhoto;

import java.text.NumberFormat;

abstract class AbstractCaptionedRowView extends LinearLayout {

    /**
     * 14dp padding applied on both the left and right of the inner container, and kept protected
     * so subclasses can line their own content up with it.
     */
    protected final int horizontalPadding = BaseViewUtils.dpToPx(14f);

    /**
     * RelativeLayout that holds the title, the action label and, once setPhotoUrl has run, the
     * photo.
     */
    private final RelativeLayout container;
    private final TextView titleView;
    private final TextView actionView;
    private CacheableProfilePhoto photo;

    public AbstractCaptionedRowView(Context context) {
        this(context, null, 0);
    }

    public AbstractCaptionedRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("RtlHardcoded")
    public AbstractCaptionedRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The abstract getter runs inside the super constructor, so an override must not read
        // subclass instance fields, which are still unset at this point.
        setBackgroundResource(getBackgroundResourceId());
        setOrientation(LinearLayout.VERTICAL);

        container = new RelativeLayout(context);
        container.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        addView(container);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTextColor(ContextCompat.getColorStateList(context, R.color.path_black));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // MATCH_PARENT is -1, the same value as RelativeLayout.TRUE, so this switches the
        // CENTER_VERTICAL verb rule on.
        params.addRule(RelativeLayout.CENTER_VERTICAL, LayoutParams.MATCH_PARENT);
        container.addView(titleView, params);

        actionView = new TextView(context);
        // Hidden until setTitle receives a non-null click listener.
        actionView.setVisibility(GONE);
        actionView.setText(R.string.place_end_more);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        actionView.setTextColor(ContextCompat.getColorStateList(context, R.color.gray));
        actionView.setCompoundDrawablePadding(BaseViewUtils.dpToPx(5));
        Paint.FontMetricsInt metrics = actionView.getPaint().getFontMetricsInt();
        Drawable drawable = context.getResources().getDrawable(R.drawable.ico_placeend_more);
        // vertical offset of the arrow icon relative to the text line
        int top = -metrics.top + metrics.bottom - drawable.getIntrinsicHeight();
        // Halves the spare height so the icon gets equal room above and below it within the text's
        // line box.
        top /= 2;
        // Worked example: top=-20, bottom=6 and an icon 14 px tall give a spare of 12 and a half
        // of 6, so the result is 20-14-6=0 and the bounds run from 0 to 14.
        top = -metrics.top - drawable.getIntrinsicHeight() - top;

        // setCompoundDrawables uses the drawable's current bounds, unlike the WithIntrinsicBounds
        // variant, so the bounds must be set first.
        drawable.setBounds(0, top, drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
        actionView.setCompoundDrawables(null, null, drawable, null);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, LayoutParams.MATCH_PARENT);

        container.addView(actionView, params);
    }

    /**
     * For example, title "Photos", tally 1234 and subtitle "Nearby" give "Photos 1,234", a
     * newline, then "Nearby" in an English locale. A tally of 0 or less adds nothing, and an empty
     * or null subtitle adds no second line.
     */
    protected final void setTitle(CharSequence title, long tally, CharSequence subtitle, OnClickListener clickListener) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
        // The span's end is exclusive, so text appended later, including the tally, does not
        // become bold.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        if (tally > 0) {
            // NumberFormat.getInstance groups digits the way the default locale does.
            spannableStringBuilder.append(" ").append(NumberFormat.getInstance().format(tally));
        }

        if (!TextUtils.isEmpty(subtitle)) {
            spannableStringBuilder.append('\n');
            SpannableString spannableString = new SpannableString(subtitle);
            // TextAppearanceSpan takes its size in pixels, so 11sp is converted and rounded first.
            int textSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getContext().getResources().getDisplayMetrics()));
            ColorStateList textColor = ContextCompat.getColorStateList(getContext(), R.color.path_grey_dark);

            spannableString.setSpan(new TextAppearanceSpan("sans", 0, textSize, textColor, null), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
        }

        titleView.setText(spannableStringBuilder);

        // setClickable(false) is needed because setting a listener turns clickable on, and setting
        // a null listener does not turn it back off.
        if (clickListener != null) {
            titleView.setOnClickListener(clickListener);
            actionView.setOnClickListener(clickListener);
            actionView.setVisibility(VISIBLE);
        } else {
            titleView.setOnClickListener(null);
            titleView.setClickable(false);
            actionView.setOnClickListener(null);
            actionView.setClickable(false);
            actionView.setVisibility(GONE);
        }
    }

    protected abstract int getBackgroundResourceId();

    /**
     * Creates a 38dp photo whose corner radius is half its size, which makes it a circle, and
     * anchors the title to its right. A null URL shows profile_default; otherwise the loader uses
     * people_friend_default as its placeholder.
     */
    protected final void setPhotoUrl(String photoUrl) {
        if (photo == null) {
            int photoSize = BaseViewUtils.dpToPx(38);
            photo = new CacheableProfilePhoto(getContext());
            // This id is what the RIGHT_OF rule below refers to, so the two values must stay the
            // same.
            photo.setId(790417);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photo.setCornerRadius(photoSize / 2);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(photoSize, photoSize);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, LayoutParams.MATCH_PARENT);
            params.rightMargin = BaseViewUtils.dpToPx(11);
            container.addView(photo, params);

            // Reuses the title's existing params, so its CENTER_VERTICAL rule is kept alongside
            // the new RIGHT_OF rule.
            params = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, 790417);
            titleView.setLayoutParams(params);
        }

        if (photoUrl != null) {
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(photo, photoUrl, R.drawable.people_friend_default);
        } else {
            photo.setImageResource(R.drawable.profile_default);
        }
    }
}
