/*
 * Adapts a people picker's PickerEntry list for display. FilterableListAdapter keeps the entries
 * in the order of a given comparator, which is by name when none is given, and may narrow them
 * with a keyword provider. getView inflates rows from the owning activity's item layout and keeps
 * a PersonRowHolder in each row's tag. It then sets the avatar, check mark, label, divider and
 * small source icons from the entry. Subclasses can override createViewHolder to supply their own
 * holder.
 */
package com.path.base.activities;

import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.KeywordProvider;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Lists;
import com.path.server.path.model.Person;

import java.util.Comparator;
import java.util.List;

public class PeoplePickerAdapter extends FilterableListAdapter<PickerEntry> {
    /**
     * The owning activity supplies the inflater, the row layout id, the parent list view and
     * string resources.
     */
    final PeoplePickerBaseActivity activity;
    
    public PeoplePickerAdapter(PeoplePickerBaseActivity activity) {
        this(activity, PickerEntry.BY_NAME);
    }
    
    /**
     * The entries are sorted with whatever order the given comparator defines; the parameter name
     * does not limit it.
     */
    public PeoplePickerAdapter(PeoplePickerBaseActivity activity, Comparator<PickerEntry> lastNameComparator) {
        super(lastNameComparator);
        this.activity = activity;
    }

    public PeoplePickerAdapter(PeoplePickerBaseActivity activity,
                               Comparator<PickerEntry> comparator,
                               KeywordProvider<PickerEntry> keywordProvider) {
        super(comparator, keywordProvider);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonRowHolder holder;
        // Rows are recycled. A new view is inflated against the list view without being attached,
        // and a holder is stored through ViewTags. A reused view gives back that same holder, so
        // everything set below must be set again on each call.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(activity.getItemLayoutId(), activity.listView, false);
            holder = createViewHolder(convertView);
            ViewTags.setTag(convertView, holder);
        } else {
            holder = (PersonRowHolder) ViewTags.getTag(convertView);
        }

        PickerEntry rowModel = getItem(position);

        // An entry with a contact uses the contact's photo, and otherwise its own small photo URL.
        // In both cases the default friend drawable is the fallback.
        if(rowModel.getContact() != null) {
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(holder.imageView, rowModel.getContact().getPhotoUrl(), R.drawable.people_friend_default);
        } else {
            HttpCachedImageLoader.getInstance().setDrawableOnImageView(holder.imageView, rowModel.getSmallPhotoUrl(), R.drawable.people_friend_default);
        }

        // Only users whose primary network is path are bound to the image view.
        if(rowModel.getPathUser() != null && rowModel.getPathUser().getPrimaryNetwork() == Person.Network.path){
            holder.imageView.bindUser(rowModel.getPathUser(), false);
        }

        holder.textView.setChecked(rowModel.isSelected());

        // If it's a manually added person (not in the list), let them know.
        if (rowModel.isManual() && !rowModel.isSelected()) {
            // The add-name string formats the styled name into a prompt, and the avatar is hidden
            // for these unselected manual rows.
            holder.textView.setText(activity.getString(R.string.compose_people_add_name, rowModel.getStyledName()));
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.textView.setText(rowModel.getStyledName());
            holder.imageView.setVisibility(View.VISIBLE);
        }

        // The last row draws no bottom divider. For example, with 5 rows only position 4 skips it.
        holder.rootLayout.setShouldDrawBottomDrawable(position != getCount() - 1);

        updateRowVisibility(holder, rowModel);

        return convertView;
    }

    protected PersonRowHolder createViewHolder(View view) {
        return new PersonRowHolder(view);
    }

    /**
     * Removes every manual entry, whether it is selected or not, and selects nothing. Matches are
     * gathered first and removed in one call, so the loop never changes the items it walks.
     */
    public void selectAllPreselected() {

        List<PickerEntry> itemsToRemove = Lists.newArrayList();

        for (PickerEntry selectedItem : getItems()) {
            if (selectedItem.isManual()) {
                itemsToRemove.add(selectedItem);
            }
        }

        removeItems(itemsToRemove);
    }

    /**
     * Matches with overlaps() rather than equality, so the result follows that method's rule. It
     * scans all items in order and stops at the first match.
     */
    public boolean containsItem(PickerEntry item){
        for(PickerEntry currentItem: getItems()){
            if(currentItem.overlaps(item)){
                return true;
            }
        }
        return false;
    }

    /**
     * Selected and manual rows show no source icons. Otherwise a Facebook user shows the Facebook
     * icon, and if there is none, the path icon shows only for a pending path user. The email and
     * phone icons appear only when the entry has neither a path nor a Facebook user, and each
     * needs a non-empty list. For example, an unselected contact with two emails and no phones
     * shows only the email icon.
     */
    private void updateRowVisibility(PersonRowHolder holder, PickerEntry model) {
        if (model.isManual() || model.isSelected()) {
            holder.facebookIcon.setVisibility(View.GONE);
            holder.emailIcon.setVisibility(View.GONE);
            holder.phoneIcon.setVisibility(View.GONE);
            holder.pathIcon.setVisibility(View.GONE);
        } else {
            if (model.getFacebookUser() != null) {
                holder.facebookIcon.setVisibility(View.VISIBLE);
                holder.pathIcon.setVisibility(View.GONE);
            } else {
                holder.facebookIcon.setVisibility(View.GONE);
                boolean isPathIconVisible = false;
                if (model.getPathUser() != null){
                    if (model.isPending()){
                        isPathIconVisible = true;
                    }
                }
                holder.pathIcon.setVisibility(isPathIconVisible ? View.VISIBLE : View.GONE);
            }

            if (model.getPathUser() != null || model.getFacebookUser() != null) {
                holder.emailIcon.setVisibility(View.GONE);
                holder.phoneIcon.setVisibility(View.GONE);
            } else {
                if (model.getEmails() != null && model.getEmails().size() > 0) {
                    holder.emailIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.emailIcon.setVisibility(View.GONE);
                }

                if (model.getPhones() != null && model.getPhones().size() > 0) {
                    holder.phoneIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.phoneIcon.setVisibility(View.GONE);
                }
            }
        }
    }


}
