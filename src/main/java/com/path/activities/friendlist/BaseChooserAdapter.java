/*
 * Supplies the rows of a user chooser list. Each row shows a photo, a name, an open ID if the user
 * has one, and a star whose selected state comes from the section type or, failing that, from the
 * user's own flag. Star taps go to one shared ChooserClickListener, which reads the User that
 * getView stored on the star. The adapter listens for ShowStarsEvent on EventBus and redraws when
 * it arrives. It registers in the constructor, unregisters when its last DataSetObserver detaches,
 * and registers again when an observer attaches.
 */
package com.path.activities.friendlist;

import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.fragments.BaseUsersListFragment;
import com.path.base.fragments.MessageableListSource;
import com.path.base.fragments.UserItemsAdapter;
import com.path.common.util.CommonsViewUtils;
import com.path.common.util.ViewTags;
import com.path.controllers.InnerCircleTutorialController;
import com.path.events.ic.ShowStarsEvent;
import com.path.server.path.model2.User;

import java.util.List;

import de.greenrobot.event.EventBus;
import org.apache.commons.lang3.StringUtils;

public class BaseChooserAdapter extends UserItemsAdapter {
    /**
     * Key for storing the row holder on the row view. getView stores and reads the holder with
     * this same key.
     */
    protected static final int HOLDER_TAG_KEY = "friendslistadapterholder".hashCode();
    /**
     * One instance serves every row because the user is read from the star's tag at click time,
     * not captured when the row is built.
     */
    private final View.OnClickListener clickListener = new ChooserClickListener(this);
    final BaseUsersListFragment.SectionType sectionType;
    private final LayoutInflater inflater;
    final Drawable dotDrawable;
    final int overlayMargin;
    /**
     * Counts the attached observers. It never drops below zero because of the guard in
     * unregisterDataSetObserver.
     */
    private int observerCount;
    /**
     * Guards against registering twice on the bus. The constructor sets it, so the first observer
     * to attach does not register again.
     */
    private boolean busRegistered;

    @Override
    public MessageableListSource getRow(int position) {
        return getUser(position);
    }

    @Override
    public Object getItem(int i) {
        return getUser(i);
    }

    public BaseChooserAdapter(ItemListAdapter listener, Fragment fragment, BaseUsersListFragment.SectionType sectionType) {
        super(listener, fragment);
        this.sectionType = sectionType;
        inflater = fragment.getActivity().getLayoutInflater();
        dotDrawable = ContextCompat.getDrawable(fragment.getActivity(), R.drawable.coverstory_dot);
        overlayMargin = CommonsViewUtils.dpToPx(1.5f);
        // Registration starts here, before any list is attached, so events reach the adapter from
        // the moment it is built.
        EventBus.getDefault().register(this, ShowStarsEvent.class, new Class[0]);
        busRegistered = true;
    }

    /**
     * EventBus calls this on the main thread. Redrawing makes getView read each user's star
     * visibility and selection again.
     */
    public void onEventMainThread(ShowStarsEvent event) {
        notifyDataSetChanged();
    }

    /**
     * Registers on the bus again only if an earlier detach of the last observer dropped the
     * registration.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        observerCount++;
        if (!busRegistered) {
            EventBus.getDefault().register(this, ShowStarsEvent.class, new Class[0]);
            busRegistered = true;
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        if (observerCount > 0) {
            observerCount--;
        }
        // With no list attached, stop listening so the bus does not hold this adapter
        if (observerCount == 0 && busRegistered) {
            EventBus.getDefault().unregister(this);
            busRegistered = false;
        }
    }

    @Override
    public View getView(int i, View convert, ViewGroup viewGroup) {
        View view = convert;
        ChooserViewHolder holder;
        // Only reuse views inflated from this adapter's own layout
        if (view == null || view.getId() != R.id.friend_list_item2_root) {
            // The parent supplies layout params, but attachToRoot is false because the list adds
            // the row itself.
            view = inflater.inflate(R.layout.friends_list_item2, viewGroup, false);
            holder = new ChooserViewHolder(view);
            // The listener is set once at inflation. The user it acts on is refreshed on every
            // bind further down.
            holder.favoriteView.setOnClickListener(clickListener);
            holder.photoView.setOverlayMargin(overlayMargin);
            ViewTags.setTag(view, HOLDER_TAG_KEY, holder);
        } else {
            // Reads the holder that was stored when this reused row was first inflated.
            holder = (ChooserViewHolder) ViewTags.getTag(view, HOLDER_TAG_KEY);
        }

        final User user = getUser(i);
        holder.photoView.bindUser(user, true);
        holder.nameView.setText(user.getFullName());
        // The open ID view is null when the inflated layout has no friend_open_id view.
        if (holder.openIdView != null) {
            if (StringUtils.isNotEmpty(user.openId)) {
                holder.openIdView.setVisibility(View.VISIBLE);
                holder.openIdView.setText(user.openId);
            } else {
                holder.openIdView.setVisibility(View.GONE);
            }
        }
        // The star is shown only for friends or users with an outgoing request, and only when the
        // tutorial controller reports enough friends. Otherwise it is GONE.
        if (user.isFriendOrOutgoingRequest() && InnerCircleTutorialController.getInstance().hasEnoughFriends()) {
            holder.favoriteView.setVisibility(View.VISIBLE);
            holder.favoriteView.setSelected(isInnerCircle(sectionType, user));
        } else {
            holder.favoriteView.setVisibility(View.GONE);
        }
        // The tag is written even when the star is hidden, so a recycled row never keeps a
        // previous user.
        ViewTags.setTag(holder.favoriteView, user);

        return view;
    }

    /**
     * Casts the base row. A non-User in the source items throws ClassCastException.
     */
    public User getUser(int i) {
        return (User) super.getRow(i);
    }

    /**
     * Replaces the whole list. A null argument leaves it empty.
     */
    public void setUsers(List<User> users) {
        getSourceItems().clear();
        if (users != null) {
            ((List<User>) getSourceItems()).addAll(users);
        }
    }

    // The section decides when it is fixed; otherwise the user's own flag counts
    static boolean isInnerCircle(BaseUsersListFragment.SectionType sectionType, User user) {
        // INNER_CIRCLE gives true for every user and FRIENDS gives false. A null section type,
        // which FriendsMonosectionAdapter passes, falls through to user.isInnerCircle().
        return (sectionType == BaseUsersListFragment.SectionType.INNER_CIRCLE) ? true
                : (sectionType == BaseUsersListFragment.SectionType.FRIENDS ? false
                : user.isInnerCircle());
    }
}
