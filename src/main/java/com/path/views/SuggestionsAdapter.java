package com.path.views;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.path.R;
import com.path.base.util.network.HttpCachedImageLoader;
import com.path.common.util.ViewTags;
import com.path.common.util.guava.Lists;
import com.path.server.path.model2.User;

import java.util.Collection;
import java.util.List;

/**
 * Pager of suggested-friend cards: tapping a card selects the user, its button dismisses the suggestion and takes
 * the card out.
 */
public class SuggestionsAdapter extends PagerAdapter {

    private final List<User> users = Lists.newArrayList();
    final SuggestionsCallback callback;
    private final LayoutInflater inflater;

    public SuggestionsAdapter(Activity activity, SuggestionsCallback callback) {
        this.callback = callback;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt after a change, so a dismissed card goes and the last card's shadow is recomputed.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final User user = users.get(position);
        final FriendsGalleryItem item = (FriendsGalleryItem) inflater.inflate(R.layout.friends_gallery_item, container, false);
        final OverlayImageView photoView = (OverlayImageView) item.findViewById(R.id.user_photo_view);
        final TextView title = (TextView) item.findViewById(R.id.user_full_name_view);
        final Button actionButton = (Button) item.findViewById(R.id.invite_action_button);

        HttpCachedImageLoader.getInstance().setDrawableOnImageView(photoView, user.getPhotoUrl(), R.drawable.profile_photo_default_bg_friends_gallery);
        title.setText(user.getFullName());
        actionButton.setText(R.string.dismiss);
        actionButton.setOnClickListener(onDismissClickListener);
        ViewTags.setTag(actionButton, user);
        item.setOnClickListener(onSelectClickListener);
        ViewTags.setTag(item, user);

        container.addView(item);
        // The last card gets no shadow, since nothing follows it.
        item.setShadowDrawableVisible(position != getCount() - 1);
        return item;
    }

    final View.OnClickListener onSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.onSuggestionSelected((User) ViewTags.getTag(v));
        }
    };

    final View.OnClickListener onDismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            User user = (User) ViewTags.getTag(v);
            users.remove(user);
            notifyDataSetChanged();
            callback.onSuggestionDismissed(user);
        }
    };

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The users are copied into the adapter's own list.
     */
    public void setUsers(Collection<User> users) {
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface SuggestionsCallback {

        void onSuggestionDismissed(User user);

        void onSuggestionSelected(User user);
    }
}
