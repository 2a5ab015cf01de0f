package com.path.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.activities.support.PostNuxSession;
import com.path.base.activities.NuxPeopleAdapter.NuxInvitePerson;

import java.util.List;

/**
 * One source of people on the add-friends step (contacts, Facebook, Twitter, Gmail): a header row
 * with the source's icon and name, the number of its people that are checked and a select-all
 * check box. Tapping the row imports the source.
 */
public abstract class AddingFriendsGateway implements View.OnClickListener {
    protected final Activity parentActivity;
    protected final String friendMode;
    protected final PostNuxSession session;
    private final View rootView;
    public CheckBox checkBox;
    public TextView countText;
    protected boolean importRequested;

    public AddingFriendsGateway(Activity parentActivity, String friendMode, PostNuxSession session, int iconResId, int labelResId) {
        this.parentActivity = parentActivity;
        this.friendMode = friendMode;
        this.session = session;
        rootView = LayoutInflater.from(parentActivity).inflate(R.layout.nux_adding_friends_gateway, null, false);
        ((ImageView) rootView.findViewById(R.id.gateway_icon)).setImageResource(iconResId);
        ((TextView) rootView.findViewById(R.id.gateway_label)).setText(labelResId);
        countText = (TextView) rootView.findViewById(R.id.gateway_count);
        rootView.setOnClickListener(this);
    }

    public abstract boolean isImportRequested();

    public abstract int getRequestCode();

    public abstract String getSourceName();

    /**
     * Takes the result of the screen this gateway started; true when it was handled.
     */
    public abstract boolean handleResult(int resultCode, Intent data);

    public abstract List<NuxInvitePerson> getPeople();

    public View getRootView() {
        return rootView;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    /**
     * Key under which the import flag is kept in the saved instance state.
     */
    public String getStateKey() {
        return getSourceName() + "_import_requested";
    }

    public int getSelectedCount() {
        int selected = 0;
        List<NuxInvitePerson> people = getPeople();
        if (people != null) {
            for (NuxInvitePerson person : people) {
                if (person.state == NuxInvitePerson.State.CHECKED) {
                    selected++;
                }
            }
        }
        return selected;
    }

    /**
     * Once imported the row shows the checked count and the select-all box.
     */
    public void updateView() {
        int visibility = isImportRequested() ? View.VISIBLE : View.GONE;
        countText.setVisibility(visibility);
        checkBox.setVisibility(visibility);
        countText.setText(String.valueOf(getSelectedCount()));
    }

    /**
     * Back to the state before the import was asked for (it failed or was cancelled).
     */
    public void resetState() {
        importRequested = false;
        updateView();
    }
}
