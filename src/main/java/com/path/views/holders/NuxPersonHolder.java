/*
 * Fills one person row of a people list: it loads the person's photo, shows the full name, shows
 * an icon for the primary network and, for address-book entries, a contact detail, and then
 * reflects a checked, disabled or neutral state through two indicator views. bind sets up the
 * whole row and finishes by calling setState, which can also be called alone to change only the
 * indicators. The image loader is fetched once from the application's services when the holder is
 * built.
 */
package com.path.views.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.MyApplication;
import com.path.R;
import com.path.activities.NuxPeopleAdapter;
import com.path.server.path.model.Contact;
import com.path.server.path.model.Person;
import com.path.server.path.model2.User;
import com.path.util.network.HttpCachedImageLoader;
import com.path.views.RoundedCornersImage;
import com.path.views.helpers.ViewHelper;

public class NuxPersonHolder {
    final private RoundedCornersImage photoView;
    final private ImageView networkIcon;
    final private TextView nameView;
    final private TextView networkLabel;
    final private View checkedIndicator;
    final private View uncheckedIndicator;

    final private HttpCachedImageLoader imageLoader;

    public NuxPersonHolder(View view) {
        this.photoView = (RoundedCornersImage)view.findViewById(R.id.photoView);
        this.networkIcon = (ImageView)view.findViewById(R.id.networkIcon);
        this.nameView = (TextView)view.findViewById(R.id.nameView);
        this.networkLabel = (TextView)view.findViewById(R.id.networkLabel);
        this.checkedIndicator = view.findViewById(R.id.checkedIndicator);
        this.uncheckedIndicator = view.findViewById(R.id.uncheckedIndicator);

        this.imageLoader = MyApplication.getService(HttpCachedImageLoader.class);
    }

    public void bind(Person person, NuxPeopleAdapter.NuxPerson.State state) {
        // The default avatar resource is passed to the loader for rows whose photo URL is missing
        // or not loaded yet.
        imageLoader.display(photoView, person.getPhotoUrl(), R.drawable.default_avatar);
        this.nameView.setText(User.createFullName(person.getFirstName(), person.getLastName()));
        // With no primary network, both the icon and the label are hidden in the else branch.
        Person.Network primaryNetwork = person.getPrimaryNetwork();
        if (primaryNetwork != null) {
            switch (primaryNetwork) {
                case path:
                    networkIcon.setImageResource(R.drawable.feedico_pathme);
                    networkIcon.setVisibility(View.VISIBLE);
                    networkLabel.setVisibility(View.GONE);
                    break;
                case facebook:
                    networkIcon.setImageResource(R.drawable.fb_logo);
                    networkIcon.setVisibility(View.VISIBLE);
                    networkLabel.setVisibility(View.GONE);
                    break;
                case address:
                    networkIcon.setImageResource(R.drawable.contacts_in_app);
                    networkIcon.setVisibility(View.VISIBLE);
                    // Only a Contact has a preferred method. For any other person, or a Contact
                    // with none, null is passed, so the label gets no contact detail.
                    Contact.Method method = person instanceof Contact ? ((Contact) person).getPreferredMethod() : null;
                    ViewHelper.setTextOrHide(networkLabel, method != null ? method.getValue() : null);
                    break;
                default:
                    networkIcon.setVisibility(View.GONE);
                    networkLabel.setVisibility(View.GONE);
                    break;
            }
        } else {
            networkIcon.setVisibility(View.GONE);
            networkLabel.setVisibility(View.GONE);
        }

        setState(state);
    }

    public void setState(NuxPeopleAdapter.NuxPerson.State state) {
        // A null state is handled like NEUTRAL. An enum value not listed below leaves both
        // indicators as they were.
        if (state != null) {
            switch(state) {
                case CHECKED:
                    checkedIndicator.setVisibility(View.VISIBLE);
                    // INVISIBLE, not GONE, keeps the unchecked indicator's space, so the row
                    // layout does not shift when the state changes.
                    uncheckedIndicator.setVisibility(View.INVISIBLE);
                break;
                case DISABLED:
                    checkedIndicator.setVisibility(View.GONE);
                    uncheckedIndicator.setVisibility(View.VISIBLE);
                    break;
                case NEUTRAL:
                    checkedIndicator.setVisibility(View.GONE);
                    uncheckedIndicator.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            checkedIndicator.setVisibility(View.GONE);
            uncheckedIndicator.setVisibility(View.INVISIBLE);
        }
    }
}
