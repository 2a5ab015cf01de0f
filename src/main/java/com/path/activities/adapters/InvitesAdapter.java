/*
 * Shows invites as horizontally paged cards, one inflated gallery item per invite, and passes taps
 * on each card's action button to the callback given to the constructor. setInvites and
 * removeInvite change the backing list and then call notifyDataSetChanged. Because getItemPosition
 * always answers POSITION_NONE, the pager then destroys and rebuilds every page. Each button and
 * page carries its invite as a view tag, and one shared click listener reads that tag to learn
 * which invite was tapped. Every page except the last is narrower than full width, so part of the
 * next card shows.
 */
package com.path.activities.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.path.MyApplication;
import com.path.R;
import com.path.server.path.model2.Invite;
import com.path.util.TimeUtil;
import com.path.common.util.ViewTags;
import com.path.util.ViewUtils;
import com.path.common.util.guava.Lists;
import com.path.common.util.guava.Strings;
import com.path.views.FriendsGalleryItem;
import com.path.views.OverlayImageView;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class InvitesAdapter extends PagerAdapter {

    private final List<Invite> invites = Lists.newArrayList();
    private final Activity activity;

    final InvitesCallback callback;
    private final LayoutInflater inflater;

    public InvitesAdapter(Activity activity, InvitesCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the pager rebuild all pages after
        // notifyDataSetChanged; without it, a removed invite could leave a stale page on screen.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Invite invite = invites.get(position);
        final FriendsGalleryItem item = (FriendsGalleryItem) inflater.inflate(R.layout.friends_gallery_item, container, false);
        final OverlayImageView photoView = (OverlayImageView) item.findViewById(R.id.user_photo_view);
        final TextView title = (TextView) item.findViewById(R.id.user_full_name_view);
        final TextView subtitle = (TextView) item.findViewById(R.id.invite_subtitle_view);
        final Button actionButton = (Button) item.findViewById(R.id.invite_action_button);

        actionButton.setText(R.string.friends_actionbar_invite);
        actionButton.setBackgroundResource(R.drawable.suggested_friends_blue_button);

        ViewGroup.LayoutParams params = actionButton.getLayoutParams();
        // The 32 dp height is converted to pixels for the device density before it is applied.
        params.height = ViewUtils.dpToPx(activity, 32.0F);
        actionButton.setLayoutParams(params);

        photoView.setPhotoPadding(0);
        // The photo is always reset to the default placeholder here; no contact photo is loaded by
        // this adapter.
        photoView.setImageResource(R.drawable.profile_photo_default_bg_friends_gallery);
        photoView.setScaleType(ImageView.ScaleType.CENTER);
        photoView.setOverlayResource(0);

        actionButton.setOnClickListener(onInviteClickListener);
        // Tagging the button with its invite lets the single shared listener recover which invite
        // was tapped.
        ViewTags.setTag(actionButton, invite);

        // A null or empty display name falls back to the localized unknown-name string.
        title.setText(Strings.isNullOrEmpty(invite.contact.getDisplayName())
                ? MyApplication.getInstance().getApplicationContext().getString(R.string.friends_reach_unknown_name)
                : invite.contact.getDisplayName()
        );
        // The error text is shown only when the state is error and a message exists; otherwise the
        // subtitle is the time of invite.updated relative to now.
        subtitle.setText(invite.state == Invite.State.error && invite.errorMessage != null
                ? invite.errorMessage
                : TimeUtil.formatRelative(MyApplication.getInstance().getApplicationContext(), invite.updated, new Date(), R.string.no_time)
        );

        container.addView(item);
        // Only the last page hides its shadow.
        item.setShadowDrawableVisible(position != getCount() - 1);
        ViewTags.setTag(item, invite);
        return item;
    }

    final View.OnClickListener onInviteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.onInviteClick((Invite)ViewTags.getTag(v));
        }
    };

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setInvites(Collection<Invite> invites) {
        this.invites.clear();
        // The elements are copied into the adapter's own list, so the collection passed in is not
        // kept.
        this.invites.addAll(invites);
        this.notifyDataSetChanged();
    }

    public void removeInvite(Invite invite) {
        // List.remove uses equals and removes at most the first match; an invite that is not
        // present leaves the list unchanged.
        this.invites.remove(invite);
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return invites.size();
    }

    public Invite getInvite(int pos) {
        return invites.get(pos);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public float getPageWidth(int position) {
        // Non-last pages take the fraction (screenWidth - chevronMargin) / screenWidth; for
        // example, a 1080 px screen with a 120 px margin gives 960 / 1080 ≈ 0.89, and the last
        // page takes 1.
        return position != getCount() - 1 ?
                (1f / ViewUtils.getScreenWidth(activity))
                        * (ViewUtils.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.friends_gallery_item_chevron_margin)):
                1f;

    }

    public interface InvitesCallback {

        void onInviteClick(Invite invite);

    }
}
