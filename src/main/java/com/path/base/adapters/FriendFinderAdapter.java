/*
 * Shows picker entries with name, photo and a subtitle label, and picks each entry's label from
 * its phones and emails for a search query. filterByQuery only rewrites labels and does not remove
 * entries; getView then shows the label or hides the subtitle. useLocalNames decides whether
 * emails may be used as labels.
 */
package com.path.base.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.path.R;
import com.path.base.activities.PickerEntry;
import com.path.base.util.PhoneNumbers;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.base.views.helpers.ViewBinder;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Strings;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FriendFinderAdapter extends ArrayAdapter<PickerEntry> {

    private final LayoutInflater inflater;
    private boolean useLocalNames;

    public FriendFinderAdapter(Activity activity) {
        // Email labels are allowed by default.
        this(activity, true);
    }

    public FriendFinderAdapter(Activity activity, boolean useLocalNames) {
        super(activity, R.layout.friend_finder_activity_item);
        this.inflater = activity.getLayoutInflater();
        this.useLocalNames = useLocalNames;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.friend_finder_activity_item, parent, false);
            holder = new FriendViewHolder(convertView);
            ViewTags.setTag(convertView, holder);
        } else {
            holder = (FriendViewHolder) ViewTags.getTag(convertView);
        }

        PickerEntry pickerEntry = getItem(position);
        holder.nameView.setText(pickerEntry.getStyledName());
        // The contact's photo takes precedence; the entry's small photo URL is used only when no
        // contact is attached.
        if (pickerEntry.getContact() != null) {
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(holder.photoView, pickerEntry.getContact().getPhotoUrl(), R.drawable.people_friend_default);
        } else {
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(holder.photoView, pickerEntry.getSmallPhotoUrl(), R.drawable.people_friend_default);
        }

        // The subtitle shows the label chosen by filterByQuery; an entry with no label shows no
        // subtitle.
        ViewBinder.setTextOrGone(holder.subtitleView, pickerEntry.getLabel());

        return convertView;
    }

    /**
     * Runs over all entries in the adapter and sets each label; a null or empty query skips
     * matching and goes straight to the fallback.
     */
    public void filterByQuery(String query) {
        for (int i = 0; i < getCount(); i++) {
            PickerEntry pickerEntry = getItem(i);
            String label = null;

            List<String> emails = pickerEntry.getEmails();
            List<String> phones = pickerEntry.getPhones();

            if (!Strings.isNullOrEmpty(query)) {
                if (phones != null && phones.size() > 0) {
                    // Separators are stripped from the query and each phone with the same pattern
                    // before comparing, so digits-only text is compared on both sides.
                    String fixedPhoneQuery = PhoneNumbers.SEPARATOR_PATTERN.reset(query).replaceAll("");
                    // A query that is not numeric after stripping, such as a name, skips phone
                    // matching entirely.
                    if (StringUtils.isNumeric(fixedPhoneQuery)) {
                        for (String phone : phones) {
                            String fixedPhone = PhoneNumbers.SEPARATOR_PATTERN.reset(phone).replaceAll("");
                            // Containment, not prefix: a query of 555 matches a phone whose
                            // stripped digits are 15550100, and the first matching phone in list
                            // order becomes the label.
                            if (fixedPhone.contains(fixedPhoneQuery)){
                                label = phone;
                                break;
                            }
                        }
                    }
                }

                if (label == null && useLocalNames && emails != null && emails.size() > 0) {
                    for (String email : emails) {
                        if (email.startsWith(query)) {
                            label = email;
                            break;
                        }
                    }
                }
            }

            // Fallback when nothing matched: the first email when emails are allowed, else the
            // first phone, else the label stays null.
            if (label == null) {
                if (useLocalNames && emails != null && emails.size() > 0) {
                    label = emails.get(0);
                } else if (phones != null && phones.size() > 0) {
                    label = phones.get(0);
                }
            }

            pickerEntry.setLabel(label);
        }
    }
}
