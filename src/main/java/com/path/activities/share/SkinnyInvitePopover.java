package com.path.activities.share;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.path.R;
import com.path.base.UserSession;
import com.path.base.activities.PickerEntry;
import com.path.base.activities.PopoverActivity;
import com.path.base.controllers.InviteController;
import com.path.base.jobs.JobManager;
import com.path.base.util.ContactSearchMatcher;
import com.path.base.util.ContactsAccessor;
import com.path.base.util.Validator;
import com.path.common.util.guava.Lists;
import com.path.server.google.model.GoogleUser;
import com.path.server.path.model.Contact;
import com.path.server.path.model2.Invite;
import com.path.server.path.model2.PathJsonInvites;

import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * A small popover that invites one person by e-mail address or phone number. Typing suggests
 * matching address book contacts (and Google contacts); the invite goes out through
 * SkinnyInviteTask.
 */
public class SkinnyInvitePopover extends PopoverActivity {
    JobManager jobManager;
    UserSession userSession;
    ContactsAccessor contactsAccessor;
    EventBus eventBus;
    InviteController inviteController;

    View searchContainer;
    EditText recipientField;
    private View sendButton;
    private TextView statusText;

    final List<ContactSearchMatcher> contactMatchers = Lists.newArrayList();
    final List<GoogleUser> googleUsers = Lists.newArrayList();
    SuggestionListAdapter suggestionsAdapter;
    SuggestionsPopup suggestionsPopup;
    /**
     * The suggestion the user picked; null while the field holds typed text.
     */
    PickerEntry selectedEntry;
    InviteState inviteState = InviteState.EDITING;
    private InviteSearchHandler searchHandler;

    public enum InviteState {
        EDITING,
        SENDING,
        SENT,
        VALIDATION_ERROR,
        SERVER_ERROR
    }

    @Override
    public int getLayoutId() {
        return R.layout.skinny_invite_popover;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchContainer = findViewById(R.id.skinny_invite_search_container);
        recipientField = (EditText) findViewById(R.id.skinny_invite_recipient);
        sendButton = findViewById(R.id.skinny_invite_send);
        statusText = (TextView) findViewById(R.id.skinny_invite_status);

        suggestionsAdapter = new SuggestionListAdapter(this);
        suggestionsPopup = new SuggestionsPopup(this);
        suggestionsPopup.setAnchorView(recipientField);
        suggestionsPopup.setAdapter(suggestionsAdapter);
        suggestionsPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSuggestionPicked(suggestionsAdapter.getItem(position));
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInvite();
            }
        });

        searchHandler = new InviteSearchHandler(this);
        // Binds the handler to the recipient field.
        searchHandler.restoreState(savedInstanceState, null);
        changeState(InviteState.EDITING);
        new ContactsLoadTask(this, this).execute();
    }

    @Override
    protected void onDestroy() {
        suggestionsPopup.dismiss();
        searchHandler.onDestroy();
        super.onDestroy();
    }

    /**
     * The address book matchers are in: the text typed so far is searched again.
     */
    void onContactsLoaded() {
        if (recipientField.length() > 0) {
            searchHandler.search(recipientField.getText().toString());
        }
    }

    private void onSuggestionPicked(PickerEntry entry) {
        selectedEntry = entry;
        suggestionsPopup.dismiss();
        recipientField.setText(entry.toString());
        recipientField.setSelection(recipientField.length());
    }

    /**
     * The picked contact's first e-mail address, else its first phone number; typed text as it is.
     */
    private String getDestination() {
        if (selectedEntry != null) {
            if (selectedEntry.getEmails() != null && !selectedEntry.getEmails().isEmpty()) {
                return selectedEntry.getEmails().get(0);
            }
            if (selectedEntry.getPhones() != null && !selectedEntry.getPhones().isEmpty()) {
                return selectedEntry.getPhones().get(0);
            }
            return null;
        }
        return recipientField.getText().toString().trim();
    }

    void sendInvite() {
        String destination = getDestination();
        Invite invite = new Invite();
        if (Validator.isValidEmail(destination)) {
            invite.method = Invite.Method.email;
        } else if (Validator.isDigits(destination) || Validator.isPlusDigits(destination)) {
            invite.method = Invite.Method.sms;
        } else {
            changeState(InviteState.VALIDATION_ERROR);
            return;
        }
        invite.destination = destination;
        // A typed recipient goes out with an empty contact, as the network invites do (the outgoing form reads one).
        invite.contact = selectedEntry != null ? selectedEntry.getContact() : new Contact();
        changeState(InviteState.SENDING);
        new SkinnyInviteTask(this, this, new PathJsonInvites(invite, null, null), true).execute();
    }

    void changeState(InviteState state) {
        inviteState = state;
        switch (state) {
            case EDITING:
                statusText.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                break;
            case SENDING:
                statusText.setVisibility(View.GONE);
                sendButton.setEnabled(false);
                break;
            case SENT:
                // Ready for the next person.
                selectedEntry = null;
                recipientField.setText(null);
                statusText.setText(R.string.skinny_invite_sent);
                statusText.setVisibility(View.VISIBLE);
                sendButton.setEnabled(true);
                break;
            case VALIDATION_ERROR:
                recipientField.setError(getString(R.string.skinny_invite_invalid_recipient));
                sendButton.setEnabled(true);
                break;
            case SERVER_ERROR:
                statusText.setText(R.string.skinny_invite_failed);
                statusText.setVisibility(View.VISIBLE);
                sendButton.setEnabled(true);
                break;
        }
    }

    /**
     * The suggestion rows, with the searched text set in bold.
     */
    static class SuggestionListAdapter extends ArrayAdapter<PickerEntry> {
        private String query;

        SuggestionListAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        void setQuery(String query) {
            this.query = query;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            String name = getItem(position).toString();
            int start = query == null ? -1 : name.toLowerCase(Locale.getDefault()).indexOf(query.toLowerCase(Locale.getDefault()));
            if (start >= 0 && query.length() > 0) {
                SpannableString text = new SpannableString(name);
                text.setSpan(new StyleSpan(Typeface.BOLD), start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(text);
            }
            return view;
        }
    }

    /**
     * The drop-down under the recipient field.
     */
    static class SuggestionsPopup extends ListPopupWindow {
        SuggestionsPopup(Context context) {
            super(context);
        }

        /**
         * Fits the open drop-down to the rows it now holds.
         */
        void updateLayout() {
            if (isShowing()) {
                show();
            }
        }
    }
}
