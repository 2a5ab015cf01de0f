/*
 * Binds a Person to a row whose add-friend control is a SelectableButton. The avatar, name and
 * subtitle follow the same rules as the plain person row: the network chooses the subtitle text,
 * and address contacts use their preferred method's type. NuxInvitePerson.State drives the button.
 * A null state makes it unselectable; CHECKED and DISABLED switch its style-only mode. The row
 * position is stored as a tag on the button.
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
import com.path.base.views.widget.SelectableButton;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Person;

public class SelectablePersonViewHolder {
    private final Context context;

    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView subtitleView;
    private final SelectableButton addFriendButton;

    public SelectablePersonViewHolder(View view) {
        this.avatarView = (ImageView) view.findViewById(R.id.image_view);
        this.nameView = (TextView) view.findViewById(R.id.text_view);
        this.subtitleView = (TextView) view.findViewById(R.id.sub_text_view);
        this.addFriendButton = (SelectableButton) view.findViewById(R.id.add_friend_button);
        // The application context is kept only for getString calls.
        this.context = App.getInstance();
    }

    public void bind(Person person, NuxInvitePerson.State state) {
        // people_friend_default is passed as the fallback drawable while the photo URL is loaded.
        HttpCachedImageLoader.getInstance().setDrawableOnImageView(avatarView, person.getPhotoUrl(), R.drawable.people_friend_default);

        nameView.setText(person.getSpannedFullName());
        Person.Network network = person.getPrimaryNetwork();
        if(network != null) {
            subtitleView.setVisibility(View.VISIBLE);
            switch (network) {
                case path:
                    // Visibility is cleared here and restored above for other networks, so
                    // reused rows show the subtitle again when needed.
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
                    // A non-Contact person, or a contact without a preferred method, gets null
                    // text here.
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
     * Returns the email or phone invite string, and null for every other contact type.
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
        addFriendButton.setOnClickListener(listener);
    }

    /**
     * The tag key keeps this value apart from any other tags set on the button.
     */
    public void setPosition(int position) {
        addFriendButton.setTag(R.id.nux_add_friend_button_position_tag, position);
    }

    private void updateAddFriendState(NuxInvitePerson.State state) {
        if (state == null) {
            // A null state makes the button unselectable; other states re-enable it and set the style.
            addFriendButton.setSelectable(false);
        } else {
            // A non-null state enables the button before its style is chosen.
            addFriendButton.setEnabled(true);
            switch (state) {
                case CHECKED:
                    // CHECKED turns style-only mode off and DISABLED turns it on; any other state
                    // keeps the current mode.
                    addFriendButton.setSelectableStyleOnly(false);
                    break;
                case DISABLED:
                    addFriendButton.setSelectableStyleOnly(true);
                    break;
            }
        }
    }

}
