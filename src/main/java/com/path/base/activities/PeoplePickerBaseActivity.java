package com.path.base.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import butterknife.BindView;

import com.path.R;
import com.path.base.util.TextWatcherAdapter;
import com.path.base.views.Section;
import com.path.base.views.SectionedAdapter;
import com.path.base.views.bubbleview.TokenListener;
import com.path.base.views.bubbleview.TokenizedEditText;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Strings;
import com.path.server.path.model.Person;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Base screen for choosing people through a tokenizing search box above a sectioned list;
 * subclasses supply the people, the sections, query matching and what happens on confirm. onCreate
 * builds the list and starts the loader, and onPeopleLoaded later fills a panel and hides the
 * spinner. selectedEntries is the shared record of picks: selectEntry and deselectEntry change it
 * together with the box's tokens. syncEntry then copies the selected flag to overlapping entries
 * in every section, resets filters and pending flags, and re-evaluates whether Next is enabled.
 */
public abstract class PeoplePickerBaseActivity extends TitledActivity {
    SectionedAdapter adapter;
    /**
     * Filled by PeoplePickerBaseActivity_ViewBinding, together with listView and spinner.
     */
    @BindView(R.id.search_box)
    TokenizedEditText searchBox;
    @BindView(R.id.people_picker_list_view)
    ListView listView;
    @BindView(R.id.people_picker_spinner)
    View spinner;
    PeoplePickerAdapter peopleAdapter;
    /**
     * Holds the picked entries in pick order; getSelectedEntries hands out a read-only view of it,
     * and onDestroy clears it.
     */
    protected final List<PickerEntry> selectedEntries = Lists.newArrayList();
    String backPressedWarning;

    /**
     * Set in onDestroy so that onPeopleLoaded, which can arrive later, returns before touching the
     * views nulled there.
     */
    boolean destroyed;

    final Handler handler = new Handler();
    final Runnable searchRunnable = new SearchRunnable(this);

    private final TextWatcherAdapter textWatcher = new PeoplePickerSearchWatcher(this);

    private final TokenListener tokenListener = new PeoplePickerBubbleListener(this);
    private final AdapterView.OnItemClickListener itemClickListener = new PeoplePickerItemClickListener(this);
    private PeoplePickerAdapterPanel adapterPanel;

    @Override
    protected int getLayoutId() {
        return R.layout.compose_people_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backPressedWarning = getString(R.string.back_pressed_warning_message_people);

        setupList();

        searchBox.setHint(getSearchHint());
        searchBox.addTextChangedListener(textWatcher);
        searchBox.setEditTextCallback(tokenListener);
        listView.setOnItemClickListener(itemClickListener);

        // Focus is requested 100 ms later through the list view's message queue rather than
        // directly within onCreate.
        listView.postDelayed(this::focusSearchBox, 100);
    }

    private void focusSearchBox() {
        searchBox.requestInputFocus();
    }

    protected abstract String getSearchHint();

    protected abstract List<? extends Person> getPeople();

    @Override
    public void onDestroy() {
        super.onDestroy();

        destroyed = true;
        // An empty adapter replaces the sectioned one before the references are nulled, so the
        // list no longer holds the panels.
        listView.setAdapter(new SectionedAdapter(getApplicationContext()));
        adapter = null;

        selectedEntries.clear();
        peopleAdapter.clearFilter();
        peopleAdapter = null;

        listView = null;
    }

    protected List<PickerEntry> getSelectedEntries() {
        return Collections.unmodifiableList(selectedEntries);
    }

    /**
     * With text still in the box, Next turns that text into a manual entry instead of confirming.
     * For example, typing "bob" and pressing Next selects a manual "bob" entry; only a Next with
     * an empty box passes selectedEntries to onSelectionConfirmed.
     */
    @Override
    protected void onNextSelected() {
        if (Strings.isNullOrEmpty(searchBox.getInputText())) {
            onSelectionConfirmed(selectedEntries);
        } else {
            addManualEntry(searchBox.getInputText());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSearchSelection();
    }

    /**
     * Back first discards the text being typed; only with an empty box does the activity handle
     * back normally.
     */
    @Override
    public void onBackPressed() {
        if (Strings.isNullOrEmpty(searchBox.getInputText())) {
            super.onBackPressed();
        } else {
            searchBox.clearComposingText();
        }
    }

    /**
     * The default accepts every entry; addManualEntry consults this before selecting.
     */
    protected boolean canSelect(final PickerEntry entry) {
        return true;
    }

    protected abstract boolean canUseQueryImpl(String query);

    /**
     * A null message means leaving needs no confirmation; once anything is selected, the people
     * warning loaded in onCreate is used.
     */
    @Override
    protected String getConfirmMessage() {
        return selectedEntries.isEmpty() ? null : backPressedWarning;
    }

    public PeoplePickerAdapterPanel getAdapterPanel() {
        return adapterPanel;
    }

    abstract protected List<PeoplePickerAdapterPanel> getSections();

    protected boolean isSearchEnabled() {
        return true;
    }

    /**
     * Each loaded entry that matches a selected one by isSameAs is flagged selected before the
     * items are set, so a reload keeps earlier picks checked.
     */
    public final void onPeopleLoaded(final List<PickerEntry> entries, final PeoplePickerAdapter adapter) {
        if (destroyed) {
            return;
        }

        for (final PickerEntry entry : entries) {
            selectIfAlreadySelected(entry);
        }

        adapter.setItems(entries);
        spinner.setVisibility(View.GONE);
    }

    protected void resetSearchInput() {
        searchBox.clearComposingText();
        searchBox.requestFocus();
    }

    /**
     * A null pick is ignored, and duplicates are not rejected here, so the same entry can be added
     * to the list more than once.
     */
    protected void selectEntry(final PickerEntry picked) {
        if (picked != null) {
            picked.setSelected(true);
            selectedEntries.add(picked);
            searchBox.addToken(picked, picked.toString());
            resetSearchInput();
            syncEntry(picked);
        }
    }

    protected void deselectEntry(final PickerEntry entry) {
        entry.setSelected(false);
        searchBox.removeToken(entry);
        // removeAll with a one-element list drops every equal occurrence, where remove would drop
        // only the first.
        selectedEntries.removeAll(Collections.singletonList(entry));
        syncEntry(entry);
    }

    protected void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    protected void loadPeople() {
        new PeoplePickerPeopleLoader(this).restoreRefreshView();
    }

    protected String getSearchText() {
        return searchBox.getInputText();
    }

    protected abstract boolean isQueryMatch(String query, List<PickerEntry> sectionEntries);

    /**
     * Returns the stored selected instance that other matches by isSameAs, or null when none does.
     */
    PickerEntry findSelected(final PickerEntry other) {
        for (final PickerEntry selected : selectedEntries) {
            if (other.isSameAs((Object) selected)) {
                return selected;
            }
        }
        return null;
    }

    protected abstract void onQuerySearched(String query, List<PickerEntry> queryEntries);

    protected PickerEntry createManualEntry(String userInput) {
        return PickerEntry.manual(userInput);
    }

    protected abstract void onSelectionConfirmed(List<PickerEntry> entries);

    protected PeoplePickerListAdapter createAdapter() {
        return new PeoplePickerListAdapter(this);
    }

    protected int getItemLayoutId() {
        return R.layout.people_list_item;
    }

    protected PeoplePickerAdapterPanel createPanel(final PeoplePickerAdapter peopleAdapter) {
        return new PeoplePickerAdapterPanel(null, false, peopleAdapter);
    }

    /**
     * Order matters: peopleAdapter must exist before createPanel wraps it. A null list from
     * getSections adds no sections. The spinner stays visible until onPeopleLoaded hides it.
     */
    private void setupList() {
        peopleAdapter = createAdapter();
        adapter = new SectionedAdapter(getApplicationContext());
        adapterPanel = createPanel(peopleAdapter);

        List<PeoplePickerAdapterPanel> panels = getSections();
        if (panels != null) {
            for (Section section : panels) {
                adapter.addSection(section);
            }
        }

        listView.setAdapter(adapter);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setTextFilterEnabled(true);

        spinner.setVisibility(View.VISIBLE);

        loadPeople();
    }

    protected void applyFilter(String constraint) {
        adapter.setFilterConstraint(constraint);
    }

    protected void onFilterChanged(String query) {

    }

    protected ListView getListView() {
        return listView;
    }

    /**
     * The steps run in this order: copy the selected flag to overlapping entries, rebuild filter
     * and pending state, re-evaluate Next, then redraw once.
     */
    protected void syncEntry(final PickerEntry entry) {
        for (PickerEntry pickerEntry : findOverlapping(entry)) {
            pickerEntry.setSelected(entry.isSelected());
        }
        resetState();
        updateSearchSelection();
        notifyAdapterChanged();
    }

    /**
     * Clears the subclass people and the filter, drops every pending flag, and reselects
     * preselected entries in each people section.
     */
    private void resetState() {
        clearPeople();
        peopleAdapter.clearFilter();
        clearPendingFlags();
        selectPreselected();
    }

    protected abstract void onEntriesRemoved(List<PickerEntry> entries);

    private void selectPreselected() {
        for (final Section section : adapter.getSections()) {
            final ListAdapter sectionAdapter = section.getAdapter();
            if (sectionAdapter instanceof PeoplePickerAdapter) {
                ((PeoplePickerAdapter) sectionAdapter).selectAllPreselected();
            }
        }
    }

    /**
     * Next is enabled exactly when the subclass says the current input matches the selected
     * entries.
     */
    void updateSearchSelection() {
        setNextEnabled(isQueryMatch(searchBox.getInputText(), selectedEntries));
    }

    /**
     * Does not stop at the first match; the entry ends up selected if any stored entry isSameAs
     * it.
     */
    void selectIfAlreadySelected(PickerEntry entry) {
        for (final PickerEntry selected : selectedEntries) {
            if (selected.isSameAs((Object) entry)) {
                entry.setSelected(true);
            }
        }
    }

    /**
     * Collects at most one overlapping entry per people section, since the inner loop stops at its
     * first hit; sections whose adapter is not a PeoplePickerAdapter are skipped.
     */
    private List<PickerEntry> findOverlapping(final PickerEntry entry) {
        final List<PickerEntry> overlapping = Lists.newArrayList();

        for (final Section section : adapter.getSections()) {
            final ListAdapter sectionAdapter = section.getAdapter();
            if (sectionAdapter instanceof PeoplePickerAdapter) {
                for (final PickerEntry pickerEntry : ((PeoplePickerAdapter) sectionAdapter).getItems()) {
                    if (pickerEntry.overlaps(entry)) {
                        overlapping.add(pickerEntry);
                        break;
                    }
                }
            }
        }

        return overlapping;
    }

    /**
     * Returns true only when the subclass builds a non-null manual entry and canSelect accepts it,
     * in which case that entry is selected.
     */
    boolean addManualEntry(final String queryString) {
        final PickerEntry manualEntry = createManualEntry(queryString);
        if (manualEntry != null) {
            if (canSelect(manualEntry)) {
                selectEntry(manualEntry);
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the sectioned adapter's flat item positions and skips items that are not PickerEntry.
     */
    private void clearPendingFlags() {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof PickerEntry) {
                ((PickerEntry) adapter.getItem(i)).setPending(false);
            }
        }
    }

    // Marks entries with a path user as pending when an entry without one has the same text
    final void markPendingDuplicates() {
        // Texts are compared lower-cased in the default locale. For example, a manual "Ann Lee"
        // with no path user makes a user entry shown as "ann lee" pending. Flags are only set
        // here; clearPendingFlags clears them.
        final List<String> unpendingEntries = Lists.newArrayList();
        final List<PickerEntry> pendingEntries = Lists.newArrayList();
        final Locale locale = Locale.getDefault();

        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof PickerEntry) {
                final PickerEntry entry = (PickerEntry) adapter.getItem(i);

                if (entry.getPathUser() == null) {
                    unpendingEntries.add(entry.toString().toLowerCase(locale));
                } else {
                    pendingEntries.add(entry);
                }
            }
        }

        for (final PickerEntry entry : pendingEntries) {
            if (unpendingEntries.contains(entry.toString().toLowerCase(locale))) {
                entry.setPending(true);
            }
        }

        notifyAdapterChanged();
    }

    protected abstract List<Person> searchPeople(String queryString);

    protected abstract void clearPeople();

    /**
     * Server hits are merged with the filter results already in the search panel; a picker whose
     * search replaces them returns true.
     */
    protected boolean shouldClearSearchResults() {
        return false;
    }
}
