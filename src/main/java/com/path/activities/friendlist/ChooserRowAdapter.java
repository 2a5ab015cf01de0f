/*
 * Adapts base chooser rows so each one always shows its favorite marker, marked selected when the
 * owning chooser fragment reports that row's user as selected. Selection is read from the fragment
 * on every getView, so a changed selection shows only once the list redraws.
 */
package com.path.activities.friendlist;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.path.base.fragments.BaseUsersListFragment;
import com.path.common.util.ViewTags;

class ChooserRowAdapter extends BaseChooserAdapter {
    final ICFriendsChooserFragment fragment;

    ChooserRowAdapter(ICFriendsChooserFragment iCFriendsChooserFragment, ItemListAdapter itemListAdapter, Fragment target, BaseUsersListFragment.SectionType sectionType) {
        super(itemListAdapter, target, sectionType);
        fragment = iCFriendsChooserFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        // Assumes the base getView stored a ChooserViewHolder under HOLDER_TAG_KEY; otherwise
        // this line throws.
        ChooserViewHolder viewHolder = (ChooserViewHolder) ViewTags.getTag(itemView, HOLDER_TAG_KEY);
        viewHolder.favoriteView.setVisibility(View.VISIBLE);

        // Selection is set explicitly either way, so a recycled row never keeps the previous
        // user's marker state.
        final boolean selected = fragment.isSelected(getUser(position));
        viewHolder.favoriteView.setSelected(selected);
        return itemView;
    }
}
