/*
 * Adds a second, smaller gray line holding an email address under each non-manual picker row that
 * has emails, for the email composer's people picker. While the activity's searchQuery is
 * non-blank, the address shown is the first one that starts with the query, falling back to the
 * first address, and the typed prefix is set in bold.
 */
package com.path.activities.composers;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.activities.PeoplePickerListAdapter;
import com.path.base.activities.PersonRowHolder;
import com.path.base.activities.PickerEntry;
import com.path.common.util.KeywordProvider;
import com.path.common.util.ViewTags;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

class EmailAddressAdapter extends PeoplePickerListAdapter {

    /**
     * Supplies the current searchQuery and the resources used for the subtitle size and color.
     */
    final ComposeEmailActivity activity;

    public EmailAddressAdapter(ComposeEmailActivity activity, KeywordProvider keywordProvider) {
        super(activity, keywordProvider);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewBase = super.getView(position, convertView, parent);
        Object tag = ViewTags.getTag(viewBase);
        // Rows whose tag is not a PersonRowHolder are returned exactly as the base adapter built
        // them.
        if (tag instanceof PersonRowHolder) {
            PersonRowHolder holder = (PersonRowHolder) tag;
            PickerEntry entry = getItem(position);
            List<String> emails = entry.getEmails();
            if (!ComposeEmailActivity.isEmptyCollection(emails) && !entry.isManual()) {
                // The name already set by the base adapter is kept, and the email line is appended
                // after a newline.
                CharSequence displayName = holder.getTextView().getText();
                SpannableStringBuilder builder = new SpannableStringBuilder(displayName);
                builder.append("\n");

                String email;
                if (StringUtils.isNotBlank(activity.searchQuery)) {
                    email = emails.get(0);
                    // Matching is a case-sensitive prefix test. Example: with query "jo" and
                    // emails [a@x, jo@y], jo@y is shown with "jo" in bold; with query "zz", a@x is
                    // shown without bold.
                    for (String e : emails) {
                        if (e.startsWith(activity.searchQuery)) {
                            email = e;
                            break;
                        }
                    }
                } else {
                    email = emails.get(0);
                }

                SpannableString subject = new SpannableString(email);
                subject.setSpan(new AbsoluteSizeSpan(activity.getResources().getDimensionPixelSize(R.dimen.sub_title_item)), 0, email.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                subject.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.gray)), 0, email.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Bold applies only when the chosen address really starts with the query, which
                // excludes the first-address fallback; the span end therefore never passes the end
                // of the email.
                if (StringUtils.isNotBlank(activity.searchQuery) && email.startsWith(activity.searchQuery)) {
                    subject.setSpan(new StyleSpan(Typeface.BOLD), 0, activity.searchQuery.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                builder.append(subject);

                holder.getTextView().setText(builder);
            }
        }
        return viewBase;
    }

}
