/*
 * Shows one past moment as a feed card. The card has a dot icon, a photo pager sized from the
 * moment's thumbnail, a headline saying how many years ago the moment was created, and the first
 * rendered comment when the current user wrote it. Callers pass data through bindMoment, which
 * returns early when the same moment and time come back and otherwise rebuilds everything in
 * refreshContent. Parsed comment text sits in a static cache shared by all instances. Taps on the
 * comment area or the view-memory link post a navigation event for the moment.
 */
package com.path.base.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.path.R;
import com.path.base.activities.PhotoDialogBuilder;
import com.path.base.events.bus.NavigationBus;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.LimitedHashMap;
import com.path.base.util.UrlPreviewHelper;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.widget.MentionHelper;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.view.HtmlSpanner;
import com.path.common.util.view.SpannableCache;
import com.path.internaluri.providers.moments.TimehopViewMemoryUri;
import com.path.model.UserModel;
import com.path.server.path.model2.Comment;
import com.path.server.path.model2.Moment;
import com.path.views.widget.CacheableMomentDot;
import com.path.views.widget.MultiPhotoMediaLayout;
import com.path.views.widget.fast.layout.MomentMediaPartialLayout;

import java.util.Calendar;
import java.util.List;

public class TimehopMemoryItemView extends FrameLayout implements View.OnClickListener {

    @BindView(R.id.moment_dot)
    CacheableMomentDot momentDot;
    @BindView(R.id.headline)
    TextView headline;
    @BindView(R.id.comment_body)
    TextView commentBody;
    @BindView(R.id.photo_container)
    LinearLayout photoContainer;
    @BindView(R.id.comment_wrapper)
    LinearLayout commentWrapper;
    @BindView(R.id.view_memory)
    TextView viewMemory;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.divider)
    View divider;

    /**
     * Built in code rather than bound from the layout; the constructor places it first in
     * photoContainer.
     */
    MultiPhotoMediaLayout photoLayout;
    private final String yearAgoText;
    private final String yearsAgoFormat;
    private final Calendar memoryCalendar = Calendar.getInstance();
    private final Calendar nowCalendar = Calendar.getInstance();
    private Moment moment;
    /**
     * Reference time for the years-ago math; null means the clock is read at each refresh.
     */
    private Long nowMillis;
    int sidePadding;
    int bottomPadding;

    public TimehopMemoryItemView(Context context) {
        this(context, null, 0);
    }

    public TimehopMemoryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimehopMemoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation attaches the layout to this view and has to come before ButterKnife.bind,
        // which looks up the annotated views inside it.
        LayoutInflater.from(context).inflate(R.layout.timehop_memory_item_view, this, true);
        ButterKnife.bind(this);

        Resources resources = getResources();

        MarginLayoutParams dotMlp = (MarginLayoutParams) momentDot.getLayoutParams();
        // The dot's left margin is the normal feed dot margin plus the extra user-feed offset,
        // rounded to whole pixels.
        dotMlp.leftMargin = Math.round(resources.getDimension(R.dimen.feed_dot_margin_left) + resources.getDimension(R.dimen.user_feed_additional_offset_left));

        momentDot.setDotSize(CacheableMomentDot.DotSize.LARGE);
        momentDot.setDotColorResId(R.color.timehop_icon_bgcolor);
        momentDot.setIconResId(R.drawable.moment_icn_timehop);
        momentDot.setDrawType(CacheableMomentDot.DrawType.INSET);

        yearAgoText = resources.getString(R.string.timehop_a_year_ago);
        yearsAgoFormat = resources.getString(R.string.timehop_years_ago);

        photoLayout = new MultiPhotoMediaLayout(getContext());
        viewMemory.setOnClickListener(this);
        commentWrapper.setOnClickListener(this);

        photoContainer.addView(photoLayout, 0);
        sidePadding = CommonsViewUtils.dpToPx(5);
        bottomPadding = CommonsViewUtils.dpToPx(8);
    }

    /**
     * Rebinding the same moment object and time returns early; a null moment hides the whole card
     * in refreshContent.
     */
    public void bindMoment(Moment moment, Long nowMillis) {
        if (moment == this.moment && nowMillis == this.nowMillis) {
            return;
        }

        this.moment = moment;
        this.nowMillis = nowMillis;
        refreshContent();
    }

    private void refreshContent() {
        if (moment == null) {
            BaseViewUtils.setVisibilityIfChanged(GONE, root);
            return;
        }
        BaseViewUtils.setVisibilityIfChanged(VISIBLE, root);

        photoLayout.bind(moment, HttpCachedImageLoader.getInstance(), MomentMediaPartialLayout.State.feed, null, null);

        BaseViewUtils.Thumbnail thumbnail = moment.getFeedThumbnail(getContext());
        // Height follows the thumbnail's aspect ratio at full screen width but never exceeds the
        // width: an 800x1200 thumbnail on a 1080 px screen gives ratio 0.667 and height 1620,
        // capped to 1080.
        float momentRatio = (float)thumbnail.getWidth() / (float)thumbnail.getHeight();
        int width = BaseViewUtils.getScreenWidth(getContext());
        int height = Math.round((float)width / momentRatio);
        height = Math.min(height, width);
        photoLayout.setViewPagerHeight(thumbnail.getWidth(), height);
        // Pagers with several photos get 8 dp of bottom padding instead of 5 dp.
        if (photoLayout.hasMultiplePhotos()) {
            photoLayout.setPadding(sidePadding, sidePadding, sidePadding, bottomPadding);
        } else {
            photoLayout.setPadding(sidePadding, sidePadding, sidePadding, sidePadding);
        }


        memoryCalendar.setTimeInMillis(moment.createDateMillis);
        nowCalendar.setTimeInMillis(nowMillis != null ? nowMillis : System.currentTimeMillis());

        long diff = nowCalendar.getTimeInMillis() - memoryCalendar.getTimeInMillis();
        // a year is counted as 364 days
        long diffYears = diff / 31449600000L;
        // Rounds up when the leftover is more than 358 days: 727 days gives 1 whole year plus 363
        // days, so 2; 365 days gives 1 plus 1 day, so 1. Any result of 1 or less, including 0 for
        // under 359 days, uses the singular text.
        int years = (int)(diff % 31449600000L / 86400000L > 358L ? diffYears + 1L : diffYears);
        if (years > 1) {
            headline.setText(String.format(yearsAgoFormat, years));
        } else {
            headline.setText(yearAgoText);
        }

        // The body shows only when the first rendered comment exists and the signed-in user wrote
        // it; in every other case the body is hidden and the method stops.
        List<Comment> comments = moment.getRenderedComments();
        if (comments == null || comments.size() <= 0) {
            commentBody.setVisibility(GONE);
            return;
        }

        Comment iWrote = comments.get(0);
        if (iWrote == null || !iWrote.userId.equals(UserModel.getInstance().loadMe().id)) {
            commentBody.setVisibility(GONE);
            return;
        }

        commentBody.setVisibility(VISIBLE);

        // A cache hit reuses the styled text. On a miss the body is parsed from HTML, URL entities
        // are extracted and spanned, mentions are styled, and the result is stored under the
        // comment. A null body hides the text and is not cached.
        if (commentSpanCache.containsKey(iWrote)) {
            commentBody.setText(commentSpanCache.get(iWrote));
        } else {
            if (iWrote.body == null) {
                commentBody.setVisibility(GONE);
                return;
            }

            SpannableCache spanner = HtmlSpanner.parseCache(iWrote.body, true);
            UrlPreviewHelper.getInstance().extractEntities(spanner);
            spanner.mergePendingSpans();
            Spannable urlSpanned = UrlPreviewHelper.getInstance().buildSpannable(spanner);
            CharSequence styledMentions = MentionHelper.getInstance().styleMentions(iWrote, urlSpanned);
            commentSpanCache.put(iWrote, styledMentions);
            commentBody.setText(styledMentions);
        }

    }

    /**
     * Static, so all cards share it; built with a limit of 10 and keyed by the comment object.
     */
    private static final LimitedHashMap<Comment, CharSequence> commentSpanCache = new LimitedHashMap<>(10);

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both registered click targets open the memory screen. Any other view id reaching this
        // listener opens the moment's photo dialog with mute enabled. Nothing happens while no
        // moment is bound.
        if (id == R.id.comment_wrapper || id == R.id.view_memory) {
            if (moment != null) {
                NavigationBus.postInternalUriEvent(new TimehopViewMemoryUri(moment.id, true));
            }
            return;
        }

        if (moment != null) {
            new PhotoDialogBuilder(v.getContext(), v).forMoment(moment).enableMuteMoment().show();
        }
    }
}
