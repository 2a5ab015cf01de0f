package com.path.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.TextWatcherAdapter;
import com.path.base.util.ThreadUtil;
import com.path.base.views.SectionHeaderItem;
import com.path.base.views.SectionedAdapter;
import com.path.base.views.bubbleview.PeopleBubbleView;
import com.path.base.views.bubbleview.TokenListener;
import com.path.base.views.bubbleview.TokenizedEditText;
import com.path.common.util.Logger;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Strings;
import com.path.server.facebook.model.FacebookUser;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Person;
import com.path.server.path.model2.User;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picker of people in sections (given by the subclass) under a search box that holds one bubble
 * per selected row. Typing filters the sections and shows a search section with the subclass's
 * search results and a row for the typed text; the action bar's item confirms the selection.
 */
public abstract class PeoplePickerBaseActivity extends ActionBarActivity {
    BubbleEditText searchBox;
    ListView listView;
    View spinner;
    TextView emptyView;
    SectionedAdapter adapter;
    PeopleFilterAdapter searchAdapter;
    PeopleSection searchSection;
    List<PeopleSection> sections;
    /**
     * Rows that have a bubble, in the order they were picked.
     */
    final List<RowModel> selectedRows = Lists.newArrayList();
    boolean destroyed;

    private final TokenListener tokenListener = new TokenListener() {
        @Override
        public void onTokenRemoved(Object token) {
            if (token instanceof RowModel && ((RowModel) token).selected) {
                ((RowModel) token).selected = false;
                onRowDeselected((RowModel) token);
            }
        }

        @Override
        public void onQueryEntered(String query) {
            RowModel row = createRowModel(query);
            if (row != null) {
                selectRow(row);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchBox = (BubbleEditText) findViewById(R.id.search_box);
        listView = (ListView) findViewById(R.id.people_picker_list_view);
        spinner = findViewById(R.id.people_picker_spinner);
        emptyView = (TextView) findViewById(android.R.id.empty);

        searchBox.setHint(getHintText());
        searchBox.setEditTextCallback(tokenListener);
        searchBox.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                onQueryChanged(searchBox.getInputText());
            }
        });
        emptyView.setText(getEmptyStateText());

        adapter = new SectionedAdapter(this);
        searchAdapter = new PeopleFilterAdapter(this, null);
        searchSection = new PeopleSection(null, false, searchAdapter);
        searchAdapter.hide();
        adapter.addSection(searchSection);
        sections = getInitialSections();
        for (PeopleSection section : sections) {
            adapter.addSection(section);
        }
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);
                if (item instanceof RowModel) {
                    onRowClicked((RowModel) item);
                }
            }
        });

        // Next shows once a row is picked.
        setMenuItemVisible(false);
        fetchInitialSet();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        selectedRows.clear();
        searchAdapter.clear();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.people_picker_activity;
    }

    @Override
    protected String getMenuItemTitle() {
        return getString(R.string.next);
    }

    @Override
    protected void onRefreshClicked() {
        onNextClicked();
    }

    /**
     * Loads the initial people off the main thread and hands their rows to updateTopFriends.
     */
    protected void fetchInitialSet() {
        spinner.setVisibility(View.VISIBLE);
        ThreadUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                List<RowModel> rows = Lists.newArrayList();
                try {
                    for (Person person : getInitialPeople()) {
                        RowModel row = RowModel.fromPerson(person);
                        if (row != null) {
                            rows.add(row);
                        }
                    }
                } catch (Throwable t) {
                    Logger.error(t, "could not load the people to pick from");
                }
                final List<RowModel> loaded = rows;
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            spinner.setVisibility(View.GONE);
                            markSelected(loaded);
                            updateTopFriends(loaded);
                        }
                    }
                });
            }
        });
    }

    /**
     * Replaces the rows of the adapter on the main thread; the section showing it stops loading.
     */
    protected void populateSection(final List<RowModel> rows, final PeopleFilterAdapter sectionAdapter) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                markSelected(rows);
                sectionAdapter.replaceItems(rows);
                for (PeopleSection section : sections) {
                    if (section.getAdapter() == sectionAdapter) {
                        section.setLoading(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void markSelected(List<RowModel> rows) {
        for (RowModel row : rows) {
            for (RowModel selected : selectedRows) {
                if (row.isSamePersonAs(selected)) {
                    row.selected = true;
                }
            }
        }
    }

    void onRowClicked(RowModel row) {
        if (row.selected) {
            row.selected = false;
            for (RowModel selected : Lists.newArrayList(selectedRows)) {
                if (selected != row && selected.isSamePersonAs(row)) {
                    selected.selected = false;
                    onRowDeselected(selected);
                }
            }
            onRowDeselected(row);
        } else {
            selectRow(row);
        }
    }

    private void selectRow(RowModel row) {
        row.selected = true;
        if (onRowSelected(row)) {
            createBubbleView(row);
        }
        onRowUpdated(row);
    }

    /**
     * A typed name becomes a row of its own; the subclass may turn addresses into other rows.
     */
    protected RowModel createRowModel(String name) {
        return Strings.isNullOrEmpty(name) ? null : RowModel.create(name);
    }

    /**
     * Puts the bubble of a selected row into the search box and clears the typed text. Returns the
     * bubble, or null when the row is not selected.
     */
    protected PeopleBubbleView createBubbleView(RowModel row) {
        if (!row.selected) {
            return null;
        }
        if (!selectedRows.contains(row)) {
            selectedRows.add(row);
        }
        searchBox.addToken(row, row.toString());
        PeopleBubbleView view = searchBox.lastTokenView;
        clearTypedText();
        onRowUpdated(row);
        return view;
    }

    protected void onRowDeselected(RowModel row) {
        selectedRows.remove(row);
        searchBox.removeToken(row);
        onRowUpdated(row);
    }

    protected void onRowUpdated(RowModel row) {
        adapter.notifyDataSetChanged();
        setMenuItemVisible(!selectedRows.isEmpty());
    }

    protected void onNextClicked() {
        onDone(Collections.unmodifiableList(Lists.newArrayList(selectedRows)));
    }

    private void clearTypedText() {
        Editable text = searchBox.getText();
        String typed = searchBox.getInputText();
        if (text != null && typed.length() > 0) {
            int at = text.toString().lastIndexOf(typed);
            if (at >= 0) {
                text.delete(at, text.length());
            }
        }
    }

    /**
     * An empty query shows the sections again; any other filters them, and unless the subclass
     * takes the query itself a search runs whose rows, led by the row for the typed text, fill the
     * search section.
     */
    void onQueryChanged(final String query) {
        if (destroyed) {
            return;
        }
        for (PeopleSection section : sections) {
            section.getAdapter().setFilterText(query);
        }
        if (Strings.isNullOrEmpty(query)) {
            searchAdapter.clear();
            searchAdapter.hide();
            clearDataSource();
            adapter.notifyDataSetChanged();
            return;
        }
        if (onEmptySearch(query)) {
            return;
        }
        ThreadUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                final List<RowModel> results = Lists.newArrayList();
                try {
                    for (Person person : searchPeople(query)) {
                        RowModel row = RowModel.fromPerson(person);
                        if (row != null) {
                            results.add(row);
                        }
                    }
                } catch (Throwable t) {
                    Logger.error(t, "people search failed");
                }
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSearchResults(query, results);
                    }
                });
            }
        });
    }

    void showSearchResults(String query, List<RowModel> results) {
        // Drops results of a query the user has typed past.
        if (destroyed || !query.equals(searchBox.getInputText())) {
            return;
        }
        RowModel typed = createRowModel(query);
        if (typed != null) {
            results.add(0, typed);
        }
        markSelected(results);
        onSearchResults(query, results);
        searchAdapter.replaceItems(results);
        if (shouldShowResults(query, results)) {
            searchAdapter.show();
        } else {
            searchAdapter.hide();
        }
        adapter.notifyDataSetChanged();
    }

    protected abstract String getHintText();

    protected abstract String getEmptyStateText();

    protected abstract List<PeopleSection> getInitialSections();

    /**
     * Runs off the main thread.
     */
    protected abstract List<Person> getInitialPeople();

    /**
     * Gets the rows of the initial people once they are loaded.
     */
    protected abstract void updateTopFriends(List<RowModel> people);

    /**
     * Runs off the main thread.
     */
    protected abstract List<Person> searchPeople(String query);

    /**
     * A query was typed and the search section is still empty; returning true keeps the picker from
     * searching it.
     */
    protected abstract boolean onEmptySearch(String query);

    protected abstract void onSearchResults(String query, List<RowModel> results);

    protected abstract boolean shouldShowResults(String query, List<RowModel> results);

    /**
     * The query was cleared.
     */
    protected abstract void clearDataSource();

    /**
     * Returns true when the row can have its bubble at once; otherwise the subclass adds it later
     * with createBubbleView.
     */
    protected abstract boolean onRowSelected(RowModel row);

    protected abstract void onDone(List<RowModel> selected);

    /**
     * One person to pick, from a contact, a Facebook friend, a Path user or typed text.
     */
    public static class RowModel {
        public String id;
        public String firstName;
        public String lastName;
        public String displayName;
        public List<String> emails;
        public List<String> phones;
        public String facebookId;
        public FacebookUser facebookUser;
        public Contact contact;
        public boolean selected;

        /**
         * A row for typed text: two words split into first and last name.
         */
        public static RowModel create(String name) {
            RowModel row = new RowModel();
            String[] parts = name.trim().split("\\s+");
            if (parts.length == 2) {
                row.firstName = parts[0];
                row.lastName = parts[1];
            } else {
                row.firstName = name.trim();
            }
            return row;
        }

        /**
         * Null for a network that has no row here.
         */
        public static RowModel fromPerson(Person person) {
            if (person instanceof FacebookUser) {
                return fromFacebookUser((FacebookUser) person);
            } else if (person instanceof Contact) {
                Contact contact = (Contact) person;
                RowModel row = new RowModel();
                row.id = contact.getId();
                row.firstName = contact.getFirstName();
                row.lastName = contact.getLastName();
                row.displayName = contact.getDisplayName();
                row.emails = contact.getEmails();
                row.phones = contact.getPhones();
                row.contact = contact;
                return row;
            } else if (person instanceof User) {
                User user = (User) person;
                RowModel row = new RowModel();
                row.id = user.getId();
                row.firstName = user.getFirstName();
                row.lastName = user.getLastName();
                row.facebookId = user.facebookId;
                if (user.email != null) {
                    row.emails = Lists.newArrayList(user.email);
                }
                return row;
            }
            return null;
        }

        public static RowModel fromFacebookUser(FacebookUser user) {
            if (user == null || user.getId() == null) {
                return null;
            }
            RowModel row = new RowModel();
            row.id = user.getPathUser() == null ? null : user.getPathUser().getId();
            row.firstName = user.getFirstName();
            row.lastName = user.getLastName();
            row.displayName = user.fullName;
            row.facebookId = user.getId();
            row.facebookUser = user;
            return row;
        }

        boolean isSamePersonAs(RowModel other) {
            if (id != null && other.id != null) {
                return id.equals(other.id);
            }
            if (facebookId != null && other.facebookId != null) {
                return facebookId.equals(other.facebookId);
            }
            return emails != null && emails.equals(other.emails) || phones != null && phones.equals(other.phones);
        }

        @Override
        public String toString() {
            String fullName = User.createFullName(firstName, lastName);
            return Strings.isNullOrEmpty(fullName) && displayName != null ? displayName : fullName;
        }
    }

    /**
     * Rows of one section, shown with a check mark when selected; it can be hidden as a whole.
     */
    public static class PeopleFilterAdapter extends PathFilteringArrayAdapter<RowModel> {
        private final LayoutInflater inflater;

        public PeopleFilterAdapter(Context context) {
            this(context, BY_NAME);
        }

        public PeopleFilterAdapter(Context context, Comparator<RowModel> comparator) {
            super(comparator);
            this.inflater = LayoutInflater.from(context);
        }

        public void replaceItems(List<RowModel> rows) {
            setItems(rows);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
            }
            RowModel row = getItem(position);
            CheckedTextView text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            text.setText(row.toString());
            text.setChecked(row.selected);
            return convertView;
        }

        static final Comparator<RowModel> BY_NAME = new Comparator<RowModel>() {
            @Override
            public int compare(RowModel lhs, RowModel rhs) {
                return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(lhs), String.valueOf(rhs));
            }
        };
    }

    /**
     * A titled section that shows a spinner until its rows arrive and may carry an action (such as
     * "select all") in its header.
     */
    public static class PeopleSection extends SectionHeaderItem<String, PeopleFilterAdapter> {
        private boolean loading;
        private String actionLabel;
        private final View.OnClickListener actionListener;

        public PeopleSection(String title, boolean loading, PeopleFilterAdapter adapter) {
            this(title, loading, adapter, null, null);
        }

        public PeopleSection(String title, boolean loading, PeopleFilterAdapter adapter, String actionLabel, View.OnClickListener actionListener) {
            super(title, true, adapter, R.layout.people_picker_section_header);
            this.loading = loading;
            this.actionLabel = actionLabel;
            this.actionListener = actionListener;
        }

        /**
         * May be called off the main thread; the header is redrawn on it.
         */
        public void setLoading(boolean loading) {
            this.loading = loading;
            ThreadUtil.runOnUiThread(getAdapter()::notifyDataSetChanged);
        }

        public String getActionLabel() {
            return actionLabel;
        }

        public void setActionText(String actionLabel) {
            this.actionLabel = actionLabel;
            getAdapter().notifyDataSetChanged();
        }

        @Override
        public void bindView(View view, boolean showDivider) {
            super.bindView(view, showDivider);
            TextView action = (TextView) view.findViewById(R.id.section_action);
            action.setVisibility(actionLabel == null ? View.GONE : View.VISIBLE);
            action.setText(actionLabel);
            action.setOnClickListener(actionListener);
            view.findViewById(R.id.section_spinner).setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Search box that keeps the bubble it made last, so createBubbleView can hand it out.
     */
    public static class BubbleEditText extends TokenizedEditText {
        PeopleBubbleView lastTokenView;

        public BubbleEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public TextView createTokenView(Object token, String text) {
            lastTokenView = (PeopleBubbleView) super.createTokenView(token, text);
            return lastTokenView;
        }
    }
}
