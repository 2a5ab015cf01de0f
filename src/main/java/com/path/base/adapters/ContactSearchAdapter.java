/*
 * List adapter that shows contact search results as rows with a name, a photo and one secondary
 * line. getView recycles rows through a ViewHolder kept as a view tag and fills the secondary line
 * from each row's alias. updateSelectedValues must run before the list is redrawn, because it
 * chooses that alias for each row from the current query: first a matching phone, then an email
 * prefix, then the first email or phone as a fallback. The matchEmails flag, fixed at
 * construction, decides whether emails take part at all.
 */
package com.path.base.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.path.base.App;
import com.path.base.R;
import com.path.base.activities.PersonRowModel;
import com.path.base.util.Validator;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.helpers.BaseViewHelper;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Strings;

import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactSearchAdapter extends ArrayAdapter<PersonRowModel> {
    @Inject
    HttpCachedImageLoader imageLoader;

    private final LayoutInflater inflater;
    /**
     * When false, emails are neither matched against the query nor used as the fallback alias, so
     * only phone numbers can appear as the subtitle.
     */
    private boolean matchEmails;

    public ContactSearchAdapter(Activity activity) {
        this(activity, true);
    }

    public ContactSearchAdapter(Activity activity, boolean matchEmails) {
        super(activity, R.layout.friend_finder_activity_item);
        this.inflater = activity.getLayoutInflater();
        this.matchEmails = matchEmails;
        App.inject(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactSearchAdapter.ViewHolder viewHolder = null;
        // A new row is inflated only when there is none to recycle. The holder is tagged onto it
        // so later reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friend_finder_activity_item, parent, false);
            viewHolder = new ContactSearchAdapter.ViewHolder(convertView);
            ViewTags.setTag(convertView, viewHolder);
        } else {
            viewHolder = (ContactSearchAdapter.ViewHolder) ViewTags.getTag(convertView);
        }

        PersonRowModel data = getItem(position);

        viewHolder.titleView.setText(data.getSpannedName());

        // A contact's own photo URL takes priority over the row's small photo URL; in both cases
        // the default friend drawable is passed as the fallback.
        if (data.getContact() != null) {
            imageLoader.setDrawableOnImageView(viewHolder.photoView, data.getContact().getPhotoUrl(), R.drawable.people_friend_default);
        } else {
            imageLoader.setDrawableOnImageView(viewHolder.photoView, data.getSmallPhotoUrl(), R.drawable.people_friend_default);
        }
        BaseViewHelper.setPlainText(viewHolder.subtitleView, data.getAlias());

        return convertView;
    }

    /**
     * Sets every row's alias to the phone or email that best fits the query, so the subtitle shows
     * the value the row matched on.
     */
    public void updateSelectedValues(String query) {
        for (int i = 0; i < getCount(); i++) {
            PersonRowModel row = getItem(i);
            String betterMatch = null;
            List<String> emails = row.getEmails();
            List<String> phones = row.getPhones();

            if (!Strings.isNullOrEmpty(query)) {
                if (phones != null && phones.size() > 0) {
                    // The query and each phone go through the same cleaning matcher so they
                    // compare in the same form. Phone matching is tried only when the cleaned
                    // query is entirely digits.
                    String cleanedQuery = Validator.PHONE_CLEAN_MATCHER.reset(query).replaceAll("");
                    if (StringUtils.isNumeric(cleanedQuery)) {
                        for (String phone : phones) {
                            // The check is contains rather than startsWith, so the digits may
                            // match anywhere in the number; the first matching phone wins.
                            if (Validator.PHONE_CLEAN_MATCHER.reset(phone).replaceAll("").contains(cleanedQuery)) {
                                betterMatch = phone;
                                break;
                            }
                        }
                    }
                }

                // Emails are tried only when no phone matched, and only by a case-sensitive
                // prefix. For example, the query ann matches an email starting with ann but not
                // one starting with Ann.
                if (betterMatch == null && matchEmails && emails != null && emails.size() > 0) {
                    for (String email : emails) {
                        if (email.startsWith(query)) {
                            betterMatch = email;
                            break;
                        }
                    }
                }
            }

            // With no query or no match, the alias falls back to the first email (when emails are
            // enabled) before the first phone. A row with neither gets a null alias.
            if (betterMatch == null) {
                if (matchEmails && emails != null && emails.size() > 0) {
                    betterMatch = emails.get(0);
                } else if (phones != null && phones.size() > 0) {
                    betterMatch = phones.get(0);
                }
            }

            row.setAlias(betterMatch);
        }
    }


/**
 * Holds the row's views. Building it also hides the add-friend button, once, for every row created
 * by this adapter.
 */
static class ViewHolder {
    public final View rootView;
    public final ImageView photoView;
    public final TextView titleView;
    public final TextView subtitleView;

    public ViewHolder(View rootView) {
        this.rootView = rootView;
        this.photoView = (ImageView) this.rootView.findViewById(R.id.image_view);
        this.titleView = (TextView) this.rootView.findViewById(R.id.text_view);
        this.subtitleView = (TextView) this.rootView.findViewById(R.id.sub_text_view);
        this.rootView.findViewById(R.id.add_friend_button).setVisibility(View.GONE);
    }
}
}
