/*
 * Builds one header row for an invite network: the constructor inflates the row, sets its icon and
 * title, and labels its button from the subclass's getType(). Subclasses supply the network's
 * people, name, import flag and result handling, and countChecked and getTrackingKey build on
 * those. showActionButton and showCount switch the row between the button and a label with its
 * selected count.
 */
package com.path.fragments.nux;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.activities.support.PostNuxSession;
import com.path.base.App;
import com.path.base.activities.NuxPeopleAdapter.NuxInvitePerson;

import java.util.List;

abstract class InviteNetworkSection implements View.OnClickListener {

    protected View row;
    protected TextView actionLabel;
    protected TextView selectedCountView;
    protected PostNuxSession session;
    protected Button showButton;

    public InviteNetworkSection(Activity activity, ViewGroup root, PostNuxSession session, int iconRes, int titleRes) {
        this.session = session;
        this.row = activity.getLayoutInflater().inflate(R.layout.nux_find_friends_button_item, root, false);
        ((ImageView)row.findViewById(R.id.invite_network_icon)).setImageResource(iconRes);
        ((TextView)row.findViewById(R.id.invite_network_title_text)).setText(titleRes);
        showButton = (Button)row.findViewById(R.id.show_friends_in_network);
        showButton.setOnClickListener(this);
        // getType() runs here before the subclass constructor body, so it must not depend on
        // subclass fields. Types 100 to 199 get the find text and 200 and up get the show text,
        // e.g. 150 and 250. Below 100 the layout's text stays.
        if (getType() >= 100 && getType() < 200) {
            showButton.setText(App.getInstance().getString(R.string.nux_add_friend_find_button));
        } else if (getType() >= 200) {
            showButton.setText(App.getInstance().getString(R.string.nux_add_friend_show_button));
        }
        selectedCountView = (TextView)row.findViewById(R.id.invite_num_selected);
    }

    public View getRow() {
        return row;
    }

    public TextView getActionLabel() {
        return actionLabel;
    }

    /**
     * Receives results whose request code equals getType(); returning true keeps the fragment's
     * base handler from seeing the result.
     */
    public abstract boolean handleResult(int responseCode, Intent data);

    public abstract int getType();
    public abstract String getNetworkName();
    public abstract List<NuxInvitePerson> getPeople();
    public abstract boolean isImported();

    /**
     * A null or empty list gives 0, and three people with two CHECKED give 2.
     */
    public int countChecked() {
        List<NuxInvitePerson> people = getPeople();
        if (people == null || people.size() == 0) return 0;

        int checked = 0;
        for (NuxInvitePerson person : people) {
            if (person.state == NuxInvitePerson.State.CHECKED) {
                checked++;
            }
        }

        return checked;
    }

    /**
     * A network name x gives gateway_x, which the fragment uses as the saved-state key for the
     * import flag.
     */
    public String getTrackingKey() {
        return "gateway_" + getNetworkName();
    }

    protected void showActionButton() {
        showButton.setVisibility(View.VISIBLE);
        actionLabel.setVisibility(View.GONE);
        selectedCountView.setVisibility(View.GONE);
    }

    /**
     * A count of 0 leaves the label shown but disabled.
     */
    protected void showCount(int count) {
        showButton.setVisibility(View.GONE);
        actionLabel.setVisibility(View.VISIBLE);
        actionLabel.setEnabled(count > 0);
        selectedCountView.setText(String.valueOf(count));
        selectedCountView.setVisibility(View.VISIBLE);
    }
}
