/*
 * Panel that shows paged tag suggestions from the global App.suggestions: the major tags when the
 * tag is null, or the minor tags registered for a given tag. setData swaps the content without
 * changing visibility, while setTag swaps it and then shows the panel. setShown fades the panel in
 * or out, or switches it at once. Clicks on the close button or a tag bubble hide it, and a bubble
 * click forwards the bubble's tag text to the listener. The shown flag is a Boolean that is null
 * until the first setShown, so that first call always takes effect.
 */
package com.path.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.path.R;
import com.path.base.App;
import com.path.base.views.WrapContentHeightViewPager;
import com.path.common.util.guava.Objects;
import com.path.server.path.response2.SuggestionsResponse;

public class TagSuggestionView extends FrameLayout implements View.OnClickListener {
    @BindView(R.id.suggestion_title)
    TextView suggestionTitle;
    @BindView(R.id.pager)
    WrapContentHeightViewPager pager;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.pager_dot)
    PagerDotView pagerDot;
    @BindView(R.id.progress_layer)
    FrameLayout progressLayer;
    private String currentTag;
    /**
     * Null until the first setShown, which isSuggestionShown treats as hidden.
     */
    private TagSuggestionPagerAdapter adapter;
    private Boolean shown;
    private OnTagSelectedListener tagSelectedListener;

    public TagSuggestionView(Context context) {
        super(context);
        setUp(context);
    }

    public TagSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public TagSuggestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp(context);
    }

    @TargetApi(21)
    public TagSuggestionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setUp(context);
    }

    private void setUp(Context context) {
        setBackgroundColor(0xe6f3f3f3);
        // The layout is inflated directly into this view, so ButterKnife can bind its children
        // here.
        LayoutInflater.from(context).inflate(R.layout.tag_suggestions_view, this, true);
        ButterKnife.bind(this);
        // The adapter is given this view.
        this.adapter = new TagSuggestionPagerAdapter(this, context);
        this.pager.setAdapter(this.adapter);
        this.pagerDot.bindViewPager(this.pager);
        this.close.setOnClickListener(this);
    }

    public void setData(String tag) {
        // Null-safe comparison: the same tag again does nothing. If neither branch below matches,
        // currentTag still changes but the shown content stays as it was.
        if(!Objects.equal(tag, this.currentTag)) {
            this.currentTag = tag;
            if(tag == null && App.suggestions != null && App.suggestions.majortags != null) {
                this.suggestionTitle.setText(this.getContext().getString(R.string.major_tag_suggestion_title));
                this.pager.setCurrentItem(0, false);
                this.adapter.setTags(App.suggestions.majortags);
                // 0 and 8 are the View VISIBLE and GONE values, so the dots show only when there
                // is more than one page.
                this.pagerDot.setVisibility(this.adapter.getCount() > 1?0:8);
                // Resetting the cached height lets the pager measure itself again for the new
                // pages.
                this.pager.maxChildHeight = 0;
                this.requestLayout();
            } else if(tag != null && App.suggestions != null && App.suggestions.minortags.containsKey(tag)) {
                SpannableString s = new SpannableString(this.getContext().getString(R.string.minor_tag_suggestion_title, new Object[]{"#" + tag}));
                // Bolds the last tag.length() + 1 characters, which assumes the formatted title
                // ends with "#" plus the tag; for the tag "food" that is the final 5 characters.
                // 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                s.setSpan(new StyleSpan(Typeface.BOLD), s.length() - tag.length() - 1, s.length(), 33);
                this.suggestionTitle.setText(s);
                this.pager.setCurrentItem(0, false);
                this.adapter.setTags(App.suggestions.minortags.get(tag));
                this.pagerDot.setVisibility(this.adapter.getCount() > 1?0:8);
                this.pager.maxChildHeight = 0;
                this.requestLayout();
            }

        }
    }

    public void setTag(String tag) {
        // Unlike setData, this also runs for the same tag while the panel is hidden, so calling it
        // again reshows the panel.
        if(!Objects.equal(tag, this.currentTag) || !this.isSuggestionShown()) {
            this.currentTag = tag;
            if(tag == null && App.suggestions != null && App.suggestions.majortags != null) {
                this.suggestionTitle.setText(this.getContext().getString(R.string.major_tag_suggestion_title));
                this.pager.setCurrentItem(0, false);
                this.adapter.setTags(App.suggestions.majortags);
                this.pagerDot.setVisibility(this.adapter.getCount() > 1?0:8);
                this.pager.maxChildHeight = 0;
                this.requestLayout();
                this.setShown(true, true);
            } else if(tag != null && App.suggestions != null && App.suggestions.minortags.containsKey(tag)) {
                SpannableString s = new SpannableString(this.getContext().getString(R.string.minor_tag_suggestion_title, new Object[]{"#" + tag}));
                s.setSpan(new StyleSpan(Typeface.BOLD), s.length() - tag.length() - 1, s.length(), 33);
                this.suggestionTitle.setText(s);
                this.pager.setCurrentItem(0, false);
                this.adapter.setTags(App.suggestions.minortags.get(tag));
                this.pagerDot.setVisibility(this.adapter.getCount() > 1?0:8);
                this.pager.maxChildHeight = 0;
                this.requestLayout();
                this.setShown(true, true);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.close:
                this.setShown(false, true);
                break;
            // Hides the panel first, then forwards the text only when the clicked view carries a
            // SuggestionsResponse.Tag under R.id.tag and a listener is set.
            case R.id.tag_bubble:
                this.setShown(false, true);
                if(!(v.getTag(R.id.tag) instanceof SuggestionsResponse.Tag) || this.tagSelectedListener == null) {
                    return;
                }

                this.tagSelectedListener.onTagSelected(((SuggestionsResponse.Tag)v.getTag(R.id.tag)).text);
        }

    }

    public void setTagSelectedListener(OnTagSelectedListener tagSelectedListener) {
        this.tagSelectedListener = tagSelectedListener;
    }

    public boolean isSuggestionShown() {
        return this.shown!= null && this.shown.booleanValue();
    }

    public void setShown(boolean shown, boolean animated) {
        // Asking for the state already held does nothing, even if a different animation mode was
        // requested.
        if(!Objects.equal(this.shown, Boolean.valueOf(shown))) {
            this.shown = Boolean.valueOf(shown);
            if(animated) {
                if(shown) {
                    this.animate().cancel();
                    // The fade-in waits 100 ms when the view has no height yet and 10 ms
                    // otherwise.
                    this.animate().alpha(1.0F).setDuration(300L).setStartDelay((long)(this.getHeight()==0?100:10)).setListener(new ShowAnimatorListener(this)).start();
                } else {
                    this.animate().cancel();
                    this.animate().alpha(0.0F).setDuration(300L).setListener(new HideAnimatorListener(this)).start();
                }
            } else {
                // Any running fade is cancelled first so it cannot overwrite the state set
                // immediately below.
                this.animate().cancel();
                this.setVisibility(shown?VISIBLE:GONE);
                this.setAlpha(shown?1.0F:0.0F);
            }

        }
    }
}
