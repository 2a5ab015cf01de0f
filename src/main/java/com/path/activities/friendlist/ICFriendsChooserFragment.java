/*
 * Lets the user choose inner-circle friends from a single list section and apply the choice in one
 * batch. The selection is kept as changes against initialSelection: selectedUsers holds additions,
 * deselectedUsers holds removals, and isSelected combines all three lists. Row taps and the
 * select-all button only edit these lists and redraw; the done button sends the changes to
 * FriendController and closes the popover or activity.
 */
package com.path.activities.friendlist;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.PathApiClient;
import com.path.R;
import com.path.base.activities.PopoverActivity;
import com.path.base.fragments.BaseUsersListFragment;
import com.path.base.fragments.MessageableListSource;
import com.path.base.fragments.UsersSectionItem;
import com.path.common.util.guava.Lists;
import com.path.controllers.FriendController;
import com.path.server.path.model2.User;

import java.util.Collection;
import java.util.List;

public class ICFriendsChooserFragment extends BaseUsersListFragment implements View.OnClickListener, ItemListAdapter{
    /**
     * The starting selection that the other two lists are measured against; it is package-visible
     * and this class never changes it.
     */
    final List<User> initialSelection = Lists.newArrayList();
    private final List<User> selectedUsers = Lists.newArrayList();
    private final List<User> deselectedUsers = Lists.newArrayList();

    @Override
    protected String getEmptyTitle() {
        return null;
    }

    @Override
    protected String getEmptySubtitle() {
        return null;
    }

    @Override
    protected int getEmptyImageResId() {
        return 0;
    }

    @Override
    protected String getSearchHint() {
        return null;
    }

    @Override
    protected boolean isSearchEnabled() { return false; }

    @Override
    protected boolean hasEmptyView() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_friends_chooser_fragment, container, false);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        contentView.findViewById(R.id.select_all_btn).setOnClickListener(this);
        contentView.findViewById(R.id.done_btn).setOnClickListener(this);
    }

    @Override
    protected void populateSections() {
        // Builds the single friends and inner-circle section; the row adapter gets this fragment
        // in three roles.
        ChooserRowAdapter rowAdapter = new ChooserRowAdapter(this, this, this, SectionType.FRIENDS_AND_INNER_CIRCLE);
        UsersSectionItem sectionHeader = new UsersSectionItem(getString(R.string.favorite_tutorial_choose_friends),
            0, rowAdapter, SectionType.FRIENDS_AND_INNER_CIRCLE);

        addSection(SectionType.FRIENDS_AND_INNER_CIRCLE, sectionHeader, rowAdapter);
    }

    @Override
    protected Collection<? extends MessageableListSource> searchUsers(String constraint) {
            return PathApiClient.getInstance().searchFriends(constraint).peopleList;
    }

    boolean isSelected(User u) {
        // A user counts as selected when newly added, or when initially selected and not removed;
        // a user in both initialSelection and deselectedUsers is therefore unselected.
        return selectedUsers.contains(u) || (initialSelection.contains(u) && !deselectedUsers.contains(u));
    }

    @Override
    protected void onUserClicked(MessageableListSource item) {
        User user = (User) item;
        // The inner-circle flag passed here is not used by the toggle, which decides from
        // isSelected.
        onInnerCircleToggle(user, user.isInnerCircle());
    }

    @Override
    public void onInnerCircleToggle(User user, boolean currentlyIsInnerCircle) {
        // Keeps the lists minimal. Unselecting an initial user records a removal, and selecting it
        // again only drops that record; a user who was not initially selected moves only in and
        // out of selectedUsers, and the contains checks prevent duplicates.
        if (isSelected(user)) {
            selectedUsers.remove(user);
            if (initialSelection.contains(user) && !deselectedUsers.contains(user)) {
                deselectedUsers.add(user);
            }
        } else {
            deselectedUsers.remove(user);
            if (!initialSelection.contains(user)) {
                selectedUsers.add(user);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void refreshUsers() {
        new FriendsChooserLoadTask(this, this).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all_btn:
                // The button's displayed text is its state. Both change lists are cleared first;
                // "select all" adds every loaded user who was not initially selected and switches
                // the label only when the section has items, while the other label marks every
                // initial user as removed.
                TextView vv = (TextView) v;
                selectedUsers.clear();
                deselectedUsers.clear();

                if (vv.getText().equals(getString(R.string.favorite_tutorial_select_all))) {
                    List users = sectionHeaders.get(SectionType.FRIENDS_AND_INNER_CIRCLE).getSourceItems();
                    if (users != null) {
                        for (User user : (List<User>) users) {
                            if (!initialSelection.contains(user)) {
                                selectedUsers.add(user);
                            }
                        }

                        vv.setText(R.string.favorite_tutorial_unselect_all);
                    }
                } else {
                    deselectedUsers.addAll(initialSelection);
                    vv.setText(R.string.favorite_tutorial_select_all);
                }
                adapter.notifyDataSetChanged();

                break;
            case R.id.done_btn:
                // Empty lists are not sent, and additions go before removals; a popover is
                // dismissed with RESULT_OK, while any other activity just finishes.
                if (!selectedUsers.isEmpty()) {
                    FriendController.getInstance().addToInnerCircle(selectedUsers);
                }
                if (!deselectedUsers.isEmpty()) {
                    FriendController.getInstance().removeFromInnerCircle(deselectedUsers);
                }

                if (getActivity() instanceof PopoverActivity) {
                    getActivity().setResult(Activity.RESULT_OK);
                    ((PopoverActivity) getActivity()).dismiss();
                } else {
                    getActivity().finish();
                }

                break;
        }
    }
}
