/*
 * A LinearLayout that renders the feed search panel: suggestion term groups in two columns,
 * bookmarks or featured stories, autocomplete terms, and no-results or error messages. Callers
 * push data through setSearchText, setSuggestionsList, setAutoCompleteList and setBookmarks, and
 * open or close the panel with setSearchShown, showSearching or setSearchRequested. Each entry
 * point recomputes displayType through getDisplayType, then setVisibility, updateVisibility and
 * updateLayout decide whether to animate the scroll view and what to rebuild. displayType,
 * suggestionsMode, shown and searchMode are shared by every method. onFinishInflate and then
 * setContainerView must run before any show or hide call, because they bind the child views, the
 * scroll view and its animators.
 */
package com.path.views.search;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.views.ObservableScrollView;
import com.path.base.views.WrapViewsLayout;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Maps;
import com.path.controllers.SearchController;
import com.path.server.path.model2.Bookmark;
import com.path.server.path.model2.SearchTerm;
import com.path.server.path.model2.SearchTerm.StoryType;
import com.path.server.path.model2.SearchTerm.Type;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle: inflation binds the children in onFinishInflate, setContainerView binds the scroll
 * view and its animators, and only then can data setters and show or hide calls render anything.
 */
public class FeedSearchTermsContainer extends LinearLayout {

    private final LayoutInflater inflater;

    /**
     * Only affects which no-results message showNoResults writes.
     */
    private boolean nearbyMode;

    private TextView noResultText;
    private TextView noResultsTitle;
    private View noResultsContainer;
    private TextView errorText;
    private TextView errorTitle;
    private ImageView errorAnimationImage;
    private ImageView errorImage;
    private ViewGroup storiesContainer;
    private ViewGroup suggestionsLeftContainer;
    private ViewGroup suggestionsRightContainer;
    private AutoCompleteContainer autoCompleteContainer;
    private View errorImageContainer;
    private ViewGroup bookmarksContainer;
    private View bookmarksHeader;
    private View expander;
    private TextView bookmarksHeaderText;

    /**
     * Found inside containerView. Its alpha is driven by showAnimator and hideAnimator, and
     * setVisibility compares its current visibility with the requested one to choose between
     * refreshing the content and animating.
     */
    View scrollView;
    private View containerView;
    /**
     * Whether the panel is open; while false, getDisplayType returns UNDEFINED whatever the other
     * state is.
     */
    boolean shown;
    /**
     * Current rendering state, saved by ordinal in saveState. Most methods reassign it from
     * getDisplayType, which keeps SEARCHING, error and animation states until a caller sets
     * UNDEFINED first.
     */
    DisplayType displayType = DisplayType.UNDEFINED;
    /**
     * Any value other than ENABLED makes getDisplayType return SEARCH_DISABLED while shown, and
     * makes showConnectionError ignore its calls.
     */
    private SearchMode searchMode = SearchMode.ENABLED;
    /**
     * Non-story suggestions keyed by TermGroup; rebuilt by setSuggestionsList and handed to each
     * new SearchTermsLoader.
     */
    private final Map<TermGroup, List<SearchTerm>> suggestionsByGroup = Maps.newHashMap();
    /**
     * Story suggestions keyed by storyId, built alongside suggestionsByGroup.
     */
    private final Map<Integer, List<SearchTerm>> suggestionsByStory = Maps.newHashMap();
    /**
     * Ordered, without duplicates; getDisplayType clears it whenever the text is empty or ends
     * with a space.
     */
    private final List<SearchTerm> autoCompleteTerms = Lists.newArrayList();
    private final List<Bookmark> bookmarks = Lists.newArrayList();
    private String searchText;

    SearchTermsLoader suggestionsPresenter;
    /**
     * UNDEFINED until the first setSuggestionsList call, which sets UNSELECTED; refreshSuggestions
     * and updateVisibility branch on it and hasSuggestions reports it.
     */
    SuggestionsMode suggestionsMode = SuggestionsMode.UNDEFINED;
    /**
     * Read by updateLayout, addGroups and addStoryViews through its termsByGroup and
     * featuredTerms.
     */
    SearchTermResults suggestions;
    /**
     * Fades this container itself, while showAnimator and hideAnimator fade only the scroll view;
     * all three run for 100 ms.
     */
    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;

    SearchTermCallback searchTermGroupClickListener;


    /**
     * Only matters when there are more than three bookmarks; toggled by a header tap and reset to
     * false by every updateVisibility call.
     */
    private boolean bookmarksExpanded;

    /**
     * Shared by term items, story rows and bookmark rows; each of those views carries its
     * SearchTerm or Bookmark as a ViewTags tag.
     */
    private final View.OnClickListener termClickListener = new SearchTermClickHandler(this);

    public FeedSearchTermsContainer(Context context) {
        this(context, null);
    }

    // Invoked by the close button of a bookmark row; the bookmark is stored as the view's tag.
    private static void openBookmark(View view) {
        // Removes the tagged bookmark through SearchController; the local bookmarks list is left
        // untouched and only changes on the next setBookmarks call.
        final Bookmark bookmark = (Bookmark) ViewTags.getTag(view);
        SearchController.getInstance().removeBookmark(bookmark);
    }

    private final View.OnClickListener bookmarkClickListener = view -> openBookmark(view);

    /**
     * Builds the self fade-out animator here because it only needs this view; the scroll-view
     * animators wait for setContainerView.
     */
    public FeedSearchTermsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        fadeOutAnimator.setDuration(100);
        fadeOutAnimator.addListener(new DisplayAnimationListener(this));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        noResultText = (TextView) findViewById(R.id.feed_search_no_result_text);
        noResultsTitle = (TextView) findViewById(R.id.feed_search_no_results);
        noResultsContainer = findViewById(R.id.feed_search_no_results_container);
        storiesContainer = (ViewGroup) findViewById(R.id.feed_search_stories_container);
        suggestionsLeftContainer = (ViewGroup) findViewById(R.id.feed_search_suggestions_container_left);
        suggestionsRightContainer = (ViewGroup) findViewById(R.id.feed_search_suggestions_container_right);
        autoCompleteContainer = (AutoCompleteContainer) findViewById(R.id.feed_search_autocomplete_container);
        errorText = (TextView) findViewById(R.id.feed_search_error);
        errorTitle = (TextView) findViewById(R.id.feed_search_error_title);
        errorAnimationImage = (ImageView) findViewById(R.id.feed_search_error_image_animation);
        errorImage = (ImageView) findViewById(R.id.feed_search_error_image);
        errorImageContainer = findViewById(R.id.feed_search_error_image_container);
        bookmarksHeader = findViewById(R.id.feed_search_bookmarks_header);
        bookmarksHeaderText = (TextView) bookmarksHeader.findViewById(R.id.story_text);
        expander = bookmarksHeader.findViewById(R.id.expander);
        bookmarksContainer = (ViewGroup) findViewById(R.id.feed_search_bookmarks_container);
        expander.setVisibility(View.VISIBLE);
        bookmarksHeader.setOnClickListener(view -> toggleBookmarksExpanded(view));
    }

    /**
     * Flips the flag, syncs the expander's selected state and re-renders the rows, so
     * addBookmarkViews shows either all bookmarks or none.
     */
    private void toggleBookmarksExpanded(View v) {
        bookmarksExpanded = !bookmarksExpanded;
        expander.setSelected(bookmarksExpanded);
        renderBookmarks();
    }

    /**
     * Reverses saveState by ordinal, so reordering DisplayType would change what old bundles
     * restore. SEARCHING hides the panel, UNDEFINED does nothing, ERROR_NO_ITEMS re-shows the
     * no-results view, and any other state clears the views and shows them, keeping autocomplete
     * items only for AUTO_COMPLETE.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            int retrievedType = savedInstanceState.getInt("displayType", DisplayType.UNDEFINED.ordinal());
            displayType = DisplayType.values()[retrievedType];
            if (displayType == DisplayType.ERROR_NO_ITEMS) {
                showNoResults(searchText);
            } else if (displayType == DisplayType.ERROR_NO_CONNECTION) {
                // Clearing first is required because getDisplayType returns ERROR_NO_CONNECTION
                // unchanged; this way a restored connection error is replaced by the state derived
                // from shown, searchMode and the text.
                displayType = DisplayType.UNDEFINED;
                displayType = getDisplayType();
                setVisibility(true);
            } else if (displayType == DisplayType.SEARCHING || displayType == DisplayType.UNDEFINED) {
                if (displayType == DisplayType.SEARCHING) {
                    setVisibility(false);
                }
            } else {
                resetViews(displayType == DisplayType.AUTO_COMPLETE);
                setVisibility(true);
            }
        }
    }

    /**
     * Only displayType is stored; the text, terms and bookmarks must be supplied again by the
     * caller.
     */
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putInt("displayType", displayType.ordinal());
        return bundle;
    }

    final void onSearchStarted() {
        // Posted so refreshSuggestions runs on a later pass of the UI message queue, after the
        // listener below has been notified and displayType recomputed.
        post(() -> refreshSuggestions());

        if (searchTermGroupClickListener != null) {
            searchTermGroupClickListener.onSuggestionsRequested();
            // Errors stay displayed; any other state is cleared and rederived so a leftover
            // SEARCHING or SHOWING does not stick.
            if (displayType != DisplayType.ERROR_NO_ITEMS && displayType != DisplayType.ERROR_NO_CONNECTION) {
                displayType = DisplayType.UNDEFINED;
                displayType = getDisplayType();
            }
        }
        App.coordinator.trackCount("timeline_search", "suggest");
    }

    /**
     * An UNDEFINED mode, or any non-SUGGESTIONS display, lays out at once. PENDING_DISPLAY and
     * SELECTED are promoted to SELECTED and laid out. The remaining modes in SUGGESTIONS display
     * (UNSELECTED, SELECTING, PENDING_SELECTION) only become PENDING_SELECTION, deferring the
     * layout.
     */
    private void refreshSuggestions() {
        displayType = getDisplayType();
        if (suggestionsMode == SuggestionsMode.UNDEFINED) {
            updateLayout();
        } else if (suggestionsMode == SuggestionsMode.PENDING_DISPLAY || suggestionsMode == SuggestionsMode.SELECTED) {
            suggestionsMode = SuggestionsMode.SELECTED;
            updateLayout();
        } else if (displayType == DisplayType.SUGGESTIONS) {
            suggestionsMode = SuggestionsMode.PENDING_SELECTION;
        } else {
            updateLayout();
        }
    }

    public void setOnSearchTermgroupClickListener(SearchTermCallback listener) {
        searchTermGroupClickListener = listener;
    }

    public void setContainerView(View containerView) {
        this.containerView = containerView;
        // setContainerView must be called before any method that reaches setVisibility, since
        // scrollView and both animators are null until this runs.
        scrollView =  containerView.findViewById(R.id.feed_search_scroll_view);
        showAnimator = ObjectAnimator.ofFloat(scrollView, "alpha", 0.0f, 1.0f);
        showAnimator.setDuration(100);
        showAnimator.addListener(new ScrollAnimationListener(this));
        hideAnimator = ObjectAnimator.ofFloat(scrollView, "alpha", 1.0f, 0.0f);
        hideAnimator.setDuration(100);
        hideAnimator.addListener(new HideAnimationListener(this));
        // Any scroll moves focus to the scroll view; plain Views get no scroll listener.
        if(scrollView instanceof  ObservableScrollView) {
            ((ObservableScrollView) scrollView).setScrollListener((scrollView1, x, y, oldX, oldY) -> requestFocusOnScroll(scrollView1, x, y, oldX, oldY));
        }
    }

    private static void requestFocusOnScroll(View scrolledView, int x, int y, int oldX, int oldY) {
        scrolledView.requestFocus();
    }

    public String getText() {
        return searchText;
    }

    /**
     * Repeating the same non-null text is a no-op. A null current text always passes through, even
     * when text is also null.
     */
    public void setSearchText(String text, boolean animate) {
        if (searchText != null && searchText.equals(text)) {
            return;
        }

        searchText = text;
        displayType = getDisplayType();
        // While a show or hide animation runs, only the text is stored; the animation's end
        // decides what is shown.
        if (displayType == DisplayType.HIDING || displayType == DisplayType.SHOWING) {
            return;
        }

        if (animate) {
            updateVisibility();
        }

        // The three error terms can never change the result, so this reduces to shown and not
        // SEARCHING; for example ERROR_NO_ITEMS with shown true requests visible.
        setVisibility((displayType != DisplayType.SEARCHING || displayType == DisplayType.ERROR_NO_CONNECTION || displayType == DisplayType.ERROR_NO_ITEMS || displayType == DisplayType.SEARCH_DISABLED) && shown);
    }

    public void setSuggestionsList(List<SearchTerm> list) {
        // Both maps are cleared, and contains() skips duplicates.
        suggestionsByStory.clear();
        suggestionsByGroup.clear();
        if (list != null) {
            for (SearchTerm searchTerm : list) {
                // Story terms are grouped per storyId; for example two terms with storyId 7 end up
                // in one list under key 7.
                if (searchTerm.type == Type.story) {
                    if (!suggestionsByStory.containsKey(searchTerm.storyId)) {
                        suggestionsByStory.put(searchTerm.storyId, Lists.newArrayList(searchTerm));
                    } else {
                        if (!suggestionsByStory.get(searchTerm.storyId).contains(searchTerm)) {
                            suggestionsByStory.get(searchTerm.storyId).add(searchTerm);
                        }
                    }
                } else {
                    final TermGroup group = TermGroup.groupOf(searchTerm);
                    // groupOf returns null for types outside its switch, so such terms are
                    // dropped.
                    if(group == null) {
                        continue;
                    }

                    if (!suggestionsByGroup.containsKey(group)) {
                        suggestionsByGroup.put(group, Lists.newArrayList(searchTerm));
                    } else {
                        if (!suggestionsByGroup.get(group).contains(searchTerm)) {
                            suggestionsByGroup.get(group).add(searchTerm);
                        }
                    }
                }
            }
        }

        // The loader is restarted before the animation check below, so new suggestions load even
        // while the panel is animating.
        displayType = getDisplayType();
        suggestionsMode = SuggestionsMode.UNSELECTED;
        rebuildSuggestionsPresenter();

        if (displayType == DisplayType.HIDING || displayType == DisplayType.SHOWING) {
            return;
        }

        updateVisibility();
    }

    /**
     * Replaces the list wholesale and re-renders only in SUGGESTIONS display; otherwise the next
     * updateLayout in that state picks the bookmarks up.
     */
    public void setBookmarks(List<Bookmark> bookmarksFromServer) {
        bookmarks.clear();
        bookmarks.addAll(bookmarksFromServer);
        if(displayType == DisplayType.SUGGESTIONS) {
            renderBookmarks();
        }
    }

    /**
     * Returns the field itself, so callers see later setBookmarks changes and can modify it.
     */
    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    private void rebuildSuggestionsPresenter() {
        // The previous loader is cancelled so that only the newest maps report back through
        // termSelectionListener.
        if (suggestionsPresenter != null) {
            suggestionsPresenter.cancel();
        }
        // The cast requires this view to be created with an Activity context.
        suggestionsPresenter = new SearchTermsLoader((Activity) getContext(), suggestionsByGroup, suggestionsByStory, termSelectionListener);
        suggestionsPresenter.execute();
    }

    private final SearchTermsLoaderCallback termSelectionListener = new FeedSuggestionsCallback(this);

    /**
     * Keeps the first occurrence of each term in list order, using SearchTerm.equals.
     */
    public void setAutoCompleteList(List<SearchTerm> list) {
        autoCompleteTerms.clear();
        if (list != null) {
            for (SearchTerm searchTerm : list) {
                if (!autoCompleteTerms.contains(searchTerm)) {
                    autoCompleteTerms.add(searchTerm);
                }
            }
        }
        displayType = getDisplayType();
        if (displayType == DisplayType.HIDING || displayType == DisplayType.SHOWING) {
            return;
        }

        // While searching, the list is only stored; it is rendered after the search state is
        // cleared.
        if (displayType != DisplayType.SEARCHING) {
            updateVisibility();
        }
    }

    /**
     * Sets SEARCHING directly instead of through getDisplayType and clears every content view,
     * autocomplete items included.
     */
    public void showSearching() {
        shown = true;
        displayType = DisplayType.SEARCHING;
        containerView.setVisibility(View.VISIBLE);
        resetViews(false);
    }

    /**
     * Hiding makes the container invisible and starts the hide animation. Showing sets SHOWING, so
     * concurrent setters return early, reloads suggestions if any were ever received, clears the
     * views and fades in after 200 ms or at once.
     */
    public void setSearchShown(boolean shown, boolean animate) {
        this.shown = shown;
        displayType = getDisplayType();
        if (!shown) {
            containerView.setVisibility(View.INVISIBLE);
            setVisibility(false);
        } else {
            containerView.setVisibility(View.VISIBLE);
            displayType = DisplayType.SHOWING;
            if (suggestionsMode != SuggestionsMode.UNDEFINED) {
                rebuildSuggestionsPresenter();
            }
            resetViews(false);
            if (animate) {
                postDelayed(() -> showDelayed(), 200);
            } else {
                setVisibility(true);
            }
        }
    }

    private void showDelayed() {
        setVisibility(true);
    }

    public boolean hasSuggestions() {
        return suggestionsMode != SuggestionsMode.UNDEFINED;
    }

    /**
     * An active request hides the results and marks SEARCHING; ending it clears that state,
     * rederives it and shows the panel again.
     */
    public void setSearchRequested(boolean active) {
        if (!active) {
            displayType = DisplayType.UNDEFINED;
            displayType = getDisplayType();
        } else {
            displayType = DisplayType.SEARCHING;
        }
        setVisibility(!active);
    }

    /**
     * Core show or hide step. When the scroll view already has the requested visibility (VISIBLE
     * for show, GONE for hide), the content is refreshed through updateVisibility instead, except
     * while SEARCHING. Otherwise any running view animation is cancelled and the fade is started,
     * with clickability following the request.
     */
    private void setVisibility(boolean visible) {
        if (visible) {
            displayType = getDisplayType();
        }
        // A hide in progress blocks both showing and hiding until displayType leaves HIDING.
        if (displayType == DisplayType.HIDING) {
            return;
        }

        if (visible && scrollView.getVisibility() == VISIBLE || !visible && scrollView.getVisibility() == GONE) {
            if (displayType == DisplayType.SEARCHING) {
                return;
            }
            // Error states are kept; other states are rederived so the refresh renders the current
            // text.
            if (displayType != DisplayType.ERROR_NO_CONNECTION && displayType != DisplayType.ERROR_NO_ITEMS) {
                displayType = DisplayType.UNDEFINED;
                displayType = getDisplayType();
            }
            updateVisibility();
        } else {
            if (scrollView.getAnimation() != null) {
                scrollView.getAnimation().cancel();
            }
            if (visible) {
                resetViews(false);
                scrollView.setVisibility(View.VISIBLE);
                showAnimator.start();
            } else {
                // HIDING makes getDisplayType and the setters keep this state while the fade runs.
                displayType = DisplayType.HIDING;
                hideAnimator.start();
            }
            scrollView.setClickable(visible);
        }
    }

    final int getTextLength() {
        return searchText == null ? 0 : searchText.length();
    }

    /**
     * Accepted only while SEARCHING or already showing no results, so a late result arriving after
     * the state changed is ignored. A null searchText stays null here.
     */
    public void showNoResults(String query) {
        if (displayType != DisplayType.SEARCHING && displayType != DisplayType.ERROR_NO_ITEMS) {
            return;
        }
        if (searchText != null && !searchText.equals(query)) {
            searchText = query;
        }
        displayType = DisplayType.ERROR_NO_ITEMS;
        setVisibility(true);
        noResultText.setText(nearbyMode ? R.string.feed_search_no_results_nearby : R.string.feed_search_no_results);
        noResultsTitle.setText(query);
    }

    /**
     * Calls are ignored unless search is enabled. error true shows the not-available texts and
     * animation, false the no-connection ones; the left and top padding come from dimens, while
     * right and bottom copy this container's padding.
     */
    public void showConnectionError(boolean error) {
        if (searchMode != SearchMode.ENABLED) {
            return;
        }
        displayType = DisplayType.ERROR_NO_CONNECTION;
        setVisibility(true);
        errorImage.setImageResource(R.drawable.search_error_magnifying_glass);

        if (error) {
            errorAnimationImage.setImageResource(R.drawable.search_error_animation);
            errorAnimationImage.setPadding((int)getResources().getDimension(R.dimen.search_unavailable_padding_left), (int)getResources().getDimension(R.dimen.search_unavailable_padding_top), getPaddingRight(), getPaddingBottom());
            errorTitle.setText(R.string.feed_search_not_available_title);
            errorText.setText(R.string.feed_search_not_available);
        } else {
            errorAnimationImage.setImageResource(R.drawable.search_connection_error_animation);
            errorAnimationImage.setPadding((int)getResources().getDimension(R.dimen.search_network_unavailable_padding_left), (int)getResources().getDimension(R.dimen.search_network_unavailable_padding_top), getPaddingRight(), getPaddingBottom());
            errorTitle.setText(R.string.feed_search_no_connection_title);
            errorText.setText(R.string.feed_search_no_connection);
        }
    }

    /**
     * Language unavailability wins over disabled. Re-enabling acts only when the mode was not
     * already ENABLED.
     */
    public void setSearchEnabled(boolean enabled, boolean languageAvailable) {
        if (!languageAvailable) {
            searchMode = SearchMode.LANGUAGE_UNAVAILABE;
            errorImage.setImageResource(R.drawable.search_error_language);
            errorTitle.setText(R.string.feed_search_country_not_available_title);
            errorText.setText(R.string.feed_search_country_not_available);
        } else if (!enabled) {
            searchMode = SearchMode.DISABLED;
            errorImage.setImageResource(R.drawable.search_error_magnifying_glass);
            errorAnimationImage.setImageResource(R.drawable.search_error_animation);
            errorAnimationImage.setPadding((int)getResources().getDimension(R.dimen.search_unavailable_padding_left), (int)getResources().getDimension(R.dimen.search_unavailable_padding_top), getPaddingRight(), getPaddingBottom());
            errorTitle.setText(R.string.feed_search_not_available_title);
            errorText.setText(R.string.feed_search_not_available);
        } else if (searchMode != SearchMode.ENABLED) {
            searchMode = SearchMode.ENABLED;
            displayType = DisplayType.UNDEFINED;
            // The result is not stored, so displayType stays UNDEFINED into updateVisibility; the
            // call can still clear autocompleteTerms for empty or space-ending text.
            getDisplayType();
            updateVisibility();
        }
    }

    public void setNearbyMode(boolean enabled) {
        nearbyMode = enabled;
    }

    // Transient states (searching, errors, animations) are kept until cleared explicitly.
    private DisplayType getDisplayType() {
        // Checks run in order. For example, shown and enabled with text "tea " gives EMPTY, text
        // "" or null gives SUGGESTIONS, and "tea" gives AUTO_COMPLETE. The EMPTY and SUGGESTIONS
        // branches also clear autocompleteTerms as a side effect.
        if (!shown) {
            return DisplayType.UNDEFINED;
        } else if (searchMode != SearchMode.ENABLED) {
            return DisplayType.SEARCH_DISABLED;
        } else if (displayType == DisplayType.SEARCHING || displayType == DisplayType.ERROR_NO_ITEMS || displayType == DisplayType.ERROR_NO_CONNECTION
                || displayType == DisplayType.HIDING || displayType == DisplayType.SHOWING) {
            return displayType;
        } else if (getTextLength() > 0 && searchText.charAt(getTextLength() - 1) == ' ') {
            autoCompleteTerms.clear();
            return DisplayType.EMPTY;
        } else if (getTextLength() == 0) {
            autoCompleteTerms.clear();
            return DisplayType.SUGGESTIONS;
        } else {
            return DisplayType.AUTO_COMPLETE;
        }
    }

    /**
     * keepAutoCompleteText leaves the autocomplete items in place so updateAutoComplete can reuse
     * and reorder them instead of recreating them.
     */
    void resetViews(boolean keepAutoCompleteText) {
        noResultText.setVisibility(View.GONE);
        noResultsContainer.setVisibility(View.GONE);
        errorTitle.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        errorImageContainer.setVisibility(View.GONE);
        bookmarksHeader.setVisibility(GONE);
        suggestionsLeftContainer.removeAllViews();
        suggestionsRightContainer.removeAllViews();
        storiesContainer.removeAllViews();
        bookmarksContainer.removeAllViews();
        if (!keepAutoCompleteText) {
            autoCompleteContainer.clear();
            autoCompleteContainer.removeAllViews();
        }
    }

    /**
     * Collapses the bookmarks first. A visible container fades out and DisplayAnimationListener
     * handles what follows, except in AUTO_COMPLETE, which updates in place. A hidden container in
     * SUGGESTIONS or SELECTING mode is left alone, and anything else is laid out directly.
     */
    private void updateVisibility() {
        bookmarksExpanded = false;
        if (getVisibility() == View.VISIBLE && displayType != DisplayType.AUTO_COMPLETE) {
            fadeOutAnimator.start();
        } else if (displayType == DisplayType.SUGGESTIONS || suggestionsMode == SuggestionsMode.SELECTING) {
            return;
        } else {
            updateLayout();
        }
    }

    /**
     * Rebuilds every section from displayType. Only AUTO_COMPLETE keeps its existing term views.
     */
    final void updateLayout() {
        resetViews(displayType == DisplayType.AUTO_COMPLETE);
        // This is View.setVisibility(int), not the private boolean overload, so no animation or
        // state change happens here.
        setVisibility(View.VISIBLE);

        noResultText.setVisibility(displayType == DisplayType.ERROR_NO_ITEMS ? View.VISIBLE : View.GONE);
        noResultsContainer.setVisibility(displayType == DisplayType.ERROR_NO_ITEMS ? View.VISIBLE : View.GONE);
        errorTitle.setVisibility(displayType == DisplayType.ERROR_NO_CONNECTION || displayType == DisplayType.SEARCH_DISABLED ? View.VISIBLE : View.GONE);
        errorText.setVisibility(displayType == DisplayType.ERROR_NO_CONNECTION || displayType == DisplayType.SEARCH_DISABLED ? View.VISIBLE : View.GONE);
        errorImageContainer.setVisibility(displayType == DisplayType.ERROR_NO_CONNECTION || displayType == DisplayType.SEARCH_DISABLED ? View.VISIBLE : View.GONE);
        // The animated image shows for a connection error or DISABLED, not for
        // LANGUAGE_UNAVAILABE, which only shows the static error image.
        errorAnimationImage.setVisibility(displayType == DisplayType.ERROR_NO_CONNECTION || searchMode == SearchMode.DISABLED ? View.VISIBLE : View.GONE);
        autoCompleteContainer.setVisibility(displayType == DisplayType.AUTO_COMPLETE ? View.VISIBLE : View.GONE);

        if ((displayType == DisplayType.ERROR_NO_CONNECTION || searchMode == SearchMode.DISABLED) && errorAnimationImage.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) errorAnimationImage.getDrawable()).start();
        }

        if (displayType == DisplayType.AUTO_COMPLETE) {
            updateAutoComplete();
        } else if ((displayType == DisplayType.SUGGESTIONS || displayType == DisplayType.ERROR_NO_ITEMS) && suggestions != null && suggestions.termsByGroup.size() > 0) {
            if (displayType == DisplayType.SUGGESTIONS) {
                renderBookmarks();
            }

            addGroups(leftGroups, suggestionsLeftContainer);
            addGroups(rightGroups, suggestionsRightContainer);

        }
    }

    public boolean isSearching() {
        return displayType == DisplayType.SEARCHING;
    }

    /**
     * Bookmarks take precedence: featured stories appear only when the bookmark list is empty.
     */
    private void renderBookmarks() {
        bookmarksContainer.removeAllViews();
        storiesContainer.removeAllViews();
        if (bookmarks.isEmpty()) {
            addStoryViews();
        } else {
            addBookmarkViews();
        }
    }

    private void addBookmarkViews() {
        // Up to three bookmarks are always listed; with more, all are listed when expanded and
        // none otherwise. For example 5 bookmarks collapsed gives 0 rows and a header showing 5.
        int numberToShow = bookmarks.size() <= 3 || bookmarksExpanded ? bookmarks.size() : 0;
        for (int i = 0 ; i < numberToShow; i++) {
            final Bookmark b = bookmarks.get(i);

            final ViewGroup storyLayout = (ViewGroup) inflater.inflate(R.layout.feed_search_story, FeedSearchTermsContainer.this, false);
            final TextView storyText = (TextView) storyLayout.findViewById(R.id.story_text);

            final ImageView bookmarkExpanderView = (ImageView) storyLayout.findViewById(R.id.expander);
            bookmarkExpanderView.setBackgroundResource(R.drawable.emotion_button_background_on_light);
            // If the selector drawable fails to load, the plain close icon is used instead.
            try {
                bookmarkExpanderView.setImageResource(R.drawable.search_header_close_selector);
            } catch(Exception e) {
               bookmarkExpanderView.setImageResource(R.drawable.search_header_close);
            }
            bookmarkExpanderView.setOnClickListener(bookmarkClickListener);
            bookmarkExpanderView.setVisibility(VISIBLE);
            // The close icon and the row both carry the bookmark: the icon removes it through
            // openBookmark, and a row tap goes to termClickListener.
            ViewTags.setTag(bookmarkExpanderView, b);

            storyText.setText(b.query);

            final int drawableId = iconForStoryType(b.type);
            storyText.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
            ViewTags.setTag(storyLayout, b);
            storyLayout.setOnClickListener(termClickListener);
            bookmarksContainer.addView(storyLayout);
        }
        if(bookmarks.size() > 3) {
            bookmarksHeader.setVisibility(View.VISIBLE);
            // The count is formatted with the default locale's integer format and also picks the
            // plural form.
            bookmarksHeaderText.setText(getResources().getQuantityString(R.plurals.feed_search_bookmarks, bookmarks.size(), NumberFormat.getIntegerInstance().format(bookmarks.size())));
            expander.setSelected(bookmarksExpanded);
            if(!bookmarksExpanded) {
                bookmarksContainer.removeAllViews();
            }
        } else {
            bookmarksHeader.setVisibility(GONE);
        }
    }

    /**
     * One row per featured term, tagged with its SearchTerm for termClickListener.
     */
    private void addStoryViews() {
        if (suggestions.featuredTerms.size() == 0) {
            return;
        }

        for (SearchTerm st : suggestions.featuredTerms) {
            final ViewGroup storyLayout = (ViewGroup) inflater.inflate(R.layout.feed_search_story, FeedSearchTermsContainer.this, false);
            final TextView storyText = (TextView) storyLayout.findViewById(R.id.story_text);
            storyText.setText(st.displayString);

            final int drawableId = iconForStoryType(st.getStoryType());
            storyText.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
            ViewTags.setTag(storyLayout, st);
            storyLayout.setOnClickListener(termClickListener);
            storiesContainer.addView(storyLayout);
        }
    }

    /**
     * Story types without a case here fall back to the default icon.
     */
    private int iconForStoryType(StoryType storyType) {
        switch (storyType) {
            case photo:
                return R.drawable.search_story_icon_camera;
            case laugh:
                return R.drawable.search_story_icon_laugh;
            case place:
                return R.drawable.search_story_icon_place;
            case thought:
                return R.drawable.search_story_icon_thought;
            case book:
                return R.drawable.search_story_icon_book;
            case beautiful:
                return R.drawable.search_story_icon_beauty;
            case movie:
                return R.drawable.search_story_icon_movie;
            case music:
                return R.drawable.search_story_icon_music;
            case food:
                return R.drawable.search_story_icon_food;
            case bookmark:
                return R.drawable.search_story_icon_bookmark;
            case football:
                return R.drawable.search_story_icon_football;
            case baseball:
                return R.drawable.search_story_icon_baseball;
            default:
                return R.drawable.search_story_icon_default;
        }
    }


    /**
     * Column layout: groups are placed top to bottom in this order, FRIENDS first on the left and
     * PLACES first on the right.
     */
    private final List<TermGroup> leftGroups = Lists.newArrayList(TermGroup.FRIENDS, TermGroup.DATES_HOLIDAYS, TermGroup.LOCATIONS, TermGroup.MOMENTS);
    private final List<TermGroup> rightGroups = Lists.newArrayList(TermGroup.PLACES, TermGroup.SEASONS_WEATHER, TermGroup.BIRTHDAYS, TermGroup.EMOTIONS);

    /**
     * Groups missing from the results are skipped. Wrapping groups get their own full-width
     * WrapViewsLayout added to the column, so their terms flow in rows; the others add the header
     * and terms straight into the column.
     */
    private void addGroups(List<TermGroup> groupsList, ViewGroup groupsContainer) {
        for (TermGroup group : groupsList) {
            if (suggestions.termsByGroup.containsKey(group)) {
                ViewGroup container = groupsContainer;
                if(group.isWrapping()) {
                    container = new WrapViewsLayout(getContext());
                    container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    groupsContainer.addView(container);
                }
                addSuggestionGroup(container, suggestions.termsByGroup.get(group), group);
            }
        }
    }

    /**
     * Three cases: no terms removes the current items, an empty container builds all terms
     * animated in, and otherwise the shown items are diffed against the list. For example shown
     * [a, b] and new [b, c] removes a, moves b to index 0 and inserts c at index 1.
     */
    private void updateAutoComplete() {
        autoCompleteContainer.clear();
        if (autoCompleteTerms.size() == 0) {
            for (int i = 0; i < autoCompleteContainer.getChildCount(); i++) {
                autoCompleteContainer.removeItem(autoCompleteContainer.getChildAt(i));
            }
        } else if (autoCompleteContainer.getChildCount() == 0) {
            addSuggestionGroup(autoCompleteContainer, autoCompleteTerms, null);
        } else {
            // Reuse the term views already shown, keyed by their tagged search term.
            final Map<SearchTerm, SearchTermItem> displays = Maps.newHashMap();
            for (int i = 0; i < autoCompleteContainer.getChildCount(); i++) {
                displays.put((SearchTerm) ViewTags.getTag(autoCompleteContainer.getChildAt(i)), (SearchTermItem) autoCompleteContainer.getChildAt(i));
            }


            for (SearchTerm searchTerm : displays.keySet()) {
                if (!autoCompleteTerms.contains(searchTerm)) {
                    autoCompleteContainer.removeItem(displays.get(searchTerm));
                }
            }

            for (int i = 0; i < autoCompleteTerms.size(); i++) {
                final SearchTerm searchTerm = autoCompleteTerms.get(i);
                if (!displays.containsKey(searchTerm)) {
                    addTermView(autoCompleteContainer, searchTerm, true, i);
                } else {
                    final SearchTermItem search = displays.get(searchTerm);
                    // Removing and re-adding at index i makes the child order follow
                    // autoCompleteTerms.
                    autoCompleteContainer.removeView(search);
                    autoCompleteContainer.addView(search, i);
                    search.showAtBounds();
                }
            }
        }
    }

    /**
     * Appends the item at the end of the container.
     */
    private void addTermView(ViewGroup layoutWrapper, SearchTerm term, boolean animateIn) {
        addTermView(layoutWrapper, term, animateIn, null);
    }

    /**
     * The tag is what updateAutoComplete and the click handler read back, so every term view must
     * be created here.
     */
    private void addTermView(ViewGroup layoutWrapper, SearchTerm term, boolean animateIn, Integer position) {
        final SearchTermItem termItem = (SearchTermItem) inflater.inflate(R.layout.search_suggestion_term, layoutWrapper, false);
        termItem.setOnClickListener(termClickListener);
        termItem.setSearchTerm(term);
        termItem.showAfterLayout(animateIn);
        ViewTags.setTag(termItem, term);
        if (position != null) {
            layoutWrapper.addView(termItem, position);
        } else {
            layoutWrapper.addView(termItem);
        }
    }

    /**
     * An empty or null list adds nothing, not even a header. A header is added only for a real
     * group, and items animate in only for autocomplete, where group is null.
     */
    private void addSuggestionGroup(ViewGroup layout, List<SearchTerm> terms, TermGroup group) {
        if (terms == null || terms.size() == 0) {
            return;
        }
        if (group != null) {
            final ViewGroup headerLayout = (ViewGroup) inflater.inflate(R.layout.search_suggestion_header, layout, false);
            final TextView title = (TextView) headerLayout.findViewById(R.id.suggestion_title);
            title.setText(group.getTitleRes());
            layout.addView(headerLayout);
        }

        final List<Integer> ordering = Lists.newArrayList(terms.size());
        for (int i = 0; i < terms.size(); i++) {
            ordering.add(i);
        }

        Collections.shuffle(ordering);
        for (int i = 0; i < terms.size(); i++) {
            addTermView(layout, terms.get(i), group == null);
        }
    }

    public String getBundleString() {
        return "searchTerms";
    }

/**
 * Stored by ordinal in saveState, so the order of the constants is part of the saved state format.
 */
enum DisplayType {
    UNDEFINED,
    SEARCHING,
    SHOWING,
    HIDING,
    EMPTY,
    ERROR_NO_ITEMS,
    ERROR_NO_CONNECTION,
    SUGGESTIONS,
    AUTO_COMPLETE,
    SEARCH_DISABLED
}

/**
 * Anything but ENABLED puts the panel in SEARCH_DISABLED; the name LANGUAGE_UNAVAILABE is used as
 * it stands.
 */
enum SearchMode {
    DISABLED,
    LANGUAGE_UNAVAILABE,
    ENABLED
}

/**
 * UNDEFINED before any suggestion list arrives and UNSELECTED after each one; refreshSuggestions
 * turns states into PENDING_SELECTION or SELECTED.
 */
enum SuggestionsMode {
    UNDEFINED,
    UNSELECTED,
    SELECTING,
    PENDING_DISPLAY,
    PENDING_SELECTION,
    SELECTED
}

/**
 * Suggestion categories; the leftGroups and rightGroups lists fix their column and order.
 */
enum TermGroup {
    FRIENDS,
    PLACES,
    DATES_HOLIDAYS,
    SEASONS_WEATHER,
    LOCATIONS,
    BIRTHDAYS,
    MOMENTS,
    EMOTIONS;

    /**
     * Every constant has a case, so a title resource is always returned.
     */
    final int getTitleRes() {
        switch (this) {
            case FRIENDS:
                return R.string.feed_search_term_group_friends;
            case PLACES:
                return R.string.feed_search_term_group_places;
            case DATES_HOLIDAYS:
                return R.string.feed_search_term_group_dates_holidays;
            case SEASONS_WEATHER:
                return R.string.feed_search_term_group_seasons_weather;
            case LOCATIONS:
                return R.string.feed_search_term_group_locations;
            case BIRTHDAYS:
                return R.string.feed_search_term_group_birthdays;
            case MOMENTS:
                return R.string.feed_search_term_group_moments;
            case EMOTIONS:
                return R.string.feed_search_term_group_emotions;
            default:
                return -1;
        }
    }

    /**
     * FRIENDS, SEASONS_WEATHER, LOCATIONS and BIRTHDAYS give 2; PLACES, DATES_HOLIDAYS, MOMENTS
     * and EMOTIONS give 3.
     */
    final int getSpan() {
        switch (this) {
            case FRIENDS:
            case SEASONS_WEATHER:
            case LOCATIONS:
            case BIRTHDAYS:
                return 2;
            case PLACES:
            case DATES_HOLIDAYS:
            case MOMENTS:
            case EMOTIONS:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Only MOMENTS and EMOTIONS wrap, which makes addGroups give them their own WrapViewsLayout.
     */
    final boolean isWrapping() {
        switch (this) {
            case MOMENTS:
            case EMOTIONS:
                return true;

            default:
                return false;
        }
    }

    /**
     * Several term types share a group: date and holiday map to DATES_HOLIDAYS, and weather and
     * season to SEASONS_WEATHER. Story terms are routed by storyId before this is called.
     */
    static TermGroup groupOf(SearchTerm st) {
        switch (st.type) {
            case date:
                return DATES_HOLIDAYS;
            case user:
                return FRIENDS;
            case place:
                return PLACES;
            case weather:
                return SEASONS_WEATHER;
            case emotion:
                return EMOTIONS;
            case location:
                return LOCATIONS;
            case moment_type:
                return MOMENTS;
            case season:
                return SEASONS_WEATHER;
            case holiday:
                return DATES_HOLIDAYS;
            case birthday:
                return BIRTHDAYS;
            default:
                return null;
        }
    }
}
}
