/*
 * Adapts a list of users into friend-list rows, each showing an avatar, a full name and an action
 * star. Rows are recycled through a ViewHolder stored on each row view. The star is visible only
 * for friends or outgoing requests once the tutorial controller reports enough friends, and its
 * selected state depends on the section type. One shared click listener reads the user tagged on
 * the star and calls the adapter's listener. A ShowStarsEvent on the event bus makes every row
 * redraw.
 */
package com.path.activities.friendlist;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.base.App;
import com.path.base.fragments.AlphabeticUsersSectionAdapter;
import com.path.base.fragments.BaseUsersListFragment;
import com.path.base.fragments.MessageableListSource;
import com.path.base.util.BaseViewUtils;
import com.path.base.util.ImageDrawableSetter;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.ViewTags;
import com.path.controllers.ICTutorialController;
import com.path.events.ic.ShowStarsEvent;
import com.path.server.path.model2.User;

import de.greenrobot.event.EventBus;

import java.util.List;
import com.path.base.fragments.BaseUsersListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.path.R;
import com.path.base.views.TopBottomDrawableLinearLayout;

public class FriendsListAdapter extends AlphabeticUsersSectionAdapter.AlphabeticUsersAdapter {
    /**
     * The key is derived from a fixed string's hashCode and is used to store and fetch the
     * ViewHolder on row views through ViewTags.
     */
    protected static final int holderTagKey = "friendslistadapterholder".hashCode();

    private final ImageDrawableSetter imageLoader;
    private final LayoutInflater inflater;
    private final ICTutorialController tutorialController;
    /**
     * This field is package-visible so that FriendActionClickListener can compute the star state
     * again at click time.
     */
    final BaseUsersListFragment.SectionType sectionType;

    // Inner circle rows are always starred, friends rows never; other sections follow the user.
    static boolean isInnerCircleSelected(BaseUsersListFragment.SectionType sectionType, User user) {
        // For example, in a section that is neither INNER_CIRCLE nor FRIENDS, a user whose
        // isInnerCircle() is true yields true.
        return sectionType == BaseUsersListFragment.SectionType.INNER_CIRCLE ? true
                : sectionType == BaseUsersListFragment.SectionType.FRIENDS ? false : user.isInnerCircle();
    }

    /**
     * A single instance serves every row. It finds its user from the star's tag rather than from a
     * position.
     */
    private final View.OnClickListener rowClickListener = new FriendActionClickListener(this);

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public MessageableListSource getItemAt(int position) {
        return getUser(position);
    }

    /**
     * The fragment must already be attached, because getActivity() supplies the inflater. The
     * constructor also subscribes this adapter to ShowStarsEvent.
     */
    public FriendsListAdapter(final FriendsListAdapter.FriendsAdapterListener listener, Fragment fragment, BaseUsersListFragment.SectionType sectionType) {
        super(listener, fragment);

        this.sectionType = sectionType;
        inflater = fragment.getActivity().getLayoutInflater();
        imageLoader = App.get(HttpCachedImageLoader.class);
        tutorialController = App.get(ICTutorialController.class);
        App.get(EventBus.class).register(this, ShowStarsEvent.class);
    }

    public void onEventMainThread(ShowStarsEvent event) {
        // Redraws every row so the action star is shown or hidden according to hasMinimumFriends.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        FriendsListAdapter.ViewHolder viewHolder;

        // New rows are inflated and get a holder and the click listener once. Recycled rows reuse
        // the holder stored under holderTagKey.
        if (convertView == null) {
            convertView = inflater.inflate(2130968679, container, false);
            viewHolder = new FriendsListAdapter.ViewHolder(convertView);
            viewHolder.actionView.setOnClickListener(rowClickListener);

            ViewTags.setTag(convertView, holderTagKey, viewHolder);
        } else {
            viewHolder = (FriendsListAdapter.ViewHolder) ViewTags.getTag(convertView, holderTagKey);
        }

        final User user = getUser(position);
        final boolean useMedium = BaseViewUtils.supportsHighRes(convertView.getContext());
        imageLoader.setDrawableOnImageView(viewHolder.avatarView, useMedium ? user.mediumUrl : user.smallUrl, 2130838160);
        viewHolder.nameView.setText(user.getFullName());
        // Both conditions must hold. Otherwise the star is GONE, so it takes no space and cannot
        // be tapped.
        if (user.isFriendOrOutgoingRequest() && tutorialController.hasMinimumFriends()) {
            viewHolder.actionView.setVisibility(View.VISIBLE);
            viewHolder.actionView.setSelected(isInnerCircleSelected(sectionType, user));
        } else {
            viewHolder.actionView.setVisibility(View.GONE);
        }

        // The tag is reset on every bind because a recycled view still carries its previous user,
        // and the click listener relies on it.
        ViewTags.setTag(viewHolder.actionView, user);
        return convertView;
    }

    public User getUser(int position) {
        // This assumes the source list holds only User objects.
        return (User) super.getItemAt(position);
    }

    /**
     * The existing source list is cleared in place and then filled with newItems in their given
     * order.
     */
    public void replaceUsers(List<User> newItems) {
        getSourceItems().clear();
        ((List) getSourceItems()).addAll(newItems);
    }

/**
 * The callback receives the tapped user and the star state computed by isInnerCircleSelected, not
 * a toggled value.
 */
public interface FriendsAdapterListener extends BaseUsersListAdapter.AdapterListener {
    void onFriendActionClick(User user, boolean isInnerCircle);
}

/**
 * It caches the row's subviews, which are found once at inflation. The layout root must be a
 * TopBottomDrawableLinearLayout.
 */
public static class ViewHolder {
    protected final ImageView actionView;
    protected final ImageView avatarView;
    protected final TextView nameView;
    protected final TopBottomDrawableLinearLayout rootLayout;

    public ViewHolder(View convertView) {
        this.rootLayout = (TopBottomDrawableLinearLayout) convertView;
        this.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
        this.nameView = (TextView) convertView.findViewById(R.id.name);
        this.actionView = (ImageView) convertView.findViewById(R.id.action);
    }
}

static class FriendActionClickListener implements View.OnClickListener {
    final FriendsListAdapter adapter;

    FriendActionClickListener(FriendsListAdapter friendsListAdapter) {
        this.adapter = friendsListAdapter;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The listener is looked up at click time. When it is null, the click is ignored.
        FriendsListAdapter.FriendsAdapterListener friendsAdapterListener = (FriendsListAdapter.FriendsAdapterListener) this.adapter.getListener();
        if (friendsAdapterListener != null) {
            User user = (User) ViewTags.getTag(v);
            friendsAdapterListener.onFriendActionClick(user, FriendsListAdapter.isInnerCircleSelected(this.adapter.sectionType, user));
        }
    }
}
}
