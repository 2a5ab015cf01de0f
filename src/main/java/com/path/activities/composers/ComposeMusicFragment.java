/*
 * Lets the user pick a song for a moment: by default it lists recently played tracks and
 * recommendations, switches to keyword results as the user types, and shows results for an audio
 * fingerprint captured with the recording controls. Requests go out through
 * MusicController.search, and answers come back as MusicResultEvent on the event bus.
 * updateResults checks each answer against the current searchType, query and fingerprint before
 * copying it into one of three lists. refreshAdapters then rebuilds the three sections of a single
 * SectionAdapter from those lists. A tapped row is posted as a MediaSelectedEvent, and
 * populateMomentData turns a chosen ItunesMusic into music moment data, while the search mode,
 * query, fingerprint and last results survive recreation through the saved-instance bundle.
 */
package com.path.activities.composers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.inject.Inject;
import com.path.R;
import com.path.WebServiceClient;
import com.path.activities.BaseFragment;
import com.path.controllers.MusicController;
import com.path.dialogs.SafeDialog;
import com.path.base.events.MediaSelectedEvent;
import com.path.events.music.MusicResultEvent;
import com.path.server.path.model2.ItunesMusic;
import com.path.server.path.model2.Moment;
import com.path.server.path.request.MomentData;
import com.path.services.MusicTrackingServiceClient;
import com.path.base.util.TextWatcherAdapter;
import com.path.util.AnalyticsReporter;
import com.path.util.SearchBoxUtils;
import com.path.common.util.ViewTags;
import com.path.util.ViewUtils;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Objects;
import com.path.common.util.guava.Sets;
import com.path.common.util.guava.Strings;
import com.path.util.network.HttpCachedImageLoader;
import com.path.views.SectionAdapter;
import com.path.views.WaveformView;
import com.path.views.helpers.MusicViewHelper;
import com.path.views.holders.ComposeMusicViewHolder;
import com.path.views.holders.MusicIdHolder;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class ComposeMusicFragment extends BaseFragment implements ComposeMediaActivity.ComposeMediaSearchable {

    /**
     * Bundle keys written by onSaveInstanceState and read back in onViewCreated; RESULTS_KEY holds
     * the search result list as a Serializable.
     */
    private static final String QUERY_KEY = "query";
    private static final String FINGERPRINT_KEY = "fingerprint";
    private static final String SEARCH_TYPE_KEY = "searchType";
    private static final String RESULTS_KEY = "lastSearchResults";

    @Inject private MusicTrackingServiceClient musicTrackingClient;
    @Inject private MusicController musicController;
    @Inject private WebServiceClient webServiceClient;
    @Inject
    private HttpCachedImageLoader imageLoader;

    /**
     * Fingerprint string of the last FINGERPRINT search; updateResults drops fingerprint results
     * whose query differs from it.
     */
    String fingerprint;
    /**
     * Trimmed search box text, or null when the box is blank; updateResults drops KEYWORD results
     * for any other query.
     */
    String query;
    /**
     * Mode currently on screen; it decides which results updateResults accepts and which sections
     * refreshAdapters fills.
     */
    MusicController.SearchType searchType;
    /**
     * When true, the text watcher skips the next change and resets the flag; onViewCreated sets it
     * whenever it restores saved state.
     */
    boolean ignoreTextChange;

    /**
     * Recently played and recommendation lists are kept while a keyword search is shown, so
     * clearing the search box can show recommendations again without a new request.
     */
    private final List<ItunesMusic> recentlyPlayedResults = Lists.newArrayList();
    final List<ItunesMusic> recommendationResults = Lists.newArrayList();
    /**
     * Holds KEYWORD or FINGERPRINT results only; partial results are appended to it until a
     * complete set replaces it.
     */
    private final List<ItunesMusic> searchResults = Lists.newArrayList();

    /**
     * One list adapter with three sections; refreshAdapters refills them from the three lists
     * above.
     */
    SectionAdapter sectionAdapter;
    private SectionAdapter.BasicSection<ITunesAdapter> recommendationSection;
    private SectionAdapter.BasicSection<ITunesAdapter> recentlyPlayedSection;
    private SectionAdapter.BasicSection<ITunesAdapter> resultsSection;

    /**
     * Drives the record and listen buttons, status image and waveform for song recognition; it is
     * rebuilt for each new view.
     */
    MusicIdHolder musicIdHolder;
    @InjectView(R.id.listView) private ListView listView;
    @InjectView(R.id.compose_music_focus) private View focusView;
    @InjectView(R.id.compose_music_record_button) private ImageButton recordButton;
    @InjectView(R.id.compose_music_listen_button) private ImageButton listenButton;
    @InjectView(R.id.compose_music_status_imageview) private ImageView statusImageView;
    @InjectView(R.id.compose_music_waveform_view) private WaveformView waveformView;
    @InjectView(R.id.search_box_image) private ImageView searchIconView;
    @InjectView(R.id.clear_search_button) private ImageView clearIconView;
    @InjectView(R.id.search_box) private EditText searchBox;

    private MusicViewHelper musicViewHelper;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A holder left from an earlier view is bound to the old widgets, so it is cancelled and
        // dropped here; onViewCreated then creates a new one for the fresh views.
        View view = inflater.inflate(R.layout.fragment_musiclist, container, false);
        if (musicIdHolder != null) {
            musicIdHolder.cancel();
            musicIdHolder = null;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchBox.setHint(R.string.search_box_hint_music);
        musicViewHelper = new MusicViewHelper();
        // The adapter and its sections are built before restore because updateResults and
        // refreshAdapters write into them.
        sectionAdapter = new SectionAdapter(getActivity().getApplicationContext());
        recentlyPlayedSection = new SectionAdapter.BasicSection<com.path.activities.composers.ComposeMusicFragment.ITunesAdapter>(
                getString(R.string.music_recently_played),
                true,
                new ITunesAdapter(getActivity(), musicViewHelper)
        );
        recommendationSection = new SectionAdapter.BasicSection<com.path.activities.composers.ComposeMusicFragment.ITunesAdapter>(
                getString(R.string.music_you_may_also_like),
                true,
                new ITunesAdapter(getActivity(), musicViewHelper)
        );
        // The results section starts untitled; refreshAdapters sets its title according to the
        // search type.
        resultsSection = new SectionAdapter.BasicSection<com.path.activities.composers.ComposeMusicFragment.ITunesAdapter>(
                (String)null,
                true,
                new ITunesAdapter(getActivity(), musicViewHelper)
        );
        // The order of addSection calls is the order of sections on screen: recently played,
        // recommendations, then search results.
        sectionAdapter.addSection(recentlyPlayedSection);
        sectionAdapter.addSection(recommendationSection);
        sectionAdapter.addSection(resultsSection);
        listView.setAdapter(sectionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // sectionAdapter.getItem resolves the flat list position across all three
                    // sections; any Throwable from the lookup or the post is swallowed, so a tap
                    // never crashes the screen.
                    new MediaSelectedEvent(ComposeMusicFragment.this.getClass(), sectionAdapter.getItem(position)).post();
                } catch (Throwable t) {
                    // ignored
                }
            }
        });

        // restore anything
        MusicController.SearchType restoredSearchType = MusicController.SearchType.RECOMMENDATION;
        // Without saved state the defaults give a RECOMMENDATION search with no query, which is
        // what a fresh screen requests.
        List<ItunesMusic> restoredResults = null;
        String restoredQuery = null;
        if (savedInstanceState != null) {
            ignoreTextChange = true;
            // Only KEYWORD and FINGERPRINT restore their results; RECOMMENDATION and
            // RECENTLY_PLAYING fall to the default branch and are searched again below.
            restoredSearchType = (MusicController.SearchType) savedInstanceState.getSerializable(SEARCH_TYPE_KEY);
            switch (restoredSearchType) {
                case KEYWORD:
                    restoredResults = (List) savedInstanceState.getSerializable(RESULTS_KEY);
                    // The query field is restored as well so that updateResults accepts results
                    // for this same query later.
                    restoredQuery = query = savedInstanceState.getString(QUERY_KEY);
                    if (!Strings.isNullOrEmpty(restoredQuery)) {
                        searchBox.setText(restoredQuery);
                    }
                    break;
                case FINGERPRINT:
                    restoredResults = (List) savedInstanceState.getSerializable(RESULTS_KEY);
                    // The fingerprint field is restored so that later FINGERPRINT results for it
                    // still match in updateResults.
                    restoredQuery = fingerprint = savedInstanceState.getString(FINGERPRINT_KEY);
                    break;
                default:

                    break;
            }
        }
        searchType = restoredSearchType;
        // Restored non-empty results are shown at once with isComplete and isFromCache true, which
        // replaces searchResults and ends the progress indicator; otherwise the same type and
        // query are searched again, so a KEYWORD restore with no saved results repeats the search
        // for the saved query.
        if (restoredResults != null && !restoredResults.isEmpty()) {
            updateResults(restoredSearchType, restoredQuery, restoredResults, true, true);
        } else {
            search(restoredSearchType, restoredQuery, null);
        }
        // The watcher is attached after the restored text is set, so putting the saved query back
        // into the box does not start a search.
        searchBox.addTextChangedListener(searchTextWatcher);
        if (musicIdHolder == null) {
            createMusicIdHolder();
        }
        // Subscribes to the three event types handled by the onEventMainThread overloads below.
        eventBus.register(this, MusicViewHelper.StateChangedEvent.class,
                MusicResultEvent.class,
                MusicTrackingServiceClient.MusicDataEvent.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeMusicHelper();
        // Asks for the currently playing track; the answer arrives as a MusicDataEvent and becomes
        // a RECENTLY_PLAYING search.
        musicTrackingClient.requestMusicData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Preview playback stops and any running recognition is cancelled whenever the fragment
        // leaves the foreground.
        stopPlayback();
        if (musicIdHolder != null) {
            musicIdHolder.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(SEARCH_TYPE_KEY, searchType);
        // searchResults is saved in every mode, but onViewCreated only reads it back for KEYWORD
        // and FINGERPRINT.
        outState.putSerializable(RESULTS_KEY, (java.io.Serializable) searchResults);
        outState.putString(QUERY_KEY, query);
        outState.putString(FINGERPRINT_KEY,fingerprint);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchBox.removeTextChangedListener(searchTextWatcher);
    }

    @Override
    public void setKeyboardShown(boolean shown) {
        // Focus moves to focusView first, then the keyboard is shown for the search box or hidden.
        focusView.requestFocus();
        if (shown) {
            getBaseActivity().getHelper().showSoftKeyboard(searchBox);
        } else {
            getBaseActivity().getHelper().hideSoftKeyboard();
        }
    }

    @Override
    public boolean isSearchFocused() {
        return searchBox.isFocused();
    }

    @Override
    public boolean populateMomentData(MomentData data, Object object) {
        // Only ItunesMusic selections fill the data, as a music moment, and return true; any other
        // object leaves data untouched and returns false.
        if (object instanceof ItunesMusic) {
            data.setMomentType(Moment.MomentType.music);
            data.setMusic((ItunesMusic) object);
            return true;
        }

        return false;
    }

    private void createMusicIdHolder() {
        // The holder shares this fragment's handler and the recording widgets; its listener feeds
        // a found fingerprint into search and resets the mode when the user interrupts.
        musicIdHolder = new MusicIdHolder(getActivity(),
                handler,
                waveformView,
                recordButton,
                listenButton,
                statusImageView,
                new MusicIdHolder.MusicIdListener() {
                    // Set when the user interrupts recording so that a fingerprint reported
                    // afterwards is ignored; cleared again when recording stops.
                    private boolean userCancelled = false;
                    @Override
                    public void onMusicIdFound(final String fingerprintStr) {
                        if (userCancelled) {
                            return;
                        }

                        // A blank fingerprint shows the failure message; a real one is searched
                        // with a cover size chosen by getMinSize from the screen width, so results
                        // carry art sized for the screen.
                        if (StringUtils.isNotBlank(fingerprintStr)) {
                            ItunesMusic.IxdavanCoverSize size = ItunesMusic.IxdavanCoverSize
                                    .getMinSize(Math.max(
                                    ViewUtils.getScreenWidth(getActivity()),
                                    ViewUtils.getScreenWidth(getActivity())));
                            getBaseActivity().getHelper().hideSoftKeyboard();
                            search(MusicController.SearchType.FINGERPRINT, fingerprintStr, size);
                        } else {
                            getBaseActivity().getHelper().showMessage(getString(R.string.music_failed_to_identify_song));
                        }
                    }

                    @Override
                    public void onMusicIdStopped() {
                        userCancelled = false;
                        getBaseActivity().getHelper().hideSoftKeyboard();
                    }

                    @Override
                    public void onMusicIdFailed(MusicIdHolder.MusicIdListener.ReasonCode code) {
                        if (MusicIdHolder.MusicIdListener.ReasonCode.INTERRUPTED_BY_USER.equals(code)) {
                            userCancelled = true;
                            // Going back to RECOMMENDATION and forgetting the fingerprint makes
                            // updateResults drop any FINGERPRINT results that still arrive for the
                            // interrupted recording.
                            searchType = MusicController.SearchType.RECOMMENDATION;
                            fingerprint = null;
                        } else if (MusicIdHolder.MusicIdListener.ReasonCode.RECORDING_ERROR.equals(code)) {
                            getBaseActivity().getHelper().showMessage(getString(R.string.music_recording_error));
                        }
                    }
                });
    }

    private void resumeMusicHelper() {
        musicViewHelper.onResume();
    }

    private void stopPlayback() {
        musicViewHelper.onPause();
    }

    /**
     * Debounces typing: each change updates query and reschedules searchRunnable, so a search runs
     * only after the text has stood still.
     */
    private final TextWatcher searchTextWatcher = new TextWatcherAdapter() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Ln.i("User typed: %s", charSequence);
            if (ignoreTextChange) {
                ignoreTextChange = false;
                return;
            }
            // Surrounding spaces are trimmed and an empty result becomes null, so typing "  "
            // counts as a cleared box.
            String query = roboguice.util.Strings.toString(charSequence).trim();
            if (query.length() == 0) {
                query = null;
            }
            ComposeMusicFragment.this.query = query;
            // Cancelling the pending run on every keystroke means typing "abc" quickly yields one
            // KEYWORD search for "abc" after 250 ms, not three.
            handler.removeCallbacks(searchRunnable);
            if (query == null) {
                // A cleared box switches back to recommendations and shows the cached list right
                // away; only when no recommendations are cached does it fall through to the
                // delayed search, which then requests RECOMMENDATION.
                searchType = MusicController.SearchType.RECOMMENDATION;
                if (!recommendationResults.isEmpty()) {
                    updateResults(MusicController.SearchType.RECOMMENDATION,
                            null, recommendationResults, true, true);
                    return;
                }
            }

            handler.postDelayed(searchRunnable, 250l);
        }
    };

    /**
     * Created on the thread that builds the fragment; it schedules the debounced search and is
     * also handed to the music ID holder.
     */
    final Handler handler = new Handler();
    final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            searchForCurrentQuery();
        }
    };

    /**
     * Reads query when the delayed run fires, not when the key was typed, so the latest text is
     * searched.
     */
    final void searchForCurrentQuery() {
        String query = ComposeMusicFragment.this.query;
        if (query == null) {
            search(MusicController.SearchType.RECOMMENDATION, null, null);
        } else {
            search(MusicController.SearchType.KEYWORD, query, null);
        }
    }

    final void search(MusicController.SearchType type,
                      @Nullable String query,
                      @Nullable ItunesMusic.IxdavanCoverSize coverSize) {
        // The mode is recorded before the request so that updateResults accepts the matching
        // results when they arrive.
        this.searchType = type;
        if (type == MusicController.SearchType.FINGERPRINT) {
            // A fingerprint search keeps its string for result matching; other types turn on the
            // search box progress indicator, which updateResults turns off when a from-cache
            // result arrives.
            this.fingerprint = query;
        } else {
            SearchBoxUtils.setSearchInProgress(true, searchIconView, clearIconView);
        }
        musicController.search(type, query, coverSize);
    }

    public void onEventMainThread(MusicViewHelper.StateChangedEvent stateChangedEvent) {
        // A playback state change only needs the rows redrawn, not rebuilt.
        sectionAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(MusicTrackingServiceClient.MusicDataEvent musicDataEvent) {
        // Empty now-playing data clears recently played; otherwise the title, plus the artist when
        // not blank, is searched, e.g. title "Song" and artist "Band" give "Song Band". The call
        // goes to the controller directly, so searchType and the screen's current mode stay
        // unchanged.
        if (musicDataEvent.isEmpty()) {
            musicController.clearRecentlyPlayed();
        } else {
            String query = musicDataEvent.getTitle();
            if (StringUtils.isNotBlank(musicDataEvent.getArtist())) {
                query = query + " " + musicDataEvent.getArtist();
            }
            musicController.search(MusicController.SearchType.RECENTLY_PLAYING, query, null);
        }
    }

    public void onEventMainThread(MusicResultEvent musicResultEvent) {
        updateResults(musicResultEvent.getSearchType(),
                musicResultEvent.getQuery(),
                musicResultEvent.getResults(),
                musicResultEvent.isComplete(),
                musicResultEvent.isFromCache());
    }

    /**
     * Central sink for results from events and restore; it stores background lists always, but
     * touches the screen only for results that match the current mode and query.
     */
    final void updateResults(
            MusicController.SearchType searchType,
            @Nullable String query,
            @Nullable List<ItunesMusic> results,
            boolean isComplete,
            boolean isFromCache) {
        // Recommendation and recently played lists are refreshed in any mode, so they are current
        // when the user returns from a search. The identity check skips the copy when the caller
        // passes the field itself, as the text watcher does, since clearing it first would empty
        // the source.
        if (results != null) {
            switch (searchType) {
                case RECOMMENDATION:
                    if (results != recommendationResults) {
                        recommendationResults.clear();
                        recommendationResults.addAll(results);
                    }
                    break;
                case RECENTLY_PLAYING:
                    if (results != recentlyPlayedResults) {
                        recentlyPlayedResults.clear();
                        recentlyPlayedResults.addAll(results);
                    }
                    break;
            }
        }

        // Past this check only relevant results remain: RECOMMENDATION and RECENTLY_PLAYING
        // always, KEYWORD or FINGERPRINT only when they are the current mode.
        if (searchType == MusicController.SearchType.RECOMMENDATION
                || searchType == MusicController.SearchType.RECENTLY_PLAYING
                || searchType == this.searchType) {
            String currentQuery = this.query;
            // Stale answers are dropped: if results for "ab" arrive after the query became "abc",
            // they return here unchanged.
            if (searchType == MusicController.SearchType.KEYWORD && !Objects.equal(query, currentQuery)) {
                return;
            }
            if (searchType == MusicController.SearchType.FINGERPRINT && !Objects.equal(query, this.fingerprint)) {
                return;
            }
            // A from-cache result ends the progress state: it stops the recording controls for a
            // fingerprint search and clears the search box indicator for the others.
            if (isFromCache) {
                if (searchType == MusicController.SearchType.FINGERPRINT) {
                    if (musicIdHolder != null) {
                        musicIdHolder.stop();
                    }
                } else {
                    SearchBoxUtils.setSearchInProgress(false, searchIconView, clearIconView);
                }
            }
            if (results != null) {
                switch (searchType) {
                    case KEYWORD:
                    case FINGERPRINT:
                        if (searchResults != results) {
                            // A complete set replaces searchResults while a partial one is
                            // appended, so pieces of one search accumulate; the identity check
                            // guards the restore path, which passes a separate list.
                            if (isComplete) {
                                searchResults.clear();
                            }
                            searchResults.addAll(results);
                        }
                        break;
                }
                refreshAdapters();
            }
        }
    }

    /**
     * Rebuilds every section from the lists for the current searchType, then sets the results
     * title, the spacer row and, for an empty fingerprint search, the retry dialog.
     */
    public void refreshAdapters() {
        ITunesAdapter recentlyPlayedAdapter = recentlyPlayedSection.getAdapter();
        ITunesAdapter recommendationAdapter = recommendationSection.getAdapter();
        ITunesAdapter searchResultAdapter = resultsSection.getAdapter();

        // Notification is turned off so each clear and add does not redraw; a single
        // notifyDataSetChanged on sectionAdapter follows at the end.
        recentlyPlayedAdapter.setNotifyOnChange(false);
        recommendationAdapter.setNotifyOnChange(false);
        searchResultAdapter.setNotifyOnChange(false);

        recentlyPlayedAdapter.clear();
        recommendationAdapter.clear();
        searchResultAdapter.clear();

        searchResultAdapter.setShowSpacer(false);
        // KEYWORD and FINGERPRINT fill only the results section; every other mode fills
        // recommendations and recently played and leaves the results section empty.
        switch (searchType) {
            case KEYWORD:
            case FINGERPRINT:
                for (ItunesMusic itunesMusic : searchResults) {
                    searchResultAdapter.addMusic(itunesMusic);
                }
                break;
            default:
                for (ItunesMusic musicItem : recommendationResults) {
                    recommendationAdapter.addMusic(musicItem);
                }
                for (ItunesMusic musicItem : recentlyPlayedResults) {
                    recentlyPlayedAdapter.addMusic(musicItem);
                }
                break;
        }

        if (searchType == MusicController.SearchType.FINGERPRINT) {
            if (searchResults.isEmpty()) {
                // No match for a fingerprint offers a retry: "try again" restarts recording, while
                // "no" returns to recommendations and rebuilds the sections.
                SafeDialog.show(new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.music_id_not_found_title)
                        .setMessage(R.string.music_id_not_found_body)
                        .setPositiveButton(R.string.music_try_again_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getBaseActivity().getHelper().getAnalyticsReporter().track(AnalyticsReporter.Event.MusicIDFailure, "TryAgain", "true");
                                musicIdHolder.startRecording();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getBaseActivity().getHelper().getAnalyticsReporter().track(AnalyticsReporter.Event.MusicIDFailure, "TryAgain", "false");
                                ComposeMusicFragment.this.searchType = MusicController.SearchType.RECOMMENDATION;
                                refreshAdapters();
                            }
                        })
                        .create());
            } else {
                // A match is tracked with the first result's track id, and a spacer row is added
                // below the untitled results.
                getBaseActivity().getHelper().getAnalyticsReporter().track(AnalyticsReporter.Event.MusicIDSuccess, "trackID", searchResults.get(0).getTrackId());
                searchResultAdapter.setShowSpacer(true);
                resultsSection.setTitle(null);
            }
        } else {
            // Keyword and other modes title the results section with a string formatted with the
            // count of searchResults.
            resultsSection.setTitle(getString(R.string.compose_music_search_result_title, searchResults.size()));
        }
        // Playback is stopped because the rows it was bound to have just been rebuilt.
        stopPlayback();
        sectionAdapter.notifyDataSetChanged();
        if (searchType == MusicController.SearchType.FINGERPRINT) {
            getBaseActivity().getHelper().hideSoftKeyboard();
        }
    }

    /**
     * ArrayAdapter of ItunesMusic that ignores repeated track ids, can append one spacer row, and
     * may show the first row with cover art.
     */
    static class ITunesAdapter extends ArrayAdapter {
        /**
         * View type ids returned by getItemViewType; getViewTypeCount returns 3 to match them.
         */
        private final int viewTypeTrack = 0;
        private final int viewTypeCoverTrack = 1;
        private final int viewTypeSpacer = 2;
        /**
         * Minimum spacer height in dp, converted to pixels in getView.
         */
        private final int spacerMinHeight = 50;

        private final LayoutInflater inflater;
        /**
         * Track ids currently held; the add, insert, remove and clear overrides keep it in step
         * with the list.
         */
        private final Set<String> trackIds;
        private final MusicViewHelper musicViewHelper;

        private boolean showSpacer;

        public ITunesAdapter(Context context, MusicViewHelper musicViewHelper) {
            // The resource id is unused because getView inflates its own layout for each view
            // type.
            super(context.getApplicationContext(), -1);
            this.inflater = LayoutInflater.from(context.getApplicationContext());
            this.musicViewHelper = musicViewHelper;
            showSpacer = false;
            trackIds = Sets.newHashSet();
        }

        public void setShowSpacer(boolean showSpacer) {
            this.showSpacer = showSpacer;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int viewType = getItemViewType(position);

            View view;
            // A recycled view is reused as it is; the list only passes back views of the same item
            // type, so its layout already fits.
            if (convertView == null) {
                final View valuesView = inflater.inflate(getLayoutForViewType(viewType), parent, false);
                view = valuesView;
            } else {
                view = convertView;
            }

            // The spacer fills the list height left over after the visible children and their
            // dividers, with a floor of spacerMinHeight. E.g. a 1000 px list with 700 px of rows
            // gives 300 px; if the floor converts to 100 px, 300 px is used.
            if (viewType == viewTypeSpacer) {
                ListView listView = (ListView) parent;
                int dividerHeight = listView.getDividerHeight();
                int heightOfOthers = 0;
                for (int i = 0; i < listView.getChildCount(); i++) {
                    ViewGroup child = (ViewGroup) listView.getChildAt(i);
                    heightOfOthers += child.getMeasuredHeight() + dividerHeight;
                }
                int heightLeftOver = listView.getMeasuredHeight() - heightOfOthers;
                int height = Math.max(
                        heightLeftOver,
                        ViewUtils.dpToPx(getContext(), spacerMinHeight));
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            } else {
                // The view holder is cached in the view's tag so recycled rows skip the lookup.
                ComposeMusicViewHolder composeMusicViewHolder = (ComposeMusicViewHolder) ViewTags.getTag(view);
                if (composeMusicViewHolder == null) {
                    composeMusicViewHolder = new ComposeMusicViewHolder(view);
                    ViewTags.setTag(view, composeMusicViewHolder);
                }
                composeMusicViewHolder.setShowCover(getItemViewType(position) == viewTypeCoverTrack);
                composeMusicViewHolder.setMusic((ItunesMusic) getItem(position));
                // The helper may return a different view than it was given; that one is returned
                // to the list.
                view = musicViewHelper.bindView(view, composeMusicViewHolder);
            }

            return view;
        }

        private int getLayoutForViewType(int viewType) {
            int layoutRes;
            switch (viewType) {
                case viewTypeCoverTrack:
                    layoutRes = R.layout.list_item_compose_music_cover;
                    break;
                case viewTypeSpacer:
                    layoutRes = R.layout.list_item_compose_music_spacer;
                    break;
                case viewTypeTrack:
                default:
                    layoutRes = R.layout.list_item_musiclist;
            }
            return layoutRes;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            // The spacer adds one position after the last item; that position has no ItunesMusic
            // behind it.
            return showSpacer ? count + 1 : count;
        }

        @Override
        public int getItemViewType(int position) {
            // The spacer check comes first because its position has no item to fetch. Only
            // position 0 can use the cover layout, in portrait with a non-blank cover URL; e.g.
            // three tracks with the spacer on give count 4: position 3 is the spacer, 1 and 2 are
            // plain tracks.
            if (position == getCount() - 1 && showSpacer) {
                return viewTypeSpacer;
            } else if (position > 0) {
                return viewTypeTrack;
            } else {
                ItunesMusic musicItem = (ItunesMusic) getItem(position);
                return (ViewUtils.getOrientation() == Configuration.ORIENTATION_PORTRAIT
                        && StringUtils.isNotBlank(musicItem.getIxdavanCoverUrl())) ? viewTypeCoverTrack : viewTypeTrack;
            }
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Not every row is enabled because the spacer row must not be clickable; isEnabled
            // refuses only the spacer.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int viewType = getItemViewType(position);
            return viewType != viewTypeSpacer;
        }

        @Override
        public void add(Object object) {
            // add, remove and insert are routed through the music methods so that trackIds stays
            // in step with the list.
            addMusic((ItunesMusic)object);
        }

        public void addMusic(ItunesMusic musicItem) {
            // A second item with a track id already present is ignored and the first copy stays.
            if (!trackIds.contains(musicItem.getTrackId())) {
                trackIds.add(musicItem.getTrackId());
                super.add(musicItem);
            }
        }

        @Override
        public void clear() {
            trackIds.clear();
            super.clear();
        }

        @Override
        public void remove(Object object) {
            removeMusic((ItunesMusic)object);
        }

        public void removeMusic(ItunesMusic musicItem) {
            // The id is released so that the same track can be added again later.
            trackIds.remove(musicItem.getTrackId());
            super.remove(musicItem);
        }

        @Override
        public void insert(Object object, int index) {
            insertMusic((ItunesMusic)object, index);
        }

        public void insertMusic(ItunesMusic musicItem, int index) {
            // Same rule as addMusic: a repeated track id is ignored rather than inserted at index.
            if (!trackIds.contains(musicItem.getTrackId())) {
                trackIds.add(musicItem.getTrackId());
                super.insert(musicItem, index);
            }
        }
    }

}
