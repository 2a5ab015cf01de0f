/*
 * Binds a Person to one row's avatar, name, subtitle and add-friend button. The subtitle comes
 * from the person's primary network; for an address contact it depends on whether the preferred
 * method is email or phone, and otherwise the subtitle is hidden. The button's enabled and
 * selected state comes from NuxInvitePerson.State. The row position is stored as a tag on the
 * button for a click listener to read. Strings come from the application context.
 */
package com.path.base.views.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.R;
import com.path.base.App;
import com.path.base.activities.NuxPeopleAdapter.NuxInvitePerson;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.helpers.ViewBinder;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Person;

public class PersonViewHolder {
    private final Context context;

    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView subtitleView;
    private final TextView addFriendView;

    public PersonViewHolder(View view) {
        this.avatarView = (ImageView) view.findViewById(R.id.image_view);
        this.nameView = (TextView) view.findViewById(R.id.text_view);
        this.subtitleView = (TextView) view.findViewById(R.id.sub_text_view);
        this.addFriendView = (TextView) view.findViewById(R.id.add_friend_button);
        // The application context is used only for string lookups, so the holder keeps no
        // reference to an activity.
        this.context = App.getInstance();
    }

    public void bind(Person person, NuxInvitePerson.State state) {
        // people_friend_default is passed as the fallback drawable for the avatar.
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(avatarView, person.getPhotoUrl(), R.drawable.people_friend_default);
        nameView.setText(person.getSpannedFullName());

        Person.Network network = person.getPrimaryNetwork();
        if(network != null) {
            subtitleView.setVisibility(View.VISIBLE);
            switch (network) {
                case path:
                    // Each branch either sets text or hides the view. The view is made
                    // visible before the switch, so a recycled row that was hidden shows again.
                    subtitleView.setVisibility(View.GONE);
                    break;
                case facebook:
                    subtitleView.setText(context.getString(R.string.nux_add_friend_via_facebook_text));
                    break;
                case twitter:
                    subtitleView.setText(context.getString(R.string.nux_add_friend_via_twitter_text));
                    break;
                case google:
                    subtitleView.setText(context.getString(R.string.nux_add_friend_via_gmail_text));
                    break;
                case address:
                    // The text is null when the person is not a Contact, has no preferred method,
                    // or the method type is neither email nor phone.
                    Contact.Method method = person instanceof Contact ? ((Contact) person).getPreferredMethod() : null;
                    String text = method != null ? getInviteText(method.getType()) : null;
                    ViewBinder.setTextOrGone(subtitleView, text);
                    break;
                default:
                    subtitleView.setVisibility(View.GONE);
                    break;
            }
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        updateAddFriendState(state);
    }

    /**
     * Only EMAIL and PHONE map to a string; every other type returns null.
     */
    private String getInviteText(Contact.Type type) {
        if(type == Contact.Type.EMAIL) {
            return context.getString(R.string.nux_add_friend_via_contacts_email_text);
        } else if(type == Contact.Type.PHONE) {
            return context.getString(R.string.nux_add_friend_via_contacts_phone_text);
        }
        return null;
    }

    public void setAddFriendClickListener(View.OnClickListener listener) {
        addFriendView.setOnClickListener(listener);
    }

    /**
     * The position is stored under a dedicated tag key, so other tags on the button are left
     * alone.
     */
    public void setPosition(int position) {
        addFriendView.setTag(R.id.nux_add_friend_button_position_tag, position);
    }

    private void updateAddFriendState(NuxInvitePerson.State state) {
        // A null state disables the button. Any other state re-enables it, so recycled rows do
        // not keep the disabled look.
        if (state == null) {
            addFriendView.setEnabled(false);
        } else {
            addFriendView.setEnabled(true);
            // States other than CHECKED and DISABLED leave the button's selected flag as it was.
            switch (state) {
                case CHECKED:
                    addFriendView.setSelected(true);
                    break;
                case DISABLED:
                    addFriendView.setSelected(false);
                    break;
            }
        }
    }

}
