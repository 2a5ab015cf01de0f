/*
 * Lets the user pick friends to suggest to another user, whose name and id arrive as intent
 * extras. It loads suggestion candidates from the API, keeps those found in the local user cache
 * and different from that user, and shows them in a single picker panel with query search turned
 * off. On confirmation it sends the chosen ids and the user id to UploadService as SubmitData and
 * closes.
 */
package com.path.activities;

import android.app.Activity;
import android.content.Intent;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.App;
import com.path.base.activities.PeoplePickerAdapter;
import com.path.base.activities.PeoplePickerAdapterPanel;
import com.path.base.activities.PeoplePickerBaseActivity;
import com.path.base.activities.PickerEntry;
import com.path.base.util.json.JsonSerializable;
import com.path.base.util.json.Parser;
import com.path.base.util.json.Unparser;
import com.path.common.DisableProguard;
import com.path.common.util.IntentBuilder;
import com.path.common.util.guava.Lists;
import com.path.model.UserModel;
import com.path.server.path.model.Person;
import com.path.server.path.model2.User;
import com.path.server.path.response2.Response;
import com.path.services.UploadService;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FriendSuggestionPeoplePicker extends PeoplePickerBaseActivity {
    private PeoplePickerAdapter adapter;

    /**
     * The "name" and "user_id" extras written here are read back by provideTitle, getPeople and
     * onSelectionConfirmed.
     */
    public static Intent createIntent(Activity activity, String name, String userId) {
        return new IntentBuilder(activity, FriendSuggestionPeoplePicker.class)
                .withExtra("name", name)
                .withExtra("user_id", userId)
                .getIntent();
    }

    @Override
    protected String getSearchHint() {
        return this.getString(R.string.friend_suggestion_list_hint);
    }

    @Override
    protected void onSelectionConfirmed(List<PickerEntry> pickerEntries) {
        List<String> idList = Lists.newArrayList();

        for (PickerEntry entry : pickerEntries) {
            idList.add(entry.getPathUser().getId());
        }

        // The upload service gets the request and the screen closes at once, without waiting for
        // the result.
        startService(UploadService.putSuggestions(UploadService.createIntent(this), new SubmitData(this.getIntent().getStringExtra("user_id"), idList)));
        this.finish();
    }

    /**
     * Keeps the server's sortedUserIds order, skips the subject user and any id not in the user
     * cache, and returns an empty list when sortedUserIds is null.
     */
    @Override
    protected List<? extends Person> getPeople() {
        List results = Lists.newArrayList();
        String uid = this.getIntent().getStringExtra("user_id");
        Response response = PathApiClient.getInstance().getFriendSuggestionUsers(uid);
        UserModel userModel = UserModel.getInstance();

        if (response.sortedUserIds != null) {
            for (String userId : response.sortedUserIds) {
                if (!uid.equals(userId)) {
                    User user = userModel.getCached(userId);
                    if (user != null) {
                        results.add(user);
                    }
                }
            }
        }

        return results;
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.coordinator.trackTiming("suggest_friends", this.resumedAt);
    }


    @Override
    protected void onQuerySearched(String s, List<PickerEntry> list) {
    }

    protected void onEntriesChanged(List<PickerEntry> entries) {
        this.adapter.setItems(entries);
    }

    @Override
    protected boolean isQueryMatch(String query, List<PickerEntry> entries) {
        // Sending is offered only when there are entries and the query is empty.
        return !entries.isEmpty() && query.length() == 0;
    }

    @Override
    protected boolean canUseQueryImpl(String s) {
        // Typed queries are never used to search, and searchPeople always returns an empty list.
        return false;
    }

    @Override
    protected List<Person> searchPeople(String searchTerm) {
        return Collections.<Person>emptyList();
    }

    @Override
    protected void onEntriesRemoved(List<PickerEntry> entries) {
    }

    @Override
    protected void clearPeople() {
    }

    @Override
    protected boolean canSelect(PickerEntry entry) {
        return entry.getPathUser() != null;
    }

    @Override
    protected List<PeoplePickerAdapterPanel> getSections() {
        // The only panel is the picker's own, whose adapter the loaded people fill.
        this.adapter = getAdapterPanel().getPeopleAdapter();
        // The adapter is assigned here, and onEntriesChanged and onDestroy both dereference it.
        List<PeoplePickerAdapterPanel> panels = Lists.newArrayList();
        panels.add(getAdapterPanel());
        return panels;
    }

    @Override
    protected String provideTitle() {
        String name = this.getIntent().getStringExtra("name");
        // Inserts the subject's name into the title string using the default locale.
        return String.format(Locale.getDefault(), this.getString(R.string.friend_suggestions_title), name);
    }

    @Override
    protected String getNextTitle() {
        return this.getString(R.string.button_send);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is cleared and released after the base class has been destroyed.
        this.adapter.clear();
        this.adapter = null;
    }

    /**
     * Upload payload pairing the subject user id with the suggested friend ids. It serializes to
     * JSON through parse and unparse and also implements Serializable, and the no-argument
     * constructor lets a parser create an empty instance.
     */
    public static class SubmitData implements JsonSerializable, DisableProguard, Serializable {
        public List<String> suggestIds;

        public String userId;

        public SubmitData() {
        }

        public SubmitData(String userId, List<String> suggestIds) {
            this.userId = userId;
            this.suggestIds = suggestIds;
        }

        @Override
        public boolean parse(Parser parser) throws IOException {
            // Called once per JSON field. It returns true when the field name is known and read,
            // and false so that the parser can handle any other field.
            switch (parser.getName()) {
                case "suggestIds":
                    this.suggestIds = parser.readStringList();
                    return true;
                case "userId":
                    this.userId = parser.getString();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void unparse(Unparser unparser) throws IOException {
            // Writes the same two field names that parse accepts.
            unparser.writeField("suggestIds", this.suggestIds).writeField("userId", this.userId);
        }

        public List<String> getSuggestIds() {
            return suggestIds;
        }

        public void setSuggestIds(List<String> suggestIds) {
            this.suggestIds = suggestIds;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
