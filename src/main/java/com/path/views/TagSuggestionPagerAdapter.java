/*
 * Splits tag suggestions into ViewPager pages of tappable tag bubbles. setTags turns each tag into
 * a styled TextView. It then keeps filling a fresh SuggestionLayout capped at three lines and
 * measured at screen width, and feeds whatever that layout reports as overflow into the next page
 * until nothing is left. Each bubble sends its clicks to the owning TagSuggestionView.
 * getItemPosition always answers POSITION_NONE, so each notifyDataSetChanged makes the pager drop
 * its pages and ask for them again through instantiateItem.
 */
package com.path.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.path.R;
import com.path.common.util.CommonsViewUtils;
import com.path.server.path.response2.SuggestionsResponse;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.SuggestionLayout;

class TagSuggestionPagerAdapter extends PagerAdapter {
    final TagSuggestionView view;
    /**
     * Rebuilt by setTags; a view's index in this list is its page number.
     */
    private List<View> pages = new ArrayList<>();
    private final Context context;
    private ViewGroup currentContainer;

    public TagSuggestionPagerAdapter(TagSuggestionView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentContainer != container) {
            currentContainer = container;
        }
        ViewGroup v = (ViewGroup) pages.get(position);
        // A view can only have one parent, so a page still held by another container is detached
        // before being added here. A page already in this container is returned as it is.
        if (v.getParent() != container) {
            if (v.getParent() instanceof  ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            container.addView(v);
        }
        return v;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentContainer != container) {
            currentContainer = container;
        }
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    public void setTags(List<SuggestionsResponse.Tag> tags) {
        // Clearing and notifying before building makes the pager drop the old pages first; the
        // second notify below publishes the new ones.
        pages = new ArrayList<>();
        notifyDataSetChanged();
        // A null list leaves zero pages. An empty list still runs buildPage at least once, adding
        // a page with no bubbles.
        if (tags != null) {
            List<View> views = new ArrayList<>();
            for (SuggestionsResponse.Tag tag : tags) {
                views.add(createTagView(tag));
            }
            // each page takes what fits; the overflow goes on to the next page
            do {
                views = buildPage(views);
            } while (views != null && !views.isEmpty());
        }
        notifyDataSetChanged();
    }

    private List<View> buildPage(List<View> views) {
        ViewGroup page = new FrameLayout(context);
        SuggestionLayout sl = new SuggestionLayout(context);
        sl.setPadding(CommonsViewUtils.dpToPx(13), CommonsViewUtils.dpToPx(38), CommonsViewUtils.dpToPx(13), CommonsViewUtils.dpToPx(29));
        sl.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        page.addView(sl, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.TOP));
        // The page is registered before its content is known, so every buildPage call adds exactly
        // one page.
        pages.add(page);

        sl.setMaxLines(3);
        for (View v : views) {
            sl.addView(v);
        }

        // The width is the exact screen width and the height is unbounded, so the three-line cap
        // decides what fits. getOverflowViews returns the views left for the next page; null or
        // empty ends the loop in setTags.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(CommonsViewUtils.getScreenWidth(context), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        sl.measure(widthSpec, heightSpec);
        return sl.getOverflowViews();
    }

    private View createTagView(SuggestionsResponse.Tag tag) {
        final TextView view = new TextView(context);
        view.setId(R.id.tag_bubble);
        // The tag object travels with the bubble under R.id.tag, and the click listener set below
        // receives this view.
        view.setTag(R.id.tag, tag);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setMinHeight(CommonsViewUtils.dpToPx(35));
        view.setBackgroundResource(R.drawable.tag_box_shape);
        int padding = CommonsViewUtils.dpToPx(15);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER);

        // The text is '#' plus the tag text. The '#' (index 0 to 1) and the rest get separate
        // colours, with a different pair when tag.event is true.
        SpannableString str = new SpannableString("#".concat(tag.text));
        if (tag.event) {
            str.setSpan(new ForegroundColorSpan(0xFFFFAA9E), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(0xFFE7341B), 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            str.setSpan(new ForegroundColorSpan(0xFFc7c7c7), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(0xFF333333), 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(str);

        org.apmem.tools.layouts.FlowLayout.LayoutParams params = new org.apmem.tools.layouts.FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = CommonsViewUtils.dpToPx(5);
        params.bottomMargin = CommonsViewUtils.dpToPx(5);
        params.leftMargin = CommonsViewUtils.dpToPx(5);
        params.rightMargin = CommonsViewUtils.dpToPx(5);
        view.setLayoutParams(params);
        // this.view is the owning TagSuggestionView, which the local variable named view hides
        // inside this method.
        view.setOnClickListener(this.view);
        return view;
    }
}
