package com.path.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.path.R;
import com.path.activities.support.InvitesAndRequestsModel;
import com.path.base.activities.NuxPeopleAdapter;
import com.path.base.activities.NuxPeopleAdapter.NuxInvitePerson;
import com.path.base.util.AnalyticsReporter;
import com.path.common.util.guava.Lists;
import com.path.di.library.annotations.InjectView;
import com.path.dialogs.IGenericDialogBuilder;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Person;

import java.util.List;

/**
 * Flow step that lists people from the address book and the connected networks, one header row per
 * source (an {@link AddingFriendsGateway}), and lets the user pick who to add or invite. The
 * launch origin decides whether it runs inside the sign-up flow (300) or on its own (301).
 */
public abstract class NuxAddFriendBaseActivity extends NuxSignUpActivity {
    @InjectView RelativeLayout root;
    @InjectView View listOverlay;
    @InjectView ListView list;
    @InjectView TextView headerText;

    protected View contentView;
    protected View skipButton;
    protected TextView nextButton;

    protected int launchOrigin;
    protected String friendMode;
    protected List<AddingFriendsGateway> gateways;
    protected NuxPeopleAdapter inviteAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (list == null) {
            root = (RelativeLayout) findViewById(R.id.root);
            listOverlay = findViewById(R.id.list_overlay);
            list = (ListView) findViewById(R.id.list);
            headerText = (TextView) findViewById(R.id.tip);
        }
        skipButton = findViewById(R.id.nux_skip_top_right);
        nextButton = (TextView) findViewById(R.id.next_btn);
        friendMode = isInviteMode() ? "invite" : "add";

        setTitle(getTitleResId());
        headerText.setText(getHintResId());
        inviteAdapter = new NuxPeopleAdapter(getLayoutInflater());
        addHeaderViews(list);
        list.setAdapter(getListAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // Header rows are the gateways; they handle their own clicks.
                if (item instanceof NuxInvitePerson) {
                    NuxInvitePerson person = (NuxInvitePerson) item;
                    person.state = person.state == NuxInvitePerson.State.CHECKED
                            ? NuxInvitePerson.State.DISABLED : NuxInvitePerson.State.CHECKED;
                    refreshSelection();
                }
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipPressed();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextPressed();
            }
        });
        setActionBarNext(getNextButtonResId());
    }

    protected abstract void onDonePressed();

    protected abstract Dialog createDialog();

    protected abstract void onNextPressed();

    protected abstract void onSkipPressed();

    protected abstract boolean isInviteMode();

    protected abstract int getTitleResId();

    protected abstract int getNextButtonResId();

    protected abstract int getHintResId();

    protected abstract int getLayoutId();

    protected abstract BaseAdapter getListAdapter();

    /**
     * Recounts the checked people and updates the header rows and the next button.
     */
    protected abstract void refreshSelection();

    protected abstract void addHeaderViews(ListView listView);

    /**
     * The step to start when this one completes; null ends the step through onDonePressed.
     */
    protected abstract Intent getNextIntent();

    abstract List<AddingFriendsGateway> getGateways();

    @Override
    protected void refreshState() {
        refreshSelection();
    }

    @Override
    protected void proceed() {
        onComplete();
    }

    @Override
    protected Dialog createOptionalDialog() {
        return createDialog();
    }

    protected void onComplete() {
        Intent next = getNextIntent();
        if (next != null) {
            startNextActivity(next);
        } else {
            onDonePressed();
        }
    }

    protected void launchSignUp(Class<?> signUpClass) {
        startNextActivity(new Intent(this, signUpClass));
    }

    protected void setNuxResult(int result) {
        setResult(result);
    }

    /**
     * Inside the sign-up flow (origin 300) rather than opened on its own.
     */
    protected boolean isNux() {
        return launchOrigin == 300;
    }

    protected void setActionBarNext(int textResId) {
        if (nextButton != null) {
            nextButton.setText(textResId);
        }
    }

    protected void setActionBarNextEnabled(boolean enabled) {
        if (nextButton != null) {
            nextButton.setEnabled(enabled);
        }
    }

    protected void setActionBarNext(int formatResId, int count) {
        if (nextButton != null) {
            nextButton.setText(getString(formatResId, count));
        }
    }

    /**
     * Shows the given people in place of what the list held.
     */
    protected void populate(List<NuxInvitePerson> people, boolean requestImport) {
        inviteAdapter.clear();
        inviteAdapter.addPeople(people);
        // Nothing loaded yet: the overlay asks the user to pick a source above.
        listOverlay.setVisibility(people.isEmpty() && requestImport ? View.VISIBLE : View.GONE);
        refreshSelection();
    }

    /**
     * Adds the people of one source that are not listed yet, checked when autoCheck is set.
     */
    protected void addList(List<NuxInvitePerson> people, boolean autoCheck) {
        if (people == null) {
            return;
        }
        List<NuxInvitePerson> added = Lists.newArrayList();
        for (NuxInvitePerson person : people) {
            if (inviteAdapter.getPosition(person) < 0) {
                if (autoCheck) {
                    person.state = NuxInvitePerson.State.CHECKED;
                }
                added.add(person);
            }
        }
        inviteAdapter.addPeople(added);
        listOverlay.setVisibility(View.GONE);
        refreshSelection();
    }

    protected int getNumItemsChecked() {
        int checked = 0;
        for (int i = 0; i < inviteAdapter.getCount(); i++) {
            if (inviteAdapter.getItem(i).state == NuxInvitePerson.State.CHECKED) {
                checked++;
            }
        }
        return checked;
    }

    protected void selectAllInvitesForNetwork(String source) {
        setStateForNetwork(source, NuxInvitePerson.State.CHECKED);
    }

    protected void unselectAllInvitesForNetwork(String source) {
        setStateForNetwork(source, NuxInvitePerson.State.DISABLED);
    }

    private void setStateForNetwork(String source, NuxInvitePerson.State state) {
        List<NuxInvitePerson> people = InvitesAndRequestsModel.getInstance().getInvitesByNetwork().get(source);
        if (people != null) {
            for (NuxInvitePerson person : people) {
                person.state = state;
            }
        }
        refreshSelection();
    }

    protected void trackSelelectAllNoneAnalytics(int checkedBefore, boolean selectAll, String source, int checkedAfter) {
        AnalyticsReporter.Event event = selectAll ? AnalyticsReporter.Event.NUXMomentsFriendsSelectAll
                : (isNux() ? AnalyticsReporter.Event.NUXFriendsUnselectAll : AnalyticsReporter.Event.FriendsUnselectAll);
        AnalyticsReporter.getInstance().track(event, "friend_mode", friendMode, "network", source,
                "selected_before", checkedBefore, "selected_after", checkedAfter);
    }

    protected PeopleDisplayedStats computeDisplayedStats(List<NuxInvitePerson> people) {
        PeopleDisplayedStats stats = new PeopleDisplayedStats();
        for (NuxInvitePerson person : people) {
            if (person.p.getPrimaryNetwork() == Person.Network.path) {
                stats.pathUsers++;
            } else if (person.p instanceof Contact && ((Contact) person.p).getPreferredMethod() != null) {
                if (((Contact) person.p).getPreferredMethod().getType() == Contact.Type.PHONE) {
                    stats.phoneNumbers++;
                } else {
                    stats.emails++;
                }
            }
        }
        return stats;
    }

    protected List<String> getSourceKeys() {
        List<String> keys = Lists.newArrayList();
        for (AddingFriendsGateway gateway : getGateways()) {
            keys.add(gateway.getSourceName());
        }
        return keys;
    }

    protected Dialog buildGenericDialog(final IGenericDialogBuilder builder) {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(builder.getTitleResId())
                .setMessage(builder.getMessageResId())
                .setPositiveButton(builder.getPositiveResId(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        builder.onPositiveClicked();
                    }
                })
                .setNegativeButton(builder.getNegativeResId(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        builder.dismiss();
                    }
                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                builder.show();
            }
        });
        return dialog;
    }

    /**
     * Counts of the listed people by kind, for the "displayed" analytics.
     */
    static class PeopleDisplayedStats {
        int pathUsers;
        int phoneNumbers;
        int emails;
    }
}
