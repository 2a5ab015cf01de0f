/*
 * Cover cell for a pending friend request that shows the requester's name with a premium badge,
 * the common friend count, and add and ignore buttons. setCover fills in the details from the
 * cover's user. A button tap replaces the details with a status message and asks the user
 * controller to accept or reject the request. The info container is kept square at the display
 * width.
 */
package com.path.views.cover;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.activities.feed.FeedMode;
import com.path.base.App;
import com.path.base.util.BaseViewUtils;
import com.path.base.views.helpers.BaseViewHelper;
import com.path.base.views.listeners.BaseProfilePhotoClickUtil;
import com.path.controllers.KirbyUserController;
import com.path.server.path.model2.Cover;
import com.path.server.path.model2.User;

public class PendingFriendCoverView extends UserCoverView {

    private final TextView nameView;
    final TextView commonFriendsView;
    final TextView statusView;
    final View detailsView;
    final TextView primaryButton;
    final TextView secondaryButton;
    /**
     * Field initializers run after the superclass constructor, so these and actionClickListener
     * are not yet set while applyLayoutParams runs from it.
     */
    final KirbyUserController kirbyUserController = App.get(KirbyUserController.class);
    final Resources resources = getApplicationContext().getResources();

    public PendingFriendCoverView(ViewGroup parent, String userId, FeedMode feedMode) {
        // The pending-friend layout and view ids pass through UserCoverView to CoverView, which
        // inflates the layout before the lookups below.
        super(parent, 2130968741,
                R.id.pending_friend_cover_cell_info_container, 2131624467,
                R.id.pending_friend_cover_cell_avatar, userId, feedMode);

        commonFriendsView = (TextView) getView().findViewById(R.id.pending_friend_cover_cell_common_friend_count);
        statusView = (TextView) getView().findViewById(R.id.pending_friend_cover_cell_status);
        detailsView = getView().findViewById(R.id.pending_friend_cover_cell_details);
        nameView = (TextView) getView().findViewById(R.id.pending_friend_cover_cell_name);

        primaryButton = (TextView) getView().findViewById(R.id.pending_friend_cover_cell_add_button);
        secondaryButton = (TextView) getView().findViewById(R.id.pending_friend_cover_cell_ignore_button);
        // actionClickListener is declared after the constructor, but field initializers run before
        // the constructor body, so it is already non-null here.
        primaryButton.setOnClickListener(actionClickListener);
        secondaryButton.setOnClickListener(actionClickListener);
        // Details stay hidden until setCover supplies a cover with a user.
        detailsView.setVisibility(View.GONE);
    }

    @Override
    protected void applyLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Width and height both take the display width, making the info container square; only
        // base-class state is used, since this runs inside the superclass constructor.
        layoutParams.width = BaseViewUtils.getDisplayWidth(getApplicationContext());
        layoutParams.height = BaseViewUtils.getDisplayWidth(getApplicationContext());
    }

    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cover is read at tap time, so a tap acts on whichever cover was set last;
            // without a cover or user the tap does nothing.
            Cover cover = getCover();
            User user = cover != null ? cover.getUser() : null;
            if (user != null) {
                if (v == primaryButton) {
                    // Accepting shows a status string formatted with the user's first name, hides
                    // details and the common friend count, then sends the accept request with the
                    // user's id.
                    statusView.setText(resources.getString(2131296262, user.getFirstName()));
                    detailsView.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    commonFriendsView.setVisibility(View.GONE);
                    kirbyUserController.acceptFriendRequest(user.getId());
                } else if (v == secondaryButton) {
                    // Ignoring shows a fixed status string, hides the same views and sends the
                    // reject request.
                    statusView.setText(resources.getString(2131297073));
                    statusView.setVisibility(View.VISIBLE);
                    detailsView.setVisibility(View.GONE);
                    commonFriendsView.setVisibility(View.GONE);
                    kirbyUserController.rejectFriendRequest(user.getId());
                }
            }
        }
    };

    @Override
    public void setCover(Cover source) {
        // The base call updates the image and avatar first; this override then adds the
        // pending-friend details.
        super.setCover(source);
        if (source != null) {
            // A count of 3 picks the plural form for 3 and shows it. A count of 0 leaves the
            // view's text and visibility unchanged.
            if (source.getCommonFriends() > 0) {
                String content = resources.getQuantityString(2131755009,
                        source.getCommonFriends(), source.getCommonFriends());
                commonFriendsView.setText(content);
                commonFriendsView.setVisibility(View.VISIBLE);
            }
            // A user reveals the details block and sets the full name and premium badge.
            if (source.getUser() != null) {
                User user = source.getUser();
                detailsView.setVisibility(View.VISIBLE);
                String name = user.fullName();
                nameView.setText(name);
                BaseViewHelper.setPremiumBadge(nameView, user.isPremium(), false);
            }
        }
    }

    @Override
    protected void bindPhotoClick(BaseProfilePhotoClickUtil photoClickUtil, View view, User user) {
        photoClickUtil.bindClick(view, user);
    }
}
